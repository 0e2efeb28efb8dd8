/*
 * Lists the score levels of one chapter's activity in rank order and opens the list of people at a
 * chosen score. onCreate reads cid, chid, itype and isapply from the intent, builds the views and
 * an adapter over rankEntities, then requests the ranking. The success callback appends parsed
 * rows to that same list and notifies the adapter. itype and isapply are used only to pass on to
 * ActiveRankPersonActivity when a row is tapped.
 */
package com.prirozo.Learn.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.GsonUtils;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.NetHttpWork.ResponseEntity;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Learn.entity.RankEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动得分排名
 */
public class ActiveRankActivity extends BaseActivity {
    private TopBarView topBar;
    private ListView listView;
    private TextView noDataView;
    private LoadingPager loadingPager;

    private BaseCommonAdapter adapter;
    /**
     * Shared with the adapter created in initAdapter. Rows are added to this list in place, so the
     * adapter sees them.
     */
    private List<RankEntity> rankEntities = new ArrayList<>();

    private int courseId;
    private int chapterId;
    /**
     * itype from the launching screen, forwarded so the person list can open the matching task
     * screen.
     */
    private int type;
    private int isApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        this.courseId = this.getIntent().getIntExtra("cid", 0);
        this.chapterId = this.getIntent().getIntExtra("chid", 0);
        this.type = this.getIntent().getIntExtra("itype", 0);
        this.isApply = getIntent().getIntExtra("isapply", 0);

        // initView builds the adapter, so it must run before doRequest, whose callback calls
        // adapter.notifyDataSetChanged.
        initView();
        doRequest();
    }

    private void initAdapter() {
        adapter = new BaseCommonAdapter<RankEntity>(this, this.rankEntities, R.layout.adapter_active_rank) {
            @Override
            public void convert(ViewHolder helper, final RankEntity entity, final int position) {
                RelativeLayout rootLayout = (RelativeLayout) helper.getView(R.id.rootLayout);
                TextView tvScore = (TextView) helper.getView(R.id.scoreValue);
                TextView peopelNumber = (TextView) helper.getView(R.id.peopelNumber);
                TextView tvSeqno = (TextView) helper.getView(R.id.tvSeqno);
                ImageView ivseqno = (ImageView) helper.getView(R.id.ivseqno);
                // The number is set on every row even when hidden, so a reused view shows the
                // right rank once the text is visible again.
                tvSeqno.setText(String.valueOf(position + 1));
                // The first three positions show medal images instead of the number. Each branch
                // sets the visibility of both views because row views are reused. Example:
                // position 4 shows the text 5 with the image hidden.
                if (position == 0) {
                    tvSeqno.setVisibility(View.GONE);
                    ivseqno.setImageResource(R.drawable.icon_pm1);
                    ivseqno.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    tvSeqno.setVisibility(View.GONE);
                    ivseqno.setImageResource(R.drawable.icon_pm2);
                    ivseqno.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    tvSeqno.setVisibility(View.GONE);
                    ivseqno.setImageResource(R.drawable.icon_pm3);
                    ivseqno.setVisibility(View.VISIBLE);
                } else {
                    tvSeqno.setVisibility(View.VISIBLE);
                    ivseqno.setVisibility(View.GONE);
                }

                // Odd positions are transparent and even ones light grey, so position 0 is shaded,
                // 1 clear and 2 shaded.
                if (position % 2 == 1)
                    rootLayout.setBackgroundColor(Color.TRANSPARENT);
                else
                    rootLayout.setBackgroundColor(Color.parseColor("#f9faf9"));
                tvScore.setText(getString(R.string.get_score) + entity.getRtotal());
                // The all_number string carries a # placeholder, which is replaced by the row's
                // mtotal.
                peopelNumber.setText(getString(R.string.all_number).replace("#", entity.getMtotal()));
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActiveRankActivity.this, ActiveRankPersonActivity.class);
                        intent.putExtra("cid", courseId);
                        intent.putExtra("chid", chapterId);
                        // The person screen reads this extra with getStringExtra and sends it with
                        // its own request.
                        intent.putExtra("score", entity.getRtotal());
                        intent.putExtra("itype", type);
                        intent.putExtra("isapply", isApply);
                        ActiveRankActivity.this.startActivity(intent);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    private void initView() {
        topBar = (TopBarView) findViewById(R.id.topbar);
        listView = (ListView) findViewById(R.id.mListView);
        noDataView = (TextView) findViewById(R.id.nodata);
        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        loadingPager.setRetryListener(new LoadingPager.RetryListener() {
            @Override
            public void retry() {
                doRequest();
            }
        });
        topBar.toggleCenterView(getString(R.string.active_rank));
        topBar.setClickListener(new TopBarView.OnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }

            @Override
            public void onRightBtnClick(View v) {

            }
        });
        initAdapter();
    }

    public void doRequest() {
        // Puts the pager into its loading state; the callback ends it with setComplete(true) or
        // showExceptionInfo. The retry listener also calls this method.
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        HttpService.getActiveRank(this, 1, entityCallback, this.courseId, this.chapterId);
    }

    private EntityCallbackHandler entityCallback = new EntityCallbackHandler() {
        @Override
        public void onFail(int code, String info) {
            loadingPager.showExceptionInfo();
        }

        @Override
        public void onSuccess(int code, String info) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                int status = -1;
                if (jsonObject.has("status"))
                    status = jsonObject.getInt("status");
                // Rows are used only when both the callback code and the body status are 1.
                // Anything else still completes the pager, with no rows and no empty message.
                if (code == 1 && status == 1) {
                    Type type = new TypeToken<ResponseEntity<List<RankEntity>>>() {
                    }.getType();
                    ResponseEntity<List<RankEntity>> responseEntity = GsonUtils.parseObject(info,type);
                    // A null parse result or empty data shows the no-data text instead of adding
                    // rows.
                    if (responseEntity == null || !PublicUtil.isNotEmpty(responseEntity.getData())) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        // Appended to, not swapped for, the list the adapter already holds.
                        rankEntities.addAll(responseEntity.getData());
                        adapter.notifyDataSetChanged();
                    }
                }
                loadingPager.setComplete(true);
            } catch (JSONException e) {
                // A body that is not valid JSON, or a status that is not an int, shows the error
                // page with its retry button.
                loadingPager.showExceptionInfo();
            }
        }
    };
}
