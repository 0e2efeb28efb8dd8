/*
 * Reads and updates a bundled SQLite database of prescription categories, prescription details,
 * quiz items and drug roles, and turns each result row into an entity or a string. Each public
 * query opens the file through openDatabase, runs one query, reads the cursor by column position,
 * then closes the cursor and the database before returning. No connection is kept between calls. A
 * constructor must run first, because it sets the static folder path that every instance uses.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Main.entity.EffectListEntity;
import com.prirozo.Main.entity.GamePrescriptionDetailEntity;
import com.prirozo.Main.entity.GamePrescriptionEntity;
import com.prirozo.Repository.entity.FJMonarchEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GamePrescriptionDao {

	/**
	 * Static, so the most recently constructed instance sets the folder for all instances; it
	 * stays empty until a constructor runs.
	 */
	private static String dbPath = "";
	private Context context;

	public GamePrescriptionDao(Context context) {
		this.context = context;
		dbPath = PublicUtil.getFilePath(this.context);
	}
	
	
	/**
	 * Returns null when opening or unpacking the asset throws FileNotFoundException or
	 * IOException; other exceptions reach the caller. If the file is still absent after unpacking,
	 * openOrCreateDatabase creates an empty database at that path.
	 */
	private SQLiteDatabase openOrCopyDatabase(String database) {
		SQLiteDatabase db = null;
		try {
			File file = new File(database);
			// 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
			if (!file.exists()) {
				InputStream zipFile = context.getAssets().open("medicine66.zip");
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
	
	public SQLiteDatabase openDatabase() {
		// The existence check looks for exactly this name, so the archive has to unpack to it;
		// otherwise every call unpacks again.
		return this.openOrCopyDatabase(this.dbPath + "/medicine66.db");
	}
	 
	public ArrayList<GamePrescriptionEntity> queryCategories(){
		ArrayList<GamePrescriptionEntity> result = new ArrayList<GamePrescriptionEntity>();
		SQLiteDatabase db = openDatabase();
		// Values are read back by index, so the order of this array fixes indexes 0 to 3 below.
		Cursor cursor = db.query(false, "zy_fj_cat_tbl", new String[] { "uid", "catname",
				"currentlevel", "totallevel"},null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			GamePrescriptionEntity pre = new GamePrescriptionEntity();
			pre.setUid(cursor.getInt(0));
			pre.setCatname(cursor.getString(1));
			pre.setCurrentlevel(cursor.getInt(2));
			pre.setTotallevel(cursor.getInt(3));
			result.add(pre);
		}
		cursor.close();
		closeDatabase(db);
		return result;
	}
	
	
	/**
	 * Selects by pid and returns a list, empty when nothing matches, because nothing here limits
	 * the result to one row per pid.
	 */
	public ArrayList<GamePrescriptionDetailEntity> queryPrescriptionDetails(int pid){
		ArrayList<GamePrescriptionDetailEntity> result = new ArrayList<GamePrescriptionDetailEntity>();
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query(false, "zy_fj_detail_tbl", new String[] { "pid", "parentid",
				"title", "psource", "element","texture","effect","indication","attending","song","isfinish","usage","isvip","imitate"},"pid="+pid, null, null, null, null, null);
		while (cursor.moveToNext()) {
			GamePrescriptionDetailEntity pre = new GamePrescriptionDetailEntity();
			pre.setPid(cursor.getInt(0));
			pre.setParentid(cursor.getInt(1));
			pre.setTitle(cursor.getString(2));
			pre.setPsource(cursor.getString(3));
			pre.setElement(cursor.getString(4));
			pre.setTexture(cursor.getString(5));
			pre.setEffect(cursor.getString(6));
			pre.setIndication(cursor.getString(7));
			pre.setAttending(cursor.getString(8));
			pre.setSong(cursor.getString(9));
			pre.setIsfinish(cursor.getInt(10));
			pre.setUsage(cursor.getString(11));
			pre.setIsvip(cursor.getInt(12));
			pre.setImitate(cursor.getString(13));
			result.add(pre);
		}
		cursor.close();
		closeDatabase(db);
		return result;
	}
	
	/**
	 * Same mapping as queryPrescriptionDetails, but it selects by parentid and leaves out the
	 * imitate column, so these entities never get imitate set. The string is placed into the where
	 * clause as written; for example, "3" matches parentid 3.
	 */
	public ArrayList<GamePrescriptionDetailEntity> queryPrescriptionsByParent(String parentid){
		ArrayList<GamePrescriptionDetailEntity> result = new ArrayList<GamePrescriptionDetailEntity>();
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query(false, "zy_fj_detail_tbl", new String[] { "pid", "parentid",
				"title", "psource", "element","texture","effect","indication","attending","song","isfinish","usage","isvip"},"parentid="+parentid, null, null, null, null, null);
		while (cursor.moveToNext()) {
			GamePrescriptionDetailEntity pre = new GamePrescriptionDetailEntity();
			pre.setPid(cursor.getInt(0));
			pre.setParentid(cursor.getInt(1));
			pre.setTitle(cursor.getString(2));
			pre.setPsource(cursor.getString(3));
			pre.setElement(cursor.getString(4));
			pre.setTexture(cursor.getString(5));
			pre.setEffect(cursor.getString(6));
			pre.setIndication(cursor.getString(7));
			pre.setAttending(cursor.getString(8));
			pre.setSong(cursor.getString(9));
			pre.setIsfinish(cursor.getInt(10));
			pre.setUsage(cursor.getString(11));
			pre.setIsvip(cursor.getInt(12));
			result.add(pre);
		}
		cursor.close();
		closeDatabase(db);
		return result;
	}
	 
	 /**
	  * Every detail row with all fourteen columns, in table order, because no ordering is given.
	  */
	 public ArrayList<GamePrescriptionDetailEntity> queryAllPrescriptionDetails(){
			ArrayList<GamePrescriptionDetailEntity> result = new ArrayList<GamePrescriptionDetailEntity>();
			SQLiteDatabase db = openDatabase();
			Cursor cursor = db.query(false, "zy_fj_detail_tbl", new String[] { "pid", "parentid",
					"title", "psource", "element","texture","effect","indication","attending","song","isfinish","usage","isvip","imitate"},null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				GamePrescriptionDetailEntity pre = new GamePrescriptionDetailEntity();
				pre.setPid(cursor.getInt(0));
				pre.setParentid(cursor.getInt(1));
				pre.setTitle(cursor.getString(2));
				pre.setPsource(cursor.getString(3));
				pre.setElement(cursor.getString(4));
				pre.setTexture(cursor.getString(5));
				pre.setEffect(cursor.getString(6));
				pre.setIndication(cursor.getString(7));
				pre.setAttending(cursor.getString(8));
				pre.setSong(cursor.getString(9));
				pre.setIsfinish(cursor.getInt(10));
				pre.setUsage(cursor.getString(11));
				pre.setIsvip(cursor.getInt(12));
				pre.setImitate(cursor.getString(13));
				result.add(pre);
			}
			cursor.close();
			closeDatabase(db);
			return result;
	 }
	/**
	 * Left-joins exam rows to detail rows on uid and keeps rows with lid equal to the argument and
	 * itype 1. An exam row with no detail still yields one row, with null detail columns. The uid
	 * set comes from the detail side.
	 */
	public ArrayList<EffectListEntity> queryQuestions(int uid){
		ArrayList<EffectListEntity> result = new ArrayList<EffectListEntity>();
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query(false, "zy_fj_exam_tbl a left join zy_fj_exam_detail b " +
				"on a.uid=b.uid", new String[] {"b.uid",  "item", "isanswer"},
				"a.lid="+uid+" and a.itype=1", null, null, null, null, null);
		while (cursor.moveToNext()) {
			EffectListEntity pre = new EffectListEntity();
			pre.setUid(cursor.getInt(0));
			pre.setItem(cursor.getString(1));
			pre.setIsanswer(cursor.getInt(2));
			result.add(pre);
		}
		cursor.close();
		closeDatabase(db);
		return result;
	}
	
	/**
	 * Same join with itype 2 and no uid column, so item is at index 0 and isanswer at index 1, and
	 * uid keeps its default.
	 */
	public ArrayList<EffectListEntity> queryAnswers(int uid){
		ArrayList<EffectListEntity> result = new ArrayList<EffectListEntity>();
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query(false, "zy_fj_exam_tbl a left join zy_fj_exam_detail b " +
				"on a.uid=b.uid", new String[] {  "item", "isanswer"},
				"a.lid="+uid+" and a.itype=2", null, null, null, null, null);
		while (cursor.moveToNext()) {
			EffectListEntity pre = new EffectListEntity();
			pre.setItem(cursor.getString(0));
			pre.setIsanswer(cursor.getInt(1));
			result.add(pre);
		}
		cursor.close();
		closeDatabase(db);
		return result;
	}
	/**
	 * Returns the effect of every detail row, repeats included, because the query is not distinct.
	 */
	public List<String> queryEffects(){
		List<String> result = new ArrayList<String>();
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query(false, "zy_fj_detail_tbl", new String[] {"effect"},null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			result.add(cursor.getString(0));
		}
		cursor.close();
		closeDatabase(db);
		return result;
	}
	
	public List<String> queryIndications(){
		List<String> result = new ArrayList<String>();
		SQLiteDatabase db = openDatabase();
		// Drops indications that start with the character 1. NULL indications are dropped too,
		// because NOT LIKE on NULL is not true in SQL.
		Cursor cursor = db.query(false, "zy_fj_detail_tbl", new String[] {"indication"},"indication not like '1%'", null, null, null, null,null);
		while (cursor.moveToNext()) {
			result.add(cursor.getString(0));
		}
		cursor.close();
		closeDatabase(db);
		return result;
	}
	/**
	 * itype is read as text here, not as an int.
	 */
	public List<FJMonarchEntity> queryMonarchs(int pid){
		List<FJMonarchEntity> result = new ArrayList<FJMonarchEntity>();
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query(false, "zy_fj_jczs_tbl", new String[] {"drugname","itype","isanswer"},"pid="+pid, null, null, null, null,null);
		while (cursor.moveToNext()) {
			FJMonarchEntity drugEntity = new FJMonarchEntity();
			drugEntity.setDrugname(cursor.getString(0));
			drugEntity.setItype(cursor.getString(1));
			drugEntity.setIsanswer(cursor.getInt(2));
			result.add(drugEntity);
		}
		cursor.close();
		closeDatabase(db);
		return result;
	}
	/**
	 * Returns nothing, so a uid with no row changes nothing and gives no signal.
	 */
	public void updateCategoryLevel(int level,int uid){
		SQLiteDatabase db = openDatabase();
		db.execSQL("update zy_fj_cat_tbl set currentlevel="+level+" where uid="+uid);
		closeDatabase(db);
	}
	public void closeDatabase(SQLiteDatabase db) {
		db.close();
	}
	
	/**
	 * Returns the name from the last matching row, or an empty string when no row matches.
	 */
	public String queryCategoryName(int uid) {
		String name = "";
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query(false, "zy_fj_cat_tbl", new String[] { "catname"},"uid="+uid, null, null, null, null, null);
		while (cursor.moveToNext()) {
			name = cursor.getString(0);
		}
		cursor.close();
		closeDatabase(db);
		return name;
	}
	/**
	 * Returns up to 20 titles in random order, excluding currentTitle; if fewer rows qualify, all
	 * of them come back. A null argument is bound as the text "null" by String.valueOf.
	 */
	public List<String> queryRandomTitles(String currentTitle){
		List<String> result = new ArrayList<String>();
		SQLiteDatabase db = openDatabase();
		// the title is bound as an argument so quotes in it cannot break the query
		Cursor cursor = db.query(false, "zy_fj_detail_tbl", new String[] { "title"},"title!=?", new String[] { String.valueOf(currentTitle) }, null, null, "RANDOM()", "20");
		while (cursor.moveToNext()) {
			result.add(cursor.getString(0));
		}
		cursor.close();
		closeDatabase(db);
		return result;
	}
}
