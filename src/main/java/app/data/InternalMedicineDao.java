/*
 * Reads disease categories and diagnosis entries per category from a bundled SQLite database into
 * entity objects. Each query goes through openDatabase, which unpacks the bundled archive into the
 * folder held in the static dbPath when the file is missing. The query reads the cursor by column
 * position, then closes the cursor and the database. Nothing is written, and no connection lasts
 * beyond one call.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Repository.entity.MedicineCatModelMid;
import com.prirozo.Repository.entity.MedicineListMid;
import com.prirozo.Repository.entity.MidGroupBy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class InternalMedicineDao {

    /**
     * Shared by all instances and overwritten by each constructor.
     */
    private static String dbPath = "";
    private Context  context;
    public InternalMedicineDao(Context context) {
        this.context = context;
        dbPath = PublicUtil.getFilePath(this.context);
    }
    /**
     * Returns null when reading or unpacking the archive throws FileNotFoundException or
     * IOException; other exceptions reach the caller.
     */
    private SQLiteDatabase openOrCopyDatabase(String database) {
        SQLiteDatabase db = null;
        try {
            File file = new File(database);
            // 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
            if (!file.exists()) {
                InputStream zipFile = context.getAssets().open("internalmedicine1227.zip");
                PublicUtil.unZip(context,zipFile, dbPath,false);
                zipFile.close();
            }
            db = SQLiteDatabase.openOrCreateDatabase(database, null);
        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
        }
        return db;
    }
	/**
	 * Always returns a new entity. When no did matches, its fields keep their defaults; when
	 * several rows match, the last one wins.
	 */
	public MedicineCatModelMid loadDisease(int id) {
		MedicineCatModelMid pre = new  MedicineCatModelMid();
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query(false, "diseases", new String[] { "did", "dname", "isbuy" }, "did="+id, null, null, null, null, null);
		while (cursor.moveToNext()) {
			pre.setDid(cursor.getInt(0));
			pre.setDname(cursor.getString(1));
			pre.setIsbuy(cursor.getInt(2));
		}
		cursor.close();
		closeDatabase(db);
		return pre;
	}
	public ArrayList<MedicineCatModelMid> loadAllDiseases() {
		ArrayList<MedicineCatModelMid> result = new ArrayList<MedicineCatModelMid>();
		SQLiteDatabase db = openDatabase();
		// Ordered by did ascending.
		Cursor cursor = db.query(false, "diseases", new String[] { "did", "dname", "isbuy" }, null, null, null, null, "did", null);
		while (cursor.moveToNext()) {
			MedicineCatModelMid pre = new MedicineCatModelMid();
			pre.setDid(cursor.getInt(0));
			pre.setDname(cursor.getString(1));
			pre.setIsbuy(cursor.getInt(2));
			result.add(pre);
		}
		cursor.close();
		closeDatabase(db);
		return result;
	}
	
	/**
	 * pid is placed into the where clause as written, so "5" selects the rows with parentid 5.
	 */
	public ArrayList<MedicineListMid> queryDiseaseInfos(String pid) {
		ArrayList<MedicineListMid> result = new ArrayList<MedicineListMid>();
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query(false, "diseasesinfo", new String[] { "parentid", 
				"subid", "diaid", "dianame", "typingid", "typingname", "clinical", "therapy", "prescription","keyword"},
				"parentid="+pid, null, null, null, null, null);
		while (cursor.moveToNext()) {
			MedicineListMid pre = new MedicineListMid();
			pre.setParentid(cursor.getInt(0));
			pre.setSubid(cursor.getInt(1));
			pre.setDiaid(cursor.getInt(2));
			pre.setDianame(cursor.getString(3));
			pre.setTypingid(cursor.getInt(4));
			pre.setTypingname(cursor.getString(5));
			pre.setClinical(cursor.getString(6));
			pre.setTherapy(cursor.getString(7));
			pre.setPrescription(cursor.getString(8));
			pre.setKeyword(cursor.getString(9));
			result.add(pre);
		}
		cursor.close();
		closeDatabase(db);
		return result;
	}
	public void closeDatabase(SQLiteDatabase db) {
		db.close();
	}
	public SQLiteDatabase openDatabase() {
		return this.openOrCopyDatabase(this.dbPath + "/internalmedicine1227.db");
	}
	
	public ArrayList<MidGroupBy> queryDiseaseGroups(String pid){
		ArrayList<MidGroupBy> result = new ArrayList<MidGroupBy>();
		SQLiteDatabase db = openDatabase();
		// Grouping on both diaid and dianame gives one entry per distinct pair, so a diaid stored
		// under two names yields two entries.
		Cursor cursor = db.query(false, "diseasesinfo", new String[] { "diaid", "dianame"},"parentid="+pid, null, "diaid,dianame", null, null, null);
		while (cursor.moveToNext()) {
			MidGroupBy pre = new MidGroupBy();
			pre.setDiaid(cursor.getInt(0));
			pre.setDianame(cursor.getString(1));
			result.add(pre);
		}
		cursor.close();
		closeDatabase(db);
		return result;
	}
	/**
	 * count() always returns exactly one row, so the loop runs once, and a pid with no rows gives
	 * 0.
	 */
	public int countDiseaseInfos(String pid){
		int result = 0;
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query(false, "diseasesinfo", new String[]  {"count(parentid) as catcount"},
				"parentid="+pid, null, null, null, null, null);
		while (cursor.moveToNext()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		closeDatabase(db);
		return result;
	}
}
