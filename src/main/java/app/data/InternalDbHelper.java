/*
 * Reads quiz and lesson content from a bundled SQLite database that is unpacked from an app asset
 * archive into the app's file directory the first time it is needed. Every public query follows
 * the same cycle: getDatabase builds the file path from the shared basePath, opens the database,
 * runs one query, copies each cursor row into an entity object, then closes the cursor and the
 * database before returning. Nothing stays open between calls, so callers never hold a connection
 * and each method can be called on its own in any order. markFinished is the only method that
 * writes; it sets a completion flag on a row of zy_zn_info_tbl.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Main.entity.EffectListEntity;
import com.prirozo.Main.entity.GamePrescriptionEntity;
import com.prirozo.Main.entity.GameSubInternalEntity;
import com.prirozo.Main.entity.InternalCertClassEntity;
import com.prirozo.Main.entity.InternalDestListEntity;
import com.prirozo.Main.entity.InternalSynListEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class InternalDbHelper {
    private Context context;
    /**
     * Static, so it is shared by every instance and overwritten by each constructor; getDatabase
     * reads whatever value the most recent construction stored.
     */
    private static String basePath = "";
    public InternalDbHelper(Context context){
        this.context = context;
        basePath = PublicUtil.getFilePath(context);
    }
    // 打开数据库
    // 对应的zip包要放到src/main/assets下面
    private SQLiteDatabase openDatabase(String dbfile) {
        // Extracts the archive only when the database file is missing, so later calls reuse the
        // extracted file along with any changes written to it. Both exceptions are logged and the
        // method returns null instead of rethrowing.
        try {
            File f = new File(dbfile);
            if (!f.exists()) {//判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
                InputStream is = context.getAssets().open("internal17.zip");
                // Unzips into basePath; the archive must contain a file that ends up at the dbfile
                // path, because that path is opened right after.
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

    //首页题目
    public String getTitle(int id) {
        String t = "";

        // Opens a fresh connection for this single lookup; it is closed again before returning.
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query(false,"zy_zn_main_tbl", new String[] {"title"},"pid=" + id, null, null, null,null, null);
        // If several rows share the pid, the last title read wins; with no match the empty string
        // is returned.
        while (c.moveToNext()) {
            t = c.getString(0);
        }
        c.close();
        closeDatabase(db);
        return t;
    }


    //首页题目
    public ArrayList<GameSubInternalEntity> getSubInfoList() {
        ArrayList<GameSubInternalEntity> subInfo = new ArrayList<GameSubInternalEntity>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query(false,"zy_zn_info_tbl", new String[] {"zid","title"},null,
                 null, null, null,
                null, null);
        while (c.moveToNext()) {
            GameSubInternalEntity innerSub = new GameSubInternalEntity();
            innerSub.setZid(c.getInt(0));
            innerSub.setTitle(c.getString(1));
            subInfo.add(innerSub);
        }
        c.close();
        closeDatabase(db);
        return subInfo;
    }

    //样本
    public ArrayList<EffectListEntity> getSynItems(int parentid,int categoryid){
        ArrayList<EffectListEntity> items = new ArrayList<EffectListEntity>();
        SQLiteDatabase db = getDatabase();
        // Filters on the parent id and the item category together, so the same parent yields
        // different lists for different categoryid values.
        Cursor c = db.query(false,"zy_zn_syn_item_tbl",new String[]{"item","isanswer"},"mid="+parentid+" and itype="+categoryid,null,null,null,null,null);
        while(c.moveToNext()){
            EffectListEntity e= new EffectListEntity();
            e.setItem(c.getString(0));
            e.setIsanswer(c.getInt(1));
            items.add(e);

        }
        c.close();
        closeDatabase(db);
        return items;
    }
    //关闭数据库
    public void closeDatabase(SQLiteDatabase db) {

        // Closes the connection for good; every query method calls this itself, so a caller should
        // not close a database it got from one of them.
        db.close();
    }

    //首页方剂
    public ArrayList<GamePrescriptionEntity> getPrescriptions() {
        ArrayList<GamePrescriptionEntity> subInfo = new ArrayList<GamePrescriptionEntity>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query(false,"zy_zn_main_tbl", new String[] {"pid","title","totallevel"},null,
                null, null, null,
                null, null);
        while (c.moveToNext()) {
            GamePrescriptionEntity prescription = new GamePrescriptionEntity();
            // The pid column is stored as the uid and the title as catname.
            prescription.setUid(c.getInt(0));
            prescription.setCatname(c.getString(1));
            prescription.setTotallevel(c.getInt(2));
            subInfo.add(prescription);

        }
        c.close();
        closeDatabase(db);
        return subInfo;
    }

    //鉴别
    public ArrayList<InternalCertClassEntity> getSynCertPairs(int parentid){
        ArrayList<InternalCertClassEntity> data = new ArrayList<InternalCertClassEntity>();
        SQLiteDatabase db = getDatabase();
        // Joins the item table to itself, with b limited to answer items of type 1 and c to answer
        // items of type 2 for the same mid. Because the WHERE clause tests columns of b and c, a
        // row is returned only where both sides match. Each b answer is paired with each c answer:
        // a mid with 2 type-1 answers and 3 type-2 answers gives 6 rows.
        Cursor c = db.query(false,"zy_zn_syn_tbl a left join " +
                "zy_zn_syn_item_tbl b on a.mid=b.mid  " +
                "left join  zy_zn_syn_item_tbl c on a.mid=c.mid"
                ,new String[]{"a.title","b.item as bitem","c.item as citem"}
                ,"a.zid="+parentid+" and b.isanswer=1 and c.isanswer=1 and b.itype=1 and c.itype=2"
                ,null
                ,null
                ,null
                ,null
                ,null);
        while(c.moveToNext()){
            InternalCertClassEntity entity = new InternalCertClassEntity();
            entity.setTitle(c.getString(0));
            entity.setBitem(c.getString(1));
            entity.setCitem(c.getString(2));
            data.add(entity);
        }
        c.close();
        closeDatabase(db);
        return data;
    }


    //获得数据库操作类
    public SQLiteDatabase getDatabase() {
        String dbfile = basePath + "/internal17.db";
        // Resolves the database file under the current basePath on each call and never caches the
        // connection.
        return openDatabase(dbfile);
    }


    //辨别论治
    public ArrayList<InternalDestListEntity> getDestList(int parentid ){
        ArrayList<InternalDestListEntity> data = new ArrayList<InternalDestListEntity>();
        SQLiteDatabase db = getDatabase();
        // Returns every step row of the given zid, in the order SQLite yields them, since no
        // ordering is requested.
        Cursor c = db.query(false,"zy_zn_dist_tbl",new String[]{"zid","subid","title","item","answer","tips"},"zid="+parentid,null,null,null,null,null);
        while(c.moveToNext()){
            InternalDestListEntity entity = new InternalDestListEntity();
            entity.setZid(c.getInt(0));
            entity.setSubid(c.getInt(1));
            entity.setTitle(c.getString(2));
            entity.setItem(c.getString(3));
            entity.setAnswer(c.getString(4));
            entity.setTips(c.getInt(5));
            data.add(entity);
        }
        c.close();
        closeDatabase(db);
        return data;
    }

    //计算子项目的总的个数
    public int countSubs(int parentid){
        SQLiteDatabase db = getDatabase();
        int count = 0;
        // Groups by zid and subid, so each distinct subid counts once: rows (5,1), (5,1), (5,2)
        // give a count of 2.
        Cursor c = db.query(false,"zy_zn_dist_tbl",new String[]{"zid","subid"},"zid="+parentid,null,"zid,subid",null,null,null);
        while(c.moveToNext()){
            count++;
        }
        c.close();
        closeDatabase(db);
        return count;
    }


    /**
     * Same table as getPoints, but only rows flagged isanswer=1, so every returned entity has
     * isanswer equal to 1.
     */
    public ArrayList<EffectListEntity> getAnsweredPoints(int parentid){
        ArrayList<EffectListEntity> data = new ArrayList<EffectListEntity>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query(false,"zy_zn_points_tbl",new String[]{"item","isanswer"},"pid="+parentid+" and isanswer=1",null,null,null,null,null);
        while(c.moveToNext()){
            EffectListEntity entity = new EffectListEntity();
            entity.setItem(c.getString(0));
            entity.setIsanswer(c.getInt(1));
            data.add(entity);
        }
        c.close();
        closeDatabase(db);
        return data;
    }

    public ArrayList<EffectListEntity> getPoints(int parentid){
        ArrayList<EffectListEntity> data = new ArrayList<EffectListEntity>();
        SQLiteDatabase db = getDatabase();
        // Returns both answer and non-answer points of the parent, keeping the flag on each
        // entity.
        Cursor c = db.query(false,"zy_zn_points_tbl",new String[]{"item","isanswer"},"pid="+parentid,null,null,null,null,null);
        while(c.moveToNext()){
            EffectListEntity entity = new EffectListEntity();
            entity.setItem(c.getString(0));
            entity.setIsanswer(c.getInt(1));
            data.add(entity);
        }
        c.close();
        closeDatabase(db);
        return data;
    }

    //辨别论治
    public ArrayList<InternalCertClassEntity> getDistTitles(int parentid ){
        ArrayList<InternalCertClassEntity> data = new ArrayList<InternalCertClassEntity>();
        SQLiteDatabase db = getDatabase();
        // Reuses the pair entity: item goes into bitem and answer into citem, next to the title
        // and the tips flag.
        Cursor c = db.query(false,"zy_zn_dist_tbl",new String[]{"title","item","answer","tips"},"zid="+parentid,null,null,null,null,null);
        while(c.moveToNext()){
            InternalCertClassEntity entity = new InternalCertClassEntity();
            entity.setTitle(c.getString(0));
            entity.setBitem(c.getString(1));
            entity.setCitem(c.getString(2));
            entity.setTips(c.getInt(3));
            data.add(entity);
        }
        c.close();
        closeDatabase(db);
        return data;
    }

    //首页题目
    public GameSubInternalEntity getInfo(int id) {
        ArrayList<GameSubInternalEntity> subInfo = new ArrayList<GameSubInternalEntity>();
        SQLiteDatabase db = getDatabase();
        // Expects zid to match a row; the first match is returned and any others are dropped,
        // while with no match get(0) throws.
        Cursor c = db.query(false,"zy_zn_info_tbl", new String[] {"zid","pid","title","definition","etiology","cause","song"},
                "zid="+id, null, null, null,
                null, null);
        while (c.moveToNext()) {
            GameSubInternalEntity innerSub = new GameSubInternalEntity();
            innerSub.setZid(c.getInt(0));
            innerSub.setPid(c.getInt(1));
            innerSub.setTitle(c.getString(2));
            innerSub.setDefinition(c.getString(3));
            innerSub.setEtiology(c.getString(4));
            innerSub.setCause(c.getString(5));
            innerSub.setSong(c.getString(6));
            subInfo.add(innerSub);

        }
        c.close();
        closeDatabase(db);
        return subInfo.get(0);
    }


    //首页题目
    public ArrayList<GameSubInternalEntity> getSubInfosByPid(int pid) {
        ArrayList<GameSubInternalEntity> subInfo = new ArrayList<GameSubInternalEntity>();
        SQLiteDatabase db = getDatabase();
        // Sorted by seqno so the list follows the stored sequence, with the finish and free flags
        // included for each entry.
        Cursor c = db.query(false,"zy_zn_info_tbl", new String[] {"zid","pid","title","isfinish","isfree"},
                "pid="+pid, null, null, null,
                "seqno", null);
        while (c.moveToNext()) {
            GameSubInternalEntity innerSub = new GameSubInternalEntity();
            innerSub.setZid(c.getInt(0));
            innerSub.setPid(c.getInt(1));
            innerSub.setTitle(c.getString(2));
            innerSub.setIsfinish(c.getInt(3));
            innerSub.setIsfree(c.getInt(4));
            subInfo.add(innerSub);
        }
        c.close();
        closeDatabase(db);
      return subInfo;
    }

    public ArrayList<InternalSynListEntity> getSynList(int parentid ){
        ArrayList<InternalSynListEntity> data = new ArrayList<InternalSynListEntity>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query(false,"zy_zn_syn_tbl",new String[]{"zid","mid","title"},"zid="+parentid,null,null,null,null,null);
        while(c.moveToNext()){
            InternalSynListEntity entity = new InternalSynListEntity();
            entity.setZid(c.getInt(0));
            entity.setMid(c.getInt(1));
            entity.setTitle(c.getString(2));
            data.add(entity);
        }
        c.close();
        closeDatabase(db);
        return data;
    }

    public int countSyn(int parentid ){
        SQLiteDatabase db = getDatabase();
        // The aggregate always yields exactly one row, so the loop runs once and reads the count;
        // 0 means no rows for that zid.
        Cursor c = db.query(false,"zy_zn_syn_tbl",new String[]{"count(zid) as zidcount"},"zid="+parentid,null,null,null,null,null);
        int count = 0;
        while(c.moveToNext()){
            count = c.getInt(0);
        }
        c.close();
        closeDatabase(db);
        return count;
    }

   public void markFinished(int id){
       new ArrayList<>();
       SQLiteDatabase db = getDatabase();
       // Changes the extracted database file in place, so the flag persists across calls and
       // launches because openDatabase only extracts when the file is missing.
       db.execSQL("update zy_zn_info_tbl set isfinish=1 where zid="+ id);
       closeDatabase(db);
    }

}
