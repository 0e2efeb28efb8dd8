// Stand-in for the app's server: photo identification (aiimage.php). The recogniser behind it is a
// remote service that can't be had; this answers from the "identify" table (data/identify.json) by
// the posted itype (1 plant, 2 animal), with the account gates: no account asks to log in, an
// account without membership has FREE_PER_DAY identifications a day and is then asked to upgrade.
// Names and msg are Base64 of UTF-8, as the app decodes them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;

/**
 * Every image with a JPEG header gets the same answer: all identify rows of the posted itype. Only
 * the image's first two bytes are read. Non-members are counted per loginname and day in
 * identify_uses. A refused call leaves the count as it was, but an itype with no rows still uses
 * one.
 */
public class IdentifyEndpoints {

    static final int FREE_PER_DAY = 3;

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("period/aiimage.php", IdentifyEndpoints::identify);
    }

    /** control 1 with the candidates in data, 2 log in, 3 upgrade, 4 a message that closes the screen. */
    static JsonObject identify(StubServer.Call call) {
        JsonObject user = call.store.find("users", "loginname", call.get("loginname"));
        if (user == null) {
            return reply(2, "拍照识别需要先注册或登录");
        }
        if (!isJpeg(call.get("image"))) {
            return reply(4, "图片无法识别，请换一张清晰的照片");
        }
        String end = user.get("memberend").getAsString();
        if (end.isEmpty() || LocalDate.parse(end).isBefore(LocalDate.now())) {
            String day = LocalDate.now().toString();
            JsonObject used = call.store.find("identify_uses", "key", user.get("loginname").getAsString() + "@" + day);
            if (used == null) {
                used = new JsonObject();
                used.addProperty("key", user.get("loginname").getAsString() + "@" + day);
                used.addProperty("count", 0);
                call.store.add("identify_uses", used);
            }
            if (used.get("count").getAsInt() >= FREE_PER_DAY) {
                return reply(3, "非会员每天可免费识别" + FREE_PER_DAY + "次，今天的次数已用完，升级会员不受限制");
            }
            used.addProperty("count", used.get("count").getAsInt() + 1);
        }
        JsonArray data = new JsonArray();
        for (JsonObject record : call.store.select("identify", Map.of("itype", call.get("itype")), r -> "")) {
            JsonObject item = record.deepCopy();
            item.remove("itype");
            data.add(item);
        }
        if (data.isEmpty()) {
            return reply(4, "暂不支持这种识别");
        }
        JsonObject reply = reply(1, "识别完成");
        reply.add("data", data);
        return reply;
    }

    private static boolean isJpeg(String base64) {
        try {
            byte[] image = Base64.getMimeDecoder().decode(base64);
            return image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static JsonObject reply(int control, String msg) {
        JsonObject reply = UserEndpoints.status(1);
        reply.addProperty("control", control);
        reply.addProperty("msg", Text.base64(msg));
        return reply;
    }
}
