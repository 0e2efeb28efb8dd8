/*
 * Stores and reads an offline diagnostics package in a SQLite file named OfflinePackagenew.db
 * inside the directory that PublicUtil.getFilePath returns for the context. Every public method
 * opens its own connection through getDatabase(), and each open first creates any missing tables.
 * Each reader then runs one query, maps the cursor rows by column position into entity objects,
 * and closes the cursor and the connection before returning. The data forms a hierarchy: course
 * (cid), then dir, sub dir, sub-sub dir and sub-sub-sub dir. Each level's rows point to their
 * parent through the dirid column, and the exam bank also records the user's answers and favourite
 * flags.
 */
package app.diagnostics.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Course.entity.DiagnosticsExamEntity;
import com.prirozo.Course.entity.SynDetail;
import com.prirozo.Repository.entity.DiagnosticsListEntity;
import com.prirozo.Repository.entity.DiagnosticsSubListEntity;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticsDbHelper {
    /**
     * Static, so every instance shares it; the most recently constructed instance's context
     * decides which directory all instances open.
     */
    private static String dirPath = "";
    private static String dbName = "OfflinePackagenew.db";

    /**
     * An instance must be constructed with a context before any database call, because the static
     * path is only set here.
     */
    public DiagnosticsDbHelper(Context context) {
        dirPath = PublicUtil.getFilePath(context);
    }

    /**
     * 获取数据库
     *
     * @return 数据库连接
     */
    public SQLiteDatabase getDatabase() {
        // Each call opens a separate connection, and the calling method owns it and closes it. No
        // connection is cached between calls.
        return this.openDatabase(dirPath + "/" + dbName);
    }

    /**
     * 打开数据库
     *
     * @param path 绝对路径
     * @return 数据库连接，打开或建表失败时为null
     */
    public SQLiteDatabase openDatabase(String path) {
        SQLiteDatabase db = null;
        try {
            // Runs createTables on every open; the "if not exists" clauses make repeated opens
            // leave existing tables and rows alone.
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
            createTables(db);
        } catch (Exception ex) {
            // Any failure to open the file or create a table is swallowed and reported only as a
            // null return. Callers in this class then throw NullPointerException on their first
            // db.query or db.execSQL call.
            db = null;
        }
        return db;
    }

    /**
     * 获取知识点列表
     *
     * @param cid
     * @return 知识点列表
     * @throws Exception
     */

    public List<DiagnosticsListEntity> loadDirs(String cid) throws Exception {
        List<DiagnosticsListEntity> dirs = new ArrayList<DiagnosticsListEntity>();
        SQLiteDatabase db = this.getDatabase();
        // The cursor getters below read by index, so index 0 is dirid and index 3 is isfree.
        // Reordering this array without changing the getters would put values into the wrong
        // setters.
        String[] columns = new String[]{"dirid", "title", "isqfinish", "isfree"};
        String selection = "cid=?";
        String[] selectionArgs = new String[]{cid};
        String groupBy = null;
        String having = null;
        // Rows come back in the stored seqno order, not in id or insertion order.
        String orderBy = "seqno";
        String limit = null;
        // cid is bound as a string, but the INT affinity of the cid column makes SQLite compare it
        // numerically, so "12" matches a stored 12.
        Cursor cursor = db.query(false, "ac_diagnostics_dir", columns,
                selection, selectionArgs, groupBy, having, orderBy, limit);
        while (cursor.moveToNext()) {
            DiagnosticsListEntity dir = new DiagnosticsListEntity();
            dir.setDirid(cursor.getString(0));
            dir.setTitle(cursor.getString(1));
            // getInt reads the stored flags as 0 or 1; a SQL NULL reads as 0.
            dir.setIsqfinish(cursor.getInt(2));
            dir.setIsfree(cursor.getInt(3));
            dirs.add(dir);
        }
        cursor.close();
        // Closing here means the returned entities hold plain values only; nothing in them refers
        // back to the cursor.
        db.close();
        return dirs;
    }


    /**
     * 获取二级知识点列表（考点方向），每项之后紧跟其下级条目
     *
     * @param id
     * @throws Exception
     */
    public List<DiagnosticsSubListEntity> loadSubDirs(String id) throws Exception {
        List<DiagnosticsSubListEntity> subDirs = new ArrayList<DiagnosticsSubListEntity>();
        SQLiteDatabase db = this.getDatabase();
        String[] columns = new String[]{"subid", "dirid", "title"};
        String selection = "dirid=?";
        String[] selectionArgs = new String[]{id};
        String groupBy = null;
        String having = null;
        String orderBy = "seqno";
        String limit = null;
        Cursor cursor = db.query(false, "ac_diagnostics_sub_dir", columns,
                selection, selectionArgs, groupBy, having, orderBy, limit);
        // Builds one flat list in which each sub dir row is immediately followed by its own
        // children. For example, sub dirs A and B, where A has children a1 and a2, produce A, a1,
        // a2, B.
        while (cursor.moveToNext()) {
            DiagnosticsSubListEntity dir = new DiagnosticsSubListEntity();
            dir.setSubid(cursor.getString(0));
            dir.setDirid(cursor.getString(1));
            dir.setTitle(cursor.getString(2));
            // Type 1 marks a parent header row and type 0 marks a child row, so a consumer of the
            // flat list can tell the two apart. issub is fixed at 0 because the sub dir table has
            // no such column.
            dir.setType(1);
            dir.setIssub(0);
            subDirs.add(dir);
            // Opens a second connection while this method's cursor is still being read; the child
            // method closes only its own connection.
            List<DiagnosticsSubListEntity> sub = loadSubSubDirs(dir.getSubid());
            subDirs.addAll(sub);
        }
        cursor.close();
        db.close();
        return subDirs;
    }

    /**
     * The id passed in is a subid from ac_diagnostics_sub_dir, matched against this table's dirid
     * column, so children are found by their parent's subid.
     */
    private List<DiagnosticsSubListEntity> loadSubSubDirs(String id) throws Exception {
        List<DiagnosticsSubListEntity> subSubDirs = new ArrayList<DiagnosticsSubListEntity>();
        SQLiteDatabase db = this.getDatabase();
        String[] columns = new String[]{"subid", "dirid", "title", "issub"};
        String selection = "dirid=?";
        String[] selectionArgs = new String[]{id};
        String groupBy = null;
        String having = null;
        String orderBy = "seqno";
        String limit = null;
        Cursor cursor = db.query(false, "ac_diagnostics_sub_sub_dir", columns,
                selection, selectionArgs, groupBy, having, orderBy, limit);
        while (cursor.moveToNext()) {
            DiagnosticsSubListEntity dir = new DiagnosticsSubListEntity();
            dir.setSubid(cursor.getString(0));
            dir.setDirid(cursor.getString(1));
            dir.setTitle(cursor.getString(2));
            dir.setType(0);
            // Unlike the parent rows, issub comes from the table itself.
            dir.setIssub(cursor.getInt(3));
            subSubDirs.add(dir);
        }
        cursor.close();
        db.close();
        return subSubDirs;
    }

    /**
     * 获取三级知识点列表（例题）
     *
     * @param id
     * @throws Exception
     */
    public List<DiagnosticsListEntity> loadSubSubSubDirs(String id) throws Exception {
        List<DiagnosticsListEntity> subDirs = new ArrayList<DiagnosticsListEntity>();
        SQLiteDatabase db = this.getDatabase();
        String[] columns = new String[]{"subid", "dirid", "title"};
        String selection = "dirid=?";
        String[] selectionArgs = new String[]{id};
        String groupBy = null;
        String having = null;
        String orderBy = "seqno";
        String limit = null;
        Cursor cursor = db.query(false, "ac_diagnostics_sub_sub_sub_dir", columns,
                selection, selectionArgs, groupBy, having, orderBy, limit);
        while (cursor.moveToNext()) {
            DiagnosticsListEntity dir = new DiagnosticsListEntity();
            dir.setSubid(cursor.getString(0));
            dir.setDirid(cursor.getString(1));
            dir.setTitle(cursor.getString(2));
            subDirs.add(dir);
        }
        cursor.close();
        db.close();
        return subDirs;
    }

    /**
     * 创建数据表
     *
     * @param db
     * @throws Exception
     */
    public void createTables(SQLiteDatabase db) throws Exception {
        // A null or closed handle makes this a no-op, with no exception.
        if (null != db && db.isOpen()) {
            String sql;
            // 知识点表
            sql = "create table if not exists ac_diagnostics_dir(cid INT, dirid INT, title NVARCHAR2(254),seqno INT, isqfinish INT, isfree INT);";
            db.execSQL(sql);
            sql = "create table if not exists ac_diagnostics_sub_dir(cid INT, subid INT, dirid INT, title VARCHAR2(254), seqno INT);";
            db.execSQL(sql);
            sql = "create table if not exists ac_diagnostics_sub_sub_dir(cid INT, subid INT, dirid INT, title NVARCHAR2(254), seqno INT, issub INT);";
            db.execSQL(sql);
            sql = "create table if not exists ac_diagnostics_sub_sub_sub_dir(cid INT, subid INT, dirid INT, title NVARCHAR2(254), seqno INT);";
            db.execSQL(sql);
            // Holds one detail row per knowledge point. The one/two/three/four id and title pairs
            // repeat that point's place in the four-level hierarchy, so a detail can be found
            // either by pid or by those ids.
            sql = "create table if not exists ac_diagnostics_detail(pid INT,cid INT,oneid INT,onetitle NVARCHAR2(128),twoid INT,twotitle NVARCHAR2(128), threeid INT,threetitle NVARCHAR2(128),fourid INT,fourtitle NVARCHAR2(128), detail NTEXT,mapid INT);";
            db.execSQL(sql);
            // The exam bank stores the question (title, content, answer, analysis) next to the
            // user's state (myanswer, isfavs). isfavs defaults to 0, so imported rows start
            // unfavourited.
            sql = "CREATE TABLE if not exists ac_courst_exam_bank(cid INT, eid INT, dirid INT,etype INT,title VARCHAR2,"
                    + "content TEXT, answer VARCHAR2, analysis TEXT, myanswer VARCHAR2, isfavs INT DEFAULT 0)"
                    + ";  CREATE INDEX bank ON ac_courst_exam_bank(cid ASC, dirid ASC);" ;
            db.execSQL(sql);

        }
    }

    /**
     * 执行Sql语句并关闭数据库
     *
     * @param db
     * @param sql
     * @throws Exception
     */
    public void executeSqlAndClose(SQLiteDatabase db, String sql) throws Exception {
        // A passed handle that is open runs the SQL and is then closed. A passed handle that has
        // already been closed is replaced by a fresh connection, which runs the SQL and is closed.
        if (null == db || !db.isOpen()) {
            if (null != db && !db.isOpen()) {
                SQLiteDatabase newDb = this.getDatabase();
                newDb.execSQL(sql);
                newDb.close();
            }
        } else {
            db.execSQL(sql);
            db.close();
        }
    }

    /**
     * 执行Sql语句并保持打开状态
     *
     * @param db
     * @param sql
     * @throws Exception
     */
    public void executeSqlKeepOpen(SQLiteDatabase db, String sql) throws Exception {
        // Same branching as executeSqlAndClose, except that a passed open handle stays open, so
        // the caller can run several statements on it and close it later.
        if (null == db || !db.isOpen()) {
            if (null != db && !db.isOpen()) {
                SQLiteDatabase newDb = this.getDatabase();
                newDb.execSQL(sql);
            }
        } else {
            db.execSQL(sql);
        }
    }

    /**
     * 随机载入指定课程的试题（最多120题），不带作答记录
     *
     * @param cid 课程ID
     * @throws Exception
     */
    public List<DiagnosticsExamEntity> loadRandomExams(int cid) throws Exception {
        List<DiagnosticsExamEntity> exams = new ArrayList<DiagnosticsExamEntity>();
        SQLiteDatabase db = this.getDatabase();
        String[] columns = new String[]{"cid", "eid", "dirid", "title", "content", "answer", "analysis", "myanswer", "isfavs"};
        String selection = "cid=?";
        String groupBy = null;
        String having = null;
        // random() reshuffles on every call, so two calls can return different questions in a
        // different order.
        String orderBy = "random()";
        // Means offset 0 and at most 120 rows. A course with 300 questions yields 120 of them, and
        // one with 50 yields all 50.
        String limit = "0,120";
        Cursor cursor = db.query(false, "ac_courst_exam_bank", columns, selection,
                new String[]{String.valueOf(cid)}, groupBy, having, orderBy, limit);
        while (cursor.moveToNext()) {
            DiagnosticsExamEntity exam = new DiagnosticsExamEntity();
            exam.setCid(cursor.getInt(0));
            exam.setEid(cursor.getInt(1));
            exam.setDirid(cursor.getInt(2));
            exam.setTitle(cursor.getString(3));
            exam.setContent(cursor.getString(4));
            exam.setAnswer(cursor.getString(5));
            exam.setAncontent(cursor.getString(6));
            // The stored answer and favourite flag are read but not used. Every returned exam
            // starts unanswered and unfavourited, so a random test is not shaped by earlier
            // practice.
            exam.setMyanswer("");
            exam.setIsfavs(0);
            exams.add(exam);
        }
        cursor.close();
        db.close();
        return exams;
    }

    /**
     * 载入指定知识点的试题
     *
     * @param cid
     * @param dirId
     * @throws Exception
     */
    public List<DiagnosticsExamEntity> loadExamsByDir(int cid, String dirId) throws Exception {
        List<DiagnosticsExamEntity> exams = new ArrayList<DiagnosticsExamEntity>();
        SQLiteDatabase db = this.getDatabase();
        String[] columns = new String[]{"cid", "eid", "dirid", "title", "content", "answer", "analysis", "myanswer", "isfavs"};
        // Unlike the random load, this keeps each row's saved myanswer and isfavs, so an
        // interrupted practice session can show earlier choices.
        String selection = "cid=? and dirid=?";
        String groupBy = null;
        String having = null;
        // Ordering by eid gives a stable question order across calls.
        String orderBy = "eid";
        String limit = null;
        Cursor cursor = db.query(false, "ac_courst_exam_bank", columns, selection,
                new String[]{String.valueOf(cid), dirId}, groupBy, having, orderBy, limit);
        while (cursor.moveToNext()) {
            DiagnosticsExamEntity exam = new DiagnosticsExamEntity();
            exam.setCid(cursor.getInt(0));
            exam.setEid(cursor.getInt(1));
            exam.setDirid(cursor.getInt(2));
            exam.setTitle(cursor.getString(3));
            exam.setContent(cursor.getString(4));
            exam.setAnswer(cursor.getString(5));
            exam.setAncontent(cursor.getString(6));
            exam.setMyanswer(cursor.getString(7));
            exam.setIsfavs(cursor.getInt(8));
            exams.add(exam);
        }
        cursor.close();
        db.close();
        return exams;
    }

    /**
     * 更新试题内容
     *
     * @param eid
     * @param content
     * @throws Exception
     */
    public void updateExamContent(int eid, String title, String content, String answer, String analysis) throws Exception {
        SQLiteDatabase db = this.getDatabase();
        // eid is an int and is concatenated into the statement, while the four text fields are
        // bound as parameters. An eid matching no row changes nothing and raises no error.
        String sql = "update ac_courst_exam_bank set title=?,content=?,answer=?,analysis=?  where eid=" + eid;
        db.execSQL(sql, new Object[]{title, content, answer, analysis});
        db.close();
    }

    /**
     * 更新试题答案
     *
     * @param myanswer 我选择的答案
     * @param isfavs   是否收藏此题
     * @param eid      试题ID
     */
    public void updateExamAnswer(String myanswer, int isfavs, int eid) {
        SQLiteDatabase db = getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("myanswer", myanswer);
        cv.put("isfavs", isfavs);
        // Writes the answer and the favourite flag together, so a caller changing one must pass
        // the current value of the other. It declares no checked exception, unlike the other
        // writers.
        db.update("ac_courst_exam_bank", cv, "eid=?", new String[]{String.valueOf(eid)});
        db.close();
    }

    /**
     * 重置试题答案 针对某一章节
     *
     * @param cid
     * @param dirId
     * @throws Exception
     */
    public void resetExamAnswers(String cid, String dirId) throws Exception {
        SQLiteDatabase db = this.getDatabase();
        // Clears both the answers and the favourite flags for one dir. Afterwards loadWrongExams
        // returns nothing for that dir, and its questions drop out of loadFavoriteExams.
        String sql = "update ac_courst_exam_bank set myanswer='',isfavs=0 where cid=? and dirid=?";
        db.execSQL(sql, new Object[]{cid, dirId});
        db.close();
    }

    /**
     * 获取收藏的试题
     *
     * @param cid 课程ID
     * @return 收藏的试题列表
     * @throws Exception
     */
    public List<DiagnosticsExamEntity> loadFavoriteExams(int cid) throws Exception {
        List<DiagnosticsExamEntity> exams = new ArrayList<DiagnosticsExamEntity>();
        SQLiteDatabase db = this.getDatabase();
        String[] columns = new String[]{"cid", "eid", "dirid", "title", "content", "answer", "analysis", "myanswer", "isfavs"};
        // isfavs is bound as "1". The INT affinity of the column makes the comparison numeric, so
        // only rows flagged 1 are returned and rows with 0 or the default are skipped.
        String selection = "cid=? and isfavs=?";
        String groupBy = null;
        String having = null;
        String orderBy = "eid";
        String limit = null;
        Cursor cursor = db.query(false, "ac_courst_exam_bank", columns, selection,
                new String[]{String.valueOf(cid), "1"}, groupBy, having, orderBy, limit);
        while (cursor.moveToNext()) {
            DiagnosticsExamEntity exam = new DiagnosticsExamEntity();
            exam.setCid(cursor.getInt(0));
            exam.setEid(cursor.getInt(1));
            exam.setDirid(cursor.getInt(2));
            exam.setTitle(cursor.getString(3));
            exam.setContent(cursor.getString(4));
            exam.setAnswer(cursor.getString(5));
            exam.setAncontent(cursor.getString(6));
            exam.setMyanswer(cursor.getString(7));
            exam.setIsfavs(cursor.getInt(8));
            exams.add(exam);
        }
        cursor.close();
        db.close();
        return exams;
    }

    /**
     * 获取错误的试题
     *
     * @param cid   课程ID
     * @param dirId 知识点ID
     * @return 答错的试题列表
     * @throws Exception
     */
    public List<DiagnosticsExamEntity> loadWrongExams(int cid, String dirId) throws Exception {
        List<DiagnosticsExamEntity> exams = new ArrayList<DiagnosticsExamEntity>();
        SQLiteDatabase db = this.getDatabase();
        String[] columns = new String[]{"cid", "eid", "dirid", "title", "content", "answer", "analysis", "myanswer", "isfavs"};
        // A row counts as wrong only when it has been answered and the answer differs. With answer
        // "B", myanswer "C" is included, while "B" or an empty string is not. A NULL myanswer also
        // never matches, because a comparison with NULL is not true.
        String selection = "cid=? and dirid=? and answer<>myanswer and myanswer<>''";
        String groupBy = null;
        String having = null;
        String orderBy = "eid";
        String limit = null;
        Cursor cursor = db.query(false, "ac_courst_exam_bank", columns, selection,
                new String[]{String.valueOf(cid), dirId}, groupBy, having, orderBy, limit);
        while (cursor.moveToNext()) {
            DiagnosticsExamEntity exam = new DiagnosticsExamEntity();
            exam.setCid(cursor.getInt(0));
            exam.setEid(cursor.getInt(1));
            exam.setDirid(cursor.getInt(2));
            exam.setTitle(cursor.getString(3));
            exam.setContent(cursor.getString(4));
            exam.setAnswer(cursor.getString(5));
            exam.setAncontent(cursor.getString(6));
            exam.setMyanswer(cursor.getString(7));
            exam.setIsfavs(cursor.getInt(8));
            exams.add(exam);
        }
        cursor.close();
        db.close();
        return exams;
    }

    /**
     * 获得详情
     */
    public SynDetail loadDetailByPid(String param) throws Exception {
        SQLiteDatabase db = this.getDatabase();
        String table = "ac_diagnostics_detail";
        String[] columns = new String[]{"pid", "cid", "oneid", "onetitle", "twoid", "twotitle", "threeid", "threetitle", "fourid", "fourtitle", "detail", "mapid"};
        String selection = "pid=?";
        String[] selectionArgs = {param};
        // No ORDER BY is given, so if several rows share a pid, the row order follows SQLite's
        // scan order.
        Cursor cursor = db.query(false, table, columns, selection, selectionArgs, null, null, null, null);
        SynDetail entity = new SynDetail();
        // Each row overwrites all fields of the one entity, so the last row read wins. With no
        // matching row, the returned entity has had no setter called, not null.
        while (cursor.moveToNext()) {
            entity.setPid(cursor.getInt(0));
            entity.setCid(cursor.getInt(1));
            entity.setOneid(cursor.getInt(2));
            entity.setOnetitle(cursor.getString(3));
            entity.setTwoid(cursor.getInt(4));
            entity.setTwotitle(cursor.getString(5));
            entity.setThreeid(cursor.getInt(6));
            entity.setThreetitle(cursor.getString(7));
            entity.setFourid(cursor.getInt(8));
            entity.setFourtitle(cursor.getString(9));
            entity.setDetail(cursor.getString(10));
            entity.setMapid(cursor.getInt(11));
        }
        cursor.close();
        db.close();
        return entity;
    }

    /**
     * 获得详情
     */
    public SynDetail loadDetailByIds(String cid, String one, String three, String four) throws Exception {
        SQLiteDatabase db = this.getDatabase();
        String table = "ac_diagnostics_detail";
        String[] columns = new String[]{"pid", "cid", "oneid", "onetitle", "twoid", "twotitle", "threeid", "threetitle", "fourid", "fourtitle", "detail", "mapid"};
        // twoid is not part of the filter, so the match relies on cid, oneid, threeid and fourid
        // alone. All four are bound as strings and compared numerically through the INT column
        // affinity.
        String selection = "cid=? and oneid=? and threeid=? and fourid=?";
        String[] selectionArgs = {cid, one, three, four};
        Cursor cursor = db.query(false, table, columns, selection, selectionArgs, null, null, null, null);
        SynDetail entity = new SynDetail();
        // As in loadDetailByPid, several matches leave the fields of the last row read, and no
        // match leaves a fresh entity untouched.
        while (cursor.moveToNext()) {
            entity.setPid(cursor.getInt(0));
            entity.setCid(cursor.getInt(1));
            entity.setOneid(cursor.getInt(2));
            entity.setOnetitle(cursor.getString(3));
            entity.setTwoid(cursor.getInt(4));
            entity.setTwotitle(cursor.getString(5));
            entity.setThreeid(cursor.getInt(6));
            entity.setThreetitle(cursor.getString(7));
            entity.setFourid(cursor.getInt(8));
            entity.setFourtitle(cursor.getString(9));
            entity.setDetail(cursor.getString(10));
            entity.setMapid(cursor.getInt(11));
        }
        cursor.close();
        db.close();
        return entity;
    }

}
