// Stand-in for the app's server: the course notes (中医课程笔记, 中医养生, 常用中成药), their practice
// questions and the small tools. Tables: note_dirs (cid, dirid, title, isfree, isqfinish),
// note_subdirs (dirid = the directory, or the heading's subid for the entries under a heading;
// subid, title, type 1 = heading, issub), note_subsubdirs (dirid = the parent subid, subid, title),
// course_notes (pid, cid, oneid, onetitle, twoid, twotitle, threeid, threetitle, fourid, fourtitle,
// detail, mapid), note_exams (eid, cid, dirid, itype, title,
// content: options joined by ※, answer, ancontent), note_exam_answers (loginname, cid, eid,
// myanswer, isfavs; what users submit) and small_tools (uid, title, content). Seeds keep the
// fields the app reads through TextDecoder as hex of UTF-8; ids go out hex where the app decodes them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotesCourseEndpoints {

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("period/diagnostics_list.php", NotesCourseEndpoints::dirs);
        routes.put("period/diagnostics_sub_list.php", NotesCourseEndpoints::subList);
        routes.put("period/diagnostics_sub_sub_list.php", call -> list(call, "note_subsubdirs"));
        routes.put("period/diagnostics_detail_cid.php", NotesCourseEndpoints::detail);
        routes.put("period/diagnostics_detail_pid_syn.php", NotesCourseEndpoints::detail);
        routes.put("period/diagnostics_exam_chapter.php", NotesCourseEndpoints::exams);
        routes.put("period/diagnostics_submit_exam_chapter.php", NotesCourseEndpoints::submit);
        routes.put("period/small_tools_list.php", call -> data(call.store.table("small_tools")));
        routes.put("period/small_tools_sigle_detail.php",
                call -> data(call.store.select("small_tools", Map.of("uid", call.get("uid")), r -> "")));
    }

    static JsonObject data(List<JsonObject> records) {
        JsonObject reply = UserEndpoints.status(1);
        JsonArray data = new JsonArray();
        records.forEach(data::add);
        reply.add("data", data);
        return reply;
    }

    /** The first-level directories of the posted cid; dirid goes out hex, as DiagnosticsList decodes it. */
    static JsonObject dirs(StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject dir : call.store.select("note_dirs", Map.of("cid", call.get("cid")), r -> "")) {
            JsonObject out = dir.deepCopy();
            out.addProperty("dirid", Text.hex(dir.get("dirid").getAsString()));
            data.add(out);
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }

    /** The entries under the posted dirid, in seed order. */
    static JsonObject list(StubServer.Call call, String table) {
        return data(call.store.select(table, Map.of("dirid", call.get("dirid")), r -> ""));
    }

    /** The rows of the posted directory (dirid) in seed order, each heading followed by the entries under its subid. */
    static JsonObject subList(StubServer.Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : call.store.select("note_subdirs", Map.of("dirid", call.get("dirid")), r -> "")) {
            rows.add(row);
            if (row.get("type").getAsInt() == 1) {
                rows.addAll(call.store.select("note_subdirs", Map.of("dirid", row.get("subid").getAsString()), r -> ""));
            }
        }
        return data(rows);
    }

    /**
     * One note: by pid when a pid above 0 is posted (previous / next step through pids), else by
     * cid, oneid, threeid and fourid; an empty list when there is none.
     */
    static JsonObject detail(StubServer.Call call) {
        String pid = call.get("pid");
        if (!pid.isEmpty() && Integer.parseInt(pid) > 0) {
            return data(call.store.select("course_notes", Map.of("pid", pid), r -> ""));
        }
        return data(call.store.select("course_notes", Map.of("cid", call.get("cid"), "oneid", call.get("oneid"),
                "threeid", call.get("threeid"), "fourid", call.get("fourid")), r -> ""));
    }

    /**
     * Questions for a known user, with the user's answers and favourites: type 1 the directory,
     * 6 its wrongly answered ones, 4 the course's favourites, 3 the whole course (mock exam,
     * answers blank), 5 clears the user's answers of the directory and gives it afresh.
     */
    static JsonObject exams(StubServer.Call call) {
        String loginname = call.get("loginname");
        if (call.store.find("users", "loginname", loginname) == null) {
            return UserEndpoints.status(0);
        }
        String type = call.get("type");
        String cid = call.get("cid");
        List<JsonObject> answers = call.store.table("note_exam_answers");
        JsonArray data = new JsonArray();
        for (JsonObject exam : call.store.select("note_exams", Map.of("cid", cid), r -> "")) {
            String eid = exam.get("eid").getAsString();
            boolean inDir = exam.get("dirid").getAsString().equals(call.get("dirid"));
            if (type.equals("5") && inDir) {
                answers.removeIf(a -> a.get("loginname").getAsString().equals(loginname)
                        && a.get("eid").getAsString().equals(eid));
            }
            JsonObject answer = answer(answers, loginname, eid);
            JsonObject out = exam.deepCopy();
            out.addProperty("myanswer", answer == null || type.equals("3") ? "" : answer.get("myanswer").getAsString());
            out.addProperty("isfavs", answer == null ? 0 : answer.get("isfavs").getAsInt());
            String my = out.get("myanswer").getAsString();
            boolean wanted = type.equals("3")
                    || (type.equals("4") ? out.get("isfavs").getAsInt() == 1
                    : inDir && (!type.equals("6") || (!my.isEmpty() && !my.equals(exam.get("answer").getAsString()))));
            if (wanted) {
                data.add(out);
            }
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject answer(List<JsonObject> answers, String loginname, String eid) {
        for (JsonObject a : answers) {
            if (a.get("loginname").getAsString().equals(loginname) && a.get("eid").getAsString().equals(eid)) {
                return a;
            }
        }
        return null;
    }

    /** examdata: [{eid, answer, myanswer, isfavs, dirid}], kept per user and question. */
    static JsonObject submit(StubServer.Call call) {
        String loginname = call.get("loginname");
        if (call.store.find("users", "loginname", loginname) == null) {
            return UserEndpoints.status(0);
        }
        List<JsonObject> answers = call.store.table("note_exam_answers");
        for (JsonElement item : JsonParser.parseString(call.get("examdata")).getAsJsonArray()) {
            JsonObject posted = item.getAsJsonObject();
            JsonObject answer = answer(answers, loginname, posted.get("eid").getAsString());
            if (answer == null) {
                answer = new JsonObject();
                answer.addProperty("loginname", loginname);
                answer.addProperty("cid", call.get("cid"));
                answer.add("eid", posted.get("eid"));
                answers.add(answer);
            }
            answer.add("myanswer", posted.get("myanswer"));
            answer.add("isfavs", posted.get("isfavs"));
        }
        return UserEndpoints.status(1);
    }
}
