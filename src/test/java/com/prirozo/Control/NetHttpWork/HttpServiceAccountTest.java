/*
 * Runs HttpService's registration, login and session-check calls end to end against the server
 * started by StubServer, and waits for each asynchronous reply through a small callback handler.
 * Phone, password and nickname go out Base64-encoded, and each reply is parsed as JSON with a
 * numeric "status": 1 when the request is accepted and 0 when it is refused. The session check
 * takes the loginname and token from a login, and a later login for the same phone makes the
 * earlier token stale. Each test registers its own phone number, so tests never share an account
 * on the common server.
 */
package com.prirozo.Control.NetHttpWork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import server.StubServer;

/** Registration and login through HttpService against the server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceAccountTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test, so every HTTP call in this class has a listener.
        StubServer.ensureRunning();
    }

    @Test
    public void aRegisteredUserLogsInAndThePhoneCannotRegisterTwice() throws Exception {
        JSONObject reg = register("13912340001", "mima123", "新同学");
        assertEquals(1, reg.getInt("status"));

        JSONObject login = logIn("13912340001", "mima123");
        assertEquals(1, login.getInt("status"));
        assertEquals(reg.getString("loginname"), login.getString("loginname"));
        assertEquals("新同学", unbase64(login.getString("nickname")));
        // "diff" arrives as a string, hence the parseInt before comparing with 0.
        assertEquals(0, Integer.parseInt(login.getString("diff")));

        // A second registration with the same phone is refused even with a different password and
        // nickname.
        assertEquals(0, register("13912340001", "other", "重名").getInt("status"));
    }

    @Test
    public void aWrongPasswordOrUnknownPhoneIsRefused() throws Exception {
        register("13912340002", "mima456", "学员");
        // A password one character off and an unregistered phone are both refused with status 0.
        assertEquals(0, logIn("13912340002", "mima457").getInt("status"));
        assertEquals(0, logIn("13912340099", "mima456").getInt("status"));
    }

    @Test
    public void theSessionOfAnEarlierLoginIsFlaggedOnTheFirstScreen() throws Exception {
        register("13912340003", "mima789", "学员");
        JSONObject first = logIn("13912340003", "mima789");
        JSONObject second = logIn("13912340003", "mima789");

        // After two logins only the second token is current. Checking the first returns
        // isviolation 1 with a message, and checking the second returns 0.
        Reply stale = new Reply();
        HttpService.getUserControlsToken(context, 9, stale, first.getString("loginname"), "1.0",
                first.getString("token"), "Pixel", "Google", "000", 0);
        JSONObject reply = stale.await();
        assertEquals(1, reply.getInt("isviolation"));
        assertNotEquals("", reply.getString("msg"));

        Reply current = new Reply();
        HttpService.getUserControlsToken(context, 9, current, second.getString("loginname"), "1.0",
                second.getString("token"), "Pixel", "Google", "000", 0);
        assertEquals(0, current.await().getInt("isviolation"));
    }

    private JSONObject register(String phone, String password, String name) throws Exception {
        Reply reply = new Reply();
        // The nickname is sent twice, Base64-encoded and plain. The integer before the handler (19
        // here, 20 for login, 9 for the check) is the requestCode handed back to it.
        HttpService.getUserRegPerson(context, 19, reply, "", base64(name), "2", "1.0",
                base64(phone), base64(password), "", name);
        return reply.await();
    }

    private JSONObject logIn(String phone, String password) throws Exception {
        Reply reply = new Reply();
        HttpService.getUserCheck(context, 20, reply, "", base64(phone), base64(password));
        return reply.await();
    }

    /** As NameFormatter.encode sends it: Base64 of UTF-8. */
    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String unbase64(String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }

    /** Catches the reply that EntityCallbackHandler posts to the main looper. */
    private static class Reply extends EntityCallbackHandler {
        String body;
        String failure;

        @Override
        public void onSuccess(int requestCode, String result) {
            body = result;
        }

        @Override
        public void onFail(int requestCode, String msg) {
            failure = msg;
        }

        /**
         * Polls for up to 10 seconds. Each pass idles the main looper so that posted callbacks
         * run, then sleeps 10 ms to let the network thread progress. A failure also ends the loop,
         * and the assertion then reports its message, because body stays null.
         */
        JSONObject await() throws Exception {
            long end = System.currentTimeMillis() + 10000;
            while (body == null && failure == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull("no reply, failure: " + failure, body);
            return new JSONObject(body);
        }
    }
}
