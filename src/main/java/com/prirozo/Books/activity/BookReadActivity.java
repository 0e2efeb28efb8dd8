/*
 * Shows one chapter of a book at a time, loading the chapter list either from the local database
 * (through BookDao on SqlThread) or from the network (through HttpService), then rendering the
 * current chapter as HTML in a scrollable TextView. The chapter shown is chosen by currentPid,
 * which the previous and next buttons, the directory screen result and the first-chapter default
 * all change before calling showContent. Text-to-speech reads bookText and calls back with the
 * sentence being spoken, which highlightKeyword wraps in a coloured span and re-renders.
 * bookContents, bookDetail and hasCache are written on SqlThread and read on the UI thread.
 * Reading progress and scroll offsets are written back to the database when the book is cached.
 */
package com.prirozo.Books.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.books.db.BookDao;
import app.books.db.BookDirCache;
import app.books.db.SqlThread;
import app.core.codec.text.TextDecoder;
import app.speech.tts.SpeechPlayer;
import app.ui.dialog.DialogHelper;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Asked.activity.MedNotesList;
import com.prirozo.Books.entity.BookContent;
import com.prirozo.Books.entity.BookDetail;
import com.prirozo.Books.entity.BookDir;
import com.prirozo.Books.entity.MyBookEvent;
import com.prirozo.Books.widget.SpeechControlDialog;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.Constant;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ThreadUtilsCustom;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BookReadActivity extends BaseActivity implements View.OnClickListener
{
    private RelativeLayout titleLeftBack;
    private TextView titleCenter;
    private ImageView fontButton;
    private RelativeLayout listenerLayout;
    private TextView listenerBookName;
    private TextView contentView;
    private LoadingPager loadingPager;
    private ScrollView contentScroll;
    /**
     * Replaced on SqlThread by the database copy in loadCachedContents, so it is volatile for the
     * UI thread that reads it afterwards.
     */
    private volatile BookDetail bookDetail;
    private TextDecoder decoder = new TextDecoder();
    /**
     * Starts from the "hasCached" extra and is cleared on SqlThread when the database holds no
     * chapters. It decides whether progress is saved and whether the directory list is cached.
     */
    private volatile boolean hasCache = false;
    /**
     * Empty means showContent falls back to the first chapter. Otherwise it must hold a chapter
     * pid; nextPage, previousPage and the note button parse it as an integer.
     */
    private String currentPid = "";
    /**
     * highlightKeyword removes a previous highlight by matching this exact opening tag plus
     * "</span>" around the text, so the tag used to add and to remove must stay identical.
     */
    private String repSpanColor = "<span style=\"background-color:#edd1a5\">";
    private String spanEmpty = "<span></span>";
    private String highlightedHtml = "";
    private String bookText = "";
    /**
     * Cleared and refilled in place rather than reassigned. Its order defines the first and last
     * chapter for the page buttons.
     */
    private volatile List<BookContent> bookContents = new ArrayList<>();
    /**
     * Decoded text of the shown chapter. highlightKeyword edits it in place with span markup, and
     * showContent resets it to plain decoded text.
     */
    private String currentContent = "";

    /**
     * "\r\n" is replaced first so that "a\r\nb" becomes "a<br />b". With "\n" replaced first it
     * would give "a\r<br />b". A null argument throws inside the try, and null is returned.
     */
    private String convertNewlines(String text) {
        try {
            text = text.replace("\r\n", "<br />");
            text = text.replace("\n", "<br />");
        } catch (Exception e) {
        }
        return text;
    }

    private LinearLayout previousLayout;
    private LinearLayout nextLayout;
    private LinearLayout dirLayout;
    private LinearLayout noteLayout;
    private ImageView speechControl;
    private ImageView listenerIcon;

    /**
     * initFromIntent must run before initView, which reads bookDetail. reload needs loadingPager,
     * which initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_book_read);
        initFromIntent();
        initView();
        reload();
    }

    /**
     * Offline, speech still starts when an earlier run stored "speech_init_success_first" (with a
     * slow-voice warning). Otherwise it shows a network-needed toast and stops. Playback begins
     * only once both storage permissions are granted.
     */
    private void startSpeech()
    {
        if (!PublicUtil.isNetworkConnected(this)){
            if(SharedPreferencesUtil.getBoolean(this,"speech_init_success_first")){
                MyToastDefine.makeText(this,getString(R.string.zyt_voice_slowly_nonetwork),Toast.LENGTH_LONG).show();
            }else {
                MyToastDefine.makeText(this,getString(R.string.zyt_voice_need_network),Toast.LENGTH_LONG).show();
                return;
            }

        }
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionsUtil.requestPermission(this, new PermissionListener()
        {
            @Override
            public void permissionDenied(String[] arg0)
            {
                MyToastDefine.makeText(BookReadActivity.this,"本功能必须开启存储权限才能正确使用！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void permissionGranted(String[] arg0)
            {
                SpeechPlayer.getInstance().speak(new SpeechPlayer.PlayCallback()
                {
                    @Override
                    public void onItemChanged(String currentText, String preText)
                    {
                        // Called with the sentence now being read and the one read before, so the
                        // old highlight can be removed and the new one added.
                        highlightKeyword(currentText, preText);
                    }

                }, bookText, listenerIcon);

            }
        }, perms);

    }

    /**
     * A null intent leaves every field at its default. A missing "bookdetail" extra leaves
     * bookDetail null, and initView then replaces it with an empty BookDetail.
     */
    private void initFromIntent()
    {
        Intent intent = getIntent();
        if (intent == null)
        {
            return;
        }
        bookDetail = intent.getParcelableExtra("bookdetail");
        hasCache = intent.getBooleanExtra("hasCached", false);
        if (bookDetail != null && !TextUtils.isEmpty(bookDetail.getPid()))
        {
            currentPid = bookDetail.getPid();
        }
    }

    private void initView()
    {
        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        titleLeftBack = (RelativeLayout) findViewById(R.id.titleLeftback);
        titleCenter = (TextView) findViewById(R.id.titleCenter);

        fontButton = (ImageView) findViewById(R.id.book_font);
        listenerLayout = (RelativeLayout) findViewById(R.id.rlListener);
        listenerBookName = (TextView) findViewById(R.id.listenerBookName);

        contentView = (TextView) findViewById(R.id.bookContent);

        previousLayout = (LinearLayout) findViewById(R.id.opBackLayout);
        nextLayout = (LinearLayout) findViewById(R.id.opNextLayout);
        dirLayout = (LinearLayout) findViewById(R.id.opDir);
        noteLayout = (LinearLayout) findViewById(R.id.opNote);

        contentScroll = (ScrollView) findViewById(R.id.mScroll);

        speechControl = (ImageView) findViewById(R.id.speechControl);
        listenerIcon = (ImageView) findViewById(R.id.listenrIcon);

        // Later code calls getBid and getCy on bookDetail without null checks, so an empty
        // instance stands in when the intent carried none.
        if (bookDetail == null)
        {
            bookDetail = new BookDetail();
        }
        // A decode failure is swallowed and leaves both title views unchanged.
        try
        {
            titleCenter.setText(new String(decoder.decode(bookDetail.getBname())));
            listenerBookName.setText(new String(decoder.decode(bookDetail.getBname())));
        } catch (Exception e)
        {
        }
        titleLeftBack.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        listenerLayout.setOnClickListener(this);
        previousLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        speechControl.setOnClickListener(this);
        listenerIcon.setOnClickListener(this);
        dirLayout.setOnClickListener(this);
        noteLayout.setOnClickListener(this);

        PublicUtil.setControlFont(this, this.contentView, 0);
        // Retry repeats the whole load, cache-or-network, exactly as onCreate did.
        loadingPager.setRetryListener(new LoadingPager.RetryListener()
        {
            @Override
            public void retry()
            {
                reload();
            }

        });
    }

    //是否从本地缓存读取，需要恢复上次的滚动位置
    boolean fromCache = false;
    //轮询ScrollView高度的Handler
    Handler handler = new Handler();
    //真实高度
    int scrollHeight = 0;
    /**
     * Polls every 100 ms until the ScrollView reports a height, then restores the saved offset.
     * Trace: the first run sees 0, re-posts itself and reads a height such as 1800. The next run
     * sees the non-zero value and scrolls. scrollHeight is never reset, so a later restore in the
     * same activity scrolls on its first run.
     */
    Runnable scrollRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (scrollHeight == 0)
            {
                handler.postDelayed(scrollRunnable, 100);
                scrollHeight = contentScroll.getHeight();
            } else
            {
                try
                {
                    // cy is the saved vertical offset as a string. A value under 100, such as
                    // "40", leaves the view at the top. A non-numeric value is caught, and the
                    // loader is still marked complete.
                    int scrolly = Integer.parseInt(bookDetail.getCy());
                    if (scrolly >= 100)
                    {
                        contentScroll.scrollTo(0, scrolly);
                    }
                } catch (Exception e)
                {
                }
                //滚动完成设置完成
                loadingPager.setComplete(true);
            }
        }
    };

    /**
     * Puts the loading pager back into its requesting state so the chapter stays covered until
     * scrollRunnable restores the position and completes it.
     */
    private void waitForScrollRestore()
    {
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        handler.postDelayed(scrollRunnable, 100);

    }

    /**
     * Renders the chapter matching currentPid, or the first chapter when currentPid is empty. If
     * no chapter matches, the views keep their old content. An empty list makes get(0) throw, and
     * the exception is swallowed.
     */
    private void showContent()
    {
        loadingPager.setComplete(true);
        try
        {
            if (TextUtils.isEmpty(currentPid))
            {
                BookContent content = bookContents.get(0);
                currentPid = content.getPid();
                currentContent = new String(decoder.decode(content.getContent()));
                titleCenter.setText(new String(decoder.decode(content.getDname())));
                listenerBookName.setText(new String(decoder.decode(content.getDname())));
                // The title is read back from the view and trimmed, so speech announces the
                // chapter name before its text.
                bookText = listenerBookName.getText().toString().trim() + "\n" + currentContent;
                // spanEmpty is prepended to every rendered HTML string, here and in the other
                // branch and in highlightKeyword.
                highlightedHtml = spanEmpty + PublicUtil.keyWordHighlightHerf(convertNewlines(currentContent));
                contentView.setText(Html.fromHtml(highlightedHtml));
                contentView.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
                return;
            } else
            {
                for (BookContent content : bookContents)
                {
                    if (content.getPid().equals(currentPid))
                    {
                        currentContent = new String(decoder.decode(content.getContent()));
                        titleCenter.setText(new String(decoder.decode(content.getDname())));
                        listenerBookName.setText(new String(decoder.decode(content.getDname())));
                        bookText = listenerBookName.getText().toString().trim() + "\n" + currentContent;
                        // Only this branch trims the result after keyWordHighlightHerf; the
                        // first-chapter branch does not.
                        highlightedHtml = spanEmpty + PublicUtil.keyWordHighlightHerf(convertNewlines(currentContent)).trim();
                        contentView.setText(Html.fromHtml(highlightedHtml));
                        contentView.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
                        break;
                    }
                }
            }
        } catch (Exception e)
        {
        }

        // fromCache is set only by loadCachedContents. It is cleared here so that later chapter
        // changes start at the top instead of the saved offset.
        if (fromCache)
        {
            try
            {
                waitForScrollRestore();
            } catch (Exception e)
            {
                contentScroll.scrollTo(0, 0);
            }
            fromCache = false;
        } else
        {
            contentScroll.scrollTo(0, 0);
        }

    }

    /**
     * Shows the loading state before either path. Both paths end in showContent or
     * showExceptionInfo.
     */
    private void reload()
    {
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        if (hasCache)
        {
            loadCachedContents();
        } else
        {
            loadFromNetwork();
        }
    }

    /**
     * Handles the chapter-list response. clientApi 4 matches the request code passed in
     * loadFromNetwork, and status 1 marks success. The "data" field is parsed as a JSON array of
     * BookContent. An empty array completes the loader without rendering anything, and any parse
     * error shows the exception view.
     */
    private EntityCallbackHandler contentCallback = new EntityCallbackHandler()
    {

        @Override
        public void onSuccess(int clientApi, String response)
        {
            try
            {
                JSONObject jo = new JSONObject(response);
                int resFlag = -1;
                if (jo.has("status"))
                {
                    resFlag = jo.getInt("status");
                }
                if (clientApi == 4 && resFlag == 1)
                {
                    String data = jo.getString("data");
                    List<BookContent> list = new Gson().fromJson(data, new TypeToken<List<BookContent>>()
                    {
                    }.getType());
                    if (PublicUtil.isNotEmpty(list))
                    {
                        bookContents.clear();
                        bookContents.addAll(list);

                        showContent();
                    }
                    // Runs after showContent, so a network load always ends with the content
                    // visible. Network loads never set fromCache and so never restore a scroll
                    // offset.
                    loadingPager.setComplete(true);
                } else
                {
                    loadingPager.showExceptionInfo();
                }
            } catch (Exception e)
            {
                loadingPager.showExceptionInfo();
            }
        }

        @Override
        public void onFail(int state, String msg)
        {
            loadingPager.showExceptionInfo();
        }
    };

    /**
     * When offline it shows the error view and a toast, and the request is still issued afterwards
     * with the book id.
     */
    private void loadFromNetwork()
    {
        if (!PublicUtil.isNetworkConnected(BookReadActivity.this))
        {
            loadingPager.showExceptionInfo();
            MyToastDefine.makeText(BookReadActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        HttpService.getBookContent(this, 4, contentCallback, bookDetail.getBid());
    }

    /**
     * Runs on SqlThread. It touches the book's date, reloads bookDetail (which carries the saved
     * offset cy), and reads its chapters. With no chapters it clears hasCache and falls back to
     * the network on the UI thread. Otherwise it fills bookContents and sets fromCache before
     * posting showContent, so the scroll restore runs. A refresh event is posted either way.
     */
    private void loadCachedContents()
    {
        SqlThread.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                BookDao.getInstance().updateDate(bookDetail.getBid());
                bookDetail = BookDao.getInstance().getDetail(bookDetail.getBid());
                final List<BookContent> list = BookDao.getInstance().getContents(bookDetail.getBid());
                Runnable r = null;
                if (!PublicUtil.isNotEmpty(list))
                {
                    hasCache = false;
                    r = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadFromNetwork();
                        }

                    };

                } else
                {
                    bookContents.clear();
                    bookContents.addAll(list);
                    r = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            showContent();

                        }
                    };
                    fromCache = true;
                }
                runOnUiThread(r);
                MyBookEvent myBookEvent = new MyBookEvent("refresh_my_book");
                EventBus.getDefault().post(myBookEvent);
                // hasCache is still true only when chapters were found, so directory entries are
                // cached only for books stored locally.
                if (hasCache)
                {
                    List<BookDir> dirs = BookDao.getInstance().getDirs(bookDetail.getBid());
                    BookDirCache.getInstance().putDirs(bookDetail.getBid(), dirs);
                }

            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titleLeftback:
                finish();
                break;
            case R.id.book_font:
                // Defaults to level 1 when no font size has been stored. The chosen level is
                // applied to contentView only.
                int fontLevel = SharedPreferencesUtil.getInt(BookReadActivity.this, "FONT_SIZE", 1);
                DialogHelper.showExamLevelDialog(BookReadActivity.this, fontLevel, new DialogHelper.InputCallback()
                {
                    @Override
                    public void okMethod(String levelStr)
                    {
                        // Integer.parseInt throws on a non-numeric level string; nothing here
                        // catches it.
                        int level = Integer.parseInt(levelStr);
                        PublicUtil.setControlFont(BookReadActivity.this, contentView, level);
                    }
                });
                break;
            case R.id.rlListener:
            case R.id.listenrIcon:
                startSpeech();
                break;
            case R.id.opBackLayout:
                previousPage();
                break;
            case R.id.opNextLayout:
                nextPage();
                break;
            case R.id.opDir:
                // Speech is paused before leaving. Request code 6 is the one onActivityResult
                // checks for the chosen chapter pid.
                SpeechPlayer.getInstance().pause();
                Intent intent = new Intent(this, BookDirActivity.class);
                intent.putExtra("bid", bookDetail.getBid());
                intent.putExtra("hasCached", hasCache);
                intent.putExtra("pid", currentPid);
                startActivityForResult(intent, 6);
                break;
            case R.id.speechControl:
                showSpeechDialog();
                break;
            case R.id.opNote:
                try {
                    Intent noteIntent = new Intent(this, MedNotesList.class);
                    noteIntent.putExtra("NotesType", Constant.NotesType.CLASSICBOOK);
                    // currentPid is parsed as an int. An empty or non-numeric pid throws, the
                    // stack trace is printed and the notes screen is not opened.
                    noteIntent.putExtra("ParentID", Integer.valueOf(currentPid).intValue());
                    noteIntent.putExtra("SubID",0);
                    noteIntent.putExtra("NotesName", titleCenter.getText().toString());
                    startActivity(noteIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null data intent, such as from backing out of the directory, is ignored. An OK result with
     * a non-empty pid saves progress and then renders that chapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (data == null)
        {
            return;
        }
        //目录
        if (requestCode == 6 && resultCode == RESULT_OK)
        {
            String pid = data.getStringExtra("pid");
            if (!TextUtils.isEmpty(pid))
            {
                currentPid = pid;
                saveProgress();
                showContent();
            }
        }

    }

    /**
     * Skipped unless the book is cached. scrollX and scrollY are assigned only in onDestroy, so
     * calls made while reading pass their initial empty values. currentPid is read later on
     * SqlThread, when the posted task runs.
     */
    private void saveProgress()
    {
        if (!hasCache)
        {
            return;
        }
        SqlThread.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                BookDao.getInstance().updateProgress(currentPid, bookDetail.getBid(), scrollX, scrollY);

            }
        });
        MyBookEvent myBookEvent = new MyBookEvent("refresh_my_book");
        EventBus.getDefault().post(myBookEvent);
    }

    /**
     * On any change the chapter is rendered again from its decoded text, which drops the current
     * highlight, and the player picks up the new parameters.
     */
    private void showSpeechDialog()
    {
        SpeechControlDialog dialog = new SpeechControlDialog(this);
        dialog.setChangeListener(new SpeechControlDialog.SpeechChangeListener()
        {

            @Override
            public void onSpeechChanged()
            {
                showContent();
                SpeechPlayer.getInstance().updateParams();

            }
        });
        dialog.show();
    }

    /**
     * Stops speech, saves and renders the next chapter by adding one to the pid, so "12" becomes
     * "13". showContent then looks for a chapter with pid "13"; if none exists the view keeps
     * showing the old chapter.
     */
    private void nextPage()
    {
        if (bookContents.size() == 0 || TextUtils.isEmpty(currentPid))
        {
            MyToastDefine.makeText(BookReadActivity.this, getString(R.string.zyt_book_error), Toast.LENGTH_SHORT).show();
            return;
        }
        int size = bookContents.size();
        // The last element of bookContents marks the end of the book, so the toast shows when the
        // current pid equals its pid.
        if (currentPid.equals(bookContents.get(size - 1).getPid()))
        {
            MyToastDefine.makeText(BookReadActivity.this, getString(R.string.zyt_book_last), Toast.LENGTH_SHORT).show();
            return;
        }
        SpeechPlayer.getInstance().stop();
        currentPid = String.valueOf((Integer.valueOf(currentPid) + 1));
        saveProgress();
        showContent();
    }

    /**
     * Mirrors nextPage. The first element of bookContents marks the start, and the pid goes down
     * by one, so "13" becomes "12".
     */
    private void previousPage()
    {
        if (bookContents.size() == 0 || TextUtils.isEmpty(currentPid))
        {
            MyToastDefine.makeText(BookReadActivity.this, getString(R.string.zyt_book_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentPid.equals(bookContents.get(0).getPid()))
        {
            MyToastDefine.makeText(BookReadActivity.this, getString(R.string.zyt_book_first), Toast.LENGTH_SHORT).show();
            return;
        }
        SpeechPlayer.getInstance().stop();
        currentPid = String.valueOf((Integer.valueOf(currentPid) - 1));
        saveProgress();
        showContent();
    }

    /**
     * Runs on a background executor. It first unwraps the previous sentence and then wraps every
     * occurrence of the current one, because String.replace replaces all matches. Trace with
     * preText "A" and currentText "B": "<span…>A</span>B" becomes "AB" and then
     * "A<span…>B</span>". The rebuilt HTML is posted to the UI thread for display.
     */
    public void highlightKeyword(final String currentText, final String preText)
    {
        ThreadUtilsCustom.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (!TextUtils.isEmpty(preText))
                {
                    String rep = repSpanColor + preText + "</span>";
                    currentContent = currentContent.replace(rep, preText);
                }
                if (!TextUtils.isEmpty(currentText))
                {
                    String temp = repSpanColor + currentText + "</span>";
                    currentContent = currentContent.replace(currentText, temp);
                }
                // Built from currentContent after both replacements, so the newline conversion and
                // the keyWordHighlightHerf step see the span markup too.
                highlightedHtml = spanEmpty + PublicUtil.keyWordHighlightHerf(convertNewlines(currentContent));
                //更新UI
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        contentView.setText(Html.fromHtml(highlightedHtml));
                        contentView.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
                    }
                });

            }
        });

    }


    /**
     * Offsets are kept as strings because updateProgress is called with them in that form.
     */
    String scrollX = "";// ScrollView滚动到的X值
    String scrollY = "";// ScrollView滚动到的Y值;

    /**
     * The offsets are read into fields before the task is posted, and the SqlThread task reads the
     * fields when it runs. It also clears the chapter list and directory cache and releases the
     * player. Any exception is swallowed.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            scrollX = String.valueOf(contentScroll.getScrollX());
            scrollY = String.valueOf(contentScroll.getScrollY());

            SqlThread.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    BookDao.getInstance().updateProgress(currentPid, bookDetail.getBid(), scrollX, scrollY);
                }
            });

            bookContents.clear();
            BookDirCache.getInstance().clear();
            SpeechPlayer.getInstance().release();
        } catch (Exception e)
        {
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // pause is called only when isPlaying reports false. When it reports true, playback is
        // left running after the screen stops.
        if (!SpeechPlayer.getInstance().isPlaying())
        {
            SpeechPlayer.getInstance().pause();
        }
    }

    ;
}
