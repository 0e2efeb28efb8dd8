// Stand-in for the app's server: the ad endpoints of the first screen. Ads live in the "ads" table
// (data/ads.json); content is Base64 of UTF-8 as AdsHtmlActivity decodes it (type 1 html, 2 url).
package server;

import com.google.gson.JsonObject;

import java.util.Map;

public class AdsEndpoints {

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("period/getadscontrol.php", call -> current(call.store));
        routes.put("period/getmainads.php", AdsEndpoints::mainAd);
    }

    /** The banner: the active ad with the largest adsid, or adsid 0 when none is active. */
    static JsonObject current(Store store) {
        JsonObject reply = UserEndpoints.status(1);
        reply.addProperty("adsid", 0);
        reply.addProperty("title", "");
        for (JsonObject ad : store.table("ads")) {
            if (ad.get("active").getAsInt() == 1 && ad.get("adsid").getAsInt() > reply.get("adsid").getAsInt()) {
                reply.add("adsid", ad.get("adsid"));
                reply.add("title", ad.get("title"));
            }
        }
        return reply;
    }

    /** 广告详情 of the posted adsid. */
    static JsonObject mainAd(StubServer.Call call) {
        JsonObject ad = call.store.find("ads", "adsid", call.get("adsid"));
        if (ad == null) {
            return UserEndpoints.status(0);
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("type", ad.get("type"));
        reply.add("content", ad.get("content"));
        return reply;
    }
}
