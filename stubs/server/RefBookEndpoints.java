// Stand-in for the app's server: the reference-book endpoints. HTML items live in the "sys_html"
// table (data/sys_html.json; title and content Base64 of UTF-8 as SysHtmlDetail decodes them, type
// 0 open, 1 for signed-in users, 2 for members), the formulas 中药识方 searches in "ch_med_formulas"
// (title hex of UTF-8 as TextDecoder reads it, herbs the comma-separated composition).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RefBookEndpoints {

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("gethtmldetail.php", RefBookEndpoints::htmlDetail);
        routes.put("period/zh_key_query.php", RefBookEndpoints::formulasOfHerbs);
    }

    /** The HTML item of the posted pid; status 0 (no title, no content) when there is none. */
    static JsonObject htmlDetail(StubServer.Call call) {
        JsonObject item = call.store.find("sys_html", "pid", call.get("pid"));
        if (item == null) {
            return UserEndpoints.status(0);
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("title", item.get("title"));
        reply.add("content", item.get("content"));
        reply.add("type", item.get("type"));
        return reply;
    }

    /** The formulas whose composition holds every herb of jsondata (a list of {uid, keyword}). */
    static JsonObject formulasOfHerbs(StubServer.Call call) {
        JsonArray found = new JsonArray();
        JsonArray keywords = JsonParser.parseString(call.get("jsondata")).getAsJsonArray();
        for (JsonObject formula : call.store.table("ch_med_formulas")) {
            List<String> herbs = Arrays.asList(formula.get("herbs").getAsString().split(","));
            boolean all = true;
            for (JsonElement keyword : keywords) {
                all &= herbs.contains(keyword.getAsJsonObject().get("keyword").getAsString().trim());
            }
            if (all) {
                JsonObject row = new JsonObject();
                row.add("pid", formula.get("pid"));
                row.add("title", formula.get("title"));
                found.add(row);
            }
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", found);
        return reply;
    }
}
