/*
 * Stand-in backend: profiles: follow, followers, uploads, profile tabs and search.
 *
 * Follows are kept in the users' "followers" and "following" arrays; a follow of a private profile
 * ("private": true) waits as the follower's id in that profile's "requests" (PostApi answers them).
 * The profile tabs (biography, honours, press, immortals, photos, videos) and the celebrity flag
 * come from stubs/data/profiles.json ("profile_tabs", by profile id), the celebrities themselves
 * from its "profiles".
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ProfileApi {

    /** Lists of people and celebrities are paged by 10; the commands' Offset is the page (0 first). */
    static final int PAGE = 10;

    /** Uploaded avatars and covers, by file name. */
    static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    /** Biggest picture avatar_upload takes, as the app checks it before sending. */
    static final int MAX_UPLOAD = 1000000;

    private static int nextUpload = 1;

    static void register(Backend b) throws Exception {
        JSONObject tabs = b.data.optJSONObject("profile_tabs");
        for (Iterator<String> ids = tabs == null ? new ArrayList<String>().iterator() : tabs.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONObject u = b.users.get(id);
            if (u == null) continue;
            JSONObject t = tabs.getJSONObject(id);
            for (Iterator<String> keys = t.keys(); keys.hasNext(); ) {
                String k = keys.next();
                u.put(k, t.get(k));
            }
        }

        b.path("/uploads/*", r -> uploads.get(r.path.substring(r.path.lastIndexOf('/') + 1)));

        // ---------------------------------------------------------------- follow

        // target_user_id is followed by the signed-in user (cookie); a private profile gets a
        // request instead. The answer carries the follower's own counts.
        b.user("follow", r -> {
            JSONObject me = b.userByCookie(r.param("cookie"));
            JSONObject u = b.users.get(r.param("target_user_id", ""));
            if (me == null || u == null || u == me) return Backend.status("error");
            boolean request = u.optBoolean("private") && !Backend.contains(u.optJSONArray("followers"), me.getString("id"));
            synchronized (b) {
                if (request) {
                    add(u, "requests", me.getString("id"));
                } else if (add(u, "followers", me.getString("id"))) {
                    add(me, "following", u.getString("id"));
                    PostApi.notify(b, "3", u.getString("id"), me.getString("id"), 0);
                }
            }
            return counts(me).put("requested", request);
        });

        // Ends a follow, or withdraws a follow request.
        b.user("unfollow", r -> {
            JSONObject me = b.userByCookie(r.param("cookie"));
            JSONObject u = b.users.get(r.param("target_user_id", ""));
            if (me == null || u == null) return Backend.status("error");
            synchronized (b) {
                remove(u, "followers", me.getString("id"));
                remove(u, "requests", me.getString("id"));
                remove(me, "following", u.getString("id"));
            }
            return counts(me);
        });

        b.user("followers_list", r -> people(b, r, "followers"));
        b.user("following_list", r -> people(b, r, "following"));

        // ---------------------------------------------------------------- pictures

        // The "avatar" file becomes the signed-in user's avatar, or the cover when the command is
        // UploadCoverImage.
        b.user("avatar_upload", r -> {
            JSONObject me = b.userByCookie(r.param("cookie"));
            byte[] picture = r.files.get("avatar");
            boolean cover = "UploadCoverImage".equals(r.commandName);
            JSONObject res = new JSONObject().put("property", cover ? 1 : 0);
            if (me == null || picture == null || picture.length == 0 || picture.length > MAX_UPLOAD) {
                return new JSONObject().put("Response", res.put("Status", 0));
            }
            String url;
            synchronized (b) {
                String name = me.getString("id") + "-" + (cover ? "cover" : "avatar") + "-" + nextUpload++ + ".png";
                uploads.put(name, picture);
                url = b.base + "uploads/" + name;
                me.put(cover ? "cover" : "avatar", url);
            }
            return new JSONObject().put("Response", res.put("Status", 1).put("Image", url));
        });

        // ---------------------------------------------------------------- profile tabs

        // tab: bio, honors, press, immortals (text), image_gallery or video_gallery (lists).
        b.user("user_custom_tab", r -> {
            JSONObject u = b.users.get(r.param("user_id", ""));
            String tab = r.param("tab", "");
            if (u == null) return Backend.status("error").put("error", "no such user");
            if (tab.equals("image_gallery") || tab.equals("video_gallery")) {
                boolean video = tab.equals("video_gallery");
                JSONArray out = new JSONArray();
                for (JSONObject m : Backend.list(u.optJSONArray(video ? "videos" : "images"))) {
                    String name = u.getString("id") + "-" + m.getString("id");
                    JSONObject item = new JSONObject().put("id", m.getString("id")).put("caption", m.optString("caption"))
                            .put("description", m.optString("description"));
                    if (video) {
                        item.put("url", b.base + "videos/" + name + ".mp4").put("video_placeholder", b.image("video-" + name));
                    } else {
                        item.put("url", m.optBoolean("text") ? "" : b.image("photo-" + name));
                    }
                    out.put(item);
                }
                return Backend.ok().put("respond", out);
            }
            if (!tab.matches("bio|honors|press|immortals")) return Backend.status("error").put("error", "no such tab");
            return Backend.ok().put("respond", u.optString(tab));
        });

        // ---------------------------------------------------------------- search

        // Users whose display name holds the text (a hashtag's sign aside); no match is an error.
        b.user("search_user_by_display_name", r -> {
            JSONArray users = new JSONArray();
            for (JSONObject u : found(b, r.param("search", ""), null)) {
                users.put(new JSONObject().put("user_id", u.getString("id")).put("display_name", u.optString("displayname"))
                        .put("avatar", u.optString("avatar")).put("is_team", String.valueOf(u.optBoolean("is_team")))
                        .put("sport", u.optString("sport", "football")));
            }
            if (users.length() == 0) return Backend.status("error").put("error", "no user found");
            return Backend.ok().put("users", users);
        });

        // Keyword in the display name, and Type (when sent) the role: 0 fans, 1 teams, 2 players,
        // 3 celebrities.
        b.command("Search", r -> {
            JSONArray result = new JSONArray();
            for (JSONObject u : page(found(b, r.param("Keyword", ""), r.param("Type")), r)) {
                result.put(new JSONObject().put("ProfileImage", u.optString("avatar")).put("FullName", u.optString("displayname"))
                        .put("UserID", u.getString("id")).put("RoleID", String.valueOf(role(u))));
            }
            return response(result);
        });

        // The celebrities, by Keyword in the display name.
        b.command("GetCellebrity", r -> {
            JSONArray result = new JSONArray();
            for (JSONObject u : page(found(b, r.param("Keyword", ""), "3"), r)) {
                result.put(new JSONObject().put("ProfileImage", u.optString("avatar")).put("UserID", u.getString("id"))
                        .put("FullName", u.optString("displayname")));
            }
            return response(result);
        });
    }

    /** followers_list / following_list: user_id's people, limit from offset, as the viewer sees them. */
    private static Object people(Backend b, Backend.Req r, String which) throws Exception {
        JSONObject u = b.users.get(r.param("user_id", ""));
        if (u == null) return Backend.status("error").put("error", "no such user");
        JSONObject me = b.userByCookie(r.param("cookie"));
        int limit = Integer.parseInt(r.param("limit", "10"));
        int offset = Integer.parseInt(r.param("offset", "0"));
        JSONArray ids = u.optJSONArray(which);
        JSONArray out = new JSONArray();
        for (int i = offset; ids != null && i < ids.length() && i < offset + limit; i++) {
            JSONObject p = b.users.get(ids.getString(i));
            out.put(new JSONObject().put("user_id", p.getString("id")).put("display_name", p.optString("displayname"))
                    .put("avatar", p.optString("avatar"))
                    .put("is_followed", me != null && Backend.contains(p.optJSONArray("followers"), me.getString("id")))
                    .put("is_team", p.optBoolean("is_team")).put("is_player", p.optBoolean("is_player"))
                    .put("sport", p.optString("sport", "football")));
        }
        return Backend.ok().put("respond", out);
    }

    /** The named users, guest and nameless ones left out; role null for any. */
    private static List<JSONObject> found(Backend b, String text, String role) throws Exception {
        String key = text.trim().replaceFirst("^#", "").replace('_', ' ').toLowerCase();
        List<JSONObject> out = new ArrayList<>();
        synchronized (b) {
            for (JSONObject u : b.users.values()) {
                String name = u.optString("displayname");
                if (u.getString("id").equals("2") || name.isEmpty()) continue;
                if (!name.toLowerCase().contains(key)) continue;
                if (role != null && !role.equals(String.valueOf(role(u)))) continue;
                out.add(u);
            }
        }
        return out;
    }

    /** A user's role in search results: PostApi's (team 1, player 2, others 0), celebrities 3. */
    static int role(JSONObject u) {
        return u.optBoolean("celebrity") ? 3 : PostApi.role(u);
    }

    private static List<JSONObject> page(List<JSONObject> all, Backend.Req r) {
        int from = Integer.parseInt(r.param("Offset", "0")) * PAGE;
        return NewsApi.page(all, from, PAGE);
    }

    private static JSONObject counts(JSONObject me) throws Exception {
        JSONArray followers = me.optJSONArray("followers"), following = me.optJSONArray("following");
        return Backend.ok().put("followers", String.valueOf(followers == null ? 0 : followers.length()))
                .put("following", String.valueOf(following == null ? 0 : following.length()));
    }

    private static JSONObject response(JSONArray result) throws Exception {
        return new JSONObject().put("Response", new JSONObject().put("Status", 1).put("Result", result));
    }

    /** Adds v to the array under key (made when missing); false when it was there already. */
    private static boolean add(JSONObject u, String key, String v) throws Exception {
        if (!u.has(key)) u.put(key, new JSONArray());
        if (Backend.contains(u.getJSONArray(key), v)) return false;
        u.getJSONArray(key).put(v);
        return true;
    }

    private static void remove(JSONObject u, String key, String v) {
        JSONArray a = u.optJSONArray(key);
        for (int i = a == null ? -1 : a.length() - 1; i >= 0; i--) if (v.equals(a.optString(i))) a.remove(i);
    }
}
