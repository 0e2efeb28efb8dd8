/*
 * Shows a book's table of contents as a flat list of chapter headings, each followed by its
 * entries, and returns the tapped entry's pid to the caller. The book id, current pid and
 * hasCached flag are read from the intent in initView. With hasCached, chapters come from
 * BookDirCache, falling back to network request code 5 when that cache has none. Both paths clear
 * dirEntries, flatten the chapters with buildDirEntries, and scroll so the current pid sits about
 * five rows below the top.
 */
package com.prirozo.Books.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.books.db.BookDirCache;
import app.core.codec.text.TextDecoder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Books.entity.BookContent;
import com.prirozo.Books.entity.BookDir;
import com.prirozo.Books.entity.BookDirEntity;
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
import java.util.List;

import org.json.JSONObject;

/**
 * 书籍目录列表
 */
public class BookDirActivity extends BaseActivity implements TopBarView.OnClickListener
{
    private LoadingPager loadingPager;
    // 目录列表
    private ListView listView;
    private TopBarView topBarView;
    // 目录
    private BaseCommonAdapter dirAdapter;
    /**
     * bookId is sent with the request or used as the cache key; parentPid marks the entry to
     * scroll to.
     */
    private String bookId = "", parentPid = "";
    /**
     * Row index passed to setSelection after each load; it stays 0 when no row matches parentPid.
     */
    int scrollPosition = 0;

    /**
     * Flattened rows bound to dirAdapter; every load clears them and refills the same list.
     */
    private volatile List<BookDirEntity> dirEntries = new ArrayList<BookDirEntity>();
    // 中文转换
    private TextDecoder textConverter = new TextDecoder();
    /**
     * Taken from the hasCached extra; true tries BookDirCache before the network.
     */
    private boolean fromCache = false;

    /**
     * Each BookDir adds one heading row (isparentid 1, pid from uid, name from cata) and then one
     * row per sdata item (isparentid 0). For example, chapters with 3 and 4 entries give 9 rows: a
     * heading at 0, entries 1–3, a heading at 4 and entries 5–8.
     */
    private void buildDirEntries(List<BookDir> dirs)
    {
        for (int j = 0; j < dirs.size(); j++)
        {
            BookDirEntity dir = new BookDirEntity();
            dir.setPid(dirs.get(j).getUid());
            dir.setDname(dirs.get(j).getCata());
            dir.setIsparentid(1);
            dirEntries.add(dir);

            List<BookContent> contents = dirs.get(j).getSdata();
            for (int k = 0; k < contents.size(); k++)
            {
                BookDirEntity dirsub = new BookDirEntity();
                dirsub.setPid(contents.get(k).getPid());
                dirsub.setDname(contents.get(k).getDname());
                dirsub.setIsparentid(0);
                dirEntries.add(dirsub);
            }
        }

        // Every match overwrites scrollPosition, so the last matching row wins. A match at index 7
        // gives 2, leaving five rows above it, and any index below 5 gives 0.
        for (int i = 0; i < dirEntries.size(); i++)
        {
            if (dirEntries.get(i).getPid().equals(parentPid))
            {
                // 滚动到当前目录
                if (i < 5)
                {
                    scrollPosition = 0;
                }
                else
                {
                    scrollPosition = i - 5;
                }
            }
        }
    }

    /**
     * Only request code 5 with status 1 is accepted; any other result or a parse exception shows
     * the error view.
     */
    private EntityCallbackHandler callback = new EntityCallbackHandler()
    {
        @Override
        public void onSuccess(int what, String json)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(json);
                int status = jsonObject.has("status") ? jsonObject.getInt("status")
                        : -1;
                if (what == 5 && status == 1)
                {
                    String info = jsonObject.getString("data");
                    Gson gson = new Gson();
                    List<BookDir> dirs = gson.fromJson(info,
                            new TypeToken<List<BookDir>>()
                            {
                            }.getType());
                    // A result that isNotEmpty rejects keeps the old rows but still marks loading
                    // complete.
                    if (PublicUtil.isNotEmpty(dirs))
                    {
                        dirEntries.clear();
                        buildDirEntries(dirs);
                        dirAdapter.notifyDataSetChanged();

                        // Selection is set after notifyDataSetChanged so the target row exists in
                        // the list.
                        listView.setSelection(scrollPosition);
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

    private void doGetData()
    {
        if (!PublicUtil.isNetworkConnected(this))
        {
            loadingPager.showExceptionInfo();
            MyToastDefine.makeText(this, getString(R.string.no_network),
                    Toast.LENGTH_SHORT).show();
        }
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        // Request code 5 is the value the callback checks before parsing.
        HttpService.getBookDir(this, 5, callback, bookId);
    }

    // 加载缓存好的目录数据
    private void loadCachedDirs()
    {
        List<BookDir> dirs = BookDirCache.getInstance().getDirs(bookId);
        // When the cache holds nothing for bookId, the network request is used instead.
        if (PublicUtil.isNotEmpty(dirs))
        {
            loadingPager.setComplete(true);
            dirEntries.clear();
            buildDirEntries(dirs);
            dirAdapter.notifyDataSetChanged();
            listView.setSelection(scrollPosition);
        }
        else
        {
            doGetData();
        }
    }

    private void loadDirs()
    {
        if (fromCache)
        {
            loadCachedDirs();
        }
        else
        {
            doGetData();
        }
    }

    private void initView()
    {
        topBarView = (TopBarView) findViewById(R.id.topbar);
        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        listView = (ListView) findViewById(R.id.mListView);

        topBarView.toggleCenterView(getString(R.string.zyt_book_dir_title));
        topBarView.setClickListener(this);

        // Missing extras make these null, replacing the empty-string defaults.
        bookId = getIntent().getStringExtra("bid");
        parentPid = getIntent().getStringExtra("pid");
        fromCache = getIntent().getBooleanExtra("hasCached", false);

        dirAdapter = new BaseCommonAdapter<BookDirEntity>(this, dirEntries,
                R.layout.adapter_book_dir)
        {
            @Override
            public void convert(ViewHolder holder, final BookDirEntity bookMu,
                    int position)
            {
                TextView dirTitle = holder.getView(R.id.dirTitle);
                LinearLayout dirSubTitle = holder.getView(R.id.dirsubtitle);
                TextView dirName = holder.getView(R.id.dirName);

                try
                {
                    // Heading rows show only dirTitle and entry rows only dirsubtitle. Both
                    // visibilities are set every time because rows are recycled.
                    if (bookMu.getIsparentid() == 1)
                    {
                        dirTitle.setText(new String(textConverter.decode(bookMu.getDname())));
                        dirSubTitle.setVisibility(View.GONE);
                        dirTitle.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        dirName.setText(new String(textConverter.decode(bookMu.getDname())));
                        dirSubTitle.setVisibility(View.VISIBLE);
                        dirTitle.setVisibility(View.GONE);
                    }

                    // Headings also get this listener, but their dirsubtitle layout is hidden, so
                    // only entries respond. The tapped pid is returned with RESULT_OK and the
                    // screen closes.
                    dirSubTitle.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            Intent intent = new Intent();
                            intent.putExtra("pid", bookMu.getPid());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
                catch (Exception e)
                {
                }
            }
        };

        listView.setAdapter(dirAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_book_dir);

        initView();
        // Must follow initView, which reads fromCache and bookId from the intent.
        loadDirs();

    }

    @Override
    public void onLeftBtnClick(View v)
    {
        // Finishing without setResult gives the caller RESULT_CANCELED.
        finish();
    }

    @Override
    public void onRightBtnClick(View v)
    {
    }

}
