// Stand-in for the app's server: the searches of SearchMain's three tabs. Classic books: the chapters
// of the book tables (book_chapters, books) whose name or text holds the keyword, names as hex as
// TextDecoder reads them. Courses: the course_content table (conid, title, bigtype, itype, pid,
// ctype; conid 0 is an HTML page by pid, ctype 2 a mind map, else a medical case) by title; the
// blurry search finds the keyword's characters in order with others between them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class SearchEndpoints {

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("period/search_classic_book.php", call -> data(classicBooks(call.store, call.get("keyword"))));
        routes.put("period/search_course_content_new.php", call -> data(courses(call.store, call.get("keyword"), false)));
        routes.put("period/search_course_content_blurry_new.php", call -> data(courses(call.store, call.get("keyword"), true)));
    }

    private static JsonObject data(JsonArray data) {
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }

    /** The chapters (pid, bname, dname) whose name or text holds the keyword. */
    static JsonArray classicBooks(Store store, String keyword) {
        JsonArray out = new JsonArray();
        for (JsonObject chapter : store.table("book_chapters")) {
            String dname = chapter.get("dname").getAsString();
            if (!dname.contains(keyword) && !chapter.get("content").getAsString().contains(keyword)) {
                continue;
            }
            JsonObject book = store.find("books", "bid", chapter.get("bid").getAsString());
            JsonObject item = new JsonObject();
            item.add("pid", chapter.get("pid"));
            item.addProperty("bname", Text.hex(book == null ? "" : book.get("bname").getAsString()));
            item.addProperty("dname", Text.hex(dname));
            out.add(item);
        }
        return out;
    }

    static JsonArray courses(Store store, String keyword, boolean blurry) {
        JsonArray out = new JsonArray();
        for (JsonObject course : store.table("course_content")) {
            String title = course.get("title").getAsString();
            if (blurry ? inOrder(title, keyword) : title.contains(keyword)) {
                out.add(course);
            }
        }
        return out;
    }

    /** Whether every character of keyword occurs in text, in the keyword's order. */
    static boolean inOrder(String text, String keyword) {
        int at = 0;
        for (char c : keyword.toCharArray()) {
            at = text.indexOf(c, at) + 1;
            if (at == 0) {
                return false;
            }
        }
        return true;
    }
}
