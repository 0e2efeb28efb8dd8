// Stand-in for the app's server: notes. Medicine and book notes: med_notes (nid, notestype
// MEDICINE or CLASSICBOOK, parentid, subid, notetitle, notescontent, createby, createbyname,
// createdt, readcount). Study notes: study_notebooks (nid, loginname, nname) and study_notes (sid,
// nid, loginname, title, content, notestag, createdt). Seeds hold plain text; names, titles and
// bodies go out as Base64, as the notes screens decode them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotesEndpoints {

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("noteslistnew.php", NotesEndpoints::medNotes);
        routes.put("notesreadsigle.php", NotesEndpoints::readMedNote);
        routes.put("submitnotes.php", NotesEndpoints::submitMedNote);
        routes.put("studynotes/noteshome.php", NotesEndpoints::noteBooks);
        routes.put("studynotes/notesedit.php", NotesEndpoints::editNoteBook);
        routes.put("studynotes/notesdetaillist.php", NotesEndpoints::studyNotes);
        routes.put("studynotes/notesedetaildit.php", NotesEndpoints::editStudyNote);
    }

    /** The notes of notestype, parentid and subid, newest first, a page from the offset "page". */
    static JsonObject medNotes(StubServer.Call call) {
        List<JsonObject> notes = new ArrayList<>();
        for (JsonObject note : call.store.table("med_notes")) {
            if (note.get("notestype").getAsString().equals(call.get("notestype"))
                    && note.get("parentid").getAsString().equals(call.get("parentid"))
                    && note.get("subid").getAsString().equals(call.get("subid"))) {
                notes.add(0, note);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : Store.page(notes, call.form)) {
            JsonObject note = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String field : new String[]{"nid", "parentid", "subid", "readcount", "notestype", "createby", "createdt"}) {
                row.add(field, note.get(field));
            }
            row.addProperty("notetitle", Text.base64(note.get("notetitle").getAsString()));
            row.addProperty("createbyname", Text.base64(note.get("createbyname").getAsString()));
            row.addProperty("imgurl", "");
            data.add(row);
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.addProperty("total", notes.size());
        reply.add("data", data);
        return reply;
    }

    /** The body of note nid; counts one more reading. */
    static JsonObject readMedNote(StubServer.Call call) {
        JsonObject note = call.store.find("med_notes", "nid", call.get("nid"));
        if (note == null) {
            return UserEndpoints.status(0);
        }
        note.addProperty("readcount", note.get("readcount").getAsInt() + 1);
        JsonObject reply = UserEndpoints.status(1);
        reply.addProperty("notescontent", Text.base64(note.get("notescontent").getAsString()));
        return reply;
    }

    static JsonObject submitMedNote(StubServer.Call call) {
        if (call.get("createby").isEmpty()) {
            return UserEndpoints.status(0);
        }
        JsonObject note = new JsonObject();
        note.addProperty("nid", call.store.nextId("med_notes", "nid"));
        for (String field : new String[]{"notestype", "parentid", "subid", "notetitle", "notescontent", "createby", "createbyname"}) {
            note.addProperty(field, call.get(field));
        }
        note.addProperty("createdt", LocalDateTime.now().format(AskEndpoints.TIME));
        note.addProperty("readcount", 0);
        call.store.add("med_notes", note);
        return UserEndpoints.status(1);
    }

    /** The notebooks of loginname. */
    static JsonObject noteBooks(StubServer.Call call) {
        if (call.get("loginname").isEmpty()) {
            return message(0, "请先登录");
        }
        JsonArray data = new JsonArray();
        for (JsonObject book : call.store.table("study_notebooks")) {
            if (book.get("loginname").getAsString().equals(call.get("loginname"))) {
                JsonObject row = new JsonObject();
                row.add("nid", book.get("nid"));
                row.addProperty("nname", Text.base64(book.get("nname").getAsString()));
                data.add(row);
            }
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }

    /** type 1 adds notebook nname (Base64), 2 renames nid, 3 deletes nid and its notes. */
    static JsonObject editNoteBook(StubServer.Call call) {
        String loginname = call.get("loginname");
        if (loginname.isEmpty()) {
            return message(0, "请先登录");
        }
        if (call.get("type").equals("1")) {
            JsonObject book = new JsonObject();
            book.addProperty("nid", call.store.nextId("study_notebooks", "nid"));
            book.addProperty("loginname", loginname);
            book.addProperty("nname", call.decoded("nname"));
            call.store.add("study_notebooks", book);
            return UserEndpoints.status(1);
        }
        JsonObject book = ownRecord(call.store, "study_notebooks", "nid", call.get("nid"), loginname);
        if (book == null) {
            return message(0, "笔记本不存在");
        }
        if (call.get("type").equals("2")) {
            book.addProperty("nname", call.decoded("nname"));
        } else {
            call.store.table("study_notebooks").remove(book);
            call.store.table("study_notes").removeIf(n -> n.get("nid").getAsInt() == book.get("nid").getAsInt());
        }
        return UserEndpoints.status(1);
    }

    /** The notes of notebook nid whose title or body holds the keyword, newest first. */
    static JsonObject studyNotes(StubServer.Call call) {
        String keyword = call.get("keyword");
        List<JsonObject> notes = new ArrayList<>();
        for (JsonObject note : call.store.table("study_notes")) {
            if (note.get("loginname").getAsString().equals(call.get("loginname"))
                    && note.get("nid").getAsString().equals(call.get("nid"))
                    && (note.get("title").getAsString().contains(keyword) || note.get("content").getAsString().contains(keyword))) {
                notes.add(0, note);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : Store.page(notes, call.form)) {
            JsonObject note = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("sid", note.get("sid"));
            row.add("nid", note.get("nid"));
            row.addProperty("title", Text.base64(note.get("title").getAsString()));
            row.addProperty("content", Text.base64(note.get("content").getAsString()));
            row.add("createdt", note.get("createdt"));
            data.add(row);
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.addProperty("total", notes.size());
        reply.add("data", data);
        return reply;
    }

    /** type 1 adds a note to notebook nid, 2 edits note sid (and may move it to nid), 3 deletes sid. */
    static JsonObject editStudyNote(StubServer.Call call) {
        String loginname = call.get("loginname");
        if (ownRecord(call.store, "study_notebooks", "nid", call.get("nid"), loginname) == null) {
            return message(0, "笔记本不存在");
        }
        JsonObject note;
        if (call.get("type").equals("1")) {
            note = new JsonObject();
            note.addProperty("sid", call.store.nextId("study_notes", "sid"));
            note.addProperty("loginname", loginname);
            note.addProperty("createdt", LocalDateTime.now().format(AskEndpoints.TIME));
            call.store.add("study_notes", note);
        } else {
            note = ownRecord(call.store, "study_notes", "sid", call.get("sid"), loginname);
            if (note == null) {
                return message(0, "日记不存在");
            }
            if (call.get("type").equals("3")) {
                call.store.table("study_notes").remove(note);
                return UserEndpoints.status(1);
            }
        }
        note.addProperty("nid", Integer.parseInt(call.get("nid")));
        note.addProperty("title", call.get("title"));
        note.addProperty("content", call.get("content"));
        note.addProperty("notestag", call.get("notestag"));
        return UserEndpoints.status(1);
    }

    private static JsonObject ownRecord(Store store, String table, String idField, String id, String loginname) {
        JsonObject record = store.find(table, idField, id);
        return record != null && record.get("loginname").getAsString().equals(loginname) ? record : null;
    }

    private static JsonObject message(int status, String msg) {
        JsonObject reply = UserEndpoints.status(status);
        reply.addProperty("msg", msg);
        return reply;
    }
}
