// Stand-in for the app's server: the account jobs after sign-in (SMS codes, password reset and
// change, profile, phone binding), the gold exchange and day-task rewards, the version check, and
// the membership price list with its orders. Billing can't be had: an order stays unpaid unless a
// test's own call to pay() marks it paid, as WeChat Pay's notice would.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

public class AccountEndpoints {

    private static final Random RANDOM = new Random();
    private static final String PAY_KEY = "stand-in-pay-key";
    /**
     * The calls only a test makes reach the running server's store through the JVM's properties,
     * as a test may run in another class loader (Robolectric sandbox) than the one that started it.
     */
    private static final String HOOK = "riddles.stub.account.";

    static void register(Map<String, StubServer.Endpoint> routes, Store store) {
        System.getProperties().put(HOOK + "sentCode", (Function<String, String>) phone -> sentCode(store, phone));
        System.getProperties().put(HOOK + "lastOrder", (Function<String, String>) name -> lastOrder(store, name));
        System.getProperties().put(HOOK + "pay", (Function<String, String>) no -> String.valueOf(pay(store, no)));
        routes.put("sms/sendsms.php", AccountEndpoints::sendSms);
        routes.put("sms/resetpassword.php", AccountEndpoints::resetPassword);
        routes.put("sms/bindingphone.php", AccountEndpoints::bindPhone);
        routes.put("period/getuserloginmode.php", AccountEndpoints::loginMode);
        routes.put("period/getusermodifypassword.php", AccountEndpoints::modifyPassword);
        routes.put("new/viewpersion.php", AccountEndpoints::viewPerson);
        routes.put("period/updatenickname.php", AccountEndpoints::updateNickname);
        routes.put("new/getmodifyimg.php", AccountEndpoints::modifyImage);
        routes.put("period/exchangeall.php", AccountEndpoints::exchange);
        routes.put("period/daycheckshare.php", AccountEndpoints::dayTaskReward);
        routes.put("getversion.php", AccountEndpoints::version);
        routes.put("period/getpricelist62.php", AccountEndpoints::priceList);
        routes.put("new/submitouttradeno.php", AccountEndpoints::submitOrder);
        routes.put("period/paysign.php", AccountEndpoints::paySign);
    }

    /** 发送验证码: phone NameFormatter-encoded; itype 1 binds a new phone, 2 resets a password. */
    static JsonObject sendSms(StubServer.Call call) {
        String phone = call.decoded("phone");
        JsonObject user = userByPhone(call.store, phone);
        if ("2".equals(call.get("itype")) && user == null) {
            return rcode(0, "该手机号未注册");
        }
        if ("1".equals(call.get("itype")) && user != null) {
            return rcode(0, "该手机号已被使用");
        }
        JsonObject sms = call.store.find("smscodes", "phone", phone);
        if (sms == null) {
            sms = new JsonObject();
            sms.addProperty("phone", phone);
            call.store.add("smscodes", sms);
        }
        sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        return rcode(1, "验证码已发送，请注意查收");
    }

    /** 找回密码: loginname is the phone, it and password NameFormatter-encoded. */
    static JsonObject resetPassword(StubServer.Call call) {
        String phone = call.decoded("loginname");
        JsonObject user = userByPhone(call.store, phone);
        if (user == null) {
            return rcode(0, "该手机号未注册");
        }
        if (!takeCode(call.store, phone, call.get("verifycode"))) {
            return rcode(0, "验证码错误，请您重试！");
        }
        user.addProperty("password", call.decoded("password"));
        return rcode(1, "密码已重置，请用新密码登录");
    }

    /** 绑定(regtype 1、3)或更换(regtype 2)手机号: for permanent members, twice at most. */
    static JsonObject bindPhone(StubServer.Call call) {
        JsonObject user = call.store.find("users", "loginname", call.get("loginname"));
        if (user == null) {
            return rcode(0, "用户不存在");
        }
        if (user.get("package").getAsInt() < 6) {
            return rcode(0, "抱歉，绑定或更改手机号限永久会员使用!");
        }
        if (number(user, "cmondify") >= 2) {
            return rcode(0, "只有2次绑定或更改手机号，您已经修改了2次!");
        }
        String phone = call.decoded("phone");
        if (userByPhone(call.store, phone) != null) {
            return rcode(0, "该手机号已被使用");
        }
        if (!takeCode(call.store, phone, call.get("verifycode"))) {
            return rcode(0, "验证码错误，请您重试！");
        }
        user.addProperty("bindingphone", phone);
        if (!call.decoded("password").isEmpty()) {
            user.addProperty("password", call.decoded("password"));
        }
        user.addProperty("cmondify", number(user, "cmondify") + 1);
        return rcode(1, "2".equals(call.get("regtype")) ? "更换手机号成功" : "绑定手机号成功");
    }

    /**
     * 登录方式 of username (the loginname): the phone it signs in with and the password, both
     * Base64; isbind 0 when it signs in with a phone, 1 when it has none.
     */
    static JsonObject loginMode(StubServer.Call call) {
        JsonObject user = call.store.find("users", "loginname", call.get("username"));
        if (user == null) {
            return UserEndpoints.status(0);
        }
        String phone = phone(user);
        JsonObject reply = UserEndpoints.status(1);
        reply.addProperty("regtype", regType(user));
        reply.addProperty("bindingphone", phone.isEmpty() ? "" : Text.base64(phone));
        reply.addProperty("loginpassword", Text.base64(user.get("password").getAsString()));
        reply.addProperty("isbind", phone.isEmpty() ? 1 : 0);
        return reply;
    }

    /** 修改密码: username is the loginname, newpassword NameFormatter-encoded. */
    static JsonObject modifyPassword(StubServer.Call call) {
        JsonObject user = call.store.find("users", "loginname", call.get("username"));
        if (user == null) {
            return UserEndpoints.status(0);
        }
        user.addProperty("password", call.decoded("newpassword"));
        return UserEndpoints.status(1);
    }

    /** 个人资料: the names as Base64; loginname is the phone of a phone account. */
    static JsonObject viewPerson(StubServer.Call call) {
        JsonObject user = call.store.find("users", "loginname", call.get("loginname"));
        if (user == null) {
            return UserEndpoints.status(0);
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("nickname", user.get("nickname"));
        reply.addProperty("loginname", Text.base64(regType(user) == 2 ? user.get("username").getAsString() : ""));
        reply.addProperty("createdt", text(user, "createdt"));
        reply.add("imgurl", user.get("imgurl"));
        reply.addProperty("bindingphone", text(user, "bindingphone").isEmpty() ? "" : Text.base64(text(user, "bindingphone")));
        reply.addProperty("cmondify", number(user, "cmondify"));
        reply.addProperty("regtype", String.valueOf(regType(user)));
        return reply;
    }

    /** 修改昵称: nickname NameFormatter-encoded. */
    static JsonObject updateNickname(StubServer.Call call) {
        JsonObject user = call.store.find("users", "loginname", call.get("loginname"));
        if (user == null || call.decoded("nickname").trim().isEmpty()) {
            return UserEndpoints.status(0);
        }
        user.addProperty("nickname", call.get("nickname"));
        return UserEndpoints.status(1);
    }

    /** 修改头像: a PNG in Base64, served back under the avatar path. */
    static JsonObject modifyImage(StubServer.Call call) {
        JsonObject user = call.store.find("users", "loginname", call.get("loginname"));
        if (user == null || call.get("imgbase64").isEmpty()) {
            return UserEndpoints.status(0);
        }
        user.addProperty("avatar", call.get("imgbase64"));
        user.addProperty("imgurl", call.baseUrl + UserEndpoints.AVATAR + call.get("loginname") + ".png");
        JsonObject reply = UserEndpoints.status(1);
        reply.add("imgurl", user.get("imgurl"));
        return reply;
    }

    /** 金币兑换: takes freegold gold from loginame's balance and records the request. */
    static JsonObject exchange(StubServer.Call call) {
        JsonObject user = call.store.find("users", "loginname", call.get("loginame"));
        int cost = parse(call.get("freegold"));
        if (user == null || cost <= 0 || user.get("freegold").getAsInt() < cost) {
            return UserEndpoints.status(0);
        }
        user.addProperty("freegold", user.get("freegold").getAsInt() - cost);
        JsonObject record = new JsonObject();
        for (String field : new String[]{"loginame", "username", "usertel", "exchangetype",
                "exchangenumber", "exchangemoney", "freegold", "typename"}) {
            record.addProperty(field, call.get(field));
        }
        call.store.add("exchanges", record);
        JsonObject reply = UserEndpoints.status(1);
        reply.add("freegold", user.get("freegold"));
        return reply;
    }

    /** 每日任务领取: the gold of task itype, once a day; the account as getuser.php gives it. */
    static JsonObject dayTaskReward(StubServer.Call call) {
        JsonObject user = call.store.find("users", "loginname", call.get("loginname"));
        JsonObject task = call.store.find("daytasks", "ta_id", call.get("itype"));
        if (user == null || task == null) {
            return UserEndpoints.status(0);
        }
        String claim = call.get("loginname") + "/" + call.get("itype") + "/" + LocalDate.now();
        if (call.store.find("daytaskclaims", "claim", claim) == null) {
            JsonObject record = new JsonObject();
            record.addProperty("claim", claim);
            call.store.add("daytaskclaims", record);
            user.addProperty("freegold", user.get("freegold").getAsInt() + task.get("freegold").getAsInt());
        }
        return UserEndpoints.account(user);
    }

    /**
     * 最新版本: the last record of the versions table; status 1 when the posted version is not below
     * it, else 0 (a newer version can be downloaded).
     */
    static JsonObject version(StubServer.Call call) {
        List<JsonObject> versions = call.store.table("versions");
        if (versions.isEmpty()) {
            return UserEndpoints.status(1);
        }
        String latest = versions.get(versions.size() - 1).get("versionname").getAsString();
        JsonObject reply = UserEndpoints.status(below(call.get("version"), latest) ? 0 : 1);
        reply.addProperty("versionname", latest);
        return reply;
    }

    /** Whether dotted version a is below b, number by number. */
    private static boolean below(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }

    /** 会员价格列表 (data/prices.json): puid is the package it buys, kvalue its days (0: permanent). */
    static JsonObject priceList(StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject price : call.store.table("prices")) {
            data.add(price);
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }

    /** 提交订单: an unpaid order of loginname for the price puid, when price is its price. */
    static JsonObject submitOrder(StubServer.Call call) {
        JsonObject user = call.store.find("users", "loginname", call.get("loginname"));
        JsonObject price = call.store.find("prices", "puid", call.get("puid"));
        if (user == null || price == null || call.get("outtradeno").isEmpty()
                || parse(call.get("price")) != price.get("price").getAsInt()) {
            return UserEndpoints.status(0);
        }
        JsonObject order = new JsonObject();
        order.addProperty("outtradeno", call.get("outtradeno"));
        order.addProperty("loginname", call.get("loginname"));
        order.addProperty("puid", price.get("puid").getAsInt());
        order.addProperty("paid", 0);
        call.store.add("orders", order);
        return UserEndpoints.status(1);
    }

    /** 支付签名: the WeChat Pay request fields for loginname's last unpaid order, signed. */
    static JsonObject paySign(StubServer.Call call) {
        JsonObject order = lastOrderRecord(call.store, call.get("loginname"));
        if (order == null || order.get("paid").getAsInt() == 1) {
            return UserEndpoints.status(0);
        }
        String[][] fields = {{"appid", "YOUR_WECHAT_APP_ID"}, {"noncestr", Long.toHexString(RANDOM.nextLong())},
                {"package", "Sign=WXPay"}, {"partnerid", "1900000109"},
                {"prepayid", "wx" + order.get("outtradeno").getAsString()},
                {"timestamp", String.valueOf(System.currentTimeMillis() / 1000)}};
        JsonObject reply = UserEndpoints.status(1);
        StringBuilder signed = new StringBuilder();
        for (String[] field : fields) {
            reply.addProperty(field[0], field[1]);
            signed.append(field[0]).append('=').append(field[1]).append('&');
        }
        reply.addProperty("sign", md5(signed.append("key=").append(PAY_KEY).toString()));
        return reply;
    }

    /** The outtradeno of loginname's last order, null when it has none. For tests. */
    public static String lastOrder(String loginname) {
        return hook("lastOrder", loginname);
    }

    /**
     * Marks the order paid, as WeChat Pay's notice would, and starts or extends the membership it
     * buys; false for an unknown or already paid order. Only a test calls this.
     */
    public static boolean pay(String outtradeno) {
        return Boolean.parseBoolean(hook("pay", outtradeno));
    }

    private static synchronized boolean pay(Store store, String outtradeno) {
        JsonObject order = store.find("orders", "outtradeno", outtradeno);
        if (order == null || order.get("paid").getAsInt() == 1) {
            return false;
        }
        order.addProperty("paid", 1);
        JsonObject price = store.find("prices", "puid", order.get("puid").getAsString());
        JsonObject user = store.find("users", "loginname", order.get("loginname").getAsString());
        int days = price.get("kvalue").getAsInt();
        String end = user.get("memberend").getAsString();
        LocalDate from = end.isEmpty() || LocalDate.parse(end).isBefore(LocalDate.now())
                ? LocalDate.now() : LocalDate.parse(end);
        user.addProperty("memberend", days == 0 ? "2099-12-31" : from.plusDays(days).toString());
        user.addProperty("package", Math.max(user.get("package").getAsInt(), price.get("puid").getAsInt()));
        return true;
    }

    /** The code last sent to phone, null when none is waiting. For tests. */
    public static String sentCode(String phone) {
        return hook("sentCode", phone);
    }

    @SuppressWarnings("unchecked")
    private static String hook(String name, String argument) {
        return ((Function<String, String>) System.getProperties().get(HOOK + name)).apply(argument);
    }

    private static String sentCode(Store store, String phone) {
        JsonObject sms = store.find("smscodes", "phone", phone);
        return sms == null || !sms.has("code") ? null : sms.get("code").getAsString();
    }

    private static String lastOrder(Store store, String loginname) {
        JsonObject order = lastOrderRecord(store, loginname);
        return order == null ? null : order.get("outtradeno").getAsString();
    }

    private static JsonObject lastOrderRecord(Store store, String loginname) {
        JsonObject last = null;
        for (JsonObject order : store.table("orders")) {
            if (order.get("loginname").getAsString().equals(loginname)) {
                last = order;
            }
        }
        return last;
    }

    /** A code is good once: it is dropped when it matches. */
    private static boolean takeCode(Store store, String phone, String code) {
        JsonObject sms = store.find("smscodes", "phone", phone);
        if (sms == null || !sms.has("code") || !sms.get("code").getAsString().equals(code)) {
            return false;
        }
        sms.remove("code");
        return true;
    }

    /** The account that signs in with phone: its username or its bound phone. */
    private static JsonObject userByPhone(Store store, String phone) {
        JsonObject user = store.find("users", "username", phone);
        return user != null || phone.isEmpty() ? user : store.find("users", "bindingphone", phone);
    }

    /** The phone an account signs in with: the bound one, else the username of a phone account. */
    private static String phone(JsonObject user) {
        String bound = text(user, "bindingphone");
        return !bound.isEmpty() || regType(user) != 2 ? bound : user.get("username").getAsString();
    }

    /** 1 QQ, 3 WeChat, 2 phone (the default). */
    private static int regType(JsonObject user) {
        return user.has("regtype") ? user.get("regtype").getAsInt() : 2;
    }

    private static String text(JsonObject user, String field) {
        return user.has(field) ? user.get(field).getAsString() : "";
    }

    private static int number(JsonObject user, String field) {
        return user.has(field) ? user.get(field).getAsInt() : 0;
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject rcode(int rcode, String msg) {
        JsonObject reply = UserEndpoints.status(1);
        reply.addProperty("rcode", rcode);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
