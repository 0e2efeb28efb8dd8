// Stand-in for the app's server: the disease look-up. Diseases live in "diseases"
// (data/diseases.json, plain text); the app reads the name and the five sections as Base64 of
// UTF-8, and sends the id of the disease it opens as TextDecoder's hex.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class DiseaseEndpoints {
    static final String[] SECTIONS = {"outline", "cause", "symptom", "diagnosis", "treatment"};

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("diseasesearch.php", DiseaseEndpoints::search);
        routes.put("diseasedetaillink.php", DiseaseEndpoints::detail);
    }

    /** The diseases whose name or symptoms hold the keyword. */
    static JsonObject search(StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject disease : call.store.select("diseases", call.form,
                d -> d.get("diseasename").getAsString() + d.get("symptom").getAsString())) {
            JsonObject row = new JsonObject();
            row.add("diseaseid", disease.get("diseaseid"));
            row.addProperty("diseasename", Text.base64(disease.get("diseasename").getAsString()));
            data.add(row);
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }

    static JsonObject detail(StubServer.Call call) {
        JsonArray data = new JsonArray();
        JsonObject disease = call.store.find("diseases", "diseaseid", Text.unhex(call.get("diseaseid")));
        if (disease != null) {
            JsonObject row = new JsonObject();
            row.addProperty("diseaseid", disease.get("diseaseid").getAsString());
            row.addProperty("diseasename", Text.base64(disease.get("diseasename").getAsString()));
            for (String section : SECTIONS) {
                row.addProperty(section, Text.base64(disease.get(section).getAsString()));
            }
            data.add(row);
        }
        JsonObject reply = UserEndpoints.status(disease == null ? 0 : 1);
        reply.add("data", data);
        return reply;
    }
}
