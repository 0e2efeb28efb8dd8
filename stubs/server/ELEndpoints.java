// Stand-in for the app's server: easy-learn (轻松学, period/llk_*.php). Seeds: llk_subjects (pid, title),
// llk_dirs (did, pid, parentid, title, isvip), llk_questions (gid, did, itype, title, istips, tips, scale,
// sdata), llk_day_groups (groupid, isvip, gids), llk_rank (made-up users' month/year counts). What users
// post goes into llk_study (loginname, gid, isstudy, isfavs, errorcount, right, date) and llk_day_done.
// Texts go out hex-encoded (the app reads them with PublicUtil.mCryptDecrypt), nicknames as Base64.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ELEndpoints {

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("period/llk_dir.php", ELEndpoints::dirs);
        routes.put("period/llk_content.php", call -> questions(call, false));
        routes.put("period/llk_content_detail.php", call -> questions(call, true));
        routes.put("period/llk_favs.php", ELEndpoints::favs);
        routes.put("period/llk_total.php", ELEndpoints::total);
        routes.put("period/llk_day_task.php", ELEndpoints::dayTask);
        routes.put("period/llk_day_task_detail.php", ELEndpoints::dayTaskDetail);
        routes.put("period/llk_day_task_post.php", ELEndpoints::dayTaskPost);
        routes.put("period/llk_favs_dir_list.php", ELEndpoints::favsDirs);
        routes.put("period/llk_favs_sub_dir_list.php", ELEndpoints::favsSubDirs);
        routes.put("period/llk_rate.php", ELEndpoints::rate);
        routes.put("period/llk_total_analysis.php", ELEndpoints::analysis);
    }

    /** The directories of subject pid under parentid, with the caller's progress over their questions. */
    static JsonObject dirs(StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject dir : call.store.table("llk_dirs")) {
            if (text(dir, "pid").equals(call.get("pid")) && text(dir, "parentid").equals(call.get("parentid"))) {
                int did = dir.get("did").getAsInt();
                int total = 0, studied = 0;
                for (JsonObject question : subtreeQuestions(call.store, did)) {
                    total++;
                    JsonObject study = study(call.store, call.get("loginname"), question.get("gid").getAsInt());
                    studied += study != null && study.get("isstudy").getAsInt() == 1 ? 1 : 0;
                }
                JsonObject item = new JsonObject();
                item.addProperty("did", did);
                item.addProperty("parentid", dir.get("parentid").getAsInt());
                item.addProperty("title", Text.hex(dir.get("title").getAsString()));
                item.addProperty("isvip", dir.get("isvip").getAsInt());
                item.addProperty("isexistsub", call.store.find("llk_dirs", "parentid", String.valueOf(did)) != null ? 1 : 0);
                item.addProperty("tlevel", total);
                item.addProperty("slevel", studied);
                item.addProperty("isfinish", total > 0 && studied == total ? 1 : 0);
                data.add(item);
            }
        }
        return ok(data);
    }

    /** The questions of a bottom directory; the detail keeps only the answers of choice questions. */
    static JsonObject questions(StubServer.Call call, boolean detail) {
        JsonArray data = new JsonArray();
        for (JsonObject question : call.store.table("llk_questions")) {
            if (text(question, "did").equals(call.get("did"))) {
                data.add(question(call.store, question, call.get("loginname"), detail));
            }
        }
        return ok(data);
    }

    /** Puts a question into or out of the caller's favourites (isfavs 1 / 0). */
    static JsonObject favs(StubServer.Call call) {
        if (call.store.find("users", "loginname", call.get("loginname")) == null) {
            return UserEndpoints.status(0);
        }
        JsonObject study = studyOrNew(call.store, call.get("loginname"), Integer.parseInt(call.get("gid")));
        study.addProperty("isfavs", Integer.parseInt(call.get("isfavs")));
        return UserEndpoints.status(1);
    }

    /** Records the posted ELPostData list: studied, favourite, wrong answers added to the error count. */
    static JsonObject total(StubServer.Call call) {
        if (call.store.find("users", "loginname", call.get("loginname")) == null) {
            return UserEndpoints.status(0);
        }
        for (JsonElement element : JsonParser.parseString(call.get("jsondata")).getAsJsonArray()) {
            JsonObject posted = element.getAsJsonObject();
            JsonObject study = studyOrNew(call.store, call.get("loginname"), posted.get("gid").getAsInt());
            int errors = posted.get("errorcount").getAsInt();
            study.addProperty("isstudy", 1);
            study.addProperty("isfavs", posted.get("isfavs").getAsInt());
            study.addProperty("errorcount", study.get("errorcount").getAsInt() + errors);
            study.addProperty("right", errors == 0 ? 1 : 0);
            study.addProperty("date", LocalDate.now().toString());
        }
        return UserEndpoints.status(1);
    }

    /** The first daily group the caller has not done yet (groupid 0 and no rows when all are done). */
    static JsonObject dayTask(StubServer.Call call) {
        JsonObject group = null;
        for (JsonObject candidate : call.store.table("llk_day_groups")) {
            if (group == null && !dayDone(call.store, call.get("loginname"), text(candidate, "groupid"))) {
                group = candidate;
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject question : groupQuestions(call.store, group)) {
            JsonObject subject = subjectOf(call.store, question);
            JsonObject item = new JsonObject();
            item.addProperty("cid", subject.get("pid").getAsInt());
            item.addProperty("gid", question.get("gid").getAsInt());
            item.addProperty("stitle", Text.hex(subject.get("title").getAsString()));
            item.addProperty("title", Text.hex(question.get("title").getAsString()));
            data.add(item);
        }
        JsonObject reply = ok(data);
        reply.addProperty("groupid", group == null ? 0 : group.get("groupid").getAsInt());
        reply.addProperty("isvip", group == null ? 0 : group.get("isvip").getAsInt());
        return reply;
    }

    static JsonObject dayTaskDetail(StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject question : groupQuestions(call.store, call.store.find("llk_day_groups", "groupid", call.get("groupid")))) {
            data.add(question(call.store, question, call.get("loginname"), false));
        }
        return ok(data);
    }

    static JsonObject dayTaskPost(StubServer.Call call) {
        if (call.store.find("users", "loginname", call.get("loginname")) == null
                || call.store.find("llk_day_groups", "groupid", call.get("groupid")) == null) {
            return UserEndpoints.status(0);
        }
        if (!dayDone(call.store, call.get("loginname"), call.get("groupid"))) {
            JsonObject done = new JsonObject();
            done.addProperty("loginname", call.get("loginname"));
            done.addProperty("groupid", call.get("groupid"));
            call.store.add("llk_day_done", done);
        }
        return UserEndpoints.status(1);
    }

    /** Each subject with the number of the caller's favourites (itype 1) or wrongly answered questions (2). */
    static JsonObject favsDirs(StubServer.Call call) {
        JsonArray data = new JsonArray();
        if (call.store.find("users", "loginname", call.get("loginname")) != null) {
            for (JsonObject subject : call.store.table("llk_subjects")) {
                JsonObject item = new JsonObject();
                item.addProperty("sid", subject.get("pid").getAsInt());
                item.addProperty("title", Text.hex(subject.get("title").getAsString()));
                item.addProperty("scount", marked(call, text(subject, "pid")).size());
                data.add(item);
            }
        }
        return ok(data);
    }

    static JsonObject favsSubDirs(StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject question : marked(call, call.get("sid"))) {
            JsonObject item = new JsonObject();
            item.addProperty("gid", question.get("gid").getAsInt());
            item.addProperty("itype", question.get("itype").getAsInt());
            item.addProperty("pid", question.get("did").getAsInt());
            item.addProperty("scale", text(question, "scale"));
            item.addProperty("title", Text.hex(question.get("title").getAsString()));
            data.add(item);
        }
        return ok(data);
    }

    /** Month and year rankings: the made-up users' counts plus the questions each user studied then. */
    static JsonObject rate(StubServer.Call call) {
        JsonObject reply = UserEndpoints.status(1);
        String today = LocalDate.now().toString();
        reply.add("month", ranking(call.store, "month", today.substring(0, 7)));
        reply.add("year", ranking(call.store, "year", today.substring(0, 4)));
        return reply;
    }

    /** Per subject: questions (tcount), studied by the caller (ncount), last answered right (rcount). */
    static JsonObject analysis(StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject subject : call.store.table("llk_subjects")) {
            int total = 0, studied = 0, right = 0;
            for (JsonObject question : call.store.table("llk_questions")) {
                if (text(subjectOf(call.store, question), "pid").equals(text(subject, "pid"))) {
                    total++;
                    JsonObject study = study(call.store, call.get("loginname"), question.get("gid").getAsInt());
                    studied += study != null && study.get("isstudy").getAsInt() == 1 ? 1 : 0;
                    right += study != null && study.get("right").getAsInt() == 1 ? 1 : 0;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("title", Text.hex(subject.get("title").getAsString()));
            item.addProperty("tcount", total);
            item.addProperty("ncount", studied);
            item.addProperty("rcount", right);
            data.add(item);
        }
        return ok(data);
    }

    private static JsonArray ranking(Store store, String field, String period) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject seeded : store.table("llk_rank")) {
            JsonObject row = new JsonObject();
            row.addProperty("loginname", seeded.get("loginname").getAsString());
            row.addProperty("nickname", Text.base64(seeded.get("nickname").getAsString()));
            row.addProperty("imgurl", "");
            row.addProperty("tcount", seeded.get(field).getAsInt());
            rows.add(row);
        }
        for (JsonObject user : store.table("users")) {
            int count = 0;
            for (JsonObject study : store.table("llk_study")) {
                count += text(study, "loginname").equals(text(user, "loginname")) && text(study, "date").startsWith(period) ? 1 : 0;
            }
            if (count > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("loginname", user.get("loginname").getAsString());
                row.addProperty("nickname", user.get("nickname").getAsString());
                row.addProperty("imgurl", "");
                row.addProperty("tcount", count);
                rows.add(row);
            }
        }
        rows.sort((a, b) -> b.get("tcount").getAsInt() - a.get("tcount").getAsInt());
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    /** The caller's favourite (itype 1) or wrongly answered (itype 2) questions of subject pid. */
    private static List<JsonObject> marked(StubServer.Call call, String pid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject question : call.store.table("llk_questions")) {
            JsonObject study = study(call.store, call.get("loginname"), question.get("gid").getAsInt());
            boolean mark = study != null && (call.get("itype").equals("2") ? study.get("errorcount").getAsInt() > 0
                    : study.get("isfavs").getAsInt() == 1);
            if (mark && text(subjectOf(call.store, question), "pid").equals(pid)) {
                found.add(question);
            }
        }
        return found;
    }

    private static JsonObject question(Store store, JsonObject question, String loginname, boolean detail) {
        JsonObject study = study(store, loginname, question.get("gid").getAsInt());
        JsonObject item = new JsonObject();
        item.addProperty("gid", question.get("gid").getAsInt());
        item.addProperty("sid", question.get("did").getAsInt());
        item.addProperty("itype", question.get("itype").getAsInt());
        item.addProperty("title", Text.hex(question.get("title").getAsString()));
        item.addProperty("istips", question.get("istips").getAsInt());
        item.addProperty("tips", Text.hex(text(question, "tips")));
        item.addProperty("scale", text(question, "scale"));
        item.addProperty("isstudy", study == null ? 0 : study.get("isstudy").getAsInt());
        item.addProperty("isfavs", study == null ? 0 : study.get("isfavs").getAsInt());
        item.addProperty("iserror", study != null && study.get("errorcount").getAsInt() > 0 ? 1 : 0);
        JsonArray sdata = new JsonArray();
        for (JsonElement element : question.getAsJsonArray("sdata")) {
            JsonObject pair = element.getAsJsonObject().deepCopy();
            if (detail && question.get("itype").getAsInt() != 1 && pair.get("isanswer").getAsInt() != 1) {
                continue;
            }
            pair.addProperty("leftcontent", Text.hex(text(pair, "leftcontent")));
            pair.addProperty("rightcontent", Text.hex(text(pair, "rightcontent")));
            sdata.add(pair);
        }
        item.add("sdata", sdata);
        return item;
    }

    /** The questions of directory did and of every directory below it. */
    private static List<JsonObject> subtreeQuestions(Store store, int did) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject question : store.table("llk_questions")) {
            if (question.get("did").getAsInt() == did) {
                found.add(question);
            }
        }
        for (JsonObject dir : store.table("llk_dirs")) {
            if (dir.get("parentid").getAsInt() == did) {
                found.addAll(subtreeQuestions(store, dir.get("did").getAsInt()));
            }
        }
        return found;
    }

    private static List<JsonObject> groupQuestions(Store store, JsonObject group) {
        List<JsonObject> found = new ArrayList<>();
        if (group != null) {
            for (JsonElement gid : group.getAsJsonArray("gids")) {
                found.add(store.find("llk_questions", "gid", gid.getAsString()));
            }
        }
        return found;
    }

    private static JsonObject subjectOf(Store store, JsonObject question) {
        JsonObject dir = store.find("llk_dirs", "did", text(question, "did"));
        return store.find("llk_subjects", "pid", text(dir, "pid"));
    }

    private static boolean dayDone(Store store, String loginname, String groupid) {
        for (JsonObject done : store.table("llk_day_done")) {
            if (text(done, "loginname").equals(loginname) && text(done, "groupid").equals(groupid)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject study(Store store, String loginname, int gid) {
        for (JsonObject study : store.table("llk_study")) {
            if (text(study, "loginname").equals(loginname) && study.get("gid").getAsInt() == gid) {
                return study;
            }
        }
        return null;
    }

    private static JsonObject studyOrNew(Store store, String loginname, int gid) {
        JsonObject study = study(store, loginname, gid);
        if (study == null) {
            study = new JsonObject();
            study.addProperty("loginname", loginname);
            study.addProperty("gid", gid);
            study.addProperty("isstudy", 0);
            study.addProperty("isfavs", 0);
            study.addProperty("errorcount", 0);
            study.addProperty("right", 0);
            study.addProperty("date", "");
            store.add("llk_study", study);
        }
        return study;
    }

    private static String text(JsonObject record, String field) {
        return record.has(field) ? record.get(field).getAsString() : "";
    }

    private static JsonObject ok(JsonArray data) {
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }
}
