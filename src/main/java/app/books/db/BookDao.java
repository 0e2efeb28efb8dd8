/*
 * Stores and reads books, their chapter contents and their directory entries in a local SQLite
 * database through one shared instance. Every public read or write takes the shared connection
 * from openDatabase and hands it back through closeDatabase, so the connection closes only when
 * its last user lets go. Transactional writers also hold a one-permit semaphore, so they run one
 * at a time. Contents are saved first with no directory uid. Saving the directory afterwards
 * stamps each listed content row with its uid, and getDirs then uses that uid to rebuild each
 * directory with its contents.
 */
package app.books.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prirozo.Books.entity.BookContent;
import com.prirozo.Books.entity.BookDetail;
import com.prirozo.Books.entity.BookDir;
import com.prirozo.Common.base.App;
import com.prirozo.Common.utils.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class BookDao {

    private BookDbHelper dbHelper;
    private static volatile BookDao instance;
    private static Object lock = new Object();
    /**
     * Connection shared by every caller while openCount is above zero; the first open after a full
     * close replaces it with a fresh one.
     */
    private SQLiteDatabase database;
    /**
     * Number of openDatabase calls not yet matched by a closeDatabase call.
     */
    private AtomicInteger openCount = new AtomicInteger(0);
    /**
     * One permit, so the transactions in deleteBook, insertContents and insertDirs never overlap
     * one another.
     */
    private Semaphore writeLock = new Semaphore(1);

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check inside the lock stops two threads from each building one.
     */
    public static BookDao getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BookDao();
                }
            }
        }
        return instance;
    }

    /**
     * Copies the book_table row at the cursor's current position into a BookDetail; the caller
     * looks up the column indexes once per query, not once per row.
     */
    public BookDetail parseDetail(Cursor cursor, int bidIndex, int bnameIndex,
                                   int imgUrlIndex, int pidIndex, int cxIndex, int cyIndex) {
        BookDetail detail = new BookDetail();
        detail.setBid(cursor.getString(bidIndex));
        detail.setBname(cursor.getString(bnameIndex));
        detail.setImgurl(cursor.getString(imgUrlIndex));
        detail.setPid(cursor.getString(pidIndex));
        detail.setCx(cursor.getString(cxIndex));
        detail.setCy(cursor.getString(cyIndex));
        return detail;
    }

    /**
     * Copies uid and cata from the current book_dir_table row; the returned entry has no contents
     * attached.
     */
    public BookDir parseDir(Cursor cursor, int uidIndex, int bidIndex, int cataIndex) {
        BookDir dir = new BookDir();
        dir.setUid(cursor.getString(uidIndex));
        dir.setCata(cursor.getString(cataIndex));
        return dir;
    }

    // Builds a directory entry and loads the contents attached to its uid.
    public BookDir parseDirWithContents(SQLiteDatabase database, Cursor cursor, int uidIndex, int bidIndex, int cataIndex) {
        BookDir dir = new BookDir();
        dir.setUid(cursor.getString(uidIndex));
        dir.setCata(cursor.getString(cataIndex));
        List<BookContent> contents = new ArrayList<>();
        // Returns only the contents that insertDirs stamped with this directory's uid and whose
        // bid matches the outer row, ordered by the cast of pid.
        Cursor c = database.query("book_content_table", null,
                "uid=? and bid=?",
                new String[] {dir.getUid(), cursor.getString(bidIndex)},
                null, null, "cast(pid as '9999999') asc",
                null);
        try {
            int bidIndex1 = c.getColumnIndex("bid");
            int pidIndex = c.getColumnIndex("pid");
            int dnameIndex = c.getColumnIndex("dname");
            int contentIndex = c.getColumnIndex("content");
            while (c.moveToNext()) {
                BookContent content = parseContent(c, bidIndex1, pidIndex, dnameIndex, contentIndex);
                contents.add(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        dir.setSdata(contents);
        return dir;
    }

    /**
     * Fills pid, dname and content from the current row; uid is not read.
     */
    public BookContent parseContent(Cursor cursor, int bidIndex, int pidIndex,
                                     int dnameIndex, int contentIndex) {
        BookContent content = new BookContent();
        content.setPid(cursor.getString(pidIndex));
        content.setDname(cursor.getString(dnameIndex));
        content.setContent(cursor.getString(contentIndex));
        return content;
    }

    /**
     * Builds the helper with the context from App.getInstance(); no connection exists until the
     * first openDatabase call.
     */
    public BookDao() {
        dbHelper = new BookDbHelper(App.getInstance());
    }

    // Reference-counted open; every call must be paired with closeDatabase().
    public synchronized SQLiteDatabase openDatabase() {
        // Example: two overlapping callers raise the count from 0 to 1 and then to 2; only the
        // first fetches a connection, and the second gets the same object.
        int count = openCount.incrementAndGet();
        // database is null on the very first call; a count of 1 later means an earlier
        // closeDatabase may have closed the old connection, so a new one is fetched.
        if (count == 1 || database == null) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // Example: going from 2 to 1 keeps the connection open, while going from 1 to 0 closes it
        // for everyone, so a caller must not use its reference after its own close.
        int count = openCount.decrementAndGet();
        if (count == 0) {
            database.close();
        }
    }

    /**
     * Adds the book only if no row with this bid exists yet; an existing row keeps its reading
     * progress and date untouched.
     */
    public void saveDetail(final BookDetail detail) {
        final String bid = detail.getBid();
        final String bname = detail.getBname();
        final String imgUrl = detail.getImgurl();
        final String pid = detail.getPid();
        SQLiteDatabase database = openDatabase();
        Cursor cursor = database.query("book_table", null,
                "bid=?", new String[]{bid}, null, null, "bid asc", null);
        try {
            if (!cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("bid", bid);
                values.put("bname", bname);
                values.put("imgurl", imgUrl);
                values.put("pid", pid);
                // date drives the newest-first order of getDetail, getAllDetails and
                // getBookDetailMap; updateDate refreshes it later.
                values.put("date", System.currentTimeMillis());
                // A new book starts with cx and cy both "0".
                values.put("cx", "0");
                values.put("cy", "0");
                database.insert("book_table", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Runs in finally, so the open count stays balanced even when the query or the insert
            // throws.
            closeDatabase();
        }
    }

    /**
     * Returns an empty BookDetail, never null, when no row has this bid.
     */
    public BookDetail getDetail(String id) {
        BookDetail detail = new BookDetail();
        Cursor cursor = openDatabase().query("book_table", null,
                "bid=?", new String[]{id}, null, null, "date desc", null);
        try {
            int bidIndex = cursor.getColumnIndex("bid");
            int bnameIndex = cursor.getColumnIndex("bname");
            int imgUrlIndex = cursor.getColumnIndex("imgurl");
            int pidIndex = cursor.getColumnIndex("pid");
            int cxIndex = cursor.getColumnIndex("cx");
            int cyIndex = cursor.getColumnIndex("cy");
            // Each row overwrites detail, so when one bid has several rows the result is the last
            // row in date-descending order, which is the oldest.
            while (cursor.moveToNext()) {
                BookDetail detail1 = parseDetail(cursor, bidIndex, bnameIndex, imgUrlIndex, pidIndex, cxIndex, cyIndex);
                detail = detail1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            closeDatabase();
        }
        return detail;
    }

    /**
     * Lists every book with the newest date first; an empty table gives an empty list.
     */
    public List<BookDetail> getAllDetails() {
        List<BookDetail> books = new ArrayList<>();
        Cursor cursor = openDatabase().query("book_table", null,
                null, null, null, null, "date desc", null);
        try {
            int bidIndex = cursor.getColumnIndex("bid");
            int bnameIndex = cursor.getColumnIndex("bname");
            int imgUrlIndex = cursor.getColumnIndex("imgurl");
            int pidIndex = cursor.getColumnIndex("pid");
            int cxIndex = cursor.getColumnIndex("cx");
            int cyIndex = cursor.getColumnIndex("cy");
            while (cursor.moveToNext()) {
                BookDetail detail1 = parseDetail(cursor, bidIndex, bnameIndex, imgUrlIndex, pidIndex, cxIndex, cyIndex);
                books.add(detail1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            closeDatabase();
        }
        return books;
    }

    public Map<String, BookDetail> getBookDetailMap() {
        Map<String, BookDetail> books = new HashMap<>();
        Cursor cursor = openDatabase().query("book_table", null,
                null, null, null, null, "date desc", null);
        try {
            int bidIndex = cursor.getColumnIndex("bid");
            int bnameIndex = cursor.getColumnIndex("bname");
            int imgUrlIndex = cursor.getColumnIndex("imgurl");
            int pidIndex = cursor.getColumnIndex("pid");
            int cxIndex = cursor.getColumnIndex("cx");
            int cyIndex = cursor.getColumnIndex("cy");
            while (cursor.moveToNext()) {
                BookDetail detail = parseDetail(cursor, bidIndex, bnameIndex, imgUrlIndex, pidIndex, cxIndex, cyIndex);
                // Keyed by bid; when a bid repeats, each later row in date-descending order
                // replaces the earlier one, so the oldest row wins.
                books.put(detail.getBid(), detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            closeDatabase();
        }
        return books;
    }

    /**
     * Removes the book, its contents and its directory in one transaction, so either all three
     * deletes take effect or none do.
     */
    public void deleteBook(final String bid) {
        SQLiteDatabase database = openDatabase();
        try {
            writeLock.acquire();
            database.beginTransaction();
            database.delete("book_table", "bid=?", new String[]{bid});
            database.delete("book_content_table", "bid=?", new String[]{bid});
            database.delete("book_dir_table", "bid=?", new String[]{bid});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            writeLock.release();
            closeDatabase();
        }
    }

    /**
     * Sets the book's date to now, which moves it to the front of the date-descending lists; a bid
     * with no row changes nothing.
     */
    public void updateDate(String bid) {
        SQLiteDatabase database = openDatabase();
        database.execSQL("update book_table set date=? where bid=?",
                new Object[] {System.currentTimeMillis(), bid});
        closeDatabase();
    }

    /**
     * Writes the reading position pid, cx and cy for the book, with every value bound as a string.
     */
    public void updateProgress(String pid, String bid, String cx, String cy) {
        try {
            SQLiteDatabase database = openDatabase();
            database.execSQL("update book_table set pid=?,cx=?,cy=? where bid=?",
                    new String[] {pid, cx, cy, bid});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    // Rewrites the stored contents only when none exist or their count differs.
    public void saveContents(final List<BookContent> contents, final String bid) {
        // A null or empty list, as judged by PublicUtil.isNotEmpty, leaves the stored contents
        // unchanged.
        if (!PublicUtil.isNotEmpty(contents)) {
            return;
        }
        SQLiteDatabase database = openDatabase();
        List<BookContent> oldContents = queryContents(bid, database);
        if (oldContents.size() == 0) {
            insertContents(database, contents, bid);
        } else {
            // Only the counts are compared: with 10 stored and 10 new, nothing is written even if
            // the text differs; with 12 new, the 10 rows are deleted and 12 are inserted, all
            // without a uid until saveDirs runs.
            if (oldContents.size() != contents.size()) {
                database.delete("book_content_table", "bid=?", new String[]{bid});
                insertContents(database, contents, bid);
            }
        }
        closeDatabase();
    }

    /**
     * Reads every content row of the book across all directories, ordered by the cast of pid;
     * unlike queryContents, it opens and closes the shared connection itself.
     */
    public List<BookContent> getContents(String bid) {
        SQLiteDatabase database = openDatabase();
        List<BookContent> contents = new ArrayList<>();
        Cursor cursor = database.query("book_content_table", null,
                "bid=?", new String[] {bid}, null, null, "cast(pid as '9999999') asc", null);
        try {
            int bidIndex = cursor.getColumnIndex("bid");
            int pidIndex = cursor.getColumnIndex("pid");
            int dnameIndex = cursor.getColumnIndex("dname");
            int contentIndex = cursor.getColumnIndex("content");
            while (cursor.moveToNext()) {
                BookContent content = parseContent(cursor, bidIndex, pidIndex, dnameIndex, contentIndex);
                contents.add(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            closeDatabase();
        }
        return contents;
    }

    /**
     * Uses the caller's open connection and never closes it, so the caller keeps its own
     * openDatabase and closeDatabase pairing.
     */
    public List<BookContent> queryContents(String bid, SQLiteDatabase database) {
        List<BookContent> contents = new ArrayList<>();
        Cursor cursor = database.query("book_content_table", null,
                "bid=?", new String[] {bid}, null, null, "cast(pid as '9999999') asc", null);
        try {
            int bidIndex = cursor.getColumnIndex("bid");
            int pidIndex = cursor.getColumnIndex("pid");
            int dnameIndex = cursor.getColumnIndex("dname");
            int contentIndex = cursor.getColumnIndex("content");
            while (cursor.moveToNext()) {
                BookContent content = parseContent(cursor, bidIndex, pidIndex, dnameIndex, contentIndex);
                contents.add(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return contents;
    }

    /**
     * Inserts every content row for bid inside one transaction with uid left unset; if any insert
     * throws, the transaction is not marked successful and endTransaction rolls all of them back.
     */
    public void insertContents(SQLiteDatabase database, final List<BookContent> contents, final String bid) {
        try {
            writeLock.acquire();
            database.beginTransaction();
            for (BookContent content : contents) {
                ContentValues values = new ContentValues();
                values.put("bid", bid);
                values.put("pid", content.getPid());
                values.put("dname", content.getDname());
                values.put("content", content.getContent());
                database.insert("book_content_table", null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            writeLock.release();
        }
    }

    // Inserts the directory rows and links each listed content row to its directory uid.
    public void insertDirs(SQLiteDatabase database, final List<BookDir> dirs, final String bid) {
        try {
            writeLock.acquire();
            database.beginTransaction();
            for (BookDir dir : dirs) {
                ContentValues values = new ContentValues();
                values.put("bid", bid);
                values.put("uid", dir.getUid());
                values.put("cata", dir.getCata());
                database.insert("book_dir_table", null, values);
                // The uid update can only reach content rows already saved for this bid, so
                // saveContents must run before saveDirs; a pid with no stored row updates nothing.
                List<BookContent> contents = dir.getSdata();
                // A directory without contents is still inserted; only the linking step is
                // skipped.
                if (!PublicUtil.isNotEmpty(contents)) {
                    continue;
                }
                for (BookContent content : contents) {
                    database.execSQL("update book_content_table set uid=? where pid=? and bid=?", new String[]{dir.getUid(), content.getPid(), bid});
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            writeLock.release();
        }
    }

    /**
     * An empty or null bid returns an empty list without opening the database.
     */
    public List<BookDir> getDirs(String bid) {
        List<BookDir> dirs = new ArrayList<>();
        if (TextUtils.isEmpty(bid)) {
            return dirs;
        }
        SQLiteDatabase database = openDatabase();
        Cursor cursor = database.query("book_dir_table", null,
                "bid=?", new String[] {bid}, null, null, "cast(uid as '9999999') asc", null);
        try {
            int bidIndex = cursor.getColumnIndex("bid");
            int uidIndex = cursor.getColumnIndex("uid");
            int cataIndex = cursor.getColumnIndex("cata");
            while (cursor.moveToNext()) {
                // Each directory row runs a second query on the same connection while this cursor
                // is still open, so there is one extra query per directory.
                BookDir dir = parseDirWithContents(database, cursor, uidIndex, bidIndex, cataIndex);
                dirs.add(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            closeDatabase();
        }
        return dirs;
    }

    /**
     * Like queryContents, it works on the caller's connection and leaves it open; the returned
     * entries carry no contents.
     */
    public List<BookDir> queryDirs(String bid, SQLiteDatabase database) {
        List<BookDir> dirs = new ArrayList<>();
        Cursor cursor = database.query("book_dir_table", null,
                "bid=?", new String[] {bid}, null, null, "cast(uid as '9999999') asc", null);
        try {
            int bidIndex = cursor.getColumnIndex("bid");
            int uidIndex = cursor.getColumnIndex("uid");
            int cataIndex = cursor.getColumnIndex("cata");
            while (cursor.moveToNext()) {
                BookDir dir = parseDir(cursor, uidIndex, bidIndex, cataIndex);
                dirs.add(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return dirs;
    }

    // Rewrites the stored directory only when none exists or its size differs.
    public void saveDirs(List<BookDir> dirs, String bid) {
        if (!PublicUtil.isNotEmpty(dirs)) {
            return;
        }
        SQLiteDatabase database = openDatabase();
        List<BookDir> oldDirs = queryDirs(bid, database);
        if (oldDirs.size() == 0) {
            insertDirs(database, dirs, bid);
        } else {
            // Example: with 5 stored and 5 new, the old rows stay; with 5 stored and 7 new, the 5
            // are deleted and 7 inserted. Only book_dir_table is cleared here, and insertDirs
            // rewrites the content uid links.
            if (oldDirs.size() != dirs.size()) {
                database.delete("book_dir_table", "bid=?", new String[]{bid});
                insertDirs(database, dirs, bid);
            }
        }
        closeDatabase();
    }

}
