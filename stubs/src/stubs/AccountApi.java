/*
 * Stand-in backend: accounts. Registering makes the user and a fresh activation code, which is
 * logged here as the SMS this stand-in cannot send; the code is then the user's password.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountApi {

    static void register(Backend b) {
        // The caller's own address, as a public-IP lookup would answer it.
        b.path("/ip", r -> r.remote);

        b.user("register_user", r -> {
            String mobile = r.param("username", "").trim();
            if (mobile.isEmpty()) mobile = r.param("MobileNumber", "").trim();
            if (mobile.isEmpty()) return Backend.status("Error");
            if (!mobile.matches("\\+?[0-9]{10,13}")) return Backend.status("error");
            JSONObject u;
            String status = "ok";
            synchronized (b) {
                u = b.userByMobile(mobile);
                if (u == null) {
                    u = b.newUser(mobile);
                } else {
                    status = "warning";
                }
                u.put("code", b.token(5));
                u.put("imei", r.param("imei", ""));
            }
            System.out.println("[backend] SMS to " + mobile + ": activation code " + u.getString("code"));
            return Backend.status(status);
        });

        b.user("activate_user", r -> {
            JSONObject u = b.userByMobile(r.param("username", ""));
            String code = r.param("activation_code", "");
            if (u == null || code.isEmpty() || !code.equals(u.optString("code"))) {
                return Backend.status("error").put("error", "invalid activation code");
            }
            u.put("cookie", u.getString("id") + "x" + b.token(16));
            u.put("active", true);
            // The operator subscription is billing, which this stand-in never sells: "1" says the
            // user still has to subscribe, so the app keeps its gate.
            return Backend.ok()
                    .put("is_nad", "1")
                    .put("cookie", u.getString("cookie"))
                    .put("user_id", u.getString("id"))
                    .put("display_name", u.optString("displayname"));
        });

        b.user("generate_auth_cookie", r -> {
            JSONObject u = b.userByMobile(r.param("username", ""));
            if (u == null || !u.optBoolean("active") || !r.param("password", "").equals(u.optString("code"))) {
                return Backend.status("error").put("error", "invalid username or password");
            }
            if (!u.has("cookie")) u.put("cookie", u.getString("id") + "x" + b.token(16));
            return Backend.ok()
                    .put("cookie", u.getString("cookie"))
                    .put("user", new JSONObject().put("id", u.getString("id")).put("displayname", u.optString("displayname")));
        });

        b.user("update_user", r -> {
            JSONObject u = b.userByCookie(r.param("cookie"));
            if (u == null) return Backend.status("error");
            String name = r.param("display_name", "").trim();
            if (name.isEmpty()) return Backend.status("1449");
            if (name.length() < 5) return Backend.status("1448");
            synchronized (b) {
                for (JSONObject other : b.users.values()) {
                    if (other != u && name.equals(other.optString("displayname"))) return Backend.status("1456");
                }
                u.put("displayname", name);
            }
            return Backend.ok();
        });

        // The teams to pick from: the data file's team profiles.
        b.user("teams", r -> {
            JSONArray teams = new JSONArray();
            for (JSONObject u : b.users.values()) {
                if (u.optBoolean("is_team")) {
                    teams.put(new JSONObject().put("id", u.getString("id")).put("name", u.getString("displayname"))
                            .put("avatar", u.getString("avatar")).put("sport", u.optString("sport", "football")));
                }
            }
            return Backend.ok().put("teams", teams);
        });

        b.user("profile_full", r -> {
            JSONObject me = b.userByCookie(r.param("cookie"));
            JSONObject u = b.users.get(r.param("user_id", ""));
            if (u == null) return Backend.status("error").put("error", "no such user");
            int posts = 0;
            synchronized (b) {
                for (JSONObject p : b.posts) if (p.optString("user").equals(u.getString("id"))) posts++;
            }
            return profile(u, me).put("posts", String.valueOf(posts));
        });
    }

    /** A profile as profile_full answers it, seen by `me` (null for nobody). */
    static JSONObject profile(JSONObject u, JSONObject me) throws Exception {
        JSONArray followers = u.optJSONArray("followers");
        JSONArray following = u.optJSONArray("following");
        return Backend.ok()
                .put("id", u.getString("id"))
                .put("displayname", u.optString("displayname"))
                .put("avatar", u.optString("avatar"))
                .put("cover", u.optString("cover"))
                .put("followers", String.valueOf(followers == null ? 0 : followers.length()))
                .put("following", String.valueOf(following == null ? 0 : following.length()))
                .put("daily_point", u.optString("daily_point", "0"))
                .put("weekly_point", u.optString("weekly_point", "0"))
                .put("verified", u.optBoolean("verified"))
                .put("is_team", u.optBoolean("is_team"))
                .put("is_player", u.optBoolean("is_player"))
                .put("is_followed", me != null && Backend.contains(followers, me.getString("id")));
    }
}
