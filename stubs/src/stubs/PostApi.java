/*
 * Stand-in backend: posts, likes, comments, tags, notifications and follow requests.
 *
 * A post in b.posts: {"id": int, "user": author id, "type": "1" profile | "2" honours | "4" movies |
 * "5" news, "body", "image": picture URL or "", "date": epoch seconds (string), "likes": [user ids],
 * "comments": [{"id": int, "user", "content", "date"}], "tags": [{"UserID", "X", "Y"}],
 * "screen_width": the width the tag positions were taken at}. Posts come from the users and from
 * stubs/data/posts.json ("posts"; "image": "*" there stands for a placeholder picture).
 *
 * A notification in b.activities: {"type": "1" liked | "2" commented | "3" followed | "6" tagged,
 * "to": user id, "from": user id, "post": post id (0 for none), "date": epoch seconds, "seen": bool};
 * see notify(). A pending follow request of a private profile ("private": true on the user) is the
 * requester's id in that user's "requests" array.
 *
 * Commands name the signed-in user by "UserID"; the user API by its cookie.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Seeds b.posts from the data file when register runs, giving each post empty likes, comments and
 * tags, an empty image and a screen width of 1080 where they are missing, and then registers two
 * families of handlers: user-API ones that find the caller by cookie, and commands that take
 * UserID. Both families read and change the shared b.posts, b.activities and user objects inside
 * synchronized (b), and they give post ids from 5000 and comment ids from 9000. Lists of posts are
 * built by feed() or stars() and rendered one by one by item(). Likes, comments, tags and accepted
 * follows call notify(), and counted() counts the unseen notifications for the badges until
 * FetchActivity marks them seen. Pictures sent with a post are kept in pictures and served under
 * /post-img/.
 */
class PostApi {

    /** Post lists are paged by 10; the commands' Offset is the page (0 first). */
    static final int PAGE = 10;

    /** Pictures sent with posts, by post id. */
    static final Map<Integer, byte[]> pictures = new ConcurrentHashMap<>();

    private static int nextPostId = 5000;
    private static int nextCommentId = 9000;

    static void register(Backend b) throws Exception {
        for (JSONObject p : Backend.list(b.data.optJSONArray("posts"))) {
            if ("*".equals(p.optString("image"))) p.put("image", b.image("post-" + p.getInt("id")));
            for (String k : new String[]{"likes", "comments", "tags"}) if (!p.has(k)) p.put(k, new JSONArray());
            if (!p.has("image")) p.put("image", "");
            if (!p.has("screen_width")) p.put("screen_width", "1080");
            b.posts.add(p);
        }

        b.path("/post-img/*", r -> pictures.get(Integer.parseInt(r.path.replaceAll("\\D", ""))));
        // The address a shared post points at.
        b.path("/post/*", r -> {
            JSONObject p = post(b, r.path.replaceAll("\\D", ""));
            return p == null ? "" : b.users.get(p.getString("user")).optString("displayname") + ": " + p.getString("body");
        });

        // ---------------------------------------------------------------- the user API

        b.user("activities_new_activity", r -> {
            JSONObject me = b.userByCookie(r.param("cookie"));
            if (me == null) return Backend.status("error").put("error", "not signed in");
            JSONObject p = new JSONObject();
            synchronized (b) {
                p.put("id", nextPostId++).put("user", me.getString("id")).put("type", r.param("type", "1"))
                        .put("body", r.param("content", "")).put("date", now()).put("likes", new JSONArray())
                        .put("comments", new JSONArray()).put("image", "").put("tags", new JSONArray())
                        .put("screen_width", "1080");
                picture(b, p, r);
                b.posts.add(p);
            }
            return Backend.ok().put("activity", item(b, p, me));
        });

        // Edits the text; a new picture replaces the old one and its tags.
        b.user("activities_edit_activity", r -> {
            JSONObject me = b.userByCookie(r.param("cookie"));
            JSONObject p = post(b, r.param("activity_id", ""));
            if (me == null || p == null || !p.getString("user").equals(me.getString("id"))) return Backend.status("error");
            synchronized (b) {
                p.put("body", r.param("content", ""));
                picture(b, p, r);
            }
            return Backend.ok().put("activity", item(b, p, me));
        });

        // A user's profile posts, newest first, in pages of "limit" (page 1 first).
        b.user("activities_full", r -> {
            JSONObject u = b.users.get(r.param("user_id", ""));
            if (u == null) return Backend.status("error").put("error", "no such user");
            int limit = Integer.parseInt(r.param("limit", "10"));
            int page = Integer.parseInt(r.param("page", "1"));
            JSONArray out = new JSONArray();
            for (JSONObject p : NewsApi.page(feed(b, u.getString("id"), "1"), (page - 1) * limit, limit)) {
                out.put(new JSONObject().put("activity_id", String.valueOf(p.getInt("id")))
                        .put("content", p.getString("body")).put("time", p.getString("date"))
                        .put("like_count", String.valueOf(p.getJSONArray("likes").length()))
                        .put("comment_count", String.valueOf(p.getJSONArray("comments").length()))
                        .put("time_since", elapsed(p.getString("date"))).put("image_post", p.getString("image"))
                        .put("url", url(b, p))
                        .put("user", new JSONArray().put(new JSONObject().put("user_id", u.getInt("id"))
                                .put("avatar", u.optString("avatar")).put("display_name", u.optString("displayname")))));
            }
            return Backend.ok().put("activities", out);
        });

        b.user("like_activity", r -> {
            JSONObject me = b.userByCookie(r.param("cookie"));
            JSONObject p = post(b, r.param("activity_id", ""));
            if (me == null || p == null) return Backend.status("error");
            synchronized (b) {
                if (Backend.contains(p.getJSONArray("likes"), me.getString("id"))) {
                    return Backend.ok().put("liked", "Already Liked");
                }
                p.getJSONArray("likes").put(me.getString("id"));
                notify(b, "1", p.getString("user"), me.getString("id"), p.getInt("id"));
            }
            return Backend.ok().put("liked", "true");
        });

        b.user("activities_delete_activity", r -> {
            JSONObject me = b.userByCookie(r.param("cookie"));
            JSONObject p = post(b, r.param("activity_id", ""));
            if (me == null || p == null || !p.getString("user").equals(me.getString("id"))) return Backend.status("error");
            synchronized (b) {
                b.posts.remove(p);
                b.activities.removeIf(a -> a.optInt("post") == p.optInt("id"));
            }
            return Backend.ok();
        });

        // An abuse report: the post keeps the ids of the users who reported it.
        b.user("activities_report_activity", r -> {
            JSONObject me = b.userByCookie(r.param("cookie"));
            JSONObject p = post(b, r.param("activity_id", ""));
            if (me == null || p == null) return Backend.status("error");
            synchronized (b) {
                if (!p.has("reports")) p.put("reports", new JSONArray());
                if (!Backend.contains(p.getJSONArray("reports"), me.getString("id"))) p.getJSONArray("reports").put(me.getString("id"));
            }
            return Backend.ok();
        });

        // A post's comments, oldest first (offset = how many to skip).
        b.user("get_comment_list", r -> {
            JSONObject p = post(b, r.param("activity_id", ""));
            if (b.userByCookie(r.param("cookie")) == null || p == null) return Backend.status("error");
            int offset = Integer.parseInt(r.param("offset", "0"));
            JSONArray out = new JSONArray();
            for (JSONObject c : NewsApi.page(Backend.list(p.getJSONArray("comments")), offset, 20)) {
                JSONObject u = b.users.get(c.getString("user"));
                out.put(new JSONObject().put("id", c.getInt("id")).put("user_id", u.getInt("id"))
                        .put("content", c.getString("content"))
                        .put("date_recorded", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.getLong("date") * 1000)))
                        .put("user", new JSONObject().put("nicename", u.getString("id")).put("displayname", u.optString("displayname"))
                                .put("firstname", "").put("lastname", "").put("nickname", u.optString("displayname"))
                                .put("avatar", u.optString("avatar"))));
            }
            return Backend.ok().put("comments", out);
        });

        b.user("activities_new_comment", r -> {
            JSONObject me = b.userByCookie(r.param("cookie"));
            JSONObject p = post(b, r.param("activity_id", ""));
            String content = r.param("content", "").trim();
            if (me == null || p == null || content.isEmpty()) return Backend.status("error").put("comment_id", "0");
            int id;
            synchronized (b) {
                id = nextCommentId++;
                p.getJSONArray("comments").put(new JSONObject().put("id", id).put("user", me.getString("id"))
                        .put("content", content).put("date", now()));
                notify(b, "2", p.getString("user"), me.getString("id"), p.getInt("id"));
            }
            return Backend.ok().put("comment_id", String.valueOf(id));
        });

        // Only the comment's writer may delete it.
        b.user("activities_delete_comment", r -> {
            JSONObject me = b.userByCookie(r.param("cookie"));
            JSONObject p = post(b, r.param("activity_id", ""));
            if (me == null || p == null) return Backend.status("error");
            synchronized (b) {
                JSONArray comments = p.getJSONArray("comments");
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject c = comments.getJSONObject(i);
                    if (String.valueOf(c.getInt("id")).equals(r.param("comment_id")) && c.getString("user").equals(me.getString("id"))) {
                        comments.remove(i);
                        return Backend.ok();
                    }
                }
            }
            return Backend.status("error");
        });

        // The answers to a private profile's follow requests (RequestListAdapter): the cookie's user
        // answers, target_user_id asked. Accepting makes them a follower.
        b.user("accept_follow_request", r -> answer(b, r, true));
        b.user("deny_follow_request", r -> answer(b, r, false));

        // ---------------------------------------------------------------- commands

        // A profile's posts of one Type (1 profile, 2 honours, 4 movies, 5 news) with its header,
        // 10 a page; a private profile's posts only for its followers (Status 1470 otherwise).
        b.command("GetPost", r -> {
            JSONObject me = b.users.get(r.param("UserID", ""));
            JSONObject u = b.users.get(r.param("ProfileUserID", ""));
            String type = r.param("Type", "1");
            JSONObject res = counted(b, me).put("Type", Integer.parseInt(type));
            boolean hidden = u != null && u.optBoolean("private") && !visible(u, me);
            res.put("Status", hidden ? 1470 : 1).put("IsPrivate", u != null && u.optBoolean("private") ? "1" : "0");
            res.put("ProfileInfo", profileInfo(b, u)).put("Follow", follow(u, me));
            JSONArray result = new JSONArray();
            if (u != null && !hidden) {
                for (JSONObject p : NewsApi.page(feed(b, u.getString("id"), type), offset(r) * PAGE, PAGE)) result.put(item(b, p, me));
            }
            return response(res.put("Result", result));
        });

        // The posts of a profile (or, for a profile id that is no user, as "1", the stars' posts)
        // newer than LastID, newest first.
        b.command("GetPostAfterID", r -> {
            JSONObject me = b.users.get(r.param("UserID", ""));
            JSONObject u = b.users.get(r.param("ProfileUserID", ""));
            int last = Integer.parseInt(r.param("LastID", "0"));
            boolean hidden = u != null && u.optBoolean("private") && !visible(u, me);
            JSONObject res = counted(b, me).put("Status", hidden ? 1470 : 1)
                    .put("IsPrivate", u != null && u.optBoolean("private") ? "1" : "0");
            JSONArray result = new JSONArray();
            List<JSONObject> posts = u == null ? stars(b) : feed(b, u.getString("id"), r.param("Type", "1"));
            for (JSONObject p : posts) if (!hidden && p.getInt("id") > last) result.put(item(b, p, me));
            return response(res.put("Result", result));
        });

        // The stars' news: the posts of the verified profiles (players and teams), newest first.
        b.command("GetNews", r -> {
            JSONObject me = b.users.get(r.param("UserID", ""));
            JSONArray result = new JSONArray();
            for (JSONObject p : NewsApi.page(stars(b), offset(r) * PAGE, PAGE)) result.put(item(b, p, me));
            return response(new JSONObject().put("Type", 5).put("Result", result));
        });

        // A post (PostInfo) and its comments, 20 a page (Offset = page).
        Backend.Handler comments = r -> {
            JSONObject me = b.users.get(r.param("UserID", ""));
            JSONObject p = post(b, r.param("PostID", ""));
            if (p == null) return response(new JSONObject().put("Status", 0).put("Result", new JSONArray()));
            JSONObject info = item(b, p, me);
            JSONArray result = new JSONArray();
            for (JSONObject c : NewsApi.page(Backend.list(p.getJSONArray("comments")), offset(r) * 20, 20)) {
                JSONObject u = b.users.get(c.getString("user"));
                result.put(new JSONObject().put("ProfileImage", u.optString("avatar")).put("FullName", u.optString("displayname"))
                        .put("CommentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.getLong("date") * 1000)))
                        .put("Body", c.getString("content")).put("LikeCount", "0").put("IsLike", false)
                        .put("CommentID", c.getInt("id")).put("UserID", u.getInt("id")).put("UserType", role(u)));
            }
            return response(new JSONObject().put("Status", 1).put("PostInfo", info).put("Result", result));
        };
        b.command("GetComments", comments);
        b.command("GetNotificationPostInfoFirstPage", comments);
        b.command("GetNotificationPostInfo", comments);

        // The people who liked a post, 20 a page.
        b.command("GetPeopleLikePost", r -> {
            JSONObject p = post(b, r.param("PostID", ""));
            JSONArray result = new JSONArray();
            if (p != null) {
                for (String id : NewsApi.page(strings(p.getJSONArray("likes")), offset(r) * 20, 20)) result.put(person(b.users.get(id)));
            }
            return response(new JSONObject().put("Status", 1).put("Result", result));
        });

        // The user's notifications, newest first, with the pending follow requests; reading them
        // marks them seen, so they leave the badge count.
        b.command("FetchActivity", r -> {
            JSONObject me = b.users.get(r.param("UserID", ""));
            JSONArray detail = new JSONArray();
            JSONArray requests = me == null ? null : me.optJSONArray("requests");
            int count = requests == null ? 0 : requests.length();
            JSONObject follow = new JSONObject().put("Count", count)
                    .put("LastUserImg", count == 0 ? "" : b.users.get(requests.getString(count - 1)).optString("avatar"));
            synchronized (b) {
                for (int i = b.activities.size() - 1; me != null && i >= 0; i--) {
                    JSONObject a = b.activities.get(i);
                    if (!a.getString("to").equals(me.getString("id"))) continue;
                    JSONObject from = b.users.get(a.getString("from"));
                    JSONObject p = post(b, String.valueOf(a.optInt("post")));
                    detail.put(new JSONObject().put("Type", a.getString("type"))
                            .put("SourceUserName", from.optString("displayname")).put("SourceUserImg", from.optString("avatar"))
                            .put("SourceUserID", from.getString("id")).put("SourceRoleID", String.valueOf(role(from)))
                            .put("PostID", String.valueOf(a.optInt("post"))).put("PostImg", p == null ? "" : p.getString("image"))
                            .put("TimeElapsed", elapsed(a.getString("date"))).put("Date", a.getString("date")));
                    a.put("seen", true);
                }
            }
            return response(new JSONObject().put("Status", 1).put("RequestFollow", follow).put("Detail", detail));
        });

        // The people waiting for the user to accept their follow, 20 a page.
        b.command("RequestFollowList", r -> {
            JSONObject me = b.users.get(r.param("UserID", ""));
            JSONArray result = new JSONArray();
            if (me != null) {
                for (String id : NewsApi.page(strings(me.optJSONArray("requests")), offset(r) * 20, 20)) result.put(person(b.users.get(id)));
            }
            return response(new JSONObject().put("Status", 1).put("Result", result));
        });
    }

    // -------------------------------------------------------------------- shared helpers

    /**
     * A post the way JsonUtils reads an item of GetPost's Result (also GetNews, GetPostAfterID,
     * GetGridViewPosts, PostInfo), seen by `me` (null for nobody).
     */
    static JSONObject item(Backend b, JSONObject p, JSONObject me) throws Exception {
        JSONObject u = b.users.get(p.getString("user"));
        JSONArray likers = new JSONArray();
        for (String id : strings(p.getJSONArray("likes"))) likers.put(person(b.users.get(id)));
        JSONArray tags = new JSONArray();
        for (JSONObject t : Backend.list(p.getJSONArray("tags"))) {
            JSONObject who = b.users.get(t.optString("UserID"));
            if (who != null) {
                tags.put(new JSONObject().put("UserID", who.getString("id")).put("FullName", who.optString("displayname"))
                        .put("UserType", String.valueOf(role(who))).put("X", t.optString("X")).put("Y", t.optString("Y")));
            }
        }
        return new JSONObject()
                .put("PostID", p.getInt("id"))
                .put("UserID", u.getInt("id"))
                .put("UserType", role(u))
                .put("FullName", u.optString("displayname"))
                .put("ProfileImage", u.optString("avatar"))
                .put("PostDate", p.getString("date"))
                .put("Body", p.getString("body"))
                .put("PostImage", p.getString("image"))
                .put("CommentCount", String.valueOf(p.getJSONArray("comments").length()))
                .put("LikeCount", String.valueOf(p.getJSONArray("likes").length()))
                .put("IsLike", me != null && Backend.contains(p.getJSONArray("likes"), me.getString("id")))
                .put("Url", url(b, p))
                .put("ScreenWidth", p.getString("screen_width"))
                .put("TagInfo", tags)
                .put("LikePeople", likers);
    }

    /** Keeps a notification for `to` (not for one's own doing). Type: 1 like, 2 comment, 3 follow, 6 tag. */
    static void notify(Backend b, String type, String to, String from, int postId) throws Exception {
        if (to.equals(from)) return;
        synchronized (b) {
            b.activities.add(new JSONObject().put("type", type).put("to", to).put("from", from)
                    .put("post", postId).put("date", now()).put("seen", false));
        }
    }

    /** A user's role as the app passes it along with a profile id: team 1, player 2, others 0. */
    static int role(JSONObject u) {
        return u.optBoolean("is_team") ? 1 : u.optBoolean("is_player") ? 2 : 0;
    }

    static JSONObject post(Backend b, String id) {
        synchronized (b) {
            for (JSONObject p : b.posts) if (String.valueOf(p.optInt("id")).equals(id)) return p;
        }
        return null;
    }

    /** A profile's posts of one type, newest first. */
    static List<JSONObject> feed(Backend b, String userId, String type) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (b) {
            for (JSONObject p : b.posts) if (p.optString("user").equals(userId) && p.optString("type").equals(type)) out.add(p);
        }
        Collections.reverse(out);
        return out;
    }

    private static List<JSONObject> stars(Backend b) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (b) {
            for (JSONObject p : b.posts) if (b.users.get(p.optString("user")).optBoolean("verified")) out.add(p);
        }
        Collections.reverse(out);
        return out;
    }

    private static Object answer(Backend b, Backend.Req r, boolean accept) throws Exception {
        JSONObject me = b.userByCookie(r.param("cookie"));
        JSONObject who = b.users.get(r.param("target_user_id", ""));
        if (me == null || who == null || !Backend.contains(me.optJSONArray("requests"), who.getString("id"))) {
            return Backend.status("error");
        }
        synchronized (b) {
            JSONArray requests = me.getJSONArray("requests");
            for (int i = requests.length() - 1; i >= 0; i--) if (requests.getString(i).equals(who.getString("id"))) requests.remove(i);
            if (accept) {
                if (!me.has("followers")) me.put("followers", new JSONArray());
                if (!who.has("following")) who.put("following", new JSONArray());
                me.getJSONArray("followers").put(who.getString("id"));
                who.getJSONArray("following").put(me.getString("id"));
                notify(b, "3", me.getString("id"), who.getString("id"), 0);
            }
        }
        return Backend.ok();
    }

    /** The picture part (with its tags) of a new or edited post, if one was sent. */
    private static void picture(Backend b, JSONObject p, Backend.Req r) throws Exception {
        byte[] bytes = r.files.get("image");
        if (bytes == null) return;
        pictures.put(p.getInt("id"), bytes);
        p.put("image", b.base + "post-img/" + p.getInt("id") + ".png");
        p.put("screen_width", r.param("screen_width", "1080"));
        JSONArray tags = new JSONArray(r.param("tags", "[]"));
        p.put("tags", tags);
        for (JSONObject t : Backend.list(tags)) {
            if (b.users.containsKey(t.optString("UserID"))) notify(b, "6", t.optString("UserID"), p.getString("user"), p.getInt("id"));
        }
    }

    private static boolean visible(JSONObject u, JSONObject me) throws Exception {
        return me != null && (me.getString("id").equals(u.getString("id")) || Backend.contains(u.optJSONArray("followers"), me.getString("id")));
    }

    /** Status and the badge counters of the signed-in user. */
    private static JSONObject counted(Backend b, JSONObject me) throws Exception {
        int follow = 0, comment = 0, tag = 0;
        synchronized (b) {
            for (JSONObject a : b.activities) {
                if (me == null || !a.getString("to").equals(me.getString("id")) || a.optBoolean("seen")) continue;
                if (a.getString("type").equals("3")) follow++;
                if (a.getString("type").equals("2")) comment++;
                if (a.getString("type").equals("6")) tag++;
            }
        }
        JSONArray requests = me == null ? null : me.optJSONArray("requests");
        return new JSONObject().put("ActivityCount", new JSONObject().put("CountRequest", requests == null ? 0 : requests.length())
                .put("CountFollow", follow).put("CountComment", comment).put("CountTag", tag));
    }

    private static JSONObject profileInfo(Backend b, JSONObject u) throws Exception {
        if (u == null) u = new JSONObject().put("id", "0");
        JSONArray followers = u.optJSONArray("followers"), following = u.optJSONArray("following");
        int posts = 0;
        synchronized (b) {
            for (JSONObject p : b.posts) if (p.optString("user").equals(u.getString("id"))) posts++;
        }
        return new JSONObject().put("CoverImage", u.optString("cover")).put("ProfileImage", u.optString("avatar"))
                .put("FullName", u.optString("displayname"))
                .put("Follwers", String.valueOf(followers == null ? 0 : followers.length()))
                .put("Follwering", String.valueOf(following == null ? 0 : following.length()))
                .put("Posts", String.valueOf(posts)).put("ProfileID", u.getString("id"));
    }

    /** FollowStatus: "1" following, "2" not, "3" asked and waiting. */
    private static JSONObject follow(JSONObject u, JSONObject me) throws Exception {
        JSONArray followers = u == null ? null : u.optJSONArray("followers");
        String status = me == null || u == null ? "2" : Backend.contains(followers, me.getString("id")) ? "1"
                : Backend.contains(u.optJSONArray("requests"), me.getString("id")) ? "3" : "2";
        return new JSONObject().put("FollowCount", String.valueOf(followers == null ? 0 : followers.length())).put("FollowStatus", status);
    }

    private static JSONObject person(JSONObject u) throws Exception {
        return new JSONObject().put("ProfileImage", u.optString("avatar")).put("FullName", u.optString("displayname"))
                .put("UserID", u.getString("id")).put("UserType", String.valueOf(role(u)));
    }

    private static JSONObject response(JSONObject res) throws Exception {
        return new JSONObject().put("Response", res);
    }

    private static int offset(Backend.Req r) {
        return Integer.parseInt(r.param("Offset", "0"));
    }

    private static String url(Backend b, JSONObject p) throws Exception {
        return b.base + "post/" + p.getInt("id");
    }

    private static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** "… ago" in the app's words, for a time in epoch seconds. */
    static String elapsed(String date) {
        long minutes = (System.currentTimeMillis() / 1000 - Long.parseLong(date)) / 60;
        if (minutes < 1) return "لحظاتی پیش";
        if (minutes < 60) return minutes + " دقیقه پیش";
        if (minutes < 24 * 60) return minutes / 60 + " ساعت پیش";
        return minutes / (24 * 60) + " روز پیش";
    }
}
