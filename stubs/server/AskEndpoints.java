// Stand-in for the app's server: the Q&A posts and the real-name check. Posts: bbs (bbsid, catid,
// title, question, bbstype, reward, stickyday, createby, createbyname, createdt, imgurl: the
// author's avatar, images: the photo addresses); replies: bbs_replies (rid, bbsid, replyby,
// replybyname, replycontent, replydt). Seeds hold plain text; titles, names and bodies go out as
// Base64, as the ask screens decode them. Lists come as resultone, newest first.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AskEndpoints {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("bbslist02.php", AskEndpoints::byCategory);
        routes.put("bbslisttop4.php", AskEndpoints::latest);
        routes.put("bbsmylist02.php", AskEndpoints::mine);
        routes.put("bbsmyadvicelist02.php", AskEndpoints::myReplies);
        routes.put("bbshostlist02.php", AskEndpoints::mine);
        routes.put("period/ask_practice_search.php", AskEndpoints::search);
        routes.put("bbsdetaillink.php", AskEndpoints::detail);
        routes.put("bbssubmit01.php", AskEndpoints::submit);
        routes.put("bbsreplysubmit.php", AskEndpoints::reply);
        routes.put("bbsdetaildelete.php", AskEndpoints::delete);
        routes.put("sms/realnamesign.php", AskEndpoints::realName);
        NotesEndpoints.register(routes);
    }

    /** The posts of category catid, a page from the offset "page". */
    static JsonObject byCategory(StubServer.Call call) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : newestFirst(call.store)) {
            if (post.get("catid").getAsString().equals(call.get("catid"))) {
                posts.add(post);
            }
        }
        return list(call.store, posts, call.form);
    }

    /** The four newest posts. */
    static JsonObject latest(StubServer.Call call) {
        List<JsonObject> posts = newestFirst(call.store);
        return list(call.store, posts.subList(0, Math.min(4, posts.size())), call.form);
    }

    /** The posts of imid. */
    static JsonObject mine(StubServer.Call call) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : newestFirst(call.store)) {
            if (post.get("createby").getAsString().equals(call.get("imid"))) {
                posts.add(post);
            }
        }
        return list(call.store, posts, call.form);
    }

    /** The posts imid replied to. */
    static JsonObject myReplies(StubServer.Call call) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : newestFirst(call.store)) {
            for (JsonObject reply : call.store.table("bbs_replies")) {
                if (reply.get("bbsid").getAsInt() == post.get("bbsid").getAsInt()
                        && reply.get("replyby").getAsString().equals(call.get("imid"))) {
                    posts.add(post);
                    break;
                }
            }
        }
        return list(call.store, posts, call.form);
    }

    /** The posts whose title or body holds the keyword. */
    static JsonObject search(StubServer.Call call) {
        String keyword = call.get("keyword");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : newestFirst(call.store)) {
            if (post.get("title").getAsString().contains(keyword) || post.get("question").getAsString().contains(keyword)) {
                posts.add(post);
            }
        }
        return list(call.store, posts, call.form);
    }

    /** Post bbsid: its body (contentdesc) and, as result, a page of replies and its photos. */
    static JsonObject detail(StubServer.Call call) {
        JsonObject post = call.store.find("bbs", "bbsid", call.get("bbsid"));
        if (post == null) {
            return UserEndpoints.status(0);
        }
        List<JsonObject> replies = replies(call.store, post.get("bbsid").getAsInt());
        JsonArray content = new JsonArray();
        for (JsonElement element : Store.page(replies, call.form)) {
            JsonObject reply = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("rid", reply.get("rid"));
            row.add("replyby", reply.get("replyby"));
            row.addProperty("replybyname", Text.base64(reply.get("replybyname").getAsString()));
            row.addProperty("replytitle", Text.base64(reply.get("replycontent").getAsString()));
            row.addProperty("replycontent", Text.base64(reply.get("replycontent").getAsString()));
            row.add("replydt", reply.get("replydt"));
            row.addProperty("imgurl", "");
            content.add(row);
        }
        JsonArray images = new JsonArray();
        if (post.has("images")) {
            for (JsonElement url : post.getAsJsonArray("images")) {
                JsonObject image = new JsonObject();
                image.add("imgurl", url);
                images.add(image);
            }
        }
        JsonObject result = new JsonObject();
        result.add("content", content);
        result.add("imgurllist", images);
        JsonObject reply = UserEndpoints.status(1);
        reply.addProperty("total", replies.size());
        reply.addProperty("contentdesc", Text.base64(post.get("question").getAsString()));
        reply.add("result", result);
        return reply;
    }

    /** A new post; imglist is the JSON list of the uploaded photos ({ourl}). */
    static JsonObject submit(StubServer.Call call) {
        JsonObject post = new JsonObject();
        post.addProperty("bbsid", call.store.nextId("bbs", "bbsid"));
        post.addProperty("catid", call.get("catid"));
        post.addProperty("title", call.get("title"));
        post.addProperty("question", call.get("question"));
        post.addProperty("bbstype", call.get("bbstype"));
        post.addProperty("reward", call.get("reward"));
        post.addProperty("stickyday", call.get("stickyday"));
        post.addProperty("createby", call.get("createby"));
        post.addProperty("createbyname", call.get("createbyname"));
        post.addProperty("createdt", LocalDateTime.now().format(TIME));
        post.addProperty("imgurl", "");
        JsonArray images = new JsonArray();
        if (!call.get("imglist").isEmpty()) {
            for (JsonElement image : JsonParser.parseString(call.get("imglist")).getAsJsonArray()) {
                images.add(image.getAsJsonObject().get("ourl"));
            }
        }
        post.add("images", images);
        call.store.add("bbs", post);
        return UserEndpoints.status(1);
    }

    static JsonObject reply(StubServer.Call call) {
        if (call.store.find("bbs", "bbsid", call.get("bbsid")) == null) {
            return UserEndpoints.status(0);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("rid", call.store.nextId("bbs_replies", "rid"));
        reply.addProperty("bbsid", Integer.parseInt(call.get("bbsid")));
        reply.addProperty("replyby", call.get("replyby"));
        reply.addProperty("replybyname", call.get("replybyname"));
        reply.addProperty("replycontent", call.get("replycontent"));
        reply.addProperty("replydt", LocalDateTime.now().format(TIME));
        call.store.add("bbs_replies", reply);
        return UserEndpoints.status(1);
    }

    /** Only the author deletes a post. */
    static JsonObject delete(StubServer.Call call) {
        JsonObject post = call.store.find("bbs", "bbsid", call.get("bbsid"));
        if (post == null || !post.get("createby").getAsString().equals(call.get("loginname"))) {
            return UserEndpoints.status(0);
        }
        call.store.table("bbs").remove(post);
        return UserEndpoints.status(1);
    }

    /** 实名认证: phone (NameFormatter-encoded) and the code sms/sendsms.php sent to it. */
    static JsonObject realName(StubServer.Call call) {
        JsonObject user = call.store.find("users", "loginname", call.get("loginname"));
        JsonObject sms = call.store.find("smscodes", "phone", call.decoded("phone"));
        JsonObject reply = new JsonObject();
        if (user == null) {
            reply.addProperty("rcode", 0);
            reply.addProperty("msg", "用户不存在");
        } else if (sms == null || !sms.has("code") || !sms.get("code").getAsString().equals(call.get("verifycode"))) {
            reply.addProperty("rcode", 0);
            reply.addProperty("msg", "验证码错误，请您重试！");
        } else {
            sms.remove("code");
            user.addProperty("isrealname", 1);
            reply.addProperty("rcode", 1);
            reply.addProperty("msg", "实名认证成功");
        }
        return reply;
    }

    private static List<JsonObject> newestFirst(Store store) {
        List<JsonObject> posts = new ArrayList<>(store.table("bbs"));
        posts.sort((a, b) -> b.get("createdt").getAsString().compareTo(a.get("createdt").getAsString()));
        return posts;
    }

    private static List<JsonObject> replies(Store store, int bbsid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject reply : store.table("bbs_replies")) {
            if (reply.get("bbsid").getAsInt() == bbsid) {
                found.add(reply);
            }
        }
        return found;
    }

    private static JsonObject list(Store store, List<JsonObject> posts, Map<String, String> form) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : Store.page(posts, form)) {
            JsonObject post = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String field : new String[]{"bbsid", "catid", "bbstype", "reward", "stickyday", "createby", "createdt", "imgurl"}) {
                row.addProperty(field, post.get(field).getAsString());
            }
            row.addProperty("title", Text.base64(post.get("title").getAsString()));
            row.addProperty("createbyname", Text.base64(post.get("createbyname").getAsString()));
            row.addProperty("replycount", String.valueOf(replies(store, post.get("bbsid").getAsInt()).size()));
            rows.add(row);
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.addProperty("total", posts.size());
        reply.addProperty("serverTime", LocalDateTime.now().format(TIME));
        reply.add("resultone", rows);
        return reply;
    }
}
