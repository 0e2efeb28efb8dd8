// Stand-in for the app's server: the exam bank (题库). Tables: exam_dirs (ksid, uuid, title: the
// subjects of one exam), exam_units (kssubid, uuid, title: the chapters of a subject),
// exam_questions (eid, dirid = chapter uuid, itype 1 single / 2 multiple choice, title, options,
// answer, analysis), exam_conditions (uid, ksid, title, detail: 报考条件). What users post is kept
// per user: exam_answers (loginname, eid, myanswer, ok), exam_favs (loginname, eid), exam_mocks
// (mid, loginname, ksid, score, qunumber, content, createdt), exam_reports. Question texts go out
// as hex (TextDecoder), condition texts as Base64, as the screens read them.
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
import java.util.function.Predicate;

public class ExamEndpoints {

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("period/getexam_dir_list.php", call -> dirs(call, "exam_dirs", "ksid", call.get("ksid")));
        routes.put("period/getexam_sub_dir_list.php", call -> dirs(call, "exam_units", "kssubid", call.get("kssubid")));
        routes.put("period/get_exam_practice_chapter.php", ExamEndpoints::practice);
        routes.put("period/exam_practice_submit_chapter.php", ExamEndpoints::submit);
        routes.put("period/exam_practice_submit_chapter_favs_error.php", ExamEndpoints::submit);
        routes.put("period/exam_practice_submit_chapter_delete.php", ExamEndpoints::delete);
        routes.put("period/get_exam_favs_error_dir.php", call -> kept(call, "exam_dirs", "ksid", call.get("cid")));
        routes.put("period/get_exam_sub_favs_error_dir.php", call -> kept(call, "exam_units", "kssubid", call.get("sid")));
        routes.put("period/get_exam_mock_list.php", ExamEndpoints::mocks);
        routes.put("period/exam_practice_submit_mock.php", ExamEndpoints::submitMock);
        routes.put("period/get_exam_mock_result.php", ExamEndpoints::mockResult);
        routes.put("period/exam_practice_search.php", ExamEndpoints::search);
        routes.put("period/exam_total_analysis.php", ExamEndpoints::analysis);
        routes.put("period/exam_pkzn_list.php", call -> conditions(call, "ksid", call.get("ksid")));
        routes.put("period/exam_pkzn_detail.php", call -> conditions(call, "uid", call.get("uid")));
        routes.put("period/_submit_exam_report_error.php", ExamEndpoints::report);
    }

    /** Subjects of an exam or chapters of a subject, with the user's answered / right / wrong counts. */
    static JsonObject dirs(StubServer.Call call, String table, String parentField, String parent) {
        JsonArray list = new JsonArray();
        for (JsonObject dir : rows(call.store, table, parentField, parent)) {
            List<JsonObject> questions = questions(call.store, dir, table);
            int answered = 0;
            int ok = 0;
            for (JsonObject question : questions) {
                JsonObject answer = answer(call.store, call.get("loginname"), question);
                if (answer != null) {
                    answered++;
                    ok += answer.get("ok").getAsBoolean() ? 1 : 0;
                }
            }
            JsonObject item = new JsonObject();
            item.add("uuid", dir.get("uuid"));
            item.addProperty("title", Text.hex(dir.get("title").getAsString()));
            item.addProperty("examtotal", questions.size());
            item.addProperty("myanswertotal", answered);
            item.addProperty("myanswerok", ok);
            item.addProperty("myanswererror", answered - ok);
            list.add(item);
        }
        return data(list);
    }

    /**
     * Questions: type 1 (and 5, the reload after a reset) the chapter dirid with the user's answers
     * and favourites; 3 a mock paper of the whole exam cid; 6 the chapter's wrongly answered and 4
     * its favourite questions, to answer again.
     */
    static JsonObject practice(StubServer.Call call) {
        String user = call.get("loginname");
        int type = Integer.parseInt(call.get("type"));
        JsonArray list = new JsonArray();
        for (JsonObject question : call.store.table("exam_questions")) {
            boolean inChapter = question.get("dirid").getAsString().equals(call.get("dirid"));
            JsonObject answer = answer(call.store, user, question);
            boolean take = type == 3 ? call.get("cid").equals(ksid(call.store, question))
                    : type == 6 ? inChapter && answer != null && !answer.get("ok").getAsBoolean()
                    : type == 4 ? inChapter && fav(call.store, user, question) != null
                    : inChapter;
            if (take) {
                list.add(question(call.store, user, question, type == 1 || type == 5));
            }
        }
        return data(list);
    }

    /** Keeps the posted answers (the last one per question counts) and favourite marks. */
    static JsonObject submit(StubServer.Call call) {
        String user = call.get("loginname");
        for (JsonElement element : JsonParser.parseString(call.get("examdata")).getAsJsonArray()) {
            JsonObject posted = element.getAsJsonObject();
            JsonObject question = call.store.find("exam_questions", "eid", posted.get("eid").getAsString());
            if (question == null) {
                continue;
            }
            String mine = posted.has("myanswer") ? posted.get("myanswer").getAsString() : "";
            if (!mine.isEmpty()) {
                call.store.table("exam_answers").remove(answer(call.store, user, question));
                JsonObject answer = new JsonObject();
                answer.addProperty("loginname", user);
                answer.add("eid", question.get("eid"));
                answer.addProperty("myanswer", mine);
                answer.addProperty("ok", mine.equals(question.get("answer").getAsString()));
                call.store.add("exam_answers", answer);
            }
            JsonObject fav = fav(call.store, user, question);
            if (posted.get("isfavs").getAsInt() == 1 && fav == null) {
                fav = new JsonObject();
                fav.addProperty("loginname", user);
                fav.add("eid", question.get("eid"));
                call.store.add("exam_favs", fav);
            } else if (posted.get("isfavs").getAsInt() == 0 && fav != null) {
                call.store.table("exam_favs").remove(fav);
            }
        }
        return UserEndpoints.status(1);
    }

    /** Drops the user's answers to the posted questions and sends their chapter again. */
    static JsonObject delete(StubServer.Call call) {
        String user = call.get("loginname");
        String chapter = "";
        for (JsonElement element : JsonParser.parseString(call.get("examdata")).getAsJsonArray()) {
            JsonObject question = call.store.find("exam_questions", "eid",
                    element.getAsJsonObject().get("eid").getAsString());
            if (question != null) {
                call.store.table("exam_answers").remove(answer(call.store, user, question));
                chapter = question.get("dirid").getAsString();
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject question : rows(call.store, "exam_questions", "dirid", chapter)) {
            list.add(question(call.store, user, question, true));
        }
        return data(list);
    }

    /** Subjects or chapters holding the user's favourites (type 1) or wrong answers (type 2), with counts. */
    static JsonObject kept(StubServer.Call call, String table, String parentField, String parent) {
        String user = call.get("loginname");
        boolean favs = call.get("type").equals("1");
        JsonArray list = new JsonArray();
        for (JsonObject dir : rows(call.store, table, parentField, parent)) {
            int count = 0;
            for (JsonObject question : questions(call.store, dir, table)) {
                JsonObject answer = answer(call.store, user, question);
                if (favs ? fav(call.store, user, question) != null : answer != null && !answer.get("ok").getAsBoolean()) {
                    count++;
                }
            }
            JsonObject item = new JsonObject();
            item.add("sid", dir.get("uuid"));
            item.addProperty("title", Text.hex(dir.get("title").getAsString()));
            item.addProperty("scount", count);
            list.add(item);
        }
        return data(list);
    }

    static JsonObject mocks(StubServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject mock : call.store.table("exam_mocks")) {
            if (mock.get("loginname").getAsString().equals(call.get("loginname"))
                    && mock.get("ksid").getAsString().equals(call.get("cid"))) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"mid", "createdt", "score", "qunumber"}) {
                    item.add(field, mock.get(field));
                }
                list.add(item);
            }
        }
        return data(list);
    }

    static JsonObject submitMock(StubServer.Call call) {
        JsonObject mock = new JsonObject();
        mock.addProperty("mid", call.store.nextId("exam_mocks", "mid"));
        mock.addProperty("loginname", call.get("loginname"));
        mock.addProperty("ksid", call.get("cid"));
        mock.addProperty("score", Integer.parseInt(call.get("score")));
        mock.addProperty("qunumber", Integer.parseInt(call.get("qunumber")));
        mock.addProperty("content", call.get("content"));
        mock.addProperty("createdt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        call.store.add("exam_mocks", mock);
        return UserEndpoints.status(1);
    }

    /**
     * The paper as it was handed in (Base64 of the questions with the answers given); a seeded
     * mock keeps only its answers (eid to answer) and its paper is built from them.
     */
    static JsonObject mockResult(StubServer.Call call) {
        JsonObject mock = call.store.find("exam_mocks", "mid", call.get("mid"));
        if (mock == null) {
            return UserEndpoints.status(0);
        }
        JsonObject reply = UserEndpoints.status(1);
        if (mock.has("content")) {
            reply.add("data", mock.get("content"));
            return reply;
        }
        JsonArray paper = new JsonArray();
        for (Map.Entry<String, JsonElement> given : mock.getAsJsonObject("answers").entrySet()) {
            JsonObject question = question(call.store, "", call.store.find("exam_questions", "eid", given.getKey()), false);
            question.add("myanswer", given.getValue());
            paper.add(question);
        }
        reply.addProperty("data", Text.base64(paper.toString()));
        return reply;
    }

    static JsonObject search(StubServer.Call call) {
        String keyword = call.get("keyword");
        JsonArray list = new JsonArray();
        for (JsonObject question : call.store.table("exam_questions")) {
            if (!keyword.isEmpty() && call.get("cid").equals(ksid(call.store, question))
                    && (question.get("title").getAsString() + question.get("options")).contains(keyword)) {
                list.add(question(call.store, call.get("loginname"), question, true));
            }
        }
        return data(list);
    }

    /** Counts of one exam: its questions, those the user answered, answered right, and favourites. */
    static JsonObject analysis(StubServer.Call call) {
        String user = call.get("loginname");
        int total = 0;
        int answered = 0;
        int ok = 0;
        int favs = 0;
        for (JsonObject question : call.store.table("exam_questions")) {
            if (!call.get("ksid").equals(ksid(call.store, question))) {
                continue;
            }
            total++;
            JsonObject answer = answer(call.store, user, question);
            answered += answer == null ? 0 : 1;
            ok += answer != null && answer.get("ok").getAsBoolean() ? 1 : 0;
            favs += fav(call.store, user, question) == null ? 0 : 1;
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.addProperty("totalexam", total);
        reply.addProperty("hasanswer", answered);
        reply.addProperty("okanswer", ok);
        reply.addProperty("favs", favs);
        return reply;
    }

    static JsonObject conditions(StubServer.Call call, String field, String value) {
        JsonArray list = new JsonArray();
        for (JsonObject condition : rows(call.store, "exam_conditions", field, value)) {
            JsonObject item = new JsonObject();
            item.add("uid", condition.get("uid"));
            item.addProperty("title", Text.base64(condition.get("title").getAsString()));
            item.addProperty("detail", Text.base64(condition.get("detail").getAsString()));
            list.add(item);
        }
        return data(list);
    }

    static JsonObject report(StubServer.Call call) {
        if (call.store.find("exam_questions", "eid", call.get("eid")) == null || call.get("content").trim().isEmpty()) {
            return UserEndpoints.status(0);
        }
        JsonObject report = new JsonObject();
        for (String field : new String[]{"loginname", "eid", "itype", "content"}) {
            report.addProperty(field, call.get(field));
        }
        call.store.add("exam_reports", report);
        return UserEndpoints.status(1);
    }

    /** One question as the screens read it; withMine adds the user's last answer. */
    private static JsonObject question(Store store, String user, JsonObject question, boolean withMine) {
        JsonObject answer = answer(store, user, question);
        List<String> options = new ArrayList<>();
        for (JsonElement option : question.getAsJsonArray("options")) {
            options.add(option.getAsString());
        }
        JsonObject item = new JsonObject();
        item.addProperty("cid", Integer.parseInt(ksid(store, question)));
        item.add("eid", question.get("eid"));
        item.add("dirid", question.get("dirid"));
        item.add("itype", question.get("itype"));
        item.addProperty("title", Text.hex(question.get("title").getAsString()));
        item.addProperty("content", Text.hex(String.join("※", options)));
        item.add("answer", question.get("answer"));
        item.addProperty("ancontent", Text.hex(question.get("analysis").getAsString()));
        item.addProperty("myanswer", withMine && answer != null ? answer.get("myanswer").getAsString() : "");
        item.addProperty("isfavs", fav(store, user, question) == null ? 0 : 1);
        return item;
    }

    /** The questions under a subject (table exam_dirs) or a chapter (exam_units). */
    private static List<JsonObject> questions(Store store, JsonObject dir, String table) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject question : store.table("exam_questions")) {
            JsonObject unit = store.find("exam_units", "uuid", question.get("dirid").getAsString());
            String owner = table.equals("exam_units") ? question.get("dirid").getAsString() : unit.get("kssubid").getAsString();
            if (owner.equals(dir.get("uuid").getAsString())) {
                found.add(question);
            }
        }
        return found;
    }

    private static String ksid(Store store, JsonObject question) {
        JsonObject unit = store.find("exam_units", "uuid", question.get("dirid").getAsString());
        return store.find("exam_dirs", "uuid", unit.get("kssubid").getAsString()).get("ksid").getAsString();
    }

    private static JsonObject answer(Store store, String user, JsonObject question) {
        return first(store, "exam_answers", r -> r.get("loginname").getAsString().equals(user)
                && r.get("eid").getAsString().equals(question.get("eid").getAsString()));
    }

    private static JsonObject fav(Store store, String user, JsonObject question) {
        return first(store, "exam_favs", r -> r.get("loginname").getAsString().equals(user)
                && r.get("eid").getAsString().equals(question.get("eid").getAsString()));
    }

    private static JsonObject first(Store store, String table, Predicate<JsonObject> test) {
        for (JsonObject record : store.table(table)) {
            if (test.test(record)) {
                return record;
            }
        }
        return null;
    }

    private static List<JsonObject> rows(Store store, String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : store.table(table)) {
            if (record.get(field).getAsString().equals(value)) {
                found.add(record);
            }
        }
        return found;
    }

    private static JsonObject data(JsonArray list) {
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", list);
        return reply;
    }
}
