/*
 * Stand-in backend: live scores, the operator subscription (billing: answers unpaid), teams, films, campaigns, games and credit.
 * The content comes from stubs/data/sport.json.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class SportApi {

    static final int PAGE = 10;

    static void register(Backend b) {
        // ------------------------------------------------------------------ live scores

        // Per day, "1" says the day's matches are on url_live's sport/match/<day>, anything else
        // on url_live_new <day>.
        b.path("/live/flags", r -> b.data.getJSONObject("live_flags"));
        b.path("/live/sport/match/*", r -> matches(b, r.path.substring("/live/sport/match/".length()), true));
        b.path("/live/new/*", r -> matches(b, r.path.substring("/live/new/".length()), false));

        // ------------------------------------------------------------------ operator subscription
        // The operator's subscription is billing, which this stand-in never sells: no code is
        // sent, and no code is ever confirmed, so the app keeps its gate.
        b.path("/nad/send_code", r -> Backend.ok().put("send_code", 0));
        b.path("/nad/check_code", r -> Backend.status("error").put("error", "not subscribed"));

        // ------------------------------------------------------------------ teams

        // ?league=<a team's sport or league>: the standings of the teams in it, best first.
        b.user("league_table", r -> {
            String league = r.param("league", "");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : Backend.list(b.data.getJSONArray("standings"))) {
                JSONObject team = b.users.get(s.getString("team"));
                if (team != null && (league.equals(team.optString("sport", "football")) || league.equals(team.optString("league")))) {
                    rows.add(new JSONObject().put("team", team.getString("displayname"))
                            .put("played", s.getString("played")).put("points", s.getString("points")));
                }
            }
            if (rows.isEmpty()) return Backend.status("error").put("error", "no such league");
            Collections.sort(rows, new Comparator<JSONObject>() {
                public int compare(JSONObject x, JSONObject y) {
                    return Integer.parseInt(y.optString("points")) - Integer.parseInt(x.optString("points"));
                }
            });
            JSONArray table = new JSONArray();
            for (int i = 0; i < rows.size(); i++) table.put(rows.get(i).put("rank", String.valueOf(i + 1)));
            return Backend.ok().put("table", table);
        });

        // ?user_id=<team id>: the players whose profile names that team.
        b.user("team_players", r -> {
            JSONObject team = b.users.get(r.param("user_id", ""));
            if (team == null || !team.optBoolean("is_team")) return Backend.status("error").put("error", "no such team");
            JSONArray players = new JSONArray();
            synchronized (b) {
                for (JSONObject u : b.users.values()) {
                    if (u.optBoolean("is_player") && team.getString("id").equals(u.optString("team"))) {
                        players.put(new JSONObject().put("display_name", u.getString("displayname")));
                    }
                }
            }
            return Backend.ok().put("players", players);
        });

        // ------------------------------------------------------------------ films

        // A film's address: a tiny placeholder, as no film is served from outside.
        b.path("/films/*", r -> Backend.png(r.path));

        b.command("GetFilmByCat", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject f : Backend.list(b.data.getJSONArray("films"))) {
                if (f.getString("category").equals(r.param("CatID", ""))) found.add(f);
            }
            JSONArray result = new JSONArray();
            for (JSONObject f : NewsApi.page(found, offset(r), PAGE)) {
                JSONObject by = b.users.get(f.getString("by"));
                result.put(new JSONObject().put("FilmInfo", new JSONObject()
                        .put("FilmID", f.getString("id")).put("FilmName", f.getString("name"))
                        .put("Description", f.getString("description")).put("InsertDate", f.getString("date"))
                        .put("Rate", f.getString("rate")).put("IsRate", "0")
                        .put("LikeCount", f.getString("likes")).put("IsLike", "0")
                        .put("CountComment", String.valueOf(comments(b, f.getString("id")).size()))
                        .put("Pic", b.image("film-" + f.getString("id")))
                        .put("Video_Url", b.base + "films/" + f.getString("id") + ".mp4")
                        .put("ProfileInfo", new JSONObject().put("FullName", by.getString("displayname"))
                                .put("UserID", by.getString("id")).put("UserType", role(by)))));
            }
            return result(result);
        });

        b.command("GetFilmComments", r -> {
            JSONArray result = new JSONArray();
            for (JSONObject c : NewsApi.page(comments(b, r.param("FilmID", "")), offset(r), PAGE)) {
                result.put(new JSONObject().put("CommentID", c.getString("id")).put("UserID", c.getString("user"))
                        .put("FullName", b.users.get(c.getString("user")).getString("displayname"))
                        .put("CommentDate", c.getString("date")).put("Body", c.getString("body")));
            }
            return result(result);
        });

        // ------------------------------------------------------------------ campaigns

        b.command("GetCampaign", r -> {
            JSONArray result = new JSONArray();
            for (JSONObject c : NewsApi.page(Backend.list(b.data.getJSONArray("campaigns")), offset(r), PAGE)) {
                result.put(new JSONObject().put("CampID", c.getString("id")).put("Title", c.getString("title"))
                        .put("Descriptions", c.getString("description")).put("Status", c.getString("status"))
                        .put("StartDate", c.getString("start")).put("EndDate", c.getString("end"))
                        .put("Img", b.image("campaign-" + c.getString("id")))
                        .put("WinerStatus", c.getJSONArray("winners").length() > 0 ? "1" : "0"));
            }
            return result(result);
        });

        // A campaign's winning posts, in the GetGridViewPosts shape.
        b.command("GetCampaignWiner", r -> {
            JSONArray result = new JSONArray();
            for (JSONObject c : Backend.list(b.data.getJSONArray("campaigns"))) {
                if (!c.getString("id").equals(r.param("CampID", ""))) continue;
                for (JSONObject p : NewsApi.page(Backend.list(c.getJSONArray("winners")), offset(r), PAGE)) {
                    JSONObject u = b.users.get(p.getString("user"));
                    result.put(new JSONObject().put("PostID", Integer.parseInt(p.getString("post")))
                            .put("UserID", Integer.parseInt(u.getString("id"))).put("UserType", Integer.parseInt(role(u)))
                            .put("FullName", u.getString("displayname")).put("ProfileImage", u.getString("avatar"))
                            .put("PostDate", p.getString("date")).put("Body", p.getString("body"))
                            .put("PostImage", b.image("campaign-post-" + p.getString("post")))
                            .put("LikeCount", p.getString("likes")).put("CommentCount", p.getString("comments"))
                            .put("IsLike", false));
                }
            }
            return result(result);
        });

        // ------------------------------------------------------------------ credit

        // The packages credit is bought in (the cinema credit screen asks with GetLotteryCredit).
        b.command("GetLotteryCredit", r -> {
            JSONArray result = new JSONArray();
            for (JSONObject p : Backend.list(b.data.getJSONArray("credit_packages"))) {
                result.put(new JSONObject().put("ChargeID", p.getString("id")).put("Name", p.getString("name"))
                        .put("Price", p.getString("price")).put("Creditevirtual", p.getString("credit"))
                        .put("Pic", b.image("credit-" + p.getString("id"))));
            }
            return result(result);
        });

        b.command("AllPaymentInfo", r -> {
            JSONArray rows = new JSONArray();
            for (JSONObject p : Backend.list(b.data.getJSONArray("payments"))) {
                if (!p.getString("user").equals(r.param("UserID", ""))) continue;
                rows.put(new JSONObject().put("PayType", p.getString("type")).put("OrderID", p.getString("order"))
                        .put("AuthorityID", p.getString("authority")).put("Amount", p.getString("amount"))
                        .put("Descriptions", p.getString("description")).put("RequestDate", p.getString("requested"))
                        .put("CallbackDate", p.getString("callback")).put("Position", p.getString("position"))
                        .put("PayStatus", p.getString("status")).put("BankName", p.getString("bank")));
            }
            return new JSONObject().put("Response", new JSONObject().put("PaymentInfo", rows));
        });

        b.command("AllTransactionCredit", r -> {
            JSONArray rows = new JSONArray();
            for (JSONObject t : Backend.list(b.data.getJSONArray("transactions"))) {
                if (!t.getString("user").equals(r.param("UserID", ""))) continue;
                rows.put(new JSONObject().put("CREDITTYPE", t.getString("type")).put("CREDITAMOUNT", t.getString("amount"))
                        .put("CREDITREMAIN", t.getString("remain")).put("TRANSACTDATE", t.getString("date"))
                        .put("DESCRIPTION", t.getString("description")));
            }
            return new JSONObject().put("Response", new JSONObject().put("CreditInfo", rows));
        });
    }

    /** The matches of a day, from the address its flag names; none from the other address. */
    static JSONArray matches(Backend b, String day, boolean flagged) throws Exception {
        JSONArray out = new JSONArray();
        if ("1".equals(b.data.getJSONObject("live_flags").optString(day)) != flagged) return out;
        for (JSONObject m : Backend.list(b.data.getJSONArray("matches"))) {
            if (!m.getString("day").equals(day)) continue;
            out.put(new JSONObject().put("id", m.getString("id")).put("leg", m.getString("leg"))
                    .put("legid", m.getString("legid")).put("legimg", b.image("leg-" + m.getString("legid")))
                    .put("teama", m.getString("teama")).put("teamb", m.getString("teamb"))
                    .put("teamimga", b.image("live-" + m.getString("id") + "-a"))
                    .put("teamimgb", b.image("live-" + m.getString("id") + "-b"))
                    .put("teamscorea", m.getString("teamscorea")).put("teamscoreb", m.getString("teamscoreb"))
                    .put("status", m.getString("status")).put("time", m.getString("time")));
        }
        return out;
    }

    static List<JSONObject> comments(Backend b, String film) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : Backend.list(b.data.getJSONArray("film_comments"))) {
            if (c.optString("film").equals(film)) out.add(c);
        }
        return out;
    }

    /** The first row of the page asked for: Offset is "0" for the first page, then the page number. */
    static int offset(Backend.Req r) {
        return Integer.parseInt(r.param("Offset", "0")) * PAGE;
    }

    /** 1 a fan, 2 a player, 3 a team. */
    static String role(JSONObject u) {
        return u.optBoolean("is_team") ? "3" : u.optBoolean("is_player") ? "2" : "1";
    }

    static JSONObject result(JSONArray rows) throws Exception {
        return new JSONObject().put("Response", new JSONObject().put("Result", rows));
    }
}
