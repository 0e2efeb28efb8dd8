/*
 * Gives the book tests a common starting point and a way to wait for asynchronous work. reset
 * starts the server and uses reflection to null the static instance fields of BookDao,
 * SpeechPlayer, EventBus and SqlThread, so each test rebuilds them against its own application.
 * Call it in @Before, before any activity or DAO is used. await drains the main looper, optionally
 * moving its clock forward, until a condition holds, and book builds a BookDetail shaped like the
 * entries in the server's lists.
 */
package com.prirozo.Books;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.prirozo.Books.entity.BookDetail;
import com.prirozo.riddles.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.books.db.BookDao;
import app.books.db.SqlThread;
import app.speech.tts.SpeechPlayer;
import server.StubServer;
import server.Text;

/** What the book tests share: a fresh start, waiting for the app's threads, a shelf record. */
public final class BookTesting {

    private BookTesting() {
    }

    /**
     * Server up; the singletons that hold the last test's context, subscribers or database thread
     * (whose queue Robolectric resets between tests) dropped.
     */
    public static void reset() throws Exception {
        StubServer.ensureRunning();
        clear(BookDao.class, "instance");
        clear(SpeechPlayer.class, "instance");
        clear(EventBus.class, "defaultInstance");
        clear(SqlThread.class, "instance");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed in its class, so a
        // rename fails every test at setUp. Passing null as the target works only because these
        // fields are static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the main looper (and lets the clock move on by stepMillis each round) while the
     * server, SqlThread and worker threads do their part, until the condition holds.
     */
    public static void await(long stepMillis, BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 15 s. Unlike AskTests.waitFor, a timeout ends in assertTrue, which
        // checks the condition one last time after the loop.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
            // When stepMillis is positive, idleFor moves the looper clock forward and runs delayed
            // tasks that come due. For example, 100 makes tasks posted 100 ms ahead fire on the
            // next round. With 0, only tasks that are already due run.
            if (stepMillis > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(0, condition);
    }

    /** The text of the last MyToastDefine shown. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Unlike AskTests.lastToast, this returns null when no toast was shown and assumes the
        // toast has a custom view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvToast)).getText().toString();
    }

    /** A book as the lists deliver it: names hex-coded as TextDecoder reads them. */
    public static BookDetail book(String bid, String bname, String pid) {
        BookDetail book = new BookDetail();
        book.setBid(bid);
        // Only the name goes through Text.hex; dynasty, author and image URL are left as empty
        // strings.
        book.setBname(Text.hex(bname));
        book.setDynasty("");
        book.setAuthor("");
        book.setImgurl("");
        book.setPid(pid);
        return book;
    }
}
