/*
 * Holds directory lists in memory per book bid for the life of the process, apart from the
 * database. The first list put for a bid stays until clear; getDirs returns that same list object,
 * or a new empty list for an unknown bid.
 */
package app.books.db;

import com.prirozo.Books.entity.BookDir;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookDirCache {

    private volatile Map<String, List<BookDir>> dirCache = new HashMap<>();
    private static BookDirCache instance;

    public static BookDirCache getInstance() {
        if (instance == null) {
            synchronized (BookDirCache.class) {
                if (instance == null) {
                    instance = new BookDirCache();
                }
            }
        }
        return instance;
    }

    public synchronized List<BookDir> getDirs(String bid) {
        if (dirCache.containsKey(bid)) {
            return dirCache.get(bid);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Empties the map, so the next putDirs for any bid is stored again.
     */
    public void clear() {
        dirCache.clear();
    }

    // Keeps the first list stored for a book; later ones are ignored.
    public synchronized void putDirs(String bid, List<BookDir> dirs) {
        if (!dirCache.containsKey(bid))
            dirCache.put(bid, dirs);
    }
}
