// Stand-in for the app's server: the account endpoints (registration, login, session refresh).
// Users live in the "users" table (data/users.json); the nickname is kept as Base64 of UTF-8, the
// form NameFormatter.decode reads.
package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

public class UserEndpoints {

    static final String AVATAR = "avatar/";

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("period/getuserregnew.php", UserEndpoints::registerUser);
        routes.put("period/getusercheck.php", UserEndpoints::checkUser);
        routes.put("period/getuser.php", UserEndpoints::getUser);
        routes.put("period/getusercontroltoken.php", UserEndpoints::controlToken);
        routes.put("period/qqlogin.php", UserEndpoints::qqLogin);
    }

    /** 注册: loginname (the phone), loginpassword and nickname come NameFormatter-encoded. */
    static JsonObject registerUser(StubServer.Call call) {
        String phone = call.decoded("loginname");
        if (phone.isEmpty() || call.store.find("users", "username", phone) != null) {
            return status(0);
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", call.store.nextId("users", "uid"));
        user.addProperty("loginname", "zy" + (100000 + user.get("uid").getAsInt()));
        user.addProperty("username", phone);
        user.addProperty("password", call.decoded("loginpassword"));
        user.addProperty("nickname", call.get("nickname"));
        user.addProperty("avatar", call.get("imgbase64"));
        user.addProperty("imgurl", call.get("imgbase64").isEmpty() ? ""
                : call.baseUrl + AVATAR + user.get("loginname").getAsString() + ".png");
        user.addProperty("isrealname", 0);
        user.addProperty("memberend", "");
        user.addProperty("package", 1);
        user.addProperty("regtype", 2);
        user.addProperty("createdt", LocalDate.now().toString());
        user.addProperty("freegold", 20);
        user.addProperty("isviolation", 0);
        call.store.add("users", user);
        return signIn(user, call);
    }

    /**
     * QQ登录: the first sign-in of an openid registers it (nickname NameFormatter-encoded, qqimgurl
     * the QQ picture), later ones log into that account.
     */
    static JsonObject qqLogin(StubServer.Call call) {
        String openid = call.get("openid");
        if (openid.isEmpty()) {
            return status(0);
        }
        JsonObject user = call.store.find("users", "qqopenid", openid);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("uid", call.store.nextId("users", "uid"));
            user.addProperty("loginname", "zy" + (100000 + user.get("uid").getAsInt()));
            user.addProperty("qqopenid", openid);
            user.addProperty("password", "");
            user.addProperty("nickname", call.get("nickname"));
            user.addProperty("imgurl", call.get("qqimgurl"));
            user.addProperty("isrealname", 0);
            user.addProperty("memberend", "");
            user.addProperty("package", 1);
            user.addProperty("regtype", 1);
            user.addProperty("createdt", LocalDate.now().toString());
            user.addProperty("freegold", 20);
            user.addProperty("isviolation", 0);
            call.store.add("users", user);
        }
        return signIn(user, call);
    }

    /**
     * 登录: username (the phone, or the phone bound later) and password come NameFormatter-encoded;
     * status 0 when they don't match.
     */
    static JsonObject checkUser(StubServer.Call call) {
        JsonObject user = call.store.find("users", "username", call.decoded("username"));
        if (user == null) {
            user = call.store.find("users", "bindingphone", call.decoded("username"));
        }
        if (user == null || !user.get("password").getAsString().equals(call.decoded("password"))) {
            return status(0);
        }
        return signIn(user, call);
    }

    /** The account of loginname, as the "me" tab refreshes it. */
    static JsonObject getUser(StubServer.Call call) {
        JsonObject user = call.store.find("users", "loginname", call.get("loginname"));
        return user == null ? status(0) : account(user);
    }

    /**
     * Session refresh on the first screen: the account, the current ad, and isviolation 1 when the
     * token is not the one of the last sign-in (signed in on another device), or the account's own
     * flag (2: closed).
     */
    static JsonObject controlToken(StubServer.Call call) {
        JsonObject user = call.store.find("users", "loginname", call.get("loginname"));
        if (user == null) {
            return status(0);
        }
        JsonObject reply = account(user);
        int violation = user.get("isviolation").getAsInt();
        if (violation == 0 && !call.get("token").equals(reply.get("token").getAsString())) {
            violation = 1;
        }
        reply.addProperty("isviolation", violation);
        reply.addProperty("msg", violation == 1 ? Text.hex("您的账号已在其他设备登录，请重新登录")
                : violation == 2 ? Text.hex("您的账号因违规已被停用") : "");
        JsonObject ad = AdsEndpoints.current(call.store);
        reply.add("adsid", ad.get("adsid"));
        reply.add("title", ad.get("title"));
        return reply;
    }

    /** The PNG uploaded at registration, by "<loginname>.png"; null when there is none. */
    static byte[] avatar(Store store, String file) {
        JsonObject user = store.find("users", "loginname", file.replaceFirst("\\.png$", ""));
        if (user == null || !user.has("avatar") || user.get("avatar").getAsString().isEmpty()) {
            return null;
        }
        return Base64.getMimeDecoder().decode(user.get("avatar").getAsString());
    }

    private static JsonObject signIn(JsonObject user, StubServer.Call call) {
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return account(user);
    }

    /** status 1 and the fields the screens store; diff is the days of membership left. */
    static JsonObject account(JsonObject user) {
        JsonObject reply = status(1);
        for (String field : new String[]{"loginname", "nickname", "imgurl", "isrealname", "package", "freegold"}) {
            reply.add(field, user.get(field));
        }
        String end = user.get("memberend").getAsString();
        long diff = end.isEmpty() ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(end));
        reply.addProperty("diff", Math.max(diff, 0));
        reply.addProperty("token", user.has("token") ? user.get("token").getAsString() : "");
        reply.addProperty("serverTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return reply;
    }

    static JsonObject status(int status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return reply;
    }
}
