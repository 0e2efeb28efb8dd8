/*
 * Reads medicine categories and their prescription lists from a bundled SQLite database. The
 * database is unpacked from the app assets into the folder held in the static dbPath on first use.
 * Each query opens the database, maps cursor columns by position into entities, and closes both
 * the cursor and the database before returning.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Repository.entity.MedicineCatModelPre;
import com.prirozo.Repository.entity.MedicineListPre;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class PrescriptionDao {
	 /**
	  * Static, so each new instance overwrites the folder for all instances.
	  */
	 private static String dbPath = "";
	 private Context  context; 
	 public PrescriptionDao(Context context) {
			this.context = context;
			dbPath = PublicUtil.getFilePath(this.context);
		} 
	 /**
	  * Catches every Exception, including failures while opening the database, logs it under the
	  * same IO message, and returns null.
	  */
	 private SQLiteDatabase openOrCopyDatabase(String database) {
			SQLiteDatabase db = null;
			try {
				File file = new File(database);
				// 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
				if (!file.exists()) {
					InputStream zipFile = context.getAssets().open(
							"prescription1227.zip");
					PublicUtil.unZip(context,zipFile, dbPath,false);
					zipFile.close();
				}
				db = SQLiteDatabase.openOrCreateDatabase(database, null);
			} catch (Exception e) {
				Log.e("Database", "IO exception");
				e.printStackTrace();
			}
			return db;
		}
	 /**
	  * Returns a new entity in every case. Its fields stay at their defaults when no uid matches,
	  * and the last row wins when several do.
	  */
	 public MedicineCatModelPre loadCategory(int id) {
			MedicineCatModelPre pre = new MedicineCatModelPre();
			SQLiteDatabase db = openDatabase();
			Cursor cursor = db.query(false, "medicinecat", new String[] { "uid", "catname",
					"isbuy", "totallevel"},"uid="+id, null, null, null, null, null);
			while (cursor.moveToNext()) {
				pre.setUid(cursor.getInt(0));
				pre.setCatname(cursor.getString(1));
				pre.setIsbuy(cursor.getInt(2));
				pre.setTotallevel(cursor.getInt(3));
			}
			cursor.close();
			closeDatabase(db);
			return pre;
		}
	 public ArrayList<MedicineCatModelPre> loadAllCategories() {
			ArrayList<MedicineCatModelPre> result = new ArrayList<MedicineCatModelPre>();
			SQLiteDatabase db = openDatabase();
			Cursor cursor = db.query(false, "medicinecat", new String[] { "uid", "catname",
					"isbuy", "totallevel"}, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				MedicineCatModelPre pre = new MedicineCatModelPre();
				pre.setUid(cursor.getInt(0));
				pre.setCatname(cursor.getString(1));
				pre.setIsbuy(cursor.getInt(2));
				pre.setTotallevel(cursor.getInt(3));
				result.add(pre);
			}
			cursor.close();
			closeDatabase(db);
			return result;
		}
	 /**
	  * uid is placed into the where clause as written; the list holds every sub-entry of that
	  * category and is empty when none exist.
	  */
	 public ArrayList<MedicineListPre> queryPrescriptions(String uid) {
			ArrayList<MedicineListPre> result = new ArrayList<MedicineListPre>();
			SQLiteDatabase db = openDatabase();
			Cursor cursor = db.query(false, "medicinelist", new String[] { "uid",
					"subuid", "prescriptionname", "effect", "indications","treatmentpoints","songdecision","keyword"},"uid="+uid, null, null, null, null, null);
			while (cursor.moveToNext()) {
				MedicineListPre pre = new MedicineListPre();
				pre.setUid(cursor.getInt(0));
				pre.setSubuid(cursor.getInt(1));
				pre.setPrescriptionname(cursor.getString(2));
				pre.setEffect(cursor.getString(3));
				pre.setIndications(cursor.getString(4));
				pre.setTreatmentpoints(cursor.getString(5));
				pre.setSongdecision(cursor.getString(6));
				pre.setKeyword(cursor.getString(7));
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
			// The existence check looks for exactly this file name, so the archive has to unpack
			// to it; otherwise each call unpacks again.
			return this.openOrCopyDatabase(this.dbPath + "/prescription1227.db");
		}
}
