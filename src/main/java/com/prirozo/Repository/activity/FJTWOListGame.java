/*
 * Lists the prescription chapters from the local database, each with its finished count and total
 * levels, and opens FJChapterListActivity for the tapped chapter. Finished counts come from the
 * full entry list stored in SharedPreferences under PrescriptionALLMedicine. A learner-count
 * request then fills JBadtas through handler, and entriesCallback rebuilds the adapter in its
 * second mode to add those counts. onResume reloads the chapters and repeats the request.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.data.GamePrescriptionDao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.GamePrescriptionDetailEntity;
import com.prirozo.Main.entity.GamePrescriptionEntity;
import com.prirozo.Main.entity.GameUserPeopleEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：方剂学习-新目录2 游戏
 */
public class FJTWOListGame extends BaseActivity implements TopBarView.OnClickListener {
    TopBarView topBar;

    private ListView listView;
    private BaseCommonAdapter listAdapter;
    /**
     * 数据库操作对象
     */
    GamePrescriptionDao dataHelper;

    /**
     * Chapters from queryCategories. Row positions index into this list in the click handler.
     */
    ArrayList<GamePrescriptionEntity> games = new ArrayList<>();
    /**
     * 各章节的学习人数
     */
    List<GameUserPeopleEntity> JBadtas = new ArrayList<>();

    /**
     * Full entry list, used only for finished counts. It stays empty when the stored string is
     * empty.
     */
    List<GamePrescriptionDetailEntity> detailPrescriptionList = new ArrayList<>();

    /**
     * 显示数据
     */
    private void entriesCallback(final int dType) {

        // Any dType other than 1 also shows the learner count per row. Mode 1 is used before the
        // counts arrive.
        if (games != null) {
            switch (dType) {
                case 1:
                    listAdapter = new BaseCommonAdapter<GamePrescriptionEntity>(this, games, R.layout.game_form_list_item) {
                        @Override
                        public void convert(ViewHolder helper, GamePrescriptionEntity item, int position) {
                            TextView mText = (TextView) helper.getView(R.id.mTitle);
                            TextView tvcurrentlevel = (TextView) helper.getView(R.id.tvcurrentlevel);
                            TextView tvtotallevel = (TextView) helper.getView(R.id.tvtotallevel);
                            // If binding throws, only the title is set to empty text.
                            try {
                                mText.setText(item.getCatname());
                                tvcurrentlevel.setText(String.valueOf(countFinished(item.getUid())));
                                tvtotallevel.setText("/ " + String.valueOf(item.getTotallevel()));

                            } catch (Exception e) {
                                mText.setText("");
                            }
                        }
                    };
                    break;
                default:
                    listAdapter = new BaseCommonAdapter<GamePrescriptionEntity>(this, games, R.layout.game_form_list_item) {
                        @Override
                        public void convert(ViewHolder helper, GamePrescriptionEntity item, int position) {
                            TextView mText = (TextView) helper.getView(R.id.mTitle);
                            TextView tvcurrentlevel = (TextView) helper.getView(R.id.tvcurrentlevel);
                            TextView tvtotallevel = (TextView) helper.getView(R.id.tvtotallevel);
                            TextView tvalreadynumber = (TextView) helper.getView(R.id.tvalreadynumber);
                            try {
                                mText.setText(item.getCatname());
                                tvcurrentlevel.setText(String.valueOf(String.valueOf(countFinished(item.getUid()))));
                                tvtotallevel.setText("/ " + String.valueOf(item.getTotallevel()));

                                // Counts are matched where the entry's catid equals the chapter
                                // uid. Values of 10000 and above collapse to 1w+, so 12345 shows
                                // 1w+ and 9999 shows 9999. A chapter with no match leaves the
                                // view's text as it was.
                                if (JBadtas != null && JBadtas.size() > 0) {

                                    for (int i = 0; i < JBadtas.size(); i++) {
                                        GameUserPeopleEntity jde = JBadtas.get(i);
                                        if (jde.getCatid() == item.getUid()) {
                                            if (jde.getUsepepeole() >= 10000) {
                                                tvalreadynumber.setText("1w+");
                                            } else {
                                                tvalreadynumber.setText(String.valueOf(jde.getUsepepeole()));
                                            }

                                        }

                                    }
                                }

                            } catch (Exception e) {
                                mText.setText("");
                            }
                        }
                    };
                    break;
            }

            // A fresh adapter is set on every call, so a games list replaced in onResume reaches
            // the screen when the count reply arrives.
            listView.setAdapter(listAdapter);

        }
    }

    /**
     * 统计章节中已完成的方剂数
     */
    private int countFinished(int catid) {
        // Counts entries of the given chapter whose isfinish equals 1; for example, entries
        // flagged 1, 0, 1 give 2. An empty list gives 0. Each bound row runs a full scan of the
        // list.
        int progress = 0;
        int sizeB = detailPrescriptionList.size();
        if (sizeB == 0) {
            progress = 0;
        } else {
            for (int i = 0; i < detailPrescriptionList.size(); i++) {
                GamePrescriptionDetailEntity pd = detailPrescriptionList.get(i);
                if (pd.getParentid() == catid) {

                    if (pd.getIsfinish() == 1) {
                        progress += 1;
                    }
                }

            }
        }
        return progress;

    }

    /**
     * 方剂学习人数回调
     */
    private EntityCallbackHandler handler = new EntityCallbackHandler() {

        @Override
        public void onSuccess(int type, String str) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                // Only type 1, the learner-count reply, is handled. Its data array replaces
                // JBadtas and redraws the list with counts. Malformed JSON and failed requests are
                // ignored, and the list stays without counts.
                if (type == 1) {
                    String value = jsonObject.getString("data");
                    Gson gson = new Gson();
                    JBadtas = gson.fromJson(value,
                            new TypeToken<List<GameUserPeopleEntity>>() {
                            }.getType());
                    entriesCallback(2);
                }

            } catch (JSONException e) {

            }

        }

        @Override
        public void onFail(int type, String str) {

        }

    };

    /**
     * 查询用户统计
     */
    private void requestGetAllfjRequest() {

        if (PublicUtil.isNetworkConnected(FJTWOListGame.this)) {
            // Sends type 1 with chapter 0 and an empty login name. The per-chapter call in
            // FJSongGame passes a chapter id and the login name instead. Without a network the
            // rows simply show no counts.
            HttpService.getZYFJUserTotal(this, 1, handler,
                    "6", "0", "",
                    "2");
        }
    }

    private void findViewHandler() {
        topBar = (TopBarView) this.findViewById(R.id.topbar);
        //设置名称
        topBar.toggleCenterView("方剂学习(1)");
        topBar.setClickListener(this);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_games_detail);
        listView = (ListView) findViewById(R.id.lvActive);
        dataHelper = new GamePrescriptionDao(this);
        //获取出所有的章节
        games = dataHelper.queryCategories();
        // Rows are shown first without learner counts; the request at the end of onCreate fills
        // them in later.
        entriesCallback(1);
        findViewHandler();
        //章节的跳转点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                Intent mIntent = new Intent(FJTWOListGame.this, FJChapterListActivity.class);
                mIntent.putExtra("catid", games.get(position).getUid());
                mIntent.putExtra("catname", games.get(position).getCatname());
                startActivity(mIntent);
                // This list closes once a chapter is chosen. The close path of the song game's
                // completion dialog starts it again.
                finish();
            }
        });
        Gson gson = new Gson();
        // Skipped when the stored full entry set is empty, so every finished count stays 0.
        if (!SharedPreferencesUtil.getString(this, "PrescriptionALLMedicine").equals("")) {
            // 总的药物信息，存在
            String his = SharedPreferencesUtil.getString(this, "PrescriptionALLMedicine");
            detailPrescriptionList = gson.fromJson(his,
                    new TypeToken<ArrayList<GamePrescriptionDetailEntity>>() {
                    }.getType());

        }
        requestGetAllfjRequest();


    }

    @Override
    public void onLeftBtnClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //方剂列表更新的地方
        //获取出所有的章节
        games = dataHelper.queryCategories();
        requestGetAllfjRequest();

    }

    @Override
    public void onRightBtnClick(View v) {

    }

}
