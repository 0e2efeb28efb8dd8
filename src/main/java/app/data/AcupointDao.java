/*
 * Reads and updates an SQLite database that ships zipped in the app assets. openDatabase unzips
 * the archive into the directory from PublicUtil.getFilePath whenever the database file is
 * missing. Each public query then opens its own handle, copies cursor rows into entity objects,
 * and closes the cursor and the handle before returning. Category rows in zy_zj_cat_tbl, point
 * rows in zy_zj_main_tbl and item rows in zy_zj_item_tbl are linked through the pid and zjid
 * columns. updateCurrentLevel is the only write, and because the extracted file is reused once it
 * exists, the level it stores is what getPrescriptions and getCategoryDetail read later.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prirozo.Acupoint.AcupointCategory;
import com.prirozo.Acupoint.AcupointCategoryDetail;
import com.prirozo.Acupoint.AcupointEntry;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Main.entity.AcupunctrueEntitryList;
import com.prirozo.Main.entity.EffectListEntity;
import com.prirozo.Main.entity.GamePrescriptionEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AcupointDao {
    /**
     * Static, so every constructor call rewrites the directory for all instances, and
     * openDefaultDatabase builds its path from whichever value was set last.
     */
    private static String dbDir = "";
    /**
     * Needed in openDatabase to open the asset archive, and passed on to PublicUtil.unZip.
     */
    private Context context;

    public AcupointDao(Context context) {
        this.context = context;
        dbDir = PublicUtil.getFilePath(context);
    }

    /**
     * Returns a new handle for url, or null when opening or unzipping the archive throws. Callers
     * must close the handle they get back.
     */
    private SQLiteDatabase openDatabase(String url) {
        SQLiteDatabase database = null;
        try {
            // Extract the bundled database from the assets on first use
            if (!new File(url).exists()) {
                InputStream is = context.getAssets()
                        .open("acupoints0805.zip");
                PublicUtil.unZip(context, is, dbDir, false);
                is.close();
            }
            // If url is still missing after extraction, openOrCreateDatabase creates an empty
            // database, and the first query on it would then throw for the absent table.
            database = SQLiteDatabase.openOrCreateDatabase(url, null);
        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
        }
        return database;
    }

    /**
     * Every public method goes through this path, so all of them read the same extracted file
     * under dbDir, and extraction is skipped only once a file exists at exactly this path.
     */
    public SQLiteDatabase openDefaultDatabase() {
        return openDatabase(dbDir + "/acupoints0805.db");
    }

    public void closeDatabase(SQLiteDatabase db) {
        db.close();
    }

    /**
     * Builds the whole category tree. For each row it calls getEntriesByCategory, which opens,
     * queries and closes a second handle while this cursor stays open, so 5 categories cost 6
     * database opens in total.
     */
    public ArrayList<AcupointCategory> getCategories() {
        ArrayList<AcupointCategory> listtypes = new ArrayList<AcupointCategory>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor cursor = database.query(false, "zy_zj_cat_tbl", new String[] {
                "pid", "title", "titletime" }, null, null, null, null, null,
                null);

        AcupointCategory type;
        while (cursor.moveToNext()) {
            type = new AcupointCategory();
            type.setPid(cursor.getInt(0));
            type.setTitle(cursor.getString(1));
            type.setTitletime(cursor.getString(2));
            // The pid read at index 0 is reused as the key into zy_zj_main_tbl.
            type.setEntries(getEntriesByCategory(cursor.getInt(0)));
            listtypes.add(type);
        }
        cursor.close();

        closeDatabase(database);

        return listtypes;
    }

    /**
     * Returns only zjid and xname for the points whose pid equals the given category id. An
     * unknown pid yields an empty list.
     */
    public ArrayList<AcupointEntry> getEntriesByCategory(final int pid) {
        ArrayList<AcupointEntry> entries = new ArrayList<AcupointEntry>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor cursor = database.query(false, "zy_zj_main_tbl", new String[] {
                "zjid", "xname" }, "pid=" + pid, null, null, null, null,
                null);

        while (cursor.moveToNext()) {
            AcupointEntry entry = new AcupointEntry();
            entry.setZjid(cursor.getInt(0));
            entry.setXname(cursor.getString(1));
            entries.add(entry);
        }
        cursor.close();

        closeDatabase(database);

        return entries;
    }

    /**
     * Loads every point with all twelve columns, in whatever order SQLite returns them, since no
     * orderBy is given.
     */
    public ArrayList<AcupunctrueEntitryList> getAllEntries() {
        ArrayList<AcupunctrueEntitryList> entries = new ArrayList<AcupunctrueEntitryList>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor cursor = database.query(false, "zy_zj_main_tbl", new String[] {
                "zjid", "pid", "xname", "pinyin", "intcode", "meridian",
                "positioning", "anatomy", "aculevel", "indications",
                "operating", "imagesu" }, null, null, null, null, null,
                null);

        while (cursor.moveToNext()) {
            AcupunctrueEntitryList entry = new AcupunctrueEntitryList();
            // Cursor indices follow the projection array, so index 0 is zjid and index 11 is
            // imagesu. Besides zjid and pid, imagesu is the only column read as an int.
            entry.setZjid(cursor.getInt(0));
            entry.setPid(cursor.getInt(1));
            entry.setXname(cursor.getString(2));
            entry.setPinyin(cursor.getString(3));
            entry.setIntcode(cursor.getString(4));
            entry.setMeridian(cursor.getString(5));
            entry.setPositioning(cursor.getString(6));
            entry.setAnatomy(cursor.getString(7));
            entry.setAculevel(cursor.getString(8));
            entry.setIndications(cursor.getString(9));
            entry.setOperating(cursor.getString(10));
            entry.setImagesu(cursor.getInt(11));
            entries.add(entry);
        }
        cursor.close();

        closeDatabase(database);

        return entries;
    }

    /**
     * Same projection and mapping as getAllEntries, filtered by pid. The pid string is inserted
     * into the where clause as it is, so it must be SQL text such as 3. A value that matches no
     * row gives an empty list.
     */
    public ArrayList<AcupunctrueEntitryList> getEntriesByPid(final String pid) {
        ArrayList<AcupunctrueEntitryList> entries = new ArrayList<AcupunctrueEntitryList>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor cursor = database.query(false, "zy_zj_main_tbl", new String[] {
                "zjid", "pid", "xname", "pinyin", "intcode", "meridian",
                "positioning", "anatomy", "aculevel", "indications",
                "operating", "imagesu" }, "pid=" + pid, null, null, null, null,
                null);

        while (cursor.moveToNext()) {
            AcupunctrueEntitryList entry = new AcupunctrueEntitryList();
            entry.setZjid(cursor.getInt(0));
            entry.setPid(cursor.getInt(1));
            entry.setXname(cursor.getString(2));
            entry.setPinyin(cursor.getString(3));
            entry.setIntcode(cursor.getString(4));
            entry.setMeridian(cursor.getString(5));
            entry.setPositioning(cursor.getString(6));
            entry.setAnatomy(cursor.getString(7));
            entry.setAculevel(cursor.getString(8));
            entry.setIndications(cursor.getString(9));
            entry.setOperating(cursor.getString(10));
            entry.setImagesu(cursor.getInt(11));
            entries.add(entry);
        }
        cursor.close();

        closeDatabase(database);

        return entries;
    }

    /**
     * Overwrites currentlevel on the category row with the given pid. If no row has that pid, the
     * update changes nothing and raises no error.
     */
    public void updateCurrentLevel(int currentlevel, int pid) {
        SQLiteDatabase database = openDefaultDatabase();
        database.execSQL("update zy_zj_cat_tbl set currentlevel="
                + currentlevel + " where pid=" + pid);
        closeDatabase(database);
    }

    /**
     * Reads the progress fields of every category, storing the pid column as the entity's uid and
     * the title column as its catname.
     */
    public ArrayList<GamePrescriptionEntity> getPrescriptions() {
        ArrayList<GamePrescriptionEntity> list = new ArrayList<GamePrescriptionEntity>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor cursor = database.query(false, "zy_zj_cat_tbl", new String[] {
                "pid", "title", "currentlevel", "totallevel" }, null, null,
                null, null, null, null);

        GamePrescriptionEntity entry;
        while (cursor.moveToNext()) {
            entry = new GamePrescriptionEntity();
            entry.setUid(cursor.getInt(0));
            entry.setCatname(cursor.getString(1));
            entry.setCurrentlevel(cursor.getInt(2));
            entry.setTotallevel(cursor.getInt(3));
            list.add(entry);
        }
        cursor.close();

        closeDatabase(database);

        return list;
    }

    /**
     * Returns the item rows for one point. The itype column is stored in uid, and isanswer is
     * copied as an int.
     */
    public ArrayList<EffectListEntity> getEffectItems(final int zjid) {
        ArrayList<EffectListEntity> effects = new ArrayList<EffectListEntity>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor cursor = database.query(false, "zy_zj_item_tbl", new String[] {
                "itype", "item", "isanswer" }, "zjid=" + zjid, null, null, null,
                null, null);

        while (cursor.moveToNext()) {
            EffectListEntity entry = new EffectListEntity();
            entry.setUid(cursor.getInt(0));
            entry.setItem(cursor.getString(1));
            entry.setIsanswer(cursor.getInt(2));
            effects.add(entry);
        }
        cursor.close();

        closeDatabase(database);

        return effects;
    }

    /**
     * Always returns a non-null object. If no row matches, its fields keep the entity's defaults;
     * if several rows match, the loop overwrites them and the last row wins.
     */
    public AcupointCategoryDetail getCategoryDetail(final int pid) {
        AcupointCategoryDetail mainbody = new AcupointCategoryDetail();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor cursor = database.query(false, "zy_zj_cat_tbl", new String[] {
                "pid", "title", "titletime", "currentlevel", "totallevel",
                "meridian", "illness", "meridian_s", "indication" }, "pid=" +
                pid, null, null, null, null, null);

        while (cursor.moveToNext()) {
            mainbody.setPid(cursor.getInt(0));
            mainbody.setTitle(cursor.getString(1));
            mainbody.setTitletime(cursor.getString(2));
            mainbody.setCurrentlevel(cursor.getInt(3));
            mainbody.setTotallevel(cursor.getInt(4));
            mainbody.setMeridian(cursor.getString(5));
            mainbody.setIllness(cursor.getString(6));
            mainbody.setMeridianS(cursor.getString(7));
            mainbody.setIndication(cursor.getString(8));

        }
        cursor.close();

        closeDatabase(database);

        return mainbody;
    }

    /**
     * Picks up to 20 names other than xname in random order, using orderBy RANDOM() and limit 20.
     * The name is bound as a selection argument, and String.valueOf turns a null xname into the
     * text null. Rows whose xname is NULL are excluded as well, because a SQL comparison with NULL
     * is never true.
     */
    public List<String> getRandomNames(String xname) {
        List<String> names = new ArrayList<String>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor cursor = database.query(false, "zy_zj_main_tbl",
                new String[] { "xname" }, "xname!=?", new String[] { String.valueOf(xname) },
                null, null, "RANDOM()", "20");

        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();

        closeDatabase(database);

        return names;
    }

    /**
     * Same projection and mapping as getAllEntries, narrowed to one zjid. The list stays empty
     * when the id is unknown.
     */
    public ArrayList<AcupunctrueEntitryList> getEntriesByZjid(final int zjid) {
        ArrayList<AcupunctrueEntitryList> entries = new ArrayList<AcupunctrueEntitryList>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor cursor = database.query(false, "zy_zj_main_tbl", new String[] {
                "zjid", "pid", "xname", "pinyin", "intcode", "meridian",
                "positioning", "anatomy", "aculevel", "indications",
                "operating", "imagesu" }, "zjid=" + zjid, null, null, null,
                null, null);

        while (cursor.moveToNext()) {
            AcupunctrueEntitryList entry = new AcupunctrueEntitryList();
            entry.setZjid(cursor.getInt(0));
            entry.setPid(cursor.getInt(1));
            entry.setXname(cursor.getString(2));
            entry.setPinyin(cursor.getString(3));
            entry.setIntcode(cursor.getString(4));
            entry.setMeridian(cursor.getString(5));
            entry.setPositioning(cursor.getString(6));
            entry.setAnatomy(cursor.getString(7));
            entry.setAculevel(cursor.getString(8));
            entry.setIndications(cursor.getString(9));
            entry.setOperating(cursor.getString(10));
            entry.setImagesu(cursor.getInt(11));
            entries.add(entry);
        }
        cursor.close();

        closeDatabase(database);

        return entries;
    }
}
