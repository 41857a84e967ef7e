/*
 * Stand-in backend: news. Categories, news pages (in the WordPress REST shape the app reads),
 * the banner and a user's related news, all from stubs/data.json.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the news endpoints from b.data: categories; posts filtered by one category and cut to a
 * page by page(); a fixed banner; and a user's related news, chosen by the profiles they follow or
 * by their own id in each news item's related list.
 */
class NewsApi {

    static void register(Backend b) {
        b.path("/wp-json/wp/v2/categories", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : Backend.list(b.data.getJSONArray("categories"))) {
                out.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
                        .put("img", b.image("category-" + c.getString("id"))));
            }
            return out;
        });

        // ?categories=<id>&per_page=<n>&page=<1-based> or &offset=<n>
        b.path("/wp-json/wp/v2/posts", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject n : Backend.list(b.data.getJSONArray("news"))) {
                if (Backend.contains(n.getJSONArray("categories"), r.param("categories", ""))) found.add(n);
            }
            int perPage = Integer.parseInt(r.param("per_page", "10"));
            int from = r.query.containsKey("offset") ? Integer.parseInt(r.param("offset"))
                    : (Integer.parseInt(r.param("page", "1")) - 1) * perPage;
            JSONArray out = new JSONArray();
            for (JSONObject n : page(found, from, perPage)) {
                JSONObject cats = new JSONObject();
                for (int i = 0; i < n.getJSONArray("categories").length(); i++) {
                    cats.put(n.getJSONArray("categories").getString(i), true);
                }
                // Title, content and excerpt go out as plain strings and categories as an object
                // keyed by id, unlike WordPress core, which nests each text under rendered and
                // lists category ids as numbers.
                out.put(new JSONObject().put("id", n.getString("id")).put("title", n.getString("title"))
                        .put("date", n.getString("date")).put("content", n.getString("content"))
                        .put("excerpt", n.getString("excerpt")).put("categories", cats)
                        .put("featured_image_src", b.image("news-" + n.getString("id"))));
            }
            return out;
        });

        b.path("/banner", r -> {
            return new JSONObject().put("img960", b.image("banner-960")).put("img640", b.image("banner-640"))
                    .put("img480", b.image("banner-480")).put("link", b.base);
        });

        // self_news=true: the news of the profiles the user follows (all news when they follow
        // none); self_news=false: the news about the profile user_id.
        b.user("related_news", r -> {
            JSONObject u = b.users.get(r.param("user_id", ""));
            if (u == null) return Backend.status("error").put("error", "no such user");
            boolean self = "true".equals(r.param("self_news"));
            JSONArray following = u.optJSONArray("following");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject n : Backend.list(b.data.getJSONArray("news"))) {
                JSONArray related = n.optJSONArray("related");
                boolean hit = false;
                if (self) {
                    for (int i = 0; following != null && i < following.length(); i++) {
                        hit |= Backend.contains(related, following.getString(i));
                    }
                    hit |= following == null || following.length() == 0;
                } else {
                    hit = Backend.contains(related, u.getString("id"));
                }
                if (hit) found.add(n);
            }
            int limit = Integer.parseInt(r.param("limit", "10"));
            int page = Integer.parseInt(r.param("page", "1"));
            JSONArray news = new JSONArray();
            for (JSONObject n : page(found, (page - 1) * limit, limit)) {
                news.put(new JSONObject().put("ID", n.getString("id")).put("post_date", n.getString("date"))
                        .put("post_title", n.getString("title")).put("post_content", n.getString("content"))
                        .put("excerption", n.getString("excerpt"))
                        .put("featured_image", b.image("news-" + n.getString("id"))));
            }
            return Backend.ok().put("news", news);
        });
    }

    /** The part of a list that one page holds: size items from index from. */
    static <T> List<T> page(List<T> all, int from, int size) {
        List<T> out = new ArrayList<>();
        for (int i = Math.max(0, from); i < all.size() && out.size() < size; i++) out.add(all.get(i));
        return out;
    }
}
