/*
 * Shows an activity home screen with a top bar, a notice line, a clickable banner image and a grid
 * of course entries. Once the view exists, a main-page request is sent with the stored login name,
 * and each resume sends a tips request. Both replies arrive in one callback, which tells them
 * apart by request code. A main-page reply with status 1 refills the shared course list and the
 * banner's prid, and the grid adapter is then told to redraw. Course names, image addresses and
 * tip text arrive encoded and go through a TextDecoder before display.
 */
package com.prirozo.Main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.codec.text.TextDecoder;
import app.me.document.DocumentImageFragment;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirozo.Common.utils.GsonUtils;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.NetHttpWork.ResponseEntity;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Learn.activity.CourseListActivity;
import com.prirozo.Learn.activity.MainActiveHtmlActivity;
import com.prirozo.Learn.entity.ActiceMainEntity;
import com.prirozo.Learn.entity.CourseListEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动主页fragment
 */
public class MainCommonFragment extends DocumentImageFragment implements OnClickListener {
    private TopBarView top_title;
    private RelativeLayout todayLayout;

    private TextView notice;
    private ImageView activeDisplay;
    private GridView activeGridView;
    private BaseCommonAdapter adapter;

    private String dailymessage;
    private ActiceMainEntity mainEntity;
    private View rootView;


    /**
     * The shared callback routes each reply by these codes, so REQUEST_CODE (main page) and
     * TIPS_CODE (tips) must stay distinct.
     */
    private final int REQUEST_CODE = 1;
    private final int TIPS_CODE = 4097;

    /**
     * The grid adapter holds this list, and refreshUi clears and refills this same instance rather
     * than replacing it, so the adapter keeps seeing the current entries.
     */
    private List<CourseListEntity> activitylist = new ArrayList<>();
    /**
     * Starts empty, so a banner tap does nothing until a main-page reply has supplied an id.
     */
    private String prid = "";

    public MainCommonFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_act, null);
        // initView needs rootView set, and it also builds the adapter, so it must run before any
        // reply can reach refreshUi.
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tips are fetched again on every resume, so the notice follows the latest server text
        // each time the screen comes back.
        doTipsInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The main page is requested once per view creation, after initView has built the adapter
        // that refreshUi uses.
        doRequestMain();
    }

    //===============================================初始化数据区域===============================================================


    /**
     * 请求活动主页
     */
    private void doRequestMain() {
        // mContext is not declared here, so it comes from DocumentImageFragment.
        Activity mContext = MainCommonFragment.this.mContext;
        HttpService.getActiveMain(mContext, REQUEST_CODE, callBackHandler, SharedPreferencesUtil.getString(mContext, "loginname"));
    }

    // 获取活动提示信息
    private void doTipsInfo() {
        Activity mContext = MainCommonFragment.this.mContext;
        HttpService.getTipsInfo(mContext, TIPS_CODE, callBackHandler);
    }

    /**
     * One decoder is shared by the tips branch of the callback and by every grid cell bind.
     */
    TextDecoder mcrypt = new TextDecoder();

    /**
     * Http请求回调，回调函数中刷新界面及提示信息
     */
    private EntityCallbackHandler callBackHandler = new EntityCallbackHandler() {

        @Override
        public void onSuccess(int requestCode, String result) {
            try {
                JSONObject obj = new JSONObject(result);
                // A reply without a status field keeps -1, which no branch treats as success.
                int status = -1;
                if (obj.has("status")) {
                    status = obj.getInt("status");
                }
                if (requestCode == REQUEST_CODE) {
                    // Only status 1 updates mainEntity; any other status leaves the screen as it
                    // was.
                    if (status == 1) {
                        ResponseEntity<ActiceMainEntity> response = GsonUtils.parseObject(result, new TypeToken<ResponseEntity<ActiceMainEntity>>() {
                        }.getType());

                        mainEntity = response.getData();
                        refreshUi();
                    }
                } else if (requestCode == TIPS_CODE) {
                    // The tips branch does not check status; a reply without a tips field throws
                    // here and is caught by the outer catch, so the notice is left unchanged.
                    String tips = obj.getString("tips");
                    tips = new String(mcrypt.decode(tips)).trim();
                    if (PublicUtil.isEmpty(tips)) return;
                    try {
                        // The decoded text is split at the first colon and at the first comma
                        // after it, and the part between them is shown in red, e.g.
                        // "Joined:12,keep going" gives star "Joined", number "12" and end2 "keep
                        // going".
                        String star = tips.substring(0, tips.indexOf(":"));
                        String end = tips.substring(tips.indexOf(":") + 1);
                        String number = end.substring(0, end.indexOf(","));
                        String end2 = end.substring(end.indexOf(",") + 1);

                        String data = star + ":<font color='red' size=18>" + number + "</font>," + end2;
                        notice.setText(Html.fromHtml(data));
                    } catch (Exception e) {
                        // With no colon, or no comma after the colon, indexOf gives -1 and
                        // substring throws, so the plain decoded text is shown instead.
                        notice.setText(tips);
                    }
                }

            } catch (Exception e) {
            }
        }

        @Override
        public void onFail(int requestCode, String result) {
        }
    };

    /**
     * 初始化适配器
     */
    private void initAdapter() {


        // Each cell shows a decoded course name and an image loaded from a decoded address, and a
        // tap opens that entry's course list.
        adapter = new BaseCommonAdapter<CourseListEntity>(mContext, activitylist,
                R.layout.adapter_main_active) {

            @Override
            public void convert(ViewHolder helper, CourseListEntity item, int position) {
                ImageView iconImg = (ImageView) helper.getView(R.id.iv_item);
                TextView text = (TextView) helper.getView(R.id.tv_item);

                try {
                    String url = new String(mcrypt.decode(item.getCname())).trim();
                    text.setText(url);
                    ImageLoader.getInstance().displayImage(new String(mcrypt.decode(item.getCimg())).trim(), iconImg);

                    // The listener is set on the whole grid on each bind and looks up the list by
                    // position at tap time, so it uses the entries current when tapped.
                    activeGridView.setOnItemClickListener(new OnItemClickListener() {
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {
                            /*获取课程的ID，然后跳入对应的课程列表*/
                            Intent intent = new Intent(mContext, CourseListActivity.class);
                            // cid and itype are passed on as received, not decoded.
                            intent.putExtra("cid", activitylist.get(arg2).getCid());
                            intent.putExtra("itype", activitylist.get(arg2).getItype());
                            startActivity(intent);
                        }
                    });

                } catch (Exception e) {

                }
            }
        };
        activeGridView.setAdapter(adapter);
    }

    //===============================================控件区域===================================================================
    private void initView() {
        top_title = (TopBarView) rootView.findViewById(R.id.top_title);
        top_title.hiddenLeft();
        top_title.hiddleSpace1();
        top_title.hiddSpace5();
        top_title.toggleCenterView(getString(R.string.new_active));

        activeDisplay = (ImageView) rootView.findViewById(R.id.activeDisplay);

        todayLayout = (RelativeLayout) rootView.findViewById(R.id.todayLayout);

        notice = (TextView) rootView.findViewById(R.id.notice);
        activeGridView = (GridView) rootView.findViewById(R.id.activeGridView);

        // This placeholder stays until a tips reply replaces it.
        notice.setText(getString(R.string.noEntry));
        activeDisplay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty prid means no successful main-page reply has set an id yet, so the tap
                // is ignored.
                if (TextUtils.isEmpty(prid))
                    return;
                Intent intent4 = new Intent(mContext, MainActiveHtmlActivity.class);
                intent4.putExtra("prid", prid);
                startActivity(intent4);

            }
        });
        // The adapter is built last, after activeGridView has been looked up.
        initAdapter();

    }

    /**
     * 刷新界面
     */
    private void refreshUi() {
        // refreshUi is reached only from the status-1 branch, but the parsed payload can still be
        // null.
        if (null == mainEntity)
            return;
        try {
            prid = mainEntity.getPrid();

            // Clearing first means a reply with an empty course list empties the grid instead of
            // leaving the old entries.
            activitylist.clear();
            if (PublicUtil.isNotEmpty(mainEntity.getCourselist()))
                activitylist.addAll(mainEntity.getCourselist());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    //===============================================点击事件区域===================================================================
    @Override
    public void onClick(View v) {


    }

}
