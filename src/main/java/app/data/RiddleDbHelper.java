/*
 * Keeps riddle level progress and riddle content in a SQLite database that is unpacked from a
 * bundled asset archive on first use. The itemcount table holds one progress row per level, keyed
 * by parentid, with the highest reached subid and an unlock flag; itemlist holds the riddles
 * themselves, keyed by titleid. Each method opens the database through getDatabase, does its work
 * and closes the connection before returning, so no connection outlives a call. updateLevel and
 * resetUnlocks write progress, and getLevel and getAllLevels read it back.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Repository.entity.RiddleLevelEntity;
import com.prirozo.Repository.entity.RiddleLevelSubEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class RiddleDbHelper {
    private Context context;
    /**
     * Static and shared across instances; each constructor call overwrites it with the file path
     * derived from its context.
     */
    private static String basePath = "";
    public RiddleDbHelper(Context context){
        this.context = context;
        basePath = PublicUtil.getFilePath(context);
    }
    // 打开数据库
    // 对应的zip包要放到src/main/assets下面
    private SQLiteDatabase openDatabase(String dbfile) {
        // Extracts the archive only when the database file is absent, so progress written to an
        // existing file is not replaced. Failures are logged and null is returned.
        try {
            File f = new File(dbfile);
            if (!f.exists()) {//判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
                InputStream is = context.getAssets().open("riddles.zip");
                PublicUtil.unZip(context,is,basePath,false);
                is.close();
            }
            return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
        } catch (FileNotFoundException e) {

            Log.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
        }
        return null;
    }
    //关闭数据库
    public void closeDatabase(SQLiteDatabase db) {

        // Callers receive connections from getDatabase and must close them here; each method in
        // this class does that itself.
        db.close();
    }
    //获得数据库操作类
    public SQLiteDatabase getDatabase() {
        String dbfile = basePath + "/riddles.db";
        return openDatabase(dbfile);
    }
    //更新首页状态
    public void updateLevel(int seqno, int subid, int isUnlock,boolean isComplete) {
        // Only raises progress: the stored subid for the level is read first, and the row is
        // touched only when the given subid is at or beyond it.
        SQLiteDatabase db = getDatabase();
        int lastsubid = 0;
        //获得最高的子项目
        Cursor c = db.query(false,"itemcount", new String[] {"subid"},"parentid="+seqno, null, null, null,
                null, null);
        // With several rows for one parentid the last subid read is used; with none, lastsubid
        // stays 0 and any non-negative subid passes the check.
        while(c.moveToNext()){
            lastsubid = c.getInt(0);
        }
        c.close();
        //如果最高的子项目被点击了
        if(lastsubid <= subid) {
            if(isComplete){
                ContentValues values = new ContentValues();
                values.put("subid", subid);
                values.put("isunlock", isUnlock);
                String whereClause = "parentid=?";
                String[] whereArgs = {String.valueOf(seqno)};
                db.update("itemcount", values, whereClause, whereArgs);
            }
            else{
//非完成状态
                ContentValues values = new ContentValues();
                // When the riddle is not complete only the unlock flag changes, and the stored
                // subid keeps its value.
                values.put("isunlock", isUnlock);
                String whereClause = "parentid=?";
                String[] whereArgs = {String.valueOf(seqno)};
                db.update("itemcount", values, whereClause, whereArgs);
            }
        }

         closeDatabase(db);

    }
    //获得首页对象
    public RiddleLevelEntity getLevel(int seqno) {
        ArrayList<RiddleLevelEntity> data = new ArrayList<RiddleLevelEntity>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query(false,"itemcount", new String[] {"seqno","parentid","subid","isunlock"},"parentid="+seqno, null, null, null,
                null, null);
        while(c.moveToNext()){
            RiddleLevelEntity entity = new RiddleLevelEntity();
            entity.setSeqno(c.getInt(0));
            entity.setParentid(c.getInt(1));
            entity.setSubid(c.getInt(2));
            entity.setIsunlock(c.getInt(3));
            data.add(entity);
        }
        c.close();
        closeDatabase(db);
        // Returns null unless exactly one progress row matches, so both a missing level and
        // duplicate rows give null.
        if(data.size() == 1){
            RiddleLevelEntity entity = data.get(0);
            return entity;
        }
        return null;
    }
    public String getAnswerRange(int from,int to) {
        String answer = "";
        SQLiteDatabase db = getDatabase();
        // Both bounds are exclusive: from=0 and to=4 joins the trimmed answers of titleids 1 to 3
        // into one string, in the order SQLite returns them, with no separator.
        Cursor c = db.query(false,"itemlist", new String[] {"answer"},"titleid>"+from+" and titleid<" + to, null, null, null,
                null, null);
        while(c.moveToNext()){
            answer += c.getString(0).trim();

        }
        c.close();
        closeDatabase(db);

        return answer;
    }
    //获得所有首页
    public ArrayList<RiddleLevelEntity> getAllLevels() {
        ArrayList<RiddleLevelEntity> data = new ArrayList<RiddleLevelEntity>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query(false,"itemcount", new String[] {"seqno","parentid","subid","isunlock"},null, null, null, null,
                null, null);
        while(c.moveToNext()){
            RiddleLevelEntity entity = new RiddleLevelEntity();
            entity.setSeqno(c.getInt(0));
            entity.setParentid(c.getInt(1));
            entity.setSubid(c.getInt(2));
            entity.setIsunlock(c.getInt(3));
            data.add(entity);
        }
        c.close();
        closeDatabase(db);
        return data;
    }
    //获得首页子项目的信息
    public RiddleLevelSubEntity getSubItem(int subid){
        ArrayList<RiddleLevelSubEntity> data = new ArrayList<RiddleLevelSubEntity>();
        SQLiteDatabase db = getDatabase();
        // titleid is the global riddle key, despite the parameter name; null is returned unless
        // exactly one riddle matches.
        Cursor c = db.query(false,"itemlist",new String[]{"titleid","parentid","subid","title","tips","answer","answertips"},"titleid="+subid,null,null,null,null,null);
        while(c.moveToNext()){
            RiddleLevelSubEntity entity = new RiddleLevelSubEntity();
            entity.setTitleid(c.getInt(0));
            entity.setParentid(c.getInt(1));
            entity.setSubid(c.getInt(2));
            entity.setTitle(c.getString(3));
            entity.setTips(c.getString(4));
            entity.setAnswer(c.getString(5));
            entity.setAnswertips(c.getString(6));
            data.add(entity);
        }
        c.close();
        closeDatabase(db);
        if(data.size() == 1){
            RiddleLevelSubEntity entity = data.get(0);
            return entity;
        }
        return null;
    }

    public void resetUnlocks(int maxsize){
        // Levels hold 50 riddles each. For maxsize 120, v is 2.4, so there are 3 pages and a gap
        // of 20.
        double v = ((double)maxsize/(double)50);
        int pagesize = (int)Math.ceil(v);
        int gap = maxsize % 50;
        SQLiteDatabase db = getDatabase();
        // Pages are 1-based to match parentid; for maxsize 0, pagesize is 0 and nothing is
        // updated.
        for(int i=1;i<=pagesize;i++)
        {
            if(i == pagesize)
            {
                ContentValues values = new ContentValues();
                // A gap of 0 means the last page is full: for 100, page 2 gets subid 50, while for
                // 120, page 3 gets subid 20.
                if(gap== 0)
                    values.put("subid", 50);
                else
                    values.put("subid", gap);
                values.put("isunlock", 1);
                String whereClause = "parentid=?";
                String[] whereArgs = {String.valueOf(i)};
                db.update("itemcount", values, whereClause, whereArgs);


                values = new ContentValues();
                // When the last page is exactly full, the next level is unlocked at subid 1; for
                // 100 this targets parentid 3, and no row is changed if that level does not exist.
                if(gap == 0){
                    values.put("subid", 1);
                    values.put("isunlock", 1);
                    whereClause = "parentid=?";
                    whereArgs = new String[]{String.valueOf(i + 1)};
                    db.update("itemcount", values, whereClause, whereArgs);
                }

            }else{
                ContentValues values = new ContentValues();
                // Every page before the last is marked fully reached, at 50, and unlocked.
                values.put("subid", 50);
                values.put("isunlock", 1);
                String whereClause = "parentid=?";
                String[] whereArgs = {String.valueOf(i)};
                db.update("itemcount", values, whereClause, whereArgs);
            }

        }
        closeDatabase(db);
    }
}
