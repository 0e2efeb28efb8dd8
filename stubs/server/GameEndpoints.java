// Stand-in for the app's server: the game endpoints. Player counts per game (cid) and category live
// in "game_stats" (data/game_stats.json) and grow by one for each new player a game reports; the
// herb contest's current round in "game_main" (explains and rules Base64 of UTF-8), its results in
// "game_rates" (username Base64 of UTF-8, as NameFormatter reads it; comperesults in seconds).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each endpoint is a static handler over the shared Store. statistics counts a player once per
 * cid, pid and loginname, remembered in game_players. rankings files each result under the current
 * round or the one before, and keeps each imid's fastest time over all rounds.
 */
public class GameEndpoints {

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("period/game_statistics_list.php", GameEndpoints::statistics);
        routes.put("period/user_verification.php", GameEndpoints::verification);
        routes.put("getgamemain.php", call -> currentRound(call.store));
        routes.put("getgamedetailinsert.php", GameEndpoints::submitResult);
        routes.put("getdetailnew.php", GameEndpoints::rankings);
    }

    /**
     * status 2: the player counts of game cid, one {catid, usepepeole} per category; status 1: the
     * signed-in loginname plays category pid of game cid, counted once per player.
     */
    static JsonObject statistics(StubServer.Call call) {
        String cid = call.get("cid");
        if (call.get("status").equals("1")) {
            String player = cid + ":" + call.get("pid") + ":" + call.get("loginname");
            if (!call.get("loginname").isEmpty() && call.store.find("game_players", "player", player) == null) {
                JsonObject seen = new JsonObject();
                seen.addProperty("player", player);
                call.store.add("game_players", seen);
                JsonObject row = null;
                for (JsonObject stat : call.store.table("game_stats")) {
                    if (stat.get("cid").getAsString().equals(cid) && stat.get("catid").getAsString().equals(call.get("pid"))) {
                        row = stat;
                    }
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("cid", Integer.parseInt(cid));
                    row.addProperty("catid", Integer.parseInt(call.get("pid")));
                    row.addProperty("usepepeole", 0);
                    call.store.add("game_stats", row);
                }
                row.addProperty("usepepeole", row.get("usepepeole").getAsInt() + 1);
            }
            return UserEndpoints.status(1);
        }
        JsonArray data = new JsonArray();
        for (JsonObject stat : call.store.table("game_stats")) {
            if (stat.get("cid").getAsString().equals(cid)) {
                JsonObject row = new JsonObject();
                row.add("catid", stat.get("catid"));
                row.add("usepepeole", stat.get("usepepeole"));
                data.add(row);
            }
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }

    /** status 2 for an account in good standing, 1 for an unknown or closed one. */
    static JsonObject verification(StubServer.Call call) {
        JsonObject user = call.store.find("users", "loginname", call.get("loginname"));
        return UserEndpoints.status(user != null && user.get("isviolation").getAsInt() == 0 ? 2 : 1);
    }

    /** The contest round under way: its number, the herbs (pids) to guess, its texts. */
    static JsonObject currentRound(Store store) {
        JsonObject round = store.table("game_main").get(0);
        JsonObject reply = UserEndpoints.status(1);
        for (String field : new String[]{"installments", "levelnumber", "explains", "competitionrules"}) {
            reply.add(field, round.get(field));
        }
        return reply;
    }

    /** A finished contest: imid (loginname), installments, comperesults (seconds), username. */
    static JsonObject submitResult(StubServer.Call call) {
        if (call.get("imid").isEmpty() || call.get("comperesults").isEmpty()) {
            return UserEndpoints.status(0);
        }
        JsonObject result = new JsonObject();
        result.addProperty("imid", call.get("imid"));
        result.addProperty("installments", Integer.parseInt(call.get("installments")));
        result.addProperty("comperesults", Integer.parseInt(call.get("comperesults")));
        result.addProperty("username", call.get("username"));
        call.store.add("game_rates", result);
        return UserEndpoints.status(1);
    }

    /**
     * The rankings, fastest first: cucurrentdata of the round under way, lastdata of the round
     * before, exchangedata each player's best of all rounds.
     */
    static JsonObject rankings(StubServer.Call call) {
        int current = currentRound(call.store).get("installments").getAsInt();
        List<JsonObject> now = new ArrayList<>();
        List<JsonObject> last = new ArrayList<>();
        List<JsonObject> best = new ArrayList<>();
        for (JsonObject result : call.store.table("game_rates")) {
            int round = result.get("installments").getAsInt();
            if (round == current) {
                now.add(result);
            } else if (round == current - 1) {
                last.add(result);
            }
            JsonObject mine = null;
            for (JsonObject b : best) {
                if (b.get("imid").getAsString().equals(result.get("imid").getAsString())) {
                    mine = b;
                }
            }
            if (mine == null) {
                best.add(result);
            } else if (result.get("comperesults").getAsInt() < mine.get("comperesults").getAsInt()) {
                best.set(best.indexOf(mine), result);
            }
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("cucurrentdata", fastestFirst(now));
        reply.add("lastdata", fastestFirst(last));
        reply.add("exchangedata", fastestFirst(best));
        return reply;
    }

    private static JsonArray fastestFirst(List<JsonObject> results) {
        // Equal times keep their stored order, because List.sort is stable.
        results.sort((a, b) -> a.get("comperesults").getAsInt() - b.get("comperesults").getAsInt());
        JsonArray out = new JsonArray();
        results.forEach(out::add);
        return out;
    }
}
