/*
 * Gives access to the bundled prescriptionnew SQLite database, which holds prescription
 * categories, their subcategories and their prescription entries. On first use the raw resource is
 * copied to the app data directory. Each method opens its own connection, runs one query or
 * update, maps the rows by column index into model objects, and closes the cursor and the database
 * before returning. Category reads use four columns here. The update method can set a purchase
 * flag or a current level on a category.
 */
package com.prirozo.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.prirozo.riddles.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelperPrescription {

	private static final String DB_NAME = "prescriptionnew.db";// 存放的数据库名称
	/**
	 * Puts "/data" in front of the data directory path, giving the same package folder that the
	 * other helpers use, with a different file name.
	 */
	private static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ "com.prirozo.riddles";

	private Context context;

	public DatabaseHelperPrescription(Context context) {
		this.context = context;
	}

	public SQLiteDatabase openDatabase() {
		// 判断文件是否存在，不存在则拷贝
		return openDatabase(DB_PATH + "/" + DB_NAME);
	}

	/**
	 * A caught IOException leaves database null, and that null is what gets returned.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {

		SQLiteDatabase database = null;
		try {
			// 判断数据库文件是否存在，不存在则从raw中拷贝
			File file = new File(dbfile);

			if (!file.exists()) { // 判断文件是否存在

				// 获得raw资源中数据库文件的InputStream对象
				// InputStream 一般用于读取文件内容
				InputStream is = context.getResources().openRawResource(
						R.raw.prescriptionnew);

				// Output goes directly to the final path, so a file left by an interrupted copy
				// passes the exists() check on later opens.
				FileOutputStream fos = new FileOutputStream(dbfile);// 构建文件输出流，对文件进行写入操作

				// 定义缓存
				byte[] buffer = new byte[400000];
				// The loop stops when read returns -1 at end of stream, and each write uses count
				// so that only the bytes actually read are written.
				int count = 0;
				// 循环读取内容，is.read(buffer) 读入缓存， 同时判断是否为文件尾，即是否读取完毕
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count); // 将缓存中数据写入文件
				}
				// 关闭流
				fos.close();
				is.close();
			}
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null); // 以读写方式打开数据库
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
	 * Returns every medicinecat row, with uid, catname, isbuy and totallevel, in the table's
	 * natural order.
	 */
	public ArrayList<MedicineCatModelPre> GetMedicineCat() {
		ArrayList<MedicineCatModelPre> listModel = new ArrayList<MedicineCatModelPre>();

		SQLiteDatabase db = openDatabase();

		Cursor c;

		// Cursor indexes 0 to 3 below follow this array's order.
		String[] columns = { "uid", "catname", "isbuy", "totallevel" };

		c = db.query(false, "medicinecat", // 表名
				columns, null, null, null, null, null, null);

		while (c.moveToNext()) {

			MedicineCatModelPre sigle = new MedicineCatModelPre();
			sigle.setUid(c.getInt(0));
			sigle.setCatname(c.getString(1));
			sigle.setIsbuy(c.getInt(2));
			sigle.setTotallevel(c.getInt(3));
			listModel.add(sigle);
		}
		c.close();

		CloseDatabase(db);

		return listModel;
	}

	public void CloseDatabase(SQLiteDatabase sbd) {
		sbd.close();
	}

	/**
	 * uid is concatenated into "uid=" + uid, so a value of "2" selects all entries of category 2.
	 * Returns an empty list when none match.
	 */
	public ArrayList<MedicineListPre> GetMedicineList(String uid) {
		ArrayList<MedicineListPre> listModel = new ArrayList<MedicineListPre>();

		SQLiteDatabase db = openDatabase();

		Cursor c;

		String[] columns = { "uid", "subuid", "prescriptionname", "effect",
				"indications", "treatmentpoints", "songdecision" };

		c = db.query(false, "medicinelist", // 表名
				columns, "uid=" + uid, null, null, null, null, null);

		while (c.moveToNext()) {

			// uid and subuid are each read from their own column.
			MedicineListPre sigle = new MedicineListPre();
			sigle.setUid(c.getInt(0));
			sigle.setSubuid(c.getInt(1));
			sigle.setPrescriptionname(c.getString(2));
			sigle.setEffect(c.getString(3));
			sigle.setIndications(c.getString(4));
			sigle.setTreatmentpoints(c.getString(5));
			sigle.setSongdecision(c.getString(6));

			listModel.add(sigle);
		}
		c.close();

		CloseDatabase(db);

		return listModel;
	}

	/**
	 * Unlike the subcategory query in DatabaseHelper, no pair is widened here. ("1", 2) builds
	 * only "uid=1 and subuid=2".
	 */
	public ArrayList<MedicineListPre> GetMedicineSubList(String uid, int subuid) {
		ArrayList<MedicineListPre> listModel = new ArrayList<MedicineListPre>();

		SQLiteDatabase db = openDatabase();

		Cursor c;

		String[] columns = { "uid", "subuid", "prescriptionname", "effect",
				"indications", "treatmentpoints", "songdecision" };

		c = db.query(false, "medicinelist", // 表名
				columns, "uid=" + uid + " and subuid=" + subuid, null, null,
				null, null, null);

		while (c.moveToNext()) {

			MedicineListPre sigle = new MedicineListPre();
			sigle.setUid(c.getInt(0));
			sigle.setSubuid(c.getInt(1));
			sigle.setPrescriptionname(c.getString(2));
			sigle.setEffect(c.getString(3));
			sigle.setIndications(c.getString(4));
			sigle.setTreatmentpoints(c.getString(5));
			sigle.setSongdecision(c.getString(6));

			listModel.add(sigle);
		}
		c.close();

		CloseDatabase(db);

		return listModel;
	}

	/**
	 * Lists the subcategories of one category from the mediceinesubcat table, in the natural order
	 * of its rows.
	 */
	public ArrayList<MedicineCatSubModelPre> GetMedicineSubCat(String uid) {
		ArrayList<MedicineCatSubModelPre> listModel = new ArrayList<MedicineCatSubModelPre>();

		SQLiteDatabase db = openDatabase();

		Cursor c;

		String[] columns = { "uid", "subuid", "subcatname" };

		c = db.query(false, "mediceinesubcat", // 表名
				columns, "uid=" + uid, null, null, null, null, null);

		while (c.moveToNext()) {

			MedicineCatSubModelPre sigle = new MedicineCatSubModelPre();
			sigle.setUid(c.getInt(0));
			sigle.setSubuid(c.getInt(1));
			sigle.setSubcatname(c.getString(2));

			listModel.add(sigle);
		}
		c.close();

		CloseDatabase(db);

		return listModel;
	}

	/**
	 * If no row matches, a model with default values is returned. With several matches, each pass
	 * overwrites the fields, so the last row is kept.
	 */
	public MedicineCatModelPre GetSigleMedicineCat(int uid) {

		MedicineCatModelPre sigle = new MedicineCatModelPre();

		SQLiteDatabase db = openDatabase();

		Cursor c;

		String[] columns = { "uid", "catname", "isbuy", "totallevel" };

		c = db.query(false, "medicinecat", // 表名
				columns, "uid=" + uid, null, null, null, null, null);

		while (c.moveToNext()) {

			sigle.setUid(c.getInt(0));
			sigle.setCatname(c.getString(1));
			sigle.setIsbuy(c.getInt(2));
			sigle.setTotallevel(c.getInt(3));
		}
		c.close();

		CloseDatabase(db);

		return sigle;
	}

	/**
	 * tag true stores 1 in isbuy and ignores currentLevel. tag false stores currentLevel in the
	 * currentlevel column. Both bind uid through a "uid=?" placeholder.
	 */
	public void UpdateBuyorCurrentLevel(int uid, int currentLevel, boolean tag) {
		SQLiteDatabase db = openDatabase();
		if (tag) {
			ContentValues cv = new ContentValues();
			cv.put("isbuy", 1);
			String[] args = { String.valueOf(uid) };
			db.update("medicinecat", cv, "uid=?", args);
		} else {
			ContentValues cv = new ContentValues();
			cv.put("currentlevel", currentLevel);
			String[] args = { String.valueOf(uid) };
			db.update("medicinecat", cv, "uid=?", args);
		}

		CloseDatabase(db);
	}

	/**
	 * Copies the asset prescriptionnew.db into dbFile and throws any IOException to the caller.
	 */
	private void copyDatabase(File dbFile) throws IOException {
		InputStream is = context.getResources().getAssets()
				.open("prescriptionnew.db");
		OutputStream os = new FileOutputStream(dbFile);

		byte[] buffer = new byte[1024];
		while (is.read(buffer) > 0) {
			os.write(buffer);
		}

		os.flush();
		os.close();
		is.close();
	}

}
