// Stand-in for the app's server: the classic-book endpoints (categories, book lists, directory,
// chapters). Tables: book_cats and book_subcats (categories), books, book_dirs (volumes),
// book_chapters (pid, bid, uid, dname, content). Names and texts go out as hex, as TextDecoder reads
// them; a book's chapter pids run on by one, as the reader's previous/next expects.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class BookEndpoints {

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("period/b_book_cat_list.php", call -> data(categories(call.store)));
        routes.put("period/b_book_cid_list.php", call -> data(books(call.store, "sid", call.get("sid"), "")));
        routes.put("period/b_book_search_keyword.php", call -> data(books(call.store, null, null, call.get("keyword"))));
        routes.put("period/b_book_dir_list.php", call -> data(dirs(call.store, call.get("bid"))));
        routes.put("period/b_book_read.php", call -> data(chapters(call.store, "bid", call.get("bid"))));
        routes.put("period/b_book_read_pid.php", call -> data(chapters(call.store, "pid", call.get("pid"))));
        routes.put("period/b_book_dir_read.php", BookEndpoints::dirsAndChapters);
    }

    private static JsonObject data(JsonArray data) {
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }

    /** Each parent category (uid, cata) with its sub-categories (sid, cname) in sdata. */
    static JsonArray categories(Store store) {
        JsonArray out = new JsonArray();
        for (JsonObject cat : store.table("book_cats")) {
            JsonArray children = new JsonArray();
            for (JsonObject sub : store.table("book_subcats")) {
                if (sub.get("uid").getAsString().equals(cat.get("uid").getAsString())) {
                    JsonObject child = new JsonObject();
                    child.add("sid", sub.get("sid"));
                    child.addProperty("cname", Text.hex(sub.get("cname").getAsString()));
                    children.add(child);
                }
            }
            JsonObject parent = new JsonObject();
            parent.add("uid", cat.get("uid"));
            parent.addProperty("cata", Text.hex(cat.get("cata").getAsString()));
            parent.add("sdata", children);
            out.add(parent);
        }
        return out;
    }

    /**
     * The books of a field's value (field null: all), whose name or author holds the keyword; pid is
     * the book's first chapter.
     */
    static JsonArray books(Store store, String field, String value, String keyword) {
        JsonArray out = new JsonArray();
        for (JsonObject book : store.table("books")) {
            if (field != null && !book.get(field).getAsString().equals(value)) {
                continue;
            }
            String bname = book.get("bname").getAsString();
            String author = book.get("author").getAsString();
            if (!bname.contains(keyword) && !author.contains(keyword)) {
                continue;
            }
            JsonObject detail = new JsonObject();
            detail.add("bid", book.get("bid"));
            detail.addProperty("bname", Text.hex(bname));
            detail.addProperty("dynasty", Text.hex(book.get("dynasty").getAsString()));
            detail.addProperty("author", Text.hex(author));
            detail.add("rcount", book.get("rcount"));
            detail.add("imgurl", book.get("imgurl"));
            JsonArray chapters = chapters(store, "bid", book.get("bid").getAsString());
            detail.add("pid", chapters.size() > 0 ? chapters.get(0).getAsJsonObject().get("pid") : null);
            out.add(detail);
        }
        return out;
    }

    /** The volumes of a book (uid, cata), each with its chapters (pid, dname) in sdata. */
    static JsonArray dirs(Store store, String bid) {
        JsonArray out = new JsonArray();
        for (JsonObject dir : store.table("book_dirs")) {
            if (!dir.get("bid").getAsString().equals(bid)) {
                continue;
            }
            JsonArray chapters = new JsonArray();
            for (JsonObject chapter : store.table("book_chapters")) {
                if (chapter.get("uid").getAsString().equals(dir.get("uid").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.add("pid", chapter.get("pid"));
                    item.addProperty("dname", Text.hex(chapter.get("dname").getAsString()));
                    chapters.add(item);
                }
            }
            JsonObject item = new JsonObject();
            item.add("uid", dir.get("uid"));
            item.addProperty("cata", Text.hex(dir.get("cata").getAsString()));
            item.add("sdata", chapters);
            out.add(item);
        }
        return out;
    }

    /** The chapters (pid, dname, content) whose field has the value, in pid order. */
    static JsonArray chapters(Store store, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonObject chapter : store.table("book_chapters")) {
            if (chapter.get(field).getAsString().equals(value)) {
                JsonObject item = new JsonObject();
                item.add("pid", chapter.get("pid"));
                item.addProperty("dname", Text.hex(chapter.get("dname").getAsString()));
                item.addProperty("content", Text.hex(chapter.get("content").getAsString()));
                out.add(item);
            }
        }
        return out;
    }

    /** A whole book for the shelf: the directory in data, every chapter in bdata. */
    static JsonObject dirsAndChapters(StubServer.Call call) {
        JsonObject reply = data(dirs(call.store, call.get("bid")));
        reply.add("bdata", chapters(call.store, "bid", call.get("bid")));
        return reply;
    }
}
