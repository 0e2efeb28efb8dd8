/*
 * Creates the SQLite file behind BookDao with three tables: book_table for each book and its
 * reading progress, book_content_table for chapter text tagged with bid and directory uid, and
 * book_dir_table for directory entries. The tables join on bid as plain TEXT with no uniqueness
 * rule, so BookDao checks for duplicates itself.
 */
package app.books.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookDbHelper extends SQLiteOpenHelper {

    public BookDbHelper(Context context) {
        // Fixed file name and schema version 1; raising the version makes onUpgrade run.
        this(context, "zyt_book.db", null, 1);
    }

    public BookDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists book_table(" +
                "id INTEGER not null primary key AUTOINCREMENT, " +
                "bid TEXT, " +
                "pid TEXT, " +
                "bname TEXT, " +
                "imgurl TEXT, " +
                "date INTEGER," +
                "cx TEXT DEFAULT 0," +
                "cy TEXT DEFAULT 0)");
        db.execSQL("create table if not exists book_content_table(" +
                "id INTEGER not null primary key AUTOINCREMENT, " +
                "bid TEXT, " +
                "uid TEXT, " +
                "pid TEXT, " +
                "dname TEXT, " +
                "content TEXT)");
        db.execSQL("create table if not exists book_dir_table(" +
                "id INTEGER not null primary key AUTOINCREMENT, " +
                "uid TEXT, " +
                "bid TEXT, " +
                "cata TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only reruns the create statements: because of if not exists, existing tables keep their
        // rows and columns, and only missing tables are added.
        onCreate(db);
    }

}
