/*
 * Queues Runnables onto one started looper thread through post; because a single looper runs them,
 * they execute one at a time in the order posted.
 */
package app.books.db;

import android.os.Handler;
import android.os.HandlerThread;

// Runs database work on a dedicated background looper thread.
public class SqlThread {

    private Handler handler;
    public static volatile SqlThread instance;

    /**
     * The thread is started before the Handler is built because getLooper returns null for a
     * thread that has not been started.
     */
    public SqlThread() {
        HandlerThread thread = new HandlerThread("zyt_sql_thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static SqlThread getInstance() {
        if (instance == null) {
            synchronized (SqlThread.class) {
                if (instance == null) {
                    instance = new SqlThread();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        try {
            handler.post(runnable);
        } catch (Exception e) {}
    }

}
