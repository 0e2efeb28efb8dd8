/*
 * Gives access to the bundled medicinenew SQLite database, which holds medicine categories, their
 * subcategories and their entries. On first use it copies the raw resource to the app's data
 * directory. Each query method opens its own connection, reads the matching rows into model
 * objects in column order, then closes the cursor and the connection. No connection is kept
 * between calls, so callers never have to open or close anything. The update method sets either a
 * category's purchase flag or its current level.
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

public class DatabaseHelper {

	private static final String DB_NAME = "medicinenew.db";// 存放的数据库名称
	/**
	 * Puts "/data" in front of the data directory path, which on a typical device gives
	 * /data/data/ followed by the package folder.
	 */
	private static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ "com.prirozo.riddles";

	/**
	 * Used only to reach the raw resources and assets.
	 */
	private Context context;

	public DatabaseHelper(Context context) {
		this.context = context;
	}

	public SQLiteDatabase openDatabase() {
		// 判断文件是否存在，不存在则拷贝
		return openDatabase(DB_PATH + "/" + DB_NAME);
	}

	/**
	 * Returns null when the copy throws an IOException, because both catch blocks only log the
	 * error.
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
						R.raw.medicinenew);

				// The copy goes to a .tmp file first, so dbfile never exists half-written. If the
				// copy stops partway, file.exists() stays false and the next open tries again.
				File tmp = new File(dbfile + ".tmp");
				FileOutputStream fos = new FileOutputStream(tmp);// 构建文件输出流，对文件进行写入操作

				// 定义缓存
				byte[] buffer = new byte[400000];
				// read returns -1 at end of stream, so the loop stops there and writes only the
				// count bytes actually read on each pass.
				int count = 0;
				// 循环读取内容，is.read(buffer) 读入缓存， 同时判断是否为文件尾，即是否读取完毕
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count); // 将缓存中数据写入文件
				}
				// 关闭流
				fos.getFD().sync();
				// The sync above forces the copied bytes to disk before the rename, so the file
				// moved into place is complete.
				fos.close();
				is.close();
				// A failed rename is raised as an IOException and ends in the catch below, so this
				// open returns null. FileOutputStream truncates the leftover .tmp file on the next
				// attempt.
				if (!tmp.renameTo(file)) {
					throw new IOException("Could not move database into place");
				}
			}
			// Because of the copy step above, this opens the existing copied file read-write
			// rather than creating an empty one.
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
	 * Returns every medicinecat row in the table's natural order. If the table has no rows, the
	 * list is empty.
	 */
	public ArrayList<MedicineCatModel> GetMedicineCat() {
		ArrayList<MedicineCatModel> listModel = new ArrayList<MedicineCatModel>();

		SQLiteDatabase db = openDatabase();

		Cursor c;

		// The order of this array fixes the cursor indexes 0 to 6 read below, so it must change
		// together with the getters.
		String[] columns = { "uid", "catname", "isbuy", "isfinish",
				"currentlevel", "totallevel", "iscat" };

		c = db.query(false, "medicinecat", // 表名
				columns, null, null, null, null, null, null);

		while (c.moveToNext()) {

			MedicineCatModel sigle = new MedicineCatModel();
			sigle.setUid(c.getInt(0));
			sigle.setCatname(c.getString(1));
			sigle.setIsbuy(c.getInt(2));
			sigle.setIsfinish(c.getInt(3));
			sigle.setCurrentlevel(c.getInt(4));
			sigle.setTotallevel(c.getInt(5));
			sigle.setIscat(c.getInt(6));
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
	 * uid is spliced into the selection text, so it must be a numeric string; for example "3"
	 * becomes "uid=3". Returns an empty list when no rows match.
	 */
	public ArrayList<MedicineList> GetMedicineList(String uid) {
		ArrayList<MedicineList> listModel = new ArrayList<MedicineList>();

		SQLiteDatabase db = openDatabase();

		Cursor c;

		String[] columns = { "lid", "uid", "drugname", "taste", "effect",
				"clinicalapplication", "meridian", "subuid" };

		c = db.query(false, "medicinelist", // 表名
				columns, "uid=" + uid, null, null, null, null, null);

		while (c.moveToNext()) {

			MedicineList sigle = new MedicineList();
			sigle.setLid(c.getInt(0));
			sigle.setUid(c.getInt(1));
			sigle.setDrugname(c.getString(2));
			sigle.setTaste(c.getString(3));
			sigle.setEffect(c.getString(4));
			sigle.setClinicalapplication(c.getString(5));
			sigle.setMeridian(c.getString(6));
			sigle.setSubuid(c.getInt(7));
			listModel.add(sigle);
		}
		c.close();

		CloseDatabase(db);

		return listModel;
	}

	/**
	 * Returns the entries of one subcategory, with one pair that also includes a neighbouring
	 * subuid.
	 */
	public ArrayList<MedicineList> GetMedicineSubList(String uid, int subuid) {
		ArrayList<MedicineList> listModel = new ArrayList<MedicineList>();

		SQLiteDatabase db = openDatabase();

		Cursor c;

		String[] columns = { "lid", "uid", "drugname", "taste", "effect",
				"clinicalapplication", "meridian", "subuid" };
		// Special case: ("1", 2) builds "uid=1 and (subuid=2 or subuid=3)", while ("1", 3) builds
		// just "uid=1 and subuid=3".
		if (uid.equals("1") && subuid == 2) {
			c = db.query(false, "medicinelist", // 表名
					columns, "uid=" + uid + " and (subuid=" + subuid
							+ " or subuid=3)", null, null, null, null, null);
		} else {
			c = db.query(false, "medicinelist", // 表名
					columns, "uid=" + uid + " and subuid=" + subuid, null, null,
					null, null, null);
		}

		while (c.moveToNext()) {

			MedicineList sigle = new MedicineList();
			sigle.setLid(c.getInt(0));
			sigle.setUid(c.getInt(1));
			sigle.setDrugname(c.getString(2));
			sigle.setTaste(c.getString(3));
			sigle.setEffect(c.getString(4));
			sigle.setClinicalapplication(c.getString(5));
			sigle.setMeridian(c.getString(6));
			sigle.setSubuid(c.getInt(7));
			listModel.add(sigle);
		}
		c.close();

		CloseDatabase(db);

		return listModel;
	}

	/**
	 * Reads the subcategories of category uid from the table spelled mediceinesubcat, which is the
	 * name the query must use.
	 */
	public ArrayList<MedicineCatSubModel> GetMedicineSubCat(String uid) {
		ArrayList<MedicineCatSubModel> listModel = new ArrayList<MedicineCatSubModel>();

		SQLiteDatabase db = openDatabase();

		Cursor c;

		String[] columns = { "uid", "subuid", "subcatname" };

		c = db.query(false, "mediceinesubcat", // 表名
				columns, "uid=" + uid, null, null, null, null, null);

		while (c.moveToNext()) {

			MedicineCatSubModel sigle = new MedicineCatSubModel();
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
	 * When no row matches, the fields keep their defaults (0 and null). When several rows match,
	 * the loop overwrites the fields, so the last row wins.
	 */
	public MedicineCatModel GetSigleMedicineCat(int uid) {

		MedicineCatModel sigle = new MedicineCatModel();

		SQLiteDatabase db = openDatabase();

		Cursor c;

		String[] columns = { "uid", "catname", "isbuy", "isfinish",
				"currentlevel", "totallevel", "iscat" };

		c = db.query(false, "medicinecat", // 表名
				columns, "uid=" + uid, null, null, null, null, null);

		while (c.moveToNext()) {

			sigle.setUid(c.getInt(0));
			sigle.setCatname(c.getString(1));
			sigle.setIsbuy(c.getInt(2));
			sigle.setIsfinish(c.getInt(3));
			sigle.setCurrentlevel(c.getInt(4));
			sigle.setTotallevel(c.getInt(5));
			sigle.setIscat(c.getInt(6));
		}
		c.close();

		CloseDatabase(db);

		return sigle;
	}

	/**
	 * With tag true, sets isbuy to 1 and ignores currentLevel. With tag false, writes currentLevel
	 * into currentlevel. uid is bound through "uid=?" rather than spliced into the text.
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
	 * Copies the asset of the same name into dbFile and passes any IOException to the caller
	 * instead of logging it.
	 */
	private void copyDatabase(File dbFile) throws IOException {
		InputStream is = context.getResources().getAssets()
				.open("medicinenew.db");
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
