/*
 * Lists books either for one category, fetched by the id passed in as "sid", or for a typed
 * keyword, and lets the user add a book to local storage and open it in the reader. onCreate reads
 * the extras, registers with EventBus, builds the views and adapter, then either requests the
 * category list or shows an empty search screen. Both requests use the same callback, which fills
 * the shared bookList that the adapter draws. Tapping a row or its add button opens the reader if
 * the book's id is in cachedBooks; otherwise it saves the detail, starts BookCacher and waits for
 * a cache event. cachedBooks is reloaded from BookDao on SqlThread in onResume and after each
 * successful cache, and is read on the UI thread.
 */
package com.prirozo.Books.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import book.cache.BookCacher;
import app.books.db.BookDao;
import app.books.db.SqlThread;
import app.core.codec.text.TextDecoder;
import app.ui.dialog.LoadingDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirozo.Books.entity.BookDetail;
import com.prirozo.Books.entity.MyBookEvent;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 古籍
 */
public class AddBookActivity extends BaseActivity implements TopBarView.OnClickListener
{
    private TopBarView topBarView;
    // 书籍详情列表
    private ListView bookListView;
    private LoadingPager loadingPager;
    // 搜索结果View
    private LinearLayout noResultView;
    // 书籍类别Id和名称
    private String sourceId, categoryName;
    // 书籍列表
    private List<BookDetail> bookList = new ArrayList<BookDetail>();
    // 中文转换
    private TextDecoder textConverter = new TextDecoder();
    /**
     * Built in initAdapter over the same bookList instance the network callback refills, so
     * notifyDataSetChanged is enough to show new results.
     */
    private BaseCommonAdapter bookAdapter;
    private EditText searchEditText;// 输入框
    private TextView editButton;// 搜索按钮
    private ImageView cancelInputButton;// 清除按钮
    /**
     * Keyed by book id (getBid). The whole map is replaced on SqlThread and read on the UI thread,
     * so the field is volatile to make the new reference visible across threads.
     */
    private volatile Map<String, BookDetail> cachedBooks = new HashMap<String, BookDetail>();// 书籍缓存

    /**
     * 隐藏手机软键盘
     *
     * @param ctx
     * @param v
     */
    public static void hideSoftInput(Context ctx, View v)
    {
        // Uses the window token of the view passed in; the key listener passes editButton.
        InputMethodManager m = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // 下载书籍
    private void downloadBook(final BookDetail book)
    {
        // The database write runs on SqlThread, off the UI thread. The refresh_my_book event is
        // posted only after the detail is saved, so subscribers see the new entry.
        SqlThread.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                BookDao.getInstance().saveDetail(book);
                EventBus.getDefault().post(new MyBookEvent("refresh_my_book"));
            }
        });
        // The dialog stays up until onMessageEvent dismisses it on a book_cached_success or
        // book_cached_fail event.
        LoadingDialog.show(this, getString(R.string.zyt_book_downLoading));
        new BookCacher(book).cache();
    }

    // 打开书籍阅读
    private void openBookRead(BookDetail book)
    {
        Intent bookreadIntent = new Intent(this, BookReadActivity.class);
        // 判断是否缓存过图书
        if (cachedBooks.containsKey(book.getBid()))
        {
            bookreadIntent.putExtra("bookdetail", cachedBooks.get(book.getBid()));
            bookreadIntent.putExtra("hasCached", true);
        }
        else
        {
            bookreadIntent.putExtra("bookdetail", book);
        }
        startActivity(bookreadIntent);
    }

    /**
     * Shared by the category fetch and the keyword search. Both send request code 3, so a response
     * to either one replaces the list.
     */
    private EntityCallbackHandler callback = new EntityCallbackHandler()
    {
        @Override
        public void onSuccess(int what, String json)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(json);
                // A missing status becomes -1, which falls through to the exception page just as
                // any status other than 1 does.
                int status = jsonObject.has("status") ? jsonObject.getInt("status")
                        : -1;
                if (what == 3 && status == 1)
                {
                    String info = jsonObject.getString("data");
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass carries the generic type List<BookDetail>
                    // to Gson at runtime.
                    List<BookDetail> books = gson.fromJson(info,
                            new TypeToken<List<BookDetail>>()
                            {
                            }.getType());
                    // Gson returns null when data is JSON null. The old list is then kept, but the
                    // pager is still marked complete.
                    if (books != null)
                    {
                        if (bookList != null)
                        {
                            // The list is cleared and refilled rather than replaced, because the
                            // adapter holds a reference to this exact instance.
                            bookList.clear();
                        }
                        bookList.addAll(books);
                        bookListView.setAdapter(bookAdapter);// 设置adapter
                        bookAdapter.notifyDataSetChanged();

                        // An empty array hides the list and shows the no-result view instead.
                        if (bookList != null && bookList.size() > 0)
                        {
                            bookListView.setVisibility(View.VISIBLE);
                            noResultView.setVisibility(View.GONE);
                        }
                        else
                        {
                            bookListView.setVisibility(View.GONE);
                            noResultView.setVisibility(View.VISIBLE);
                        }
                    }
                    loadingPager.setComplete(true);
                }
                else
                {
                    loadingPager.showExceptionInfo();
                }
            }
            catch (Exception e)
            {
                loadingPager.showExceptionInfo();
            }
        }

        @Override
        public void onFail(int what, String json)
        {
            loadingPager.showExceptionInfo();
        }

    };

    // 获取数据
    private void doGetData()
    {
        // With no network the method only shows a toast and returns, so the loading pager keeps
        // whatever state it had.
        if (!PublicUtil.isNetworkConnected(this))
        {
            MyToastDefine.makeText(this, getString(R.string.no_network),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        // 3 is the request code that onSuccess checks before parsing the response.
        HttpService.getAllBookByOneType(this,
                3, callback, sourceId);
    }

    // 搜索书籍
    private void searchBooks()
    {
        String key = searchEditText.getText().toString();
        // Trimming is used only for this check: "  " trims to length 0 and is rejected, while "a "
        // passes and is sent untrimmed.
        if (key.trim().length() < 1)
        {
            MyToastDefine.makeText(this, "搜索关键字过短，最少一个字！",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // 判断网络
        if (!PublicUtil.isNetworkConnected(this))
        {
            MyToastDefine.makeText(this, getString(R.string.no_network),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        HttpService.getAllBookByKeyWordType(this,
                3, callback, key);
    }

    /**
     * sourceId "0" is the value onCreate treats as search mode; the "cname" extra becomes the top
     * bar title.
     */
    private void readIntentExtras()
    {
        if (getIntent() == null)
        {
            return;
        }
        sourceId = getIntent().getStringExtra("sid");
        categoryName = getIntent().getStringExtra("cname");
    }

    private void initAdapter()
    {
        // convert binds one row per BookDetail. All visibility and listeners are set again on each
        // bind, so a reused row view never keeps the previous book's state.
        bookAdapter = new BaseCommonAdapter<BookDetail>(this, bookList,
                R.layout.adapter_act_add_book)
        {
            @Override
            public void convert(ViewHolder holder, final BookDetail book, int index)
            {
                final LinearLayout rootLayout = holder.getView(R.id.rootRl);
                ImageView bookImg = holder.getView(R.id.bookImg);
                TextView bookName = holder.getView(R.id.bookName);
                TextView bookAuthor = holder.getView(R.id.book_author);
                TextView bookCount = holder.getView(R.id.readCount);

                final LinearLayout addButton = holder.getView(R.id.btn_add);
                try
                {
                    // Name, dynasty and author all pass through textConverter.decode before
                    // display.
                    bookName.setText(new String(textConverter.decode(book.getBname())));
                    String authorInfo = null;
                    // With a non-blank dynasty the author line reads dynasty·author. With only an
                    // author it shows the author alone. If both are blank, setText is not called.
                    if (!book.getDynasty().trim().equals(""))
                    {
                        authorInfo = new String(textConverter.decode(book.getDynasty()))
                                + "·"
                                + new String(textConverter.decode(book.getAuthor()));
                        bookAuthor.setText(authorInfo);
                    }
                    else if (!book.getAuthor().trim().equals(""))
                    {
                        authorInfo = new String(textConverter.decode(book.getAuthor()));
                        bookAuthor.setText(authorInfo);
                    }
                    bookCount.setText(book.getRcount());

                    ImageLoader.getInstance().displayImage(book.getImgurl(), bookImg);

                    // 判断是否已经保存本地，若是则不显示添加按钮
                    if (cachedBooks.containsKey(book.getBid()))
                    {
                        addButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        addButton.setVisibility(View.VISIBLE);
                    }

                    // The add button and the whole row behave the same way: open the reader if the
                    // book is cached, otherwise start the download and hide the button at once.
                    addButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (cachedBooks.containsKey(book.getBid()))
                            {
                                openBookRead(book);
                            }
                            else
                            {
                                downloadBook(book);
                                addButton.setVisibility(View.GONE);
                            }
                        }
                    });

                    rootLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (cachedBooks.containsKey(book.getBid()))
                            {
                                openBookRead(book);
                            }
                            else
                            {
                                downloadBook(book);
                                addButton.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        bookListView.setAdapter(bookAdapter);
    }

    private void initView()
    {
        topBarView = (TopBarView) findViewById(R.id.topbar);
        bookListView = (ListView) findViewById(R.id.bookList);
        searchEditText = (EditText) findViewById(R.id.editTextShearch);
        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        cancelInputButton = (ImageView) findViewById(R.id.cancel_input_btn);
        editButton = (TextView) findViewById(R.id.editButton);
        noResultView = (LinearLayout) findViewById(R.id.llNoSearchResult);

        // Retry always calls the category fetch with sourceId, including in search mode.
        loadingPager.setRetryListener(new LoadingPager.RetryListener()
        {
            @Override
            public void retry()
            {
                doGetData();
            }
        });
        topBarView.setClickListener(this);

        // In search mode onCreate replaces this title with "搜索" afterwards.
        topBarView.toggleCenterView(categoryName);
        initAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_book);

        // The extras must be read before initView, which uses categoryName for the title.
        readIntentExtras();

        // This guard prevents registering the same instance twice.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        initView();

        // 0表示用户搜索
        if (!sourceId.equals("0"))
        {
            doGetData();
        }
        else
        {
            loadingPager.setComplete(true);
            searchEditText.setFocusable(true);
            topBarView.toggleCenterView("搜索");
            bookListView.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
        }

        searchEditText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Focus in touch mode is enabled only after the first tap on the field.
                searchEditText.setFocusableInTouchMode(true);
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter only hides the keyboard here. Returning false leaves the key event
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    hideSoftInput(AddBookActivity.this, editButton);
                }
                return false;
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // 搜索键或回车键触发搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    searchBooks();
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                // The clear button is visible only while the field holds text.
                if (!s.toString().equals(""))
                {
                    cancelInputButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    cancelInputButton.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
        });

        searchEditText.requestFocus();
        cancelInputButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Clearing the text also fires afterTextChanged with an empty string, which hides
                // the button as well.
                searchEditText.setText("");
                cancelInputButton.setVisibility(View.GONE);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                searchBooks();
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // This matches the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLeftBtnClick(View v)
    {
        finish();
    }

    /**
     * Runs on the main thread, so the dialog, toast and reader launch happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyBookEvent event)
    {

        if ("book_cached_success".equals(event.getMsg()))
        {
            LoadingDialog.dismiss();
            final BookDetail book = event.getBookDetail();

            // The map is reloaded on SqlThread, then the adapter is refreshed on the UI thread so
            // the rows hide the add button for the new book.
            SqlThread.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    cachedBooks = BookDao.getInstance().getBookDetailMap();
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            bookAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });

            if (book != null)
            {
                // The reader opens right after the reload is posted, using the book carried by the
                // event.
                openBookRead(book);
            }
        }
        else if ("book_cached_fail".equals(event.getMsg()))
        {
            // On failure the dialog is closed and a toast is shown. The map is not reloaded, so
            // the book still counts as not cached.
            LoadingDialog.dismiss();
            MyToastDefine.makeText(this, getString(R.string.zyt_book_cache_fail),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (cachedBooks != null)
        {
            // The map is emptied first and refilled from the database on SqlThread. Until that
            // finishes, every lookup sees no cached books.
            cachedBooks.clear();
        }

        SqlThread.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                cachedBooks = BookDao.getInstance().getBookDetailMap();
            }
        });
    }

    @Override
    public void onRightBtnClick(View v)
    {
    }

}
