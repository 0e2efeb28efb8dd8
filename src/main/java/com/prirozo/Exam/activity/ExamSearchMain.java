/*
 * Searches the selected question bank by keyword and shows either the matching questions or the
 * locally saved search history. On start, showSearchHistory turns the stored "SearchExam" list
 * into tappable tags, or shows the tips and no-data layout when there is none. A search starts
 * from the button, the keyboard's send or enter action, a history tag, or the loading pager's
 * retry. Each one goes through doSearch, which records the keyword and calls HttpService.
 * searchCallback parses the "data" array into results and either shows a not-found message or
 * hands off to refreshAnswerItem. hasInput is kept by the text watcher and decides whether a
 * search is allowed; tapping a result opens ExamUnitSearchActivity with that entry.
 */
package com.prirozo.Exam.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.DimenUtils;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Course.entity.DiagnosticsExamEntity;
import com.prirozo.Main.entity.SearchKeyWordEntity;
import com.prirozo.Main.widget.SearchFlowLayout;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;
import app.ui.dialog.DialogHelper;
import app.core.codec.text.TextDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 题库搜索Activity
 */
public class ExamSearchMain extends BaseActivity implements TopBarView.OnClickListener {

    @ViewInject(R.id.editTextShearch)
    private EditText searchInput;
    @ViewInject(R.id.editButton)
    private TextView searchButton;

    //取消输入搜索内容的按钮
    @ViewInject(R.id.cancel_input_btn)
    private ImageView cancelInputBtn;

    //输入框是否有内容
    private Boolean hasInput = false;
    @ViewInject(R.id.lvdisease)
    private ListView resultList;

    @ViewInject(R.id.loadingPager)
    private LoadingPager loadingPager;

    @ViewInject(R.id.rlNodata)
    private RelativeLayout noDataLayout;

    @ViewInject(R.id.top_title)
    private TopBarView topBarView;
    @ViewInject(R.id.tvNoData)
    private TextView noDataText;

    @ViewInject(R.id.lltips)
    private LinearLayout tipsLayout;

    @ViewInject(R.id.sfflowlayout)
    private SearchFlowLayout flowLayout;
    @ViewInject(R.id.llflowlayout)
    private LinearLayout historyLayout;
    @ViewInject(R.id.tvRemoveAll)
    private TextView removeAllButton;

    /**
     * Null until the first successful search, then replaced by each response; the item click
     * handler checks it before indexing.
     */
    List<DiagnosticsExamEntity> results;
    private BaseCommonAdapter resultAdapter;

    TextDecoder titleConverter = new TextDecoder();


    /**
     * Registered with request code 1, but onSuccess does not check the code.
     */
    EntityCallbackHandler searchCallback = new EntityCallbackHandler() {
        @Override
        public void onFail(int code, String msg) {
            loadingPager.showExceptionInfo();
        }

        @Override
        public void onSuccess(int code, String sbr) {
            try {
                JSONObject result = new JSONObject(sbr);
                int status = -1;
                if (result.has("status")) {
                    status = result.getInt("status");
                }
                // A missing "data" key throws here and lands in the catch block, which shows the
                // error state.
                String selHistory = result.getString("data");
                Gson gson = new Gson();
                results = gson.fromJson(selHistory, new TypeToken<ArrayList<DiagnosticsExamEntity>>() {
                }.getType());
                // If the parse yields null, size() throws and the catch block shows the error
                // state, just as it does for bad JSON.
                if (results.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    noDataText.setText("未找到您想要的题，再搜一次或许有惊喜！");
                    // Tips and history are hidden in both branches, so once a search finishes, its
                    // outcome replaces the history view.
                    tipsLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    tipsLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                    // Rebuilds the adapter only when there are hits; with zero hits the old result
                    // list is hidden instead.
                    refreshAnswerItem();
                }
                loadingPager.setComplete(true);
            } catch (Exception ex) {
                loadingPager.showExceptionInfo();
            }
        }
    };


    /**
     * Records the trimmed keyword, with the current time, before the request is sent, so failed
     * searches are saved too. The visible history tags are not redrawn here.
     */
    private void doSearch() {
        noDataLayout.setVisibility(View.GONE);
        String keywords;
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        keywords = searchInput.getText().toString().trim();
        SharedPreferencesUtil.putSearchExam(this, System.currentTimeMillis(), keywords);
        // The request uses the stored login name and the chosen question bank, which defaults to 6
        // when not set.
        HttpService.getExamPracticeSearch(this, 1, searchCallback, SharedPreferencesUtil.getString(this, "loginname"), SharedPreferencesUtil.getInt(this
                , "ChooseQuestionBank", 6),
                keywords);
    }

    /**
     * Can be called again after a deletion, so it first removes the old tags to avoid duplicates.
     * All tags share one layout-params object: 8 dp margins left, top and right, none at the
     * bottom, with 6 dp horizontal and 8 dp vertical padding.
     */
    private void showSearchHistory() {
        if (flowLayout != null && flowLayout.getChildCount() > 0) {
            flowLayout.removeAllViews();
        }
        ViewGroup.MarginLayoutParams flp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int mg = DimenUtils.dip2px(this, 8);
        int hpd = DimenUtils.dip2px(this, 6);
        int vpd = DimenUtils.dip2px(this, 8);
        flp.setMargins(mg, mg, mg, 0);
        Gson gson = new Gson();
        List<SearchKeyWordEntity> keyWordList = new ArrayList<SearchKeyWordEntity>();
        String ds = SharedPreferencesUtil.getString(this, "SearchExam");
        // The stored JSON is read fresh on each call; a stored value that parses to null or an
        // empty list leads to the tips branch below.
        List<SearchKeyWordEntity> listEntities = gson.fromJson(ds, new TypeToken<List<SearchKeyWordEntity>>() {
        }.getType());
        if(listEntities != null && listEntities.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.GONE);
            for(int i=0; i<listEntities.size(); i++) {
                final SearchKeyWordEntity keyWord = listEntities.get(i);
                final TextView tv = new TextView(this);
                tv.setText(keyWord.getKeyword());
                tv.setTextColor(Color.parseColor("#666666"));
                tv.setPadding(hpd, vpd, hpd, vpd);
                // After confirmation, re-reads the stored list rather than the one captured above.
                // It keeps every entry whose uid differs from this tag's, so all entries sharing
                // that uid go, then saves and redraws.
                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final Gson gson = new Gson();
                        DialogHelper.showGravityConfirmDialog(ExamSearchMain.this, "您确认要删除此记录吗？", "删除", "提示", true, new DialogHelper.OkCallback() {
                            @Override
                            public void okMethod() {
                                List<SearchKeyWordEntity> keyWordList = new ArrayList<SearchKeyWordEntity>();
                                String ds = SharedPreferencesUtil.getString(ExamSearchMain.this, "SearchExam");
                                List<SearchKeyWordEntity> listEntities = gson.fromJson(ds, new TypeToken<List<SearchKeyWordEntity>>() {
                                }.getType());

                                List<SearchKeyWordEntity> retain = new ArrayList<SearchKeyWordEntity>();

                                if (listEntities != null) {
                                    for (int i = 0; i < listEntities.size(); i++) {
                                        SearchKeyWordEntity kw = listEntities.get(i);
                                        if (kw.getUid() != keyWord.getUid()) {
                                            retain.add(kw);
                                        }
                                    }
                                }
                                SharedPreferencesUtil.putString(ExamSearchMain.this, "SearchExam", gson.toJson(retain));
                                showSearchHistory();
                            }
                        });
                        // Returning true consumes the long press, so the tag's click listener does
                        // not also start a search.
                        return true;
                    }
                });

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setText fires the text watcher, which sets hasInput to true, and
                        // doSearch then reads this keyword back from the input.
                        searchInput.setText(keyWord.getKeyword());
                        doSearch();
                    }
                });
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_tv_blue));
                flowLayout.addView(tv, flp);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_search_main);
        // Must come before any field use below, since it fills the @ViewInject fields.
        IOCUtils.inject(this);
        topBarView.setClickListener(this);
        topBarView.toggleCenterView("题库查询");

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a stale position: the index must be at most results.size() - 1.
                if (results != null && results.size() - 1 >= position) {
                    Intent intent = new Intent(ExamSearchMain.this, ExamUnitSearchActivity.class);
                    intent.putExtra("lineRecord", results.get(position));
                    startActivity(intent);
                }
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard here; returning false lets the editor action
                // listener below run the search.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    PublicUtil.hidenSoftInput(ExamSearchMain.this, searchButton);
                }
                return false;
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event can be null for soft-keyboard actions, so the enter-key check tests
                // for null first; both cases consume the action by returning true.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    if (hasInput == true) {
                        PublicUtil.hidenSoftInput(ExamSearchMain.this, searchButton);
                        doSearch();
                    } else {
                        MyToastDefine.makeText(ExamSearchMain.this, getString(R.string.search_keywords), Toast.LENGTH_SHORT)
                                .show();
                    }
                    return true;
                }

                return false;
            }
        });

        //输入框有内容才显示取消按钮
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the raw text, not the trimmed text, so input made only of spaces still
                // counts and is searched as an empty keyword.
                if (s.toString().equals("")) {
                    cancelInputBtn.setVisibility(View.GONE);
                    hasInput = false;
                } else {
                    cancelInputBtn.setVisibility(View.VISIBLE);
                    hasInput = true;
                }
            }
        });

        //取消按钮的点击事件
        cancelInputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher, which sets hasInput to false and hides
                // the button as well.
                searchInput.setText("");
                cancelInputBtn.setVisibility(View.GONE);
            }
        });

        //点击输入框时允许获得焦点
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setFocusableInTouchMode(true);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasInput == true) {
                    PublicUtil.hidenSoftInput(ExamSearchMain.this, searchButton);
                    doSearch();
                } else {
                    MyToastDefine.makeText(ExamSearchMain.this, getString(R.string.search_keywords), Toast.LENGTH_SHORT).show();
                }
            }
        });

        loadingPager.setRetryListener(new LoadingPager.RetryListener() {
            @Override
            public void retry() {
                doSearch();
            }
        });

        // Runs once on create, so the history shows before any search is made.
        showSearchHistory();

        removeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showGravityConfirmDialog(ExamSearchMain.this, "您确认要清除所有搜索历史记录吗？", "删除", "提示", true, new DialogHelper.OkCallback() {
                    @Override
                    public void okMethod() {
                        // Writing an empty string is treated as no history, so the redraw falls
                        // into the tips branch.
                        SharedPreferencesUtil.putString(ExamSearchMain.this, "SearchExam", "");
                        showSearchHistory();
                    }
                });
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

    /**
     * Returns early while results is null; otherwise it builds a new adapter over the current
     * results on every call.
     */
    private void refreshAnswerItem() {
        if (results == null) {
            return;
        }
        resultAdapter = new BaseCommonAdapter<DiagnosticsExamEntity>(this, results,
                R.layout.evidence_app_detail) {
            @Override
            public void convert(ViewHolder helper, DiagnosticsExamEntity item, int position) {
                TextView tv_msg = helper.getView(R.id.avali_hi_type);
                String title = item.getTitle();
                try {
                    // The decoded title is rendered as HTML; an empty or failed decode sets empty
                    // text, so a reused row view never keeps another question's title.
                    String qa = new String(titleConverter.decode(title));
                    if (qa != null && !qa.equals("")) {
                        tv_msg.setText(Html.fromHtml(qa));
                    } else {
                        tv_msg.setText("");
                    }

                } catch (Exception ex) {
                    tv_msg.setText("");
                }
            }
        };
        resultList.setAdapter(resultAdapter);
    }
}
