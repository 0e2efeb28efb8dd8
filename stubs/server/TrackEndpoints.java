// Stand-in for the app's server: the learning-track sync of LearningTrackActivity
// (period/syn_user_trajectory.php). The "trajectory" table holds each user's entries (loginname plus
// the LearningTrackEntity fields). type 1 reads them, 2 replaces them with the posted list (data),
// 3 deletes those of the posted ifunction, 4 deletes all; every answer carries the user's list.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

public class TrackEndpoints {

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("period/syn_user_trajectory.php", TrackEndpoints::sync);
    }

    static JsonObject sync(StubServer.Call call) {
        String loginname = call.get("loginname");
        if (call.store.find("users", "loginname", loginname) == null) {
            return UserEndpoints.status(0);
        }
        List<JsonObject> table = call.store.table("trajectory");
        String type = call.get("type");
        if (type.equals("2") || type.equals("4")) {
            table.removeIf(entry -> entry.get("loginname").getAsString().equals(loginname));
        } else if (type.equals("3")) {
            table.removeIf(entry -> entry.get("loginname").getAsString().equals(loginname)
                    && entry.get("ifunction").getAsString().equals(call.get("ifunction")));
        }
        if (type.equals("2")) {
            for (JsonElement posted : JsonParser.parseString(call.get("data")).getAsJsonArray()) {
                JsonObject entry = posted.getAsJsonObject();
                entry.addProperty("loginname", loginname);
                table.add(entry);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject entry : table) {
            if (entry.get("loginname").getAsString().equals(loginname)) {
                JsonObject item = entry.deepCopy();
                item.remove("loginname");
                data.add(item);
            }
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }
}
