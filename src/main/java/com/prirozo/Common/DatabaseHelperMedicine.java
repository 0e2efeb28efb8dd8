/*
 * Gives read-only access to the bundled internalmedicine SQLite database, which holds a diseases
 * list and per-disease detail rows in diseasesinfo. On first use the raw resource is copied to the
 * app data directory. Each public query then opens its own connection, maps the cursor rows by
 * column index into model objects, and closes the cursor and the connection. One query groups
 * detail rows so that each diagnosis id and name pair is listed once.
 */
package com.prirozo.Common;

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

public class DatabaseHelperMedicine {

	private static final String DB_NAME = "internalmedicine.db";// 存放的数据库名称
	private static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ "com.prirozo.riddles";

	private Context context;

	public DatabaseHelperMedicine(Context context) {
		this.context = context;
	}

	public SQLiteDatabase openDatabase() {
		// 判断文件是否存在，不存在则拷贝
		return openDatabase(DB_PATH + "/" + DB_NAME);
	}

	/**
	 * Returns null when an IOException is caught, because the handlers only log it.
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
						R.raw.internalmedicine);

				// Writes straight to dbfile, so the existence check above treats any file at this
				// path, complete or not, as already copied.
				FileOutputStream fos = new FileOutputStream(dbfile);// 构建文件输出流，对文件进行写入操作

				// 定义缓存
				byte[] buffer = new byte[400000];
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

	public ArrayList<MedicineCatModelMid> GetMedicineCat() {
		ArrayList<MedicineCatModelMid> listModel = new ArrayList<MedicineCatModelMid>();

		SQLiteDatabase db = openDatabase();

		Cursor c;

		String[] columns = { "did", "dname", "isbuy" };

		// The orderBy argument "did" returns the diseases sorted by did in ascending order.
		c = db.query(false, "diseases", // 表名
				columns, null, null, null, null, "did", null);

		while (c.moveToNext()) {

			MedicineCatModelMid sigle = new MedicineCatModelMid();
			sigle.setDid(c.getInt(0));
			sigle.setDname(c.getString(1));
			sigle.setIsbuy(c.getInt(2));
			listModel.add(sigle);
		}
		c.close();

		CloseDatabase(db);

		return listModel;
	}

	/**
	 * Matches on the did column. If no row matches, the model keeps its default values; if several
	 * match, the last row read wins.
	 */
	public MedicineCatModelMid GetSigleMedicineCat(int uid) {

		MedicineCatModelMid sigle = new MedicineCatModelMid();

		SQLiteDatabase db = openDatabase();

		Cursor c;

		String[] columns = { "did", "dname", "isbuy" };

		c = db.query(false, "diseases", // 表名
				columns, "did=" + uid, null, null, null, null, null);

		while (c.moveToNext()) {
			sigle.setDid(c.getInt(0));
			sigle.setDname(c.getString(1));
			sigle.setIsbuy(c.getInt(2));
		}
		c.close();

		CloseDatabase(db);

		return sigle;
	}

	public void CloseDatabase(SQLiteDatabase sbd) {
		sbd.close();
	}

	/**
	 * Filters diseasesinfo on parentid, with uid spliced in as text, so uid must be numeric.
	 */
	public ArrayList<MedicineListMid> GetMedicineList(String uid) {
		ArrayList<MedicineListMid> listModel = new ArrayList<MedicineListMid>();

		SQLiteDatabase db = openDatabase();

		Cursor c;

		String[] columns = { "parentid", "subid", "diaid", "dianame",
				"typingid", "typingname", "clinical", "therapy", "prescription" };

		c = db.query(false, "diseasesinfo", // 表名
				columns, "parentid=" + uid, null, null, null, null, null);

		while (c.moveToNext()) {

			MedicineListMid sigle = new MedicineListMid();
			sigle.setParentid(c.getInt(0));
			sigle.setSubid(c.getInt(1));
			sigle.setDiaid(c.getInt(2));
			sigle.setDianame(c.getString(3));
			sigle.setTypingid(c.getInt(4));
			sigle.setTypingname(c.getString(5));
			sigle.setClinical(c.getString(6));
			sigle.setTherapy(c.getString(7));
			sigle.setPrescription(c.getString(8));
			listModel.add(sigle);
		}
		c.close();

		CloseDatabase(db);

		return listModel;
	}

	public ArrayList<MidGroupBy> GetMidGroupBy(String uid) {
		ArrayList<MidGroupBy> listModel = new ArrayList<MidGroupBy>();

		SQLiteDatabase db = openDatabase();

		Cursor c;

		String[] columns = { "diaid", "dianame" };

		// The groupBy "diaid,dianame" returns each distinct pair once. For example, five rows
		// sharing diaid 4 and its name collapse to a single MidGroupBy.
		c = db.query(false, "diseasesinfo", // 表名
				columns, "parentid=" + uid, null, "diaid,dianame", null, null,
				null);

		while (c.moveToNext()) {

			MidGroupBy sigle = new MidGroupBy();
			sigle.setDiaid(c.getInt(0));
			sigle.setDianame(c.getString(1));
			listModel.add(sigle);
		}
		c.close();

		CloseDatabase(db);

		return listModel;
	}

	/**
	 * Copies the asset internalmedicine.db into dbFile and lets any IOException propagate to the
	 * caller.
	 */
	private void copyDatabase(File dbFile) throws IOException {
		InputStream is = context.getResources().getAssets()
				.open("internalmedicine.db");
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
