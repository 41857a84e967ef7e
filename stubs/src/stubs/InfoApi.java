/*
 * Stand-in backend: navigation, information pages, the store of operator packages (billing: answers unpaid) and the picture gallery search.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

class InfoApi {

    static void register(Backend b) {
        // The store's operator packages (stubs/data/info.json), for a signed-in user.
        b.user("vas_packages", r -> {
            if (b.userByCookie(r.param("cookie")) == null) return Backend.status("error").put("error", "not signed in");
            JSONArray out = new JSONArray();
            for (JSONObject p : Backend.list(b.data.getJSONArray("vas_packages"))) {
                out.put(new JSONObject(p.toString()).put("package_img", b.image("vas-" + p.getString("id"))));
            }
            return Backend.ok().put("packages", out);
        });

        // Buying a package is billing: the stand-in never confirms it. It keeps the refused request
        // on the user ("vas_requests").
        b.user("register_vas", r -> {
            JSONObject u = b.userByCookie(r.param("cookie"));
            if (u != null) {
                synchronized (b) {
                    if (!u.has("vas_requests")) u.put("vas_requests", new JSONArray());
                    u.getJSONArray("vas_requests").put(r.param("vas_id", ""));
                }
            }
            return Backend.status("error").put("error", "unpaid: billing is not available");
        });

        // Gallery search: Configs.search_url + keyword; every picture whose caption holds the keyword.
        b.path("/gallery/search", r -> {
            String q = r.param("q", "").trim();
            JSONArray results = new JSONArray();
            for (JSONObject g : Backend.list(b.data.getJSONArray("gallery"))) {
                if (g.getString("player").contains(q)) {
                    results.put(new JSONObject().put("id", g.getString("id")).put("player", g.getString("player"))
                            .put("image", b.image("gallery-" + g.getString("id"))));
                }
            }
            return new JSONObject().put("results", results);
        });
    }
}
