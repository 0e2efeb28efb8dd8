/*
 * Shows the sub-directories of either the favourites list or the wrong-answer book for one unit,
 * each with its item count, and opens a directory's questions when tapped. onCreate binds views
 * and reads the intent extras in handlerTopBar, then calls doRequest(1). That request returns
 * through dataCallback, which replaces dirEntities with the parsed "data" array and calls
 * refreshUI to rebuild the list. Every onResume, including the first one right after onCreate,
 * posts refreshTask to reload after 900 ms without the loading screen. That reload picks up count
 * changes made in the opened detail screen.
 */
package com.prirozo.Exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.easyLearn.entity.ELFavsDirEntity;
import com.prirozo.riddles.R;
import app.core.codec.text.TextDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收藏夹/错题本 目录类
 *
 */
public class ExamFavsSubDirActivity extends BaseActivity implements TopBarView.OnClickListener {
    ListView catListView;
    List<ELFavsDirEntity> dirEntities = new ArrayList<ELFavsDirEntity>();
    LoadingPager loadingPager;
    TopBarView topBarView;
    String titleName = "";  //title show
    private BaseCommonAdapter adapter;
    TextView noDataHint;
    /**
     * Set from the "type" intent extra; the item click handler treats any value other than 2 as
     * favourites.
     */
    int type = 1; //1:收藏夹  2:错题库
    TextDecoder titleConverter = new TextDecoder();
    /**
     * Sent with each request and compared in onSuccess, so only responses tagged with it redraw
     * the list.
     */
    private static int requestCode = 1;
    /**
     * Parent unit from the "unitid" extra, default 0, sent to the server to pick which
     * sub-directories come back.
     */
    int unitId = 0;


    //唯一的一个 ，代表本页面的一个 接口请求通道
    private EntityCallbackHandler dataCallback = new EntityCallbackHandler() {
        @Override
        public void onFail(int code, String msg) {
            loadingPager.showExceptionInfo();
        }

        @Override
        public void onSuccess(int code, String sbr) {
            try {
                JSONObject result = new JSONObject(sbr);
                int status = 0;
                if (result.has("status")) {
                    status = result.getInt("status");
                }
                // A missing "data" key throws JSONException here, so the catch block shows the
                // error state instead of an empty list.
                String selHistory = result.getString("data");
                Gson gson = new Gson();
                // A JSON null under "data" parses to a null list, which refreshUI treats the same
                // as an empty one.
                dirEntities = gson.fromJson(selHistory, new TypeToken<List<ELFavsDirEntity>>() {
                }.getType());
                // dirEntities is already replaced at this point, even when the list is not
                // redrawn.
                if (code == requestCode) {
                    refreshUI();
                }

                loadingPager.setComplete(true);
            } catch (Exception ex) {
                ex.printStackTrace();
                loadingPager.showExceptionInfo();
            }
        }
    };

    /**
     * A state of 1 (onCreate, retry) shows the loading screen; any other value (2 from
     * refreshTask) marks it complete, so a background reload keeps the current list on screen.
     */
    private void doRequest(int state) {
        if (state == 1) {
            loadingPager.setComplete(false);
            loadingPager.beginRequest();
        } else {
            loadingPager.setComplete(true);
        }

        // The question bank falls back to 6 when no "ChooseQuestionBank" preference is stored.
        HttpService.getExamSubFavsOrErrorDirList(this,
                requestCode,
                dataCallback,
                SharedPreferencesUtil.getString(this, "loginname"),
                SharedPreferencesUtil.getInt(this, "ChooseQuestionBank", 6),
                unitId,
                type);


    }

    /**
     * Must run after setContentView because it looks views up, and before doRequest because it
     * sets type, unitId and loadingPager.
     */
    private void handlerTopBar() {
        titleName = getIntent().getStringExtra("titlename");
        topBarView = (TopBarView) findViewById(R.id.top_title);
        type = getIntent().getIntExtra("type", 1);
        unitId = getIntent().getIntExtra("unitid", 0);
        catListView = (ListView) findViewById(R.id.lv_med_cat);
        noDataHint = (TextView) findViewById(R.id.no_data_hint);
        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        topBarView.toggleCenterView(titleName);
        topBarView.setClickListener(this);
        loadingPager.setRetryListener(new LoadingPager.RetryListener() {
            @Override
            public void retry() {
                doRequest(1);
            }
        });

        noDataHint.setText("在章节练习时，收藏夹和错题本由系统自动生成。");
    }

    /**
     * Builds a fresh adapter on each call instead of updating the old one, so every reload redraws
     * the whole list.
     */
    private void refreshUI() {
        if (dirEntities != null && dirEntities.size() > 0) {
            noDataHint.setVisibility(View.GONE);
            catListView.setVisibility(View.VISIBLE);

            adapter = new BaseCommonAdapter<ELFavsDirEntity>(this, dirEntities, R.layout.evidence_app_detail_left_right) {
                @Override
                public void convert(ViewHolder helper, ELFavsDirEntity item, int position) {
                    TextView tv_msg = helper.getView(R.id.avali_hi_type);
                    TextView tv_number = helper.getView(R.id.tvNumber);

                    try {
                        // The zero-based position is turned into the row prefix, and the title is
                        // decoded before display; a decode failure is swallowed, so that row's
                        // title text is not set.
                        tv_msg.setText(PublicUtil.get01234toLargerString(position)+"、"+new String(titleConverter.decode(item.getTitle())));
                    } catch (Exception ex) {

                    }
                    tv_number.setText("共" + String.valueOf(item.getScount()) + "条");
                }
            };

            catListView.setAdapter(adapter);
        } else {
            noDataHint.setVisibility(View.VISIBLE);
            catListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.el_exam_dir_level);
        handlerTopBar();
        doRequest(1);
        // position indexes dirEntities directly, which is the same list the current adapter was
        // built from.
        catListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ELFavsDirEntity record = dirEntities.get(position);
                // A directory with a count of 0 only shows a toast, so the detail screen is never
                // opened empty.
                if(record.getScount() > 0) {
                    Intent intent = new Intent(ExamFavsSubDirActivity.this, ExamUnitFavsErrorActivity.class);
                    intent.putExtra("unitid", record.getSid());
                    String ttN = "错题本";
                    // Wrong-answer mode (2) opens the detail screen with type 6, and every other
                    // mode opens it with type 4, each with its matching title.
                    if (type == 2) {
                        intent.putExtra("type", 6);
                        ttN = "错题本";
                    } else {
                        intent.putExtra("type", 4);
                        ttN = "收藏夹";
                    }
                    intent.putExtra("titlename", ttN);
                    startActivity(intent);
                } else {
                    MyToastDefine.makeText(ExamFavsSubDirActivity.this,"此条记录为0，等有了再来吧？",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onLeftBtnClick(View v) {
        finish();
    }

    @Override
    public void onRightBtnClick(View v) {

    }

    Handler handler = new Handler();

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            doRequest(2);
        }
    };


    /**
     * Delaying the reload by 900 ms runs it after the screen is visible again; it also fires on
     * first start, a little after the onCreate request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(refreshTask, 900);
    }
}
