/*
 * Reads and updates a second SQLite database, which is unzipped from the assets into the
 * PublicUtil.getFilePath directory whenever its file is missing. Every public method opens its own
 * handle through openDefaultDatabase, copies cursor rows into entity objects, then closes the
 * cursor and the handle. Categories live in zy_cat_tbl and sub-categories in zy_cat_sub_tbl, both
 * keyed by catid. Medicine rows in zy_detail_tbl carry catid, subcatid and a status flag, and the
 * active queries keep only rows with status=1. Exam rows come from zy_exam_tbl left-joined to
 * zy_exam_detail on eid and split by itype. updateCatLevel is the only write, and since the
 * extracted file is kept, the level it stores is what later category reads return.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Main.entity.EffectListEntity;
import com.prirozo.Main.entity.MedicineList;
import com.prirozo.Repository.entity.MedicineCatModel;
import com.prirozo.Repository.entity.MedicineCatSubModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MedicineDao {
    /**
     * Static, so each new instance replaces the directory that every instance uses to build the
     * database path.
     */
    private static String dbDir = "";
    /**
     * Used to open the asset archive, and handed to PublicUtil.unZip.
     */
    private Context context;

    public MedicineDao(Context context) {
        this.context = context;
        dbDir = PublicUtil.getFilePath(context);
    }

    /**
     * Returns null if opening or unzipping the asset archive throws. Otherwise it returns a fresh
     * handle, which the caller closes with closeDatabase.
     */
    private SQLiteDatabase openDatabase(String url) {
        SQLiteDatabase database = null;
        try {
            // Extract the bundled database from the assets on first use
            if (!new File(url).exists()) {
                InputStream is = context.getAssets()
                        .open("medicine44.zip");
                PublicUtil.unZip(context, is, dbDir, false);
                is.close();
            }
            // If the file is still missing after extraction, openOrCreateDatabase creates an empty
            // database, and the first query would then throw for the missing table.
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

    public SQLiteDatabase openDefaultDatabase() {
        // The existence check in openDatabase looks for exactly this path, so extraction is
        // skipped only once a file exists here.
        return openDatabase(dbDir + "/medicine44.db");
    }

    /**
     * Close database
     *
     * @param db database to close
     */
    public void closeDatabase(SQLiteDatabase db) {
        db.close();
    }

    /**
     * Get categories from library
     *
     * @return categories
     */
    public ArrayList<MedicineCatModel> getMedicineCategories() {
        // Rows come back in table order because no orderBy is given. Columns are read by index in
        // the order of the projection array.
        ArrayList<MedicineCatModel> categories = new ArrayList<>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor cursor = database.query(false, "zy_cat_tbl", new String[] {
                "catid", "catname", "currentlevel", "totallevel", "listtotal",
                "issubdir" }, null, null, null, null, null, null);

        MedicineCatModel category;
        while (cursor.moveToNext()) {
            category = new MedicineCatModel();
            category.setCatid(cursor.getInt(0));
            category.setCatname(cursor.getString(1));
            category.setCurrentlevel(cursor.getInt(2));
            category.setTotallevel(cursor.getInt(3));
            category.setListtotal(cursor.getInt(4));
            category.setIssubdir(cursor.getInt(5));
            categories.add(category);
        }
        cursor.close();

        closeDatabase(database);

        return categories;
    }

    /**
     * Sets currentlevel on the zy_cat_tbl row with the given catid. An unknown catid updates
     * nothing and raises no error. getMedicineCategories and getCategoryById read the new value
     * back.
     */
    public void updateCatLevel(int currentLevel, int catid) {
        SQLiteDatabase database = openDefaultDatabase();
        database.execSQL("update zy_cat_tbl set currentlevel="
                + currentLevel + " where catid=" + catid);
        closeDatabase(database);
    }

    /**
     * Returns the choices for the exam rows of the given pid that have itype 1. Because of the
     * left join, an exam row with no detail rows still yields one entry whose eid, item and
     * isanswer columns are null.
     */
    public ArrayList<EffectListEntity> getExamItems(final int pid) {
        ArrayList<EffectListEntity> list = new ArrayList<>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor cursor = database.query(false,
                "zy_exam_tbl a left join zy_exam_detail b on a.eid=b.eid",
                new String[] { "b.eid", "item", "isanswer" }, "a.pid=" + pid + " and a.itype=1", null,
                null, null, null, null);

        EffectListEntity entry;
        while (cursor.moveToNext()) {
            entry = new EffectListEntity();
            // The detail table's eid is stored as the entry's uid.
            entry.setUid(cursor.getInt(0));
            entry.setItem(cursor.getString(1));
            entry.setIsanswer(cursor.getInt(2));
            list.add(entry);
        }
        cursor.close();

        closeDatabase(database);

        return list;
    }

    /**
     * Same join as getExamItems, but for itype 2 rows. It reads only item and isanswer, so uid is
     * never set on these entries.
     */
    public ArrayList<EffectListEntity> getExamTips(final int pid) {
        ArrayList<EffectListEntity> list = new ArrayList<>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor cursor = database.query(false,
                "zy_exam_tbl a left join zy_exam_detail b on a.eid=b.eid",
                new String[] { "item", "isanswer" }, "a.pid=" + pid + " and a.itype=2", null,
                null, null, null, null);

        EffectListEntity entry;
        while (cursor.moveToNext()) {
            entry = new EffectListEntity();
            entry.setItem(cursor.getString(0));
            entry.setIsanswer(cursor.getInt(1));
            list.add(entry);
        }
        cursor.close();

        closeDatabase(database);

        return list;
    }

    /**
     * Always returns an object. Its fields keep their defaults when no row has this catid, and the
     * last matching row wins if several do.
     */
    public MedicineCatModel getCategoryById(int catId){
        MedicineCatModel item = new MedicineCatModel();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor cursor = database.query(false, "zy_cat_tbl", new String[] {
                "catid", "catname", "currentlevel", "totallevel", "listtotal",
                "issubdir" }, "catid=" + catId, null, null, null, null,
                null);

        while (cursor.moveToNext()) {
            item.setCatid(cursor.getInt(0));
            item.setCatname(cursor.getString(1));
            item.setCurrentlevel(cursor.getInt(2));
            item.setTotallevel(cursor.getInt(3));
            item.setListtotal(cursor.getInt(4));
            item.setIssubdir(cursor.getInt(5));
        }
        cursor.close();

        closeDatabase(database);

        return item;
    }

    /**
     * catId is inserted into the where clause as text, so it must be SQL such as 4. The catid
     * column is stored as uid and subcatid as subuid.
     */
    public ArrayList<MedicineCatSubModel> getSubCategories(String catId) {
        ArrayList<MedicineCatSubModel> list = new ArrayList<MedicineCatSubModel>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor medicineCursor = database.query(false, "zy_cat_sub_tbl",
                new String[] { "catid", "subcatid", "catname" }, "catid=" + catId, null, null, null, null, null);

        MedicineCatSubModel medicobj;
        while (medicineCursor.moveToNext()) {
            medicobj = new MedicineCatSubModel();
            medicobj.setUid(medicineCursor.getInt(0));
            medicobj.setSubuid(medicineCursor.getInt(1));
            medicobj.setSubcatname(medicineCursor.getString(2));
            list.add(medicobj);
        }
        medicineCursor.close();

        closeDatabase(database);

        return list;
    }


    /**
     * Lists every medicine of one category regardless of status, sorted by seqno in ascending
     * order. getActiveMedicinesByCat is the variant that keeps only status=1 rows and applies no
     * ordering.
     */
    public ArrayList<MedicineList> getMedicinesByCat(String catId) {
        ArrayList<MedicineList> entries = new ArrayList<MedicineList>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor medicineCursor = database.query(false, "zy_detail_tbl",
                new String[] { "pid", "catid", "subcatid", "title", "meridian",
                        "effect", "clinical", "dosage", "precautions", "details",
                        "seqno", "status" }, "catid=" + catId, null, null, null, "seqno", null);

        MedicineList medicobj;
        // Each row becomes a new MedicineList. Indices 0 to 11 follow the projection order.
        while (medicineCursor.moveToNext()) {
            medicobj = new MedicineList();
            medicobj.setPid(medicineCursor.getInt(0));
            medicobj.setCatid(medicineCursor.getInt(1));
            medicobj.setSubcatid(medicineCursor.getInt(2));
            medicobj.setTitle(medicineCursor.getString(3));
            medicobj.setMeridian(medicineCursor.getString(4));
            medicobj.setEffect(medicineCursor.getString(5));
            medicobj.setClinical(medicineCursor.getString(6));
            medicobj.setDosage(medicineCursor.getString(7));
            medicobj.setPrecautions(medicineCursor.getString(8));
            medicobj.setDetails(medicineCursor.getString(9));
            medicobj.setSeqno(medicineCursor.getInt(10));
            medicobj.setStatus(medicineCursor.getInt(11));
            entries.add(medicobj);
        }
        medicineCursor.close();

        closeDatabase(database);

        return entries;
    }

    /**
     * Narrows the list to one catid and subcatid pair. For example, catId 2 and subCatId 5 give
     * the filter catid=2 and subcatid=5. Results are still sorted by seqno and still ignore
     * status.
     */
    public ArrayList<MedicineList> getMedicinesBySubCat(int catId, int subCatId) {
        ArrayList<MedicineList> entries = new ArrayList<MedicineList>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor medicineCursor = database.query(false, "zy_detail_tbl",
                new String[] { "pid", "catid", "subcatid", "title", "meridian",
                        "effect", "clinical", "dosage", "precautions", "details",
                        "seqno", "status" }, "catid=" + catId + " and subcatid=" + subCatId, null, null, null,
                "seqno", null);

        MedicineList medicobj;
        while (medicineCursor.moveToNext()) {
            medicobj = new MedicineList();
            medicobj.setPid(medicineCursor.getInt(0));
            medicobj.setCatid(medicineCursor.getInt(1));
            medicobj.setSubcatid(medicineCursor.getInt(2));
            medicobj.setTitle(medicineCursor.getString(3));
            medicobj.setMeridian(medicineCursor.getString(4));
            medicobj.setEffect(medicineCursor.getString(5));
            medicobj.setClinical(medicineCursor.getString(6));
            medicobj.setDosage(medicineCursor.getString(7));
            medicobj.setPrecautions(medicineCursor.getString(8));
            medicobj.setDetails(medicineCursor.getString(9));
            medicobj.setSeqno(medicineCursor.getInt(10));
            medicobj.setStatus(medicineCursor.getInt(11));
            entries.add(medicobj);
        }
        medicineCursor.close();

        closeDatabase(database);

        return entries;
    }

    /**
     * Unlike getMedicinesByCat, this adds status=1 and passes no orderBy, so rows come back in
     * whatever order SQLite returns them.
     */
    public ArrayList<MedicineList> getActiveMedicinesByCat(String catId) {
        ArrayList<MedicineList> entries = new ArrayList<MedicineList>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor medicineCursor = database.query(false, "zy_detail_tbl",
                new String[] { "pid", "catid", "subcatid", "title", "meridian",
                        "effect", "clinical", "dosage", "precautions", "details",
                        "seqno", "status" }, "catid=" + catId + " and status=1", null, null, null, null, null);

        MedicineList medicobj;
        while (medicineCursor.moveToNext()) {
            medicobj = new MedicineList();
            medicobj.setPid(medicineCursor.getInt(0));
            medicobj.setCatid(medicineCursor.getInt(1));
            medicobj.setSubcatid(medicineCursor.getInt(2));
            medicobj.setTitle(medicineCursor.getString(3));
            medicobj.setMeridian(medicineCursor.getString(4));
            medicobj.setEffect(medicineCursor.getString(5));
            medicobj.setClinical(medicineCursor.getString(6));
            medicobj.setDosage(medicineCursor.getString(7));
            medicobj.setPrecautions(medicineCursor.getString(8));
            medicobj.setDetails(medicineCursor.getString(9));
            medicobj.setSeqno(medicineCursor.getInt(10));
            medicobj.setStatus(medicineCursor.getInt(11));
            entries.add(medicobj);
        }
        medicineCursor.close();

        closeDatabase(database);

        return entries;
    }

    /**
     * pids is pasted inside IN (...) as it is, so it must be a comma-separated list of SQL values;
     * for 3,7,12 the filter becomes pid in (3,7,12) and status=1. Inactive medicines are left out
     * even if their pid is listed, and a pid repeated in the list does not repeat its row.
     */
    public ArrayList<MedicineList> getMedicinesByPids(String pids) {
        ArrayList<MedicineList> entries = new ArrayList<MedicineList>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor medicineCursor = database.query(false, "zy_detail_tbl",
                new String[] { "pid", "catid", "subcatid", "title", "meridian",
                        "effect", "clinical", "dosage", "precautions", "details",
                        "seqno", "status" }, "pid in (" + pids + ") and status=1", null, null, null, null, null);

        MedicineList medicobj;
        while (medicineCursor.moveToNext()) {
            medicobj = new MedicineList();
            medicobj.setPid(medicineCursor.getInt(0));
            medicobj.setCatid(medicineCursor.getInt(1));
            medicobj.setSubcatid(medicineCursor.getInt(2));
            medicobj.setTitle(medicineCursor.getString(3));
            medicobj.setMeridian(medicineCursor.getString(4));
            medicobj.setEffect(medicineCursor.getString(5));
            medicobj.setClinical(medicineCursor.getString(6));
            medicobj.setDosage(medicineCursor.getString(7));
            medicobj.setPrecautions(medicineCursor.getString(8));
            medicobj.setDetails(medicineCursor.getString(9));
            medicobj.setSeqno(medicineCursor.getInt(10));
            medicobj.setStatus(medicineCursor.getInt(11));
            entries.add(medicobj);
        }
        medicineCursor.close();

        closeDatabase(database);

        return entries;
    }

    /**
     * Returns every medicine with status=1 across all categories, with only the twelve list
     * columns.
     */
    public ArrayList<MedicineList> getAllMedicines() {
        ArrayList<MedicineList> entries = new ArrayList<MedicineList>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor medicineCursor = database.query(false, "zy_detail_tbl",
                new String[] { "pid", "catid", "subcatid", "title", "meridian",
                        "effect", "clinical", "dosage", "precautions", "details",
                        "seqno", "status" }, "status=1", null, null, null, null, null);

        MedicineList medicobj;
        while (medicineCursor.moveToNext()) {
            medicobj = new MedicineList();
            medicobj.setPid(medicineCursor.getInt(0));
            medicobj.setCatid(medicineCursor.getInt(1));
            medicobj.setSubcatid(medicineCursor.getInt(2));
            medicobj.setTitle(medicineCursor.getString(3));
            medicobj.setMeridian(medicineCursor.getString(4));
            medicobj.setEffect(medicineCursor.getString(5));
            medicobj.setClinical(medicineCursor.getString(6));
            medicobj.setDosage(medicineCursor.getString(7));
            medicobj.setPrecautions(medicineCursor.getString(8));
            medicobj.setDetails(medicineCursor.getString(9));
            medicobj.setSeqno(medicineCursor.getInt(10));
            medicobj.setStatus(medicineCursor.getInt(11));
            entries.add(medicobj);
        }
        medicineCursor.close();

        closeDatabase(database);

        return entries;
    }

    /**
     * Reads the twelve list columns plus ten detail columns for one pid and returns them in a
     * list, which is empty when no row has that pid. Status is not checked here, so inactive
     * medicines still load.
     */
    public ArrayList<MedicineList> getMedicineDetail(int pid) {
        ArrayList<MedicineList> list = new ArrayList<MedicineList>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor medicineCursor = database.query(false, "zy_detail_tbl",
                new String[]{"pid", "catid", "subcatid", "title", "meridian",
                        "effect", "clinical", "dosage", "precautions", "details",
                        "seqno", "status", "ssource", "origin", "alias",
                        "processing", "identify", "ingredients",
                        "compatibility", "pharmacology", "prescription", "prename"},
                "pid=" + pid, null, null, null, null, null);
        MedicineList medicobj;
        while (medicineCursor.moveToNext()) {
            medicobj = new MedicineList();
            medicobj.setPid(medicineCursor.getInt(0));
            medicobj.setCatid(medicineCursor.getInt(1));
            medicobj.setSubcatid(medicineCursor.getInt(2));
            medicobj.setTitle(medicineCursor.getString(3));
            medicobj.setMeridian(medicineCursor.getString(4));
            medicobj.setEffect(medicineCursor.getString(5));
            medicobj.setClinical(medicineCursor.getString(6));
            medicobj.setDosage(medicineCursor.getString(7));
            medicobj.setPrecautions(medicineCursor.getString(8));
            medicobj.setDetails(medicineCursor.getString(9));
            medicobj.setSeqno(medicineCursor.getInt(10));
            medicobj.setStatus(medicineCursor.getInt(11));
            // Indices 12 to 21 are the extra detail columns, in the same order as the projection.
            medicobj.setSsource(medicineCursor.getString(12));
            medicobj.setOrigin(medicineCursor.getString(13));
            medicobj.setAlias(medicineCursor.getString(14));
            medicobj.setProcessing(medicineCursor.getString(15));
            medicobj.setIdentify(medicineCursor.getString(16));
            medicobj.setIngredients(medicineCursor.getString(17));
            medicobj.setCompatibility(medicineCursor.getString(18));
            medicobj.setPharmacology(medicineCursor.getString(19));
            medicobj.setPrescription(medicineCursor.getString(20));
            medicobj.setPrename(medicineCursor.getString(21));
            list.add(medicobj);
        }
        medicineCursor.close();

        closeDatabase(database);

        return list;
    }

    /**
     * Returns up to 20 active titles other than the given one, in random order, via orderBy
     * RANDOM() and limit 20. The title is bound as an argument, and String.valueOf turns null into
     * the text null. Rows with a NULL title are dropped as well, because a comparison with NULL is
     * never true.
     */
    public List<String> getRandomTitles(String title) {
        List<String> list = new ArrayList<String>();

        SQLiteDatabase database = openDefaultDatabase();
        Cursor medicineCursor = database.query(false, "zy_detail_tbl",
                new String[] { "title" }, "title!=? and status=1", new String[] { String.valueOf(title) },
                null, null, "RANDOM()", "20");

        while (medicineCursor.moveToNext()) {
            list.add(medicineCursor.getString(0));
        }
        medicineCursor.close();

        closeDatabase(database);

        return list;
    }

}
