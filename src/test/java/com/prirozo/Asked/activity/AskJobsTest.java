/*
 * Exercises the Q&A screens against a stub server. The tests cover the ask tab and its latest
 * posts, a category list and a post with replies, writing a post with a photo, replying to and
 * deleting it, the real-name check by SMS code, keyword search, and the user's own lists. Each
 * test builds a first activity, waits with waitFor for adapters that the server replies fill, and
 * moves on by passing the next started intent to follow. Tests that act as a user call signedIn
 * with an id, a name and a flag first. AccountEndpoints gives back the code that was sent, so the
 * real-name check can be passed.
 */
package com.prirozo.Asked.activity;

import static com.prirozo.Asked.activity.AskTests.lastToast;
import static com.prirozo.Asked.activity.AskTests.pressOk;
import static com.prirozo.Asked.activity.AskTests.rowText;
import static com.prirozo.Asked.activity.AskTests.signedIn;
import static com.prirozo.Asked.activity.AskTests.waitFor;
import static com.prirozo.Asked.activity.AskTests.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.fragment.MainFragmentAsk;
import com.prirozo.Me.activity.YouAskActivity;
import com.prirozo.Tab.activity.PhotoScaleActivity;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.AccountEndpoints;

/** The Q&A jobs as the Me tab's 你问我答 row opens them. */
@RunWith(RobolectricTestRunner.class)
public class AskJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is shared by every test in the class and started once.
        AskTests.startServer();
    }

    /**
     * Takes the next intent the activity started, checks that it targets the expected class, and
     * builds that activity from it so a test can walk from screen to screen. If nothing was
     * started, the intent is null and the test fails.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** 添加图片 → 从相册选择: the photo picker answers with one picture of the device. */
    private static void pickPhoto(Activity writer) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        writer.findViewById(R.id.uploadImage).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.photo_select).performClick();
        // The picker is started for a result and allows at most 3 photos through key_max.
        Intent picker = shadowOf(writer).getNextStartedActivityForResult().intent;
        assertEquals(3, picker.getIntExtra("key_max", 0));
        // A real 40×30 PNG is written to the cache dir, so the post carries a file and the detail
        // page has one picture to show.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "waist.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getAbsolutePath());
        Bundle extras = new Bundle();
        // The picker's answer is an ArrayList of absolute paths under "photos", delivered with
        // RESULT_OK to the writer's onActivityResult.
        extras.putSerializable("photos", photos);
        shadowOf(writer).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtras(extras));
    }

    @Test
    public void theAskTabShowsTheLatestPostsAndOpensTheSearch() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be looked up at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragmentAsk()).commitNow();
        ListView latest = host.findViewById(R.id.ll_other_asked);
        // The latest list is filled after a server reply, and four posts are expected.
        waitFor(() -> latest.getAdapter() != null && latest.getAdapter().getCount() == 4);
        host.findViewById(R.id.titleRight).performClick();
        assertEquals(AskSearchMain.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCategoryListsItsPostsAndAPostShowsItsReplies() throws Exception {
        YouAskActivity home = Robolectric.buildActivity(YouAskActivity.class).setup().get();
        ListView latest = home.findViewById(R.id.ll_other_asked);
        waitFor(() -> latest.getAdapter() != null && latest.getAdapter().getCount() == 4);
        assertEquals("甘草为什么号称国老", rowText(latest, 0, R.id.bbstitle));

        GridView grid = home.findViewById(R.id.askgridview);
        // Grid position 0 opens that category's list, which holds three posts.
        grid.performItemClick(null, 0, 0);
        AskMainListActivity list = follow(home, AskMainListActivity.class);
        ListView posts = list.findViewById(R.id.main_listview);
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 3);

        // Position 2 is the third post; its detail page has two replies, the first by 甘草老师.
        posts.performItemClick(null, 2, 0);
        AskContentDetailActivity detail = follow(list, AskContentDetailActivity.class);
        ListView replies = detail.findViewById(R.id.main_listview);
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 2);
        assertEquals("黄芪和党参能一起泡水喝吗", ((TextView) detail.findViewById(R.id.bbstitle)).getText().toString());
        assertEquals("甘草老师", rowText(replies, 0, R.id.publishname));
    }

    @Test
    public void aRealNamedUserPostsReplyAndDeletesHerOwnPost() throws Exception {
        // The last argument is 1 here and 0 in the real-name test, where a reply needs the SMS
        // check first.
        signedIn("zy100001", "青木学医", 1);
        Intent write = new Intent(RuntimeEnvironment.getApplication(), AskContentWrite.class).putExtra("typeid", 8);
        AskContentWrite writer = Robolectric.buildActivity(AskContentWrite.class, write).setup().get();
        // typeid 8 shows the category 男科 on the writer.
        assertEquals("男科", ((TextView) writer.findViewById(R.id.textTypeValue)).getText().toString());
        ((EditText) writer.findViewById(R.id.forum_title)).setText("腰酸");
        ((EditText) writer.findViewById(R.id.forum_content)).setText("久坐以后腰酸乏力，该怎么调理？");
        writer.findViewById(R.id.btnSubmit).performClick();
        // "腰酸" is two characters, below the five the toast asks for; the eight-character title set
        // below passes.
        assertEquals("请输入标题,不能少于5字.", lastToast());
        ((EditText) writer.findViewById(R.id.forum_title)).setText("久坐腰酸怎么调理");
        pickPhoto(writer);
        writer.findViewById(R.id.btnSubmit).performClick();
        waitFor(writer::isFinishing);
        // A successful post finishes the writer with result code 4097.
        assertEquals(4097, shadowOf(writer).getResultCode());

        YouAskActivity home = Robolectric.buildActivity(YouAskActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.askgridview)).performItemClick(null, 7, 0);
        AskMainListActivity list = follow(home, AskMainListActivity.class);
        ListView posts = list.findViewById(R.id.main_listview);
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 1);
        posts.performItemClick(null, 0, 0);
        AskContentDetailActivity detail = follow(list, AskContentDetailActivity.class);
        waitFor(() -> ((TextView) detail.findViewById(R.id.bbscontent)).getText().length() > 0);
        assertEquals("久坐以后腰酸乏力，该怎么调理？", ((TextView) detail.findViewById(R.id.bbscontent)).getText().toString());
        GridView photos = detail.findViewById(R.id.imgeGrid);
        assertEquals(1, photos.getAdapter().getCount());
        // Tapping the post's one picture opens PhotoScaleActivity.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.item_image_iv).performClick();
        assertEquals(PhotoScaleActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.btnSubmit).performClick();
        // An empty reply is refused with the reply_content_isnot_null text.
        assertEquals(detail.getString(R.string.reply_content_isnot_null), lastToast());
        ((EditText) detail.findViewById(R.id.etContent)).setText("多起身活动，可以艾灸肾俞。");
        detail.findViewById(R.id.btnSubmit).performClick();
        waitForToast(detail.getString(R.string.reply_success));
        // The new reply is the only row of the list.
        assertEquals(1, ((ListView) detail.findViewById(R.id.main_listview)).getAdapter().getCount());

        // The right top-bar action asks to delete; pressOk confirms, the page finishes, and a
        // toast reports success.
        detail.onRightBtnClick(null);
        pressOk();
        waitFor(detail::isFinishing);
        assertEquals("删除成功！", lastToast());
    }

    @Test
    public void repliesWaitForTheRealNameCheckThatAnSmsCodePasses() throws Exception {
        signedIn("zy100002", "丹参小白", 0);
        YouAskActivity home = Robolectric.buildActivity(YouAskActivity.class).setup().get();
        ListView latest = home.findViewById(R.id.ll_other_asked);
        waitFor(() -> latest.getAdapter() != null && latest.getAdapter().getCount() > 0);
        latest.performItemClick(null, 0, 0);
        AskContentDetailActivity detail = follow(home, AskContentDetailActivity.class);
        // For this user, focusing the reply field shows a dialog, and confirming it opens
        // AskRealNameActivity.
        detail.findViewById(R.id.etContent).requestFocus();
        pressOk();
        AskRealNameActivity check = follow(detail, AskRealNameActivity.class);

        ((EditText) check.findViewById(R.id.etPhone)).setText("1380000");
        check.findViewById(R.id.getMsgCode).performClick();
        assertEquals("请输入正确的手机号", lastToast());
        ((EditText) check.findViewById(R.id.etPhone)).setText("13800000002");
        check.findViewById(R.id.getMsgCode).performClick();
        waitForToast("验证码已发送，请注意查收");
        String code = AccountEndpoints.sentCode("13800000002");
        ((EditText) check.findViewById(R.id.etVerCode)).setText(code.equals("000000") ? "111111" : "000000");
        check.findViewById(R.id.tvSubmit).performClick();
        waitForToast("验证码错误，请您重试！");
        ((EditText) check.findViewById(R.id.etVerCode)).setText(code);
        check.findViewById(R.id.tvSubmit).performClick();
        waitFor(check::isFinishing);
        assertEquals(1, SharedPreferencesUtil.getInt(check, "IsRealName"));
    }

    @Test
    public void theSearchFindsPostsByKeywordAndOpensThem() throws Exception {
        AskSearchMain search = Robolectric.buildActivity(AskSearchMain.class).setup().get();
        // An empty keyword is refused with a toast.
        search.findViewById(R.id.editButton).performClick();
        assertEquals("请输入搜索关键词", lastToast());
        ((EditText) search.findViewById(R.id.editTextShearch)).setText("黄芪");
        search.findViewById(R.id.editButton).performClick();
        ListView found = search.findViewById(R.id.main_listview);
        waitFor(() -> found.getAdapter().getCount() == 2);
        // Row 1 of the two results opens its detail page.
        found.performItemClick(null, 1, 0);
        assertEquals(AskContentDetailActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        ((EditText) search.findViewById(R.id.editTextShearch)).setText("没有这个词");
        search.findViewById(R.id.editButton).performClick();
        waitFor(() -> found.getAdapter().getCount() == 0);
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.llNoSearchResult).getVisibility());
    }

    @Test
    public void myListShowsMyQuestionsAndTheOnesIRepliedTo() throws Exception {
        signedIn("zy100004", "甘草老师", 1);
        AskMyListActivity mine = Robolectric.buildActivity(AskMyListActivity.class).setup().get();
        // Fragment 0 holds the user's questions and fragment 1 the posts they replied to, each in
        // its own main_listview.
        ListView questions = mine.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.main_listview);
        ListView replied = mine.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.main_listview);
        waitFor(() -> questions.getAdapter() != null && replied.getAdapter() != null);
        assertEquals(2, questions.getAdapter().getCount());
        assertEquals(2, replied.getAdapter().getCount());
        assertEquals("当归补血汤的配伍比例", rowText(replied, 0, R.id.bbstitle));

        // Row 1 of the questions opens AskContentHtmlActivity rather than
        // AskContentDetailActivity, and its top bar title becomes 冬令进补小常识 once loaded.
        questions.performItemClick(null, 1, 0);
        AskContentHtmlActivity html = follow(mine, AskContentHtmlActivity.class);
        waitFor(() -> "冬令进补小常识".equals(((TopBarView) html.findViewById(R.id.topbar)).getCenterView().getText().toString()));
    }
}
