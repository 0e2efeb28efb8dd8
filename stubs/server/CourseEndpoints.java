// Stand-in for the app's server: the activities tab, courses and their study tasks, task logs, rankings, the activity
// page text and the 名家医案 (medical cases). Tables: courses (cid, itype, cname, cimg, cdesc),
// course_chapters (cid, chid, chaptertitle, freegold, money, qqgroup), course_tasks (cid, chid,
// entryid and the texts of one task position), course_logs (what users submitted), propaganda
// (prid, title, sdesc), medical_cases (uid, itype, booktitle, title, content). The seeds keep plain
// text; it goes out as hex (TextDecoder) or, for the cases, Base64, as the screens read it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CourseEndpoints {

    /** Fields of a task or a log that go out as they are, not as hex. */
    private static final List<String> PLAIN = List.of("cid", "chid", "entryid", "recordtimes", "topicid");
    /** Posted fields of a log that are not texts to show back. */
    private static final List<String> NOT_SHOWN = List.of("cid", "chid", "entryid", "loginname", "imglist");

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("new/myhome_new.php", CourseEndpoints::home);
        routes.put("new/acttips.php", CourseEndpoints::tips);
        routes.put("new/mycourse.php", CourseEndpoints::course);
        routes.put("new/getlerendetail.php", CourseEndpoints::lessons);
        for (String detail : new String[]{"taskdetail", "taskdetailyellow", "taskdetailtyphoid", "taskdetailpoints",
                "taskdetailcaseanalysis", "taskdetailprescription"}) {
            routes.put("new/" + detail + ".php", CourseEndpoints::task);
        }
        for (String submit : new String[]{"submitwritelog", "submitwritetyphoid", "submitwritepoints",
                "submitwritelogcaseanalysis", "submitwriteprescription"}) {
            routes.put("new/" + submit + ".php", CourseEndpoints::submit);
        }
        routes.put("new/acratelist.php", CourseEndpoints::ranks);
        routes.put("new/acratedetaillist.php", CourseEndpoints::rankPersons);
        routes.put("course/propagandaview.php", CourseEndpoints::propaganda);
        routes.put("medicalcaselist.php", CourseEndpoints::cases);
        routes.put("medicalcasedetail.php", CourseEndpoints::caseDetail);
    }

    /** The activities tab: the courses, and prid "2", the page behind its top picture. */
    static JsonObject home(StubServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject course : call.store.table("courses")) {
            JsonObject item = new JsonObject();
            item.add("cid", course.get("cid"));
            item.add("itype", course.get("itype"));
            item.addProperty("cname", Text.hex(course.get("cname").getAsString()));
            item.addProperty("cimg", Text.hex(course.get("cimg").getAsString()));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("prid", "2");
        data.addProperty("dailymessage", "");
        data.addProperty("homeimg", "");
        data.add("courselist", list);
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }

    /** The tab's notice: how many learners have done a task so far. */
    static JsonObject tips(StubServer.Call call) {
        Set<String> learners = new HashSet<>();
        for (JsonObject log : call.store.table("course_logs")) {
            learners.add(log.get("loginname").getAsString());
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.addProperty("tips", Text.hex("已参加学习的学员:" + learners.size() + ",快来一起打卡学习吧"));
        return reply;
    }

    /** 课程: its chapters split into those still to study and those the user finished, with progress. */
    static JsonObject course(StubServer.Call call) {
        JsonObject course = call.store.find("courses", "cid", call.get("cid"));
        if (course == null) {
            return UserEndpoints.status(0);
        }
        JsonObject user = call.store.find("users", "loginname", call.get("loginname"));
        boolean member = user != null && !user.get("memberend").getAsString().isEmpty()
                && LocalDate.parse(user.get("memberend").getAsString()).isAfter(LocalDate.now());
        JsonArray learned = new JsonArray();
        JsonArray toLearn = new JsonArray();
        int all = 0;
        int done = 0;
        for (JsonObject chapter : rows(call.store, "course_chapters", call.get("cid"), null)) {
            String chid = chapter.get("chid").getAsString();
            int count = rows(call.store, "course_tasks", call.get("cid"), chid).size();
            int finished = logs(call.store, call.get("loginname"), call.get("cid"), chid).size();
            JsonObject item = new JsonObject();
            item.add("cid", chapter.get("cid"));
            item.add("chid", chapter.get("chid"));
            item.addProperty("chaptertitle", Text.hex(chapter.get("chaptertitle").getAsString()));
            item.addProperty("chapternumber", count);
            item.addProperty("chapternumberfin", finished);
            item.add("freegold", chapter.get("freegold"));
            item.add("money", chapter.get("money"));
            item.addProperty("isapply", member ? 1 : 0);
            item.addProperty("status", finished == count ? 1 : 0);
            (count > 0 && finished == count ? learned : toLearn).add(item);
            all += count;
            done += finished;
        }
        JsonObject data = new JsonObject();
        data.addProperty("cname", Text.hex(course.get("cname").getAsString()));
        data.add("cimg", course.get("cimg"));
        data.addProperty("cdesc", Text.hex(course.get("cdesc").getAsString()));
        data.addProperty("pressnumber", all == 0 ? 0 : done * 100 / all);
        data.add("learned", learned);
        data.add("tobelearning", toLearn);
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }

    /** A chapter's lessons (task positions): whether the user did each and how many did. */
    static JsonObject lessons(StubServer.Call call) {
        JsonObject chapter = chapter(call.store, call.get("cid"), call.get("chid"));
        if (chapter == null) {
            return UserEndpoints.status(0);
        }
        JsonArray data = new JsonArray();
        for (JsonObject task : rows(call.store, "course_tasks", call.get("cid"), call.get("chid"))) {
            String entry = task.get("entryid").getAsString();
            int learners = 0;
            boolean learned = false;
            for (JsonObject log : rows(call.store, "course_logs", call.get("cid"), call.get("chid"))) {
                if (log.get("entryid").getAsString().equals(entry)) {
                    learners++;
                    learned |= log.get("loginname").getAsString().equals(call.get("loginname"));
                }
            }
            JsonObject item = new JsonObject();
            item.add("cid", task.get("cid"));
            item.add("chid", task.get("chid"));
            item.add("entryid", task.get("entryid"));
            item.add("title", task.get("title"));
            item.addProperty("islearn", learned ? 1 : 0);
            item.addProperty("learentotal", learners);
            data.add(item);
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("qqgroup", chapter.get("qqgroup"));
        reply.add("data", data);
        return reply;
    }

    /**
     * One task position of the user "loginname" (selectnumber; 0 is their first unfinished one): the
     * task's texts, what they submitted for it when they did (isstudied "1"), and caldata, the
     * finished state of every position.
     */
    static JsonObject task(StubServer.Call call) {
        List<JsonObject> tasks = rows(call.store, "course_tasks", call.get("cid"), call.get("chid"));
        List<JsonObject> logs = logs(call.store, call.get("loginname"), call.get("cid"), call.get("chid"));
        int number = call.get("selectnumber").isEmpty() ? 0 : Integer.parseInt(call.get("selectnumber"));
        JsonArray caldata = new JsonArray();
        int firstOpen = 0;
        for (JsonObject task : tasks) {
            boolean finished = logOf(logs, task.get("entryid").getAsString()) != null;
            if (!finished && firstOpen == 0) {
                firstOpen = task.get("entryid").getAsInt();
            }
            JsonObject day = new JsonObject();
            day.add("cid", task.get("cid"));
            day.add("chid", task.get("chid"));
            day.add("entryid", task.get("entryid"));
            day.addProperty("isfinish", finished ? 1 : -1);
            caldata.add(day);
        }
        if (number <= 0) {
            number = firstOpen == 0 ? 1 : firstOpen;
        }
        JsonObject task = null;
        for (JsonObject t : tasks) {
            if (t.get("entryid").getAsInt() == number) {
                task = t;
            }
        }
        if (task == null) {
            return UserEndpoints.status(0);
        }
        JsonObject data = encode(task);
        JsonObject log = logOf(logs, String.valueOf(number));
        data.addProperty("isstudied", log == null ? "0" : "1");
        JsonArray images = new JsonArray();
        if (log != null) {
            for (Map.Entry<String, JsonElement> field : encode(log).entrySet()) {
                if (!NOT_SHOWN.contains(field.getKey())) {
                    data.add(field.getKey(), field.getValue());
                }
            }
            int seqno = 1;
            for (JsonElement image : JsonParser.parseString(log.get("imglist").getAsString()).getAsJsonArray()) {
                JsonObject img = new JsonObject();
                img.addProperty("ourl", Text.hex(image.getAsJsonObject().get("ourl").getAsString()));
                img.addProperty("seqno", seqno++);
                images.add(img);
            }
        }
        data.add("couseimg", images);
        data.add("caldata", caldata);
        JsonObject reply = UserEndpoints.status(1);
        reply.addProperty("serverTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        reply.add("data", data);
        return reply;
    }

    /** A task position done: the posted fields become the user's log of it; once per position. */
    static JsonObject submit(StubServer.Call call) {
        boolean known = false;
        for (JsonObject task : rows(call.store, "course_tasks", call.get("cid"), call.get("chid"))) {
            known |= task.get("entryid").getAsString().equals(call.get("entryid"));
        }
        if (!known || call.store.find("users", "loginname", call.get("loginname")) == null
                || logOf(logs(call.store, call.get("loginname"), call.get("cid"), call.get("chid")), call.get("entryid")) != null) {
            return UserEndpoints.status(0);
        }
        JsonObject log = new JsonObject();
        for (Map.Entry<String, String> field : call.form.entrySet()) {
            log.addProperty(field.getKey(), field.getValue());
        }
        if (!log.has("imglist") || log.get("imglist").getAsString().isEmpty()) {
            log.addProperty("imglist", "[]");
        }
        call.store.add("course_logs", log);
        return UserEndpoints.status(1);
    }

    /** 排名: the scores (positions done) of a chapter's learners, highest first, with how many have each. */
    static JsonObject ranks(StubServer.Call call) {
        TreeMap<Integer, Integer> counts = new TreeMap<>();
        for (int score : scores(call.store, call.get("cid"), call.get("chid")).values()) {
            counts.merge(score, 1, Integer::sum);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<Integer, Integer> score : counts.descendingMap().entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("rtotal", String.valueOf(score.getKey()));
            item.addProperty("mtotal", String.valueOf(score.getValue()));
            data.add(item);
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }

    /** The learners of a chapter with the score rtotal (displayname Base64, as NameFormatter reads it). */
    static JsonObject rankPersons(StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Integer> score : scores(call.store, call.get("cid"), call.get("chid")).entrySet()) {
            JsonObject user = call.store.find("users", "loginname", score.getKey());
            if (user != null && String.valueOf(score.getValue()).equals(call.get("rtotal"))) {
                JsonObject item = new JsonObject();
                item.add("loginname", user.get("loginname"));
                item.add("displayname", user.get("nickname"));
                data.add(item);
            }
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }

    /** The page behind the activities tab's top picture. */
    static JsonObject propaganda(StubServer.Call call) {
        JsonObject page = call.store.find("propaganda", "prid", call.get("prid"));
        if (page == null) {
            return UserEndpoints.status(0);
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", Text.hex(page.get("title").getAsString()));
        data.addProperty("sdesc", Text.hex(page.get("sdesc").getAsString()));
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }

    /** 名家医案, 10 from the posted offset "page", with the total. */
    static JsonObject cases(StubServer.Call call) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject record : call.store.table("medical_cases")) {
            all.add(medicalCase(record));
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.addProperty("total", all.size());
        reply.add("data", Store.page(all, call.form));
        return reply;
    }

    static JsonObject caseDetail(StubServer.Call call) {
        JsonObject record = call.store.find("medical_cases", "uid", call.get("uid"));
        JsonArray data = new JsonArray();
        if (record != null) {
            data.add(medicalCase(record));
        }
        JsonObject reply = UserEndpoints.status(record == null ? 0 : 1);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject medicalCase(JsonObject record) {
        JsonObject item = new JsonObject();
        item.add("uid", record.get("uid"));
        item.add("itype", record.get("itype"));
        for (String field : new String[]{"booktitle", "title", "content"}) {
            item.addProperty(field, Text.base64(record.get(field).getAsString()));
        }
        return item;
    }

    /** The texts of a record as hex, with its arrays' records likewise; numbers and ids as they are. */
    private static JsonObject encode(JsonObject record) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> field : record.entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonArray()) {
                JsonArray items = new JsonArray();
                for (JsonElement item : value.getAsJsonArray()) {
                    items.add(encode(item.getAsJsonObject()));
                }
                out.add(field.getKey(), items);
            } else if (PLAIN.contains(field.getKey()) || !value.getAsJsonPrimitive().isString()) {
                out.add(field.getKey(), value);
            } else {
                out.addProperty(field.getKey(), Text.hex(value.getAsString()));
            }
        }
        return out;
    }

    /** Learner loginname to the number of positions they did in the chapter. */
    private static Map<String, Integer> scores(Store store, String cid, String chid) {
        Map<String, Integer> scores = new TreeMap<>();
        for (JsonObject log : rows(store, "course_logs", cid, chid)) {
            scores.merge(log.get("loginname").getAsString(), 1, Integer::sum);
        }
        return scores;
    }

    private static JsonObject chapter(Store store, String cid, String chid) {
        List<JsonObject> found = rows(store, "course_chapters", cid, chid);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The records of table with that cid and, when chid is not null, that chid. */
    private static List<JsonObject> rows(Store store, String table, String cid, String chid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : store.table(table)) {
            if (record.get("cid").getAsString().equals(cid)
                    && (chid == null || record.get("chid").getAsString().equals(chid))) {
                found.add(record);
            }
        }
        return found;
    }

    private static List<JsonObject> logs(Store store, String loginname, String cid, String chid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject log : rows(store, "course_logs", cid, chid)) {
            if (log.get("loginname").getAsString().equals(loginname)) {
                found.add(log);
            }
        }
        return found;
    }

    private static JsonObject logOf(List<JsonObject> logs, String entryid) {
        for (JsonObject log : logs) {
            if (log.get("entryid").getAsString().equals(entryid)) {
                return log;
            }
        }
        return null;
    }
}
