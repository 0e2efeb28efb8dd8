/*
 * Builds the home screen: a grid of entries from PublicUtil.GetMainNineData, where each tapped
 * item's mId picks the activity to open, and a top bar whose left, centre and right buttons open
 * recognition (after a permission request), search and the learning track. On resume and on stop
 * the fragment sends either a login/registration request or an ads request, chosen by network
 * state and the saved "IsLoginNew" flag. Both replies arrive at the single callBackHandler, which
 * tells them apart by request code. A positive adsid shows a tips bar that opens an ad page, and a
 * successful login reply also caches user fields and may show a dialog driven by a violation code.
 */
package com.prirozo.Main.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.medicine.adapter.MainGridAdapter;
import app.ui.dialog.DialogHelper;
import app.ui.dialog.DialogHelper.OkCallback;
import app.core.codec.text.TextDecoder;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.prirozo.Acupoint.AcupointMeridiansList;
import com.prirozo.Acupoint.AcupunctureListGame;
import com.prirozo.Books.activity.MBookMainActivity;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Common.utils.DimenUtils;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarViewNew;
import com.prirozo.Course.activity.DiagnosticsList;
import com.prirozo.Course.activity.MedicineCourseMainActivity;
import com.prirozo.Course.activity.MedicineMapMainActivity;
import com.prirozo.Course.activity.SmallToolsActivity;
import com.prirozo.Learn.activity.MedicalCaseListActivity;
import com.prirozo.Main.activity.AdsHtmlActivity;
import com.prirozo.Main.activity.LearningTrackActivity;
import com.prirozo.Main.activity.MainActivity;
import com.prirozo.Main.entity.MainMoveEntity;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Repository.activity.ChMedPrescriptionActivity;
import com.prirozo.Repository.activity.DiseaseSearchMain;
import com.prirozo.Repository.activity.GameFromListActity;
import com.prirozo.Repository.activity.InternalMedicineGame;
import com.prirozo.Repository.activity.MedMatchDescription;
import com.prirozo.Repository.activity.PrescriptionMainListGame;
import com.prirozo.Repository.activity.RiddleLevelList;
import com.prirozo.Repository.activity.SearchMain;
import com.prirozo.Repository.activity.SelectLevel;
import com.prirozo.Repository.activity.SelectLevelMedicine;
import com.prirozo.Repository.activity.SelectLevelPre;
import com.prirozo.StudyNotes.activity.StudyNotesActivity;
import com.prirozo.baiduIdentifi.activity.IdentifiMainActivity;
import com.prirozo.easyLearn.activity.ELMainActivity;
import com.prirozo.riddles.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页fragment
 */
public class MainFragment extends BaseFragment implements TopBarViewNew.OnClickListener {
    private GridView gridview;
    /**
     * Tips bar above the grid; it is made visible only when a reply carries a positive adsid, and
     * tvtitle shows that reply's title.
     */
    private RelativeLayout lltips;
    private TextView tvtitle;
    /**
     * Rebuilt together with list in initView and, in debug mode, on resume and stop, so the grid
     * always shows the current list instance.
     */
    MainGridAdapter adapter;// 首页适配器
    /**
     * Host activity used as the context for most intents and dialogs; the cast in onAttach means
     * the fragment can only be attached to MainActivity, and any other host throws
     * ClassCastException.
     */
    MainActivity mActivtiy;// 代表我的主界面Activtiy
    private TopBarViewNew top_title;// 标题栏
    View rootView;// 根布局View
    /**
     * Decodes the msg field of a login reply before it is shown in a violation dialog.
     */
    private TextDecoder mCrypt = new TextDecoder();
    /**
     * Request code passed to HttpService and echoed back to onSuccess as reqcode, so the shared
     * handler can tell the login reply (9) from the ads reply (265); the two codes must stay
     * different.
     */
    private static int USERREG = 9;// 用户登录或者注册
    private static int USEADS = 265;// 广告接口
    /**
     * Grid entries read by position in the click listener; they are replaced rather than edited,
     * and each replacement is paired with a new adapter so the positions match what is shown.
     */
    List<MainMoveEntity> list=new ArrayList<>();//数据集合

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreateView in the fragment lifecycle, so initView can rely on mActivtiy
        // being set.
        this.mActivtiy = (MainActivity) activity;
    }

    // 注册登录接口
    private void doUserReg() {
        // Sends nothing when offline; otherwise sends the saved login name, app versionName, saved
        // token, phone model, manufacturer, IMEI and the isPad result as type, with the reply
        // routed to callBackHandler under USERREG.
        if (PublicUtil.isNetworkConnected(mContext)) {
            String token = SharedPreferencesUtil.getString(mContext, "usertoken");
            int type = PublicUtil.isPad(mContext);
            HttpService.getUserControlsToken(mContext, USERREG, callBackHandler,
                    SharedPreferencesUtil.getString(mActivtiy, "loginname"), PublicUtil.getPackageInfo(mContext).versionName, token,PublicUtil.getPhoneModel(),PublicUtil.getPhoneManufacturer(),PublicUtil.getIMEI(mContext),type);
        }
    }

    // 广告接口
    private void dogetAdsReg() {
        // Sends nothing when offline; the reply arrives at callBackHandler under USEADS.
        if (PublicUtil.isNetworkConnected(mContext)) {
            HttpService.getAdsControls(mContext, USEADS, callBackHandler,PublicUtil.getPhoneModel(),PublicUtil.getPhoneManufacturer(),PublicUtil.getIMEI(mContext));
        }
    }

    public void onBackPressed() {
        // Starts the home launcher first so the user lands there, then System.exit ends the whole
        // process rather than just this screen.
        Intent home = new Intent(Intent.ACTION_MAIN);//点返回按钮直接退出应用程序
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        System.exit(0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container and the view is returned for the framework to attach.
        rootView = inflater.inflate(R.layout.activity_main, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {

        gridview = (GridView) rootView.findViewById(R.id.gridview);
        top_title = (TopBarViewNew) rootView.findViewById(R.id.top_title);
        lltips = (RelativeLayout) rootView.findViewById(R.id.lltips);
        tvtitle = (TextView) rootView.findViewById(R.id.tvtitle);
        // Routes the top bar's left, right and centre clicks to the three callbacks below.
        top_title.setClickListener(this);
        // Needs mActivtiy, which onAttach has already set by this point.
        list = PublicUtil.GetMainNineData(mActivtiy);
        adapter = new MainGridAdapter(mActivtiy, list);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        // Switches on the item's mId, not on its position, so entries can be
                        // reordered without changing their targets; for example, if position 0
                        // holds an item with mId 5, tapping it opens MedicineCourseMainActivity.
                        // An unknown id reaches default and nothing opens.
                        switch (list.get(position).getmId()) {
                            case 0:{
                                intent.setClass(mActivtiy, SelectLevel.class);
                                break;
                            }
                            case 1:{
                                intent.setClass(mActivtiy, GameFromListActity.class);
                                break;
                            }
                            case 2:{
                                intent.setClass(mContext, PrescriptionMainListGame.class);
                                break;
                            }
                            case 3:{
                                intent.setClass(mActivtiy, InternalMedicineGame.class);
                                break;
                            }
                            case 4:{
                                intent.setClass(mActivtiy, AcupunctureListGame.class);
                                break;
                            }
                            case 5:// 学习宝典
                                intent.setClass(mActivtiy, MedicineCourseMainActivity.class);
                                break;
                            case 6:{// 知识地图
                                intent.setClass(mActivtiy, MedicineMapMainActivity.class);

                                break;
                            }
                            case 7:{
                                intent.setClass(mActivtiy, MBookMainActivity.class);
                                break;
                            }
                            case 8:{
                                intent.setClass(mActivtiy, AcupointMeridiansList.class);
                                break;
                            }
                            case 9:{
                                intent.setClass(mActivtiy, DiseaseSearchMain.class);
                                break; 
                            }
                            case 10:{
                                intent.setClass(mActivtiy, MedMatchDescription.class);
                                break;
                            }
                            case 11:{
                                intent.setClass(mActivtiy, MedicalCaseListActivity.class);
                                break;
                            }
                            case 12:{
                                intent.setClass(mActivtiy, SelectLevelMedicine.class);
                                break;
                            }
                            case 13:{
                                intent.setClass(mActivtiy, SelectLevelPre.class);
                                break;
                            }
                            case 14:{
                                intent.setClass(mActivtiy, DiagnosticsList.class);
                                // Cases 14 and 15 open the same DiagnosticsList and differ only in
                                // the cid extra (17 or 13) and the title; they start the activity
                                // and return instead of breaking, which has the same effect as the
                                // shared startActivity below.
                                intent.putExtra("cid", 17);//栏目id
                                intent.putExtra("title", "中医养生");
                                startActivity(intent);
                                return;
                            }
                            case 15:{
                                intent.setClass(mActivtiy, DiagnosticsList.class);//常用中成药
                                intent.putExtra("cid", 13);//栏目id
                                intent.putExtra("title", "常用中成药");
                                startActivity(intent);
                                return;
                            }
                            case 16:{
                                // Opens the screen without extras and returns directly, like cases
                                // 14 and 15.
                                intent.setClass(mActivtiy, ChMedPrescriptionActivity.class);
                                startActivity(intent);
                                return;
                            }
                            case 17:
                                intent.setClass(mActivtiy, RiddleLevelList.class);
                                break;
                            case 18:
                                intent.setClass(mActivtiy, ELMainActivity.class);
                                break;
                            case 19:
                                // Notes are gated by the saved login flag: a value of 0 shows a
                                // confirm dialog whose OK opens the login screen, and the return
                                // means no other screen opens; any other value, such as 1, falls
                                // through to StudyNotesActivity.
                                if (SharedPreferencesUtil.getInt(mActivtiy, "IsLoginNew")== 0 ) {
                                    DialogHelper.showGravityConfirmDialog(mActivtiy, getString(R.string.login_tips_info), "注册或登录", "提示", true, new OkCallback() {
                                        @Override
                                        public void okMethod() {
                                            Intent intent = new Intent(mActivtiy, MeUserLoginReg.class);
                                            startActivity(intent);

                                        }
                                    });
                                    return;
                                }else {
                                    intent.setClass(mActivtiy, StudyNotesActivity.class);
                                    break;
                                }
                            case 20:
                                intent.setClass(mActivtiy, SmallToolsActivity.class);
                                break;
                            default:
                                return;
                        }
                        // Shared launch for every case that breaks out of the switch with a target
                        // class set.
                        startActivity(intent);
                }
        });
        initTopTitle();
    }

    private void initTopTitle() {
        // Sets an icon on the right button, which onRightBtnClick turns into the learning-track
        // entry.
        top_title.setRightImg(R.drawable.icon_xxgj);
        top_title.showRightImg();
    }

    @Override
    public void onLeftBtnClick(View v) {

        // Requests audio, both storage permissions and camera in one call; the recognition screen
        // opens only from permissionGranted, and a denial shows a toast and opens nothing.
        PermissionsUtil.requestPermission(mActivtiy, new PermissionListener() {

                    @Override
                    public void permissionGranted(String[] permissions) {
                        Intent intent = new Intent(mActivtiy, IdentifiMainActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void permissionDenied(String[] permissions) {
                        MyToastDefine.makeText(mActivtiy, "必须为中医通设置录音、存储、拍照权限才能正确使用拍照识中药！", Toast.LENGTH_SHORT).show();
                    }
                }, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
    }

    @Override
    public void onRightBtnClick(View v) {
        // Right top-bar button opens the learning track with no extras.
        startActivity(new Intent(mActivtiy, LearningTrackActivity.class));
    }

    @Override
    public void onCenterClick(View v) {
        Intent intent = new Intent(mActivtiy, SearchMain.class);
        // An empty keyword extra opens search with no preset query.
        intent.putExtra("keyword", "");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Online with IsLoginNew at 1, a login request goes out only while App is not yet marked
        // logged in; a successful reply sets that mark, so later resumes skip the request. Online
        // with any other flag value, the ads request goes out. Offline, dogetAdsReg is called but
        // returns at once. For example, online, flag 1 and isLoggedIn false leads to doUserReg.
        if (PublicUtil.isNetworkConnected(mContext)) {
            if (SharedPreferencesUtil.getInt(mContext, "IsLoginNew") == 1) {
                if (!App.getInstance().isLoggedIn()) {
                    doUserReg();
                }
            } else {
                dogetAdsReg();
            }
        } else {
            dogetAdsReg();

        }
        // 根据是否是debug模式，选择那一套入口
        if (App.getInstance().isDebugMode()) {
            list = PublicUtil.GetMainNineData(mActivtiy);
            adapter = new MainGridAdapter(mActivtiy, list);
            gridview.setAdapter(adapter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Makes the same choice as onResume but without the isLoggedIn check, so with network and
        // flag 1 a login request is sent on every stop; any exception thrown in this block is
        // caught and ignored.
        try {
            if (PublicUtil.isNetworkConnected(mContext)) {
                if (SharedPreferencesUtil.getInt(mContext, "IsLoginNew") == 1) {
                    doUserReg();

                } else {
                    dogetAdsReg();
                }
            } else {
                dogetAdsReg();
            }
            // 根据是否是debug模式，选择那一套入口
            if (App.getInstance().isDebugMode()) {
                list = PublicUtil.GetMainNineData(mActivtiy);
                adapter = new MainGridAdapter(mActivtiy, list);
                gridview.setAdapter(adapter);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Handles the replies to both requests; reqcode selects the branch, and the JSON and number
     * parsing errors caught at the end leave any work done before the failure in place.
     */
    private EntityCallbackHandler callBackHandler = new EntityCallbackHandler() {

        @Override
        public void onSuccess(int reqcode, String data) {
            try {
                String msg="";
                JSONObject jsonObject = new JSONObject(data);
                // Stays -1 when the reply has no status key, so the login branch below returns
                // without caching anything.
                int issuccess = -1;
                if (jsonObject.has("status")) {
                    issuccess = jsonObject.getInt("status");
                }
                if (reqcode == USEADS) {
                    // getInt and getString throw JSONException when adsid or title is missing;
                    // that is caught below and the tips bar keeps its previous state.
                    int adsid =jsonObject.getInt("adsid");
                    final String title=jsonObject.getString("title");
                    if (adsid > 0) {
                        // 动态设置margin属性
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridview.getLayoutParams();
                        // Sets a top margin of 0 dp and a bottom margin of 1 dp, both converted
                        // with dip2px; the cast requires the grid's parent to be a LinearLayout.
                        layoutParams.setMargins(0, DimenUtils.dip2px(mContext, 0), 0, DimenUtils.dip2px(mContext, 1));
                        gridview.setLayoutParams(layoutParams);

                        lltips.setVisibility(View.VISIBLE);
                        tvtitle.setText( title);
                        // The click listener captures this final copy together with the final
                        // title.
                        final int adsid1 = adsid;
                        lltips.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, AdsHtmlActivity.class);
                                intent.putExtra("adsid", adsid1);
                                intent.putExtra("title", title);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // A zero or negative adsid hides the bar, which also removes any
                        // listener's reach since a gone view takes no clicks.
                        lltips.setVisibility(View.GONE);
                    }

                    // Returns so an ads reply never reaches the login branch, even though both
                    // branches read adsid and title.
                    return;
                }
                if (reqcode == USERREG) {
                    // Only status 1 continues; any other value, including the default -1, leaves
                    // preferences and views unchanged.
                    if (issuccess != 1)
                        return;
                    // 缓存用户注册登录状态
                    SharedPreferencesUtil.putInt(mContext, "IsLoginNew", 1);
                    // These fields arrive as strings and are parsed with Integer.parseInt; a
                    // missing key throws JSONException and stops the update, while a non-numeric
                    // value throws NumberFormatException, which this handler also catches.
                    // Either failure leaves earlier preferences in this block already written.
                    SharedPreferencesUtil.putInt(mContext, "diff",Integer.parseInt(jsonObject.getString("diff")));
                    // The image URL, server time and token are stored as strings without parsing,
                    // so they cannot raise NumberFormatException.
                    SharedPreferencesUtil.putString(mContext, "UserImage",jsonObject.getString("imgurl"));
                    SharedPreferencesUtil.putInt(mContext, "IsRealName",Integer.parseInt(jsonObject.getString("isrealname")));
                    SharedPreferencesUtil.putInt(mContext, "package",Integer.parseInt(jsonObject.getString("package")));
                    SharedPreferencesUtil.putString(mContext, "ServerTime",jsonObject.getString("serverTime"));
                    SharedPreferencesUtil.putInt(mContext, "GoldNumber",Integer.parseInt(jsonObject.getString("freegold")));
                    SharedPreferencesUtil.putString(mContext,"usertoken",jsonObject.getString("token"));
                    // Read after the preferences above are written, so a missing or non-numeric
                    // isviolation stops the handler with the user data already cached but the tips
                    // bar and login mark unchanged.
                    int isviolation=Integer.parseInt(jsonObject.getString("isviolation"));
                    msg=jsonObject.getString("msg");
                    // Read with getInt, unlike the string-parsed fields above; a missing adsid or
                    // title also ends the handler here.
                    final int adsid1 =jsonObject.getInt("adsid");
                    final String title=jsonObject.getString("title");
                    // Same tips-bar handling as the ads branch; showing the bar before changing
                    // the margins does not change the result.
                    if (adsid1 > 0) {
                        lltips.setVisibility(View.VISIBLE);
                        tvtitle.setText( title);
                        // 动态设置margin属性
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridview.getLayoutParams();
                        layoutParams.setMargins(0, DimenUtils.dip2px(mContext, 0), 0, DimenUtils.dip2px(mContext, 1));
                        gridview.setLayoutParams(layoutParams);
                        lltips.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, AdsHtmlActivity.class);
                                intent.putExtra("adsid", adsid1);
                                intent.putExtra("title", title);
                                startActivity(intent);
                            }
                        });
                    } else {
                        lltips.setVisibility(View.GONE);
                    }
                    // Set before any violation dialog, so onResume stops sending login requests
                    // even when the reply then asks the user to log in again or quit.
                    App.getInstance().setLoggedIn(true);
                    try{
                        // If decoding throws, the exception is ignored and msg keeps the raw text
                        // from the reply.
                        msg=new String(mCrypt.decode(msg));
                    }catch (Exception e){

                    }
                    // A value of 1 shows a dialog whose OK clears all saved preferences and opens
                    // the login screen; 2 shows a dialog whose OK clears preferences and ends the
                    // process; any other value shows nothing.
                    switch (isviolation) {
                        case 1:
                            DialogHelper.showConfirmDialog(mActivtiy, msg, "提示",
                                    "重新登录", new OkCallback() {

                                        @Override
                                        public void okMethod() {
                                            // Clearing preferences also resets IsLoginNew, so
                                            // later resumes take the ads path until the user logs
                                            // in again.
                                            SharedPreferencesUtil.deleteSharedPre(mActivtiy);
                                            Intent intent = new Intent(mActivtiy, MeUserLoginReg.class);
                                            startActivity(intent);

                                        }
                                    });
                            break;
                        case 2:
                            DialogHelper.showConfirmDialog(mActivtiy, msg, "提示",
                                    "退出", new OkCallback() {

                                        @Override
                                        public void okMethod() {

                                            SharedPreferencesUtil.deleteSharedPre(mActivtiy);
                                            // Called before killProcess because nothing in this
                                            // process runs after the kill, so the analytics agent
                                            // must be told first.
                                            MobclickAgent.onKillProcess(mActivtiy);
                                            int currentPid = android.os.Process.myPid();
                                            android.os.Process.killProcess(currentPid);
                                        }
                                    });
                            break;

                        default:
                            return;
                    }
                }

            } catch (JSONException e1) {
            } catch (NumberFormatException e1) {
            }

        }

        // A failed request leaves the views, preferences and login mark unchanged; the next resume
        // or stop sends a request again.
        @Override
        public void onFail(int responseCode, String jsonResult) {

        }
    };


}
