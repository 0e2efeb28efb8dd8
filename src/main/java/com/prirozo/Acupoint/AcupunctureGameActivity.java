/*
 * Runs a picture-based quiz for one acupoint category. Entries are loaded from a JSON cache in
 * SharedPreferences, or from AcupointDao when the cache is empty, and are played in order. For
 * each entry the screen shows the entry's image, twenty suggestion boxes and one answer box per
 * solution slot. Tapping a suggestion fills the first open slot, and a full, correct answer ends
 * the level through finishLevel. currentLevel, maxLevel and the two view arrays are static, so
 * every instance shares them. startLevel must rebuild the views before loadCurrentLevel fills
 * them. Progress is kept under the key categoryId + ":getAcupunctureLevel" and reported to the DAO
 * when the screen is left.
 */
package com.prirozo.Acupoint;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.base.MemberDbHelper;
import com.prirozo.Common.base.MemberInfo;
import com.prirozo.Common.utils.Constant;
import com.prirozo.Common.utils.ImageLargerActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.ShareImages;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Main.entity.AcupunctrueEntitryList;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Repository.entity.Solution;
import com.prirozo.Repository.entity.Suggestion;
import com.prirozo.Repository.widget.DimensionCalculator;
import com.prirozo.Repository.widget.SolutionController;
import com.prirozo.Repository.widget.SuggestionController;
import com.prirozo.riddles.R;
import com.umeng.analytics.MobclickAgent;
import app.data.AcupointDao;
import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AcupunctureGameActivity extends BaseActivity implements TopBarView.OnClickListener{
    /**
     * Holds the answer boxes for the current level, indexed by solution slot. Click listeners read
     * each box's first child as its TextView. The array is static, so it is shared by every
     * instance of this activity.
     */
    public static LinearLayout[] solutionViews = new LinearLayout[20];
    /**
     * Holds the twenty suggestion boxes built by layoutSuggestionRows. Index 0–9 sit in the top
     * row and 10–19 in the bottom row, and each box's listener is bound to its own index.
     */
    public static LinearLayout[] suggestionViews = new LinearLayout[20];
    SolutionController solutionController;
    SuggestionController suggestionController;

    /**
     * Zero-based index into entries of the level on screen. It is shown to the user as
     * currentLevel + 1.
     */
    private static int currentLevel;
    /**
     * Highest level reached, mirrored from the categoryId + ":getAcupunctureLevel" preference.
     * advanceLevel raises it only when the player moves past it.
     */
    private static int maxLevel;
    AcupointDao acupunctureDb ;
    /**
     * The ordered level list for this category. It is always reparsed from the cached JSON, so its
     * order stays stable between visits.
     */
    ArrayList<AcupunctrueEntitryList> entries = new ArrayList<>();
    /**
     * Member quota record. It stays a default instance until checkLoginForAnswer queries today's
     * record.
     */
    MemberInfo quota = new MemberInfo();
    @ViewInject(R.id.top_title)
    private TopBarView topBar;
    @ViewInject(R.id.iv_pic)private ImageView picView;
    @ViewInject(R.id.getConis)private ImageView levelListButton;
    @ViewInject(R.id.answerTips)private ImageView answerTipsButton;
    private MemberDbHelper accessManager;
    /**
     * Category from the "catid" extra. The value 100 selects every entry, shuffled once when the
     * cache is built.
     */
    private int categoryId = 0;
    AcupunctrueEntitryList currentEntry;
    /**
     * Set once checkUpgradePrompt has shown its dialog. From then on, finishLevel shows the
     * acupoint info dialog instead of opening the clinical screen.
     */
    boolean upgradePrompted = false;
    private String categoryTitle ="";
    //是否允许分享
    boolean shareAllowed = false;

    /**
     * Detaches the bitmap from the view before a new image is set. Any exception, such as a
     * ClassCastException when the drawable is not a BitmapDrawable, is swallowed so loading the
     * next level continues.
     */
    private  void recycleImage(ImageView image)
    {
        try {
            BitmapDrawable drawable = (BitmapDrawable)image.getDrawable();
            Bitmap bmp = drawable.getBitmap();
            image.setImageDrawable(null);
            if(bmp != null){
                bmp.isRecycled();
            }

        }catch (Exception e){

        }
    }


    /**
     * cntStr is the count of remaining free reveals as text, and "0" means none are left. With
     * uses left, confirming consumes one and completes the level. With none left, the button leads
     * to the payment screen and this activity closes.
     */
    private void showFreeTriesDialog(String cntStr) {
        String freeSummery = "";
        String btnType = "";
        if (!cntStr.equals("0")) {
            freeSummery = "您确认要直接显示答案吗？\n您今天还有 " + cntStr
                    + " 次免费机会。";
            btnType = "确定";
        } else {
            freeSummery = "今天免费次数已用完，免费次数说明：\n1、注册用户1次/天\n2、月季卡8次/天\n3、半、年卡30次/天\n4、永久会员2000次/天";
            btnType = "升级会员";
        }

        // Copied into final locals so the anonymous callback can read them after this method
        // returns.
        final String mFreeTime = cntStr;
        final String mBtnTyp = btnType;
        DialogHelper.showGravityConfirmDialog(this, freeSummery, mBtnTyp, "提示", false, new DialogHelper.OkCallback() {

            @Override
            public void okMethod() {
                // 消耗免费试用次数,更新用户记录
                if (!mFreeTime.equals("0")) {
                    // 更新当天的使用的免费次数

                    if (accessManager.checkTodayRecord(AcupunctureGameActivity.this)) {
                        accessManager.updateUsedTime(AcupunctureGameActivity.this, 1, quota.getUsedTime());
                    }
                    finishLevel();
                } else {
                    Intent it = new Intent(AcupunctureGameActivity.this, PayInfo.class);
                    startActivity(it);
                    finish();
                }
            }
        });
    }

    /**
     * Splits on "※" and numbers each trimmed item, one item per line. For example, "a※ b" becomes
     * "1、a\r\n2、b". A null input throws inside the try block, and the original value is returned
     * unchanged.
     */
    private String formatIndications(String indications) {

        String indicationsTmp = "";
        try {
            List<String> indicationLst = Arrays.asList(indications.split("※"));

            for (int i = 0; i < indicationLst.size(); i++) {
                if (i == 0) {
                    indicationsTmp += ((i + 1) + "、" + indicationLst.get(i).trim());
                } else {
                    indicationsTmp += ("\r\n" + (i + 1) + "、" + indicationLst
                            .get(i).trim());
                }
            }

        } catch (Exception ex) {
            indicationsTmp = indications;
        }
        return indicationsTmp;
    }

    /**
     * The drawable is looked up at click time from currentEntry, not from pid. A tap therefore
     * always enlarges the image of the level showing then. getIdentifier yields 0 when no drawable
     * has that name.
     */
    private View.OnClickListener createImageClickListener(int pid) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationInfo appInfo = AcupunctureGameActivity.this.getApplicationInfo();
                int resID = -0;
                String ressString ="yw_n_"+String.valueOf(currentEntry.getImagesu());
                resID = getResources().getIdentifier(ressString, "drawable", appInfo.packageName);
                Intent it = new Intent(AcupunctureGameActivity.this,
                        ImageLargerActivity.class);
                it.putExtra("imgID", resID);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            }
        };
        return listener;
    }


    /**
     * Counts daily task 23 for today's date before anything else. Without the upgrade prompt, it
     * opens the clinical detail screen for this entry and closes the game. After the prompt, it
     * stays here and shows the info dialog, whose buttons move between levels.
     */
    private  void  finishLevel() {
        DayTaskManager.advanceTaskProgress(this,PublicUtil.getYYYYMMDD(), 23);
        if(!upgradePrompted){
            Intent detail = new Intent(this,AcupunctueClinicalActivity.class);
            detail.putExtra("lid", currentEntry.getZjid());
            detail.putExtra("uid", categoryId);
            detail.putExtra("cattitle",categoryTitle);
            detail.putExtra("currentLevel",currentLevel);
            startActivity(detail);
            this.finish();
        }else {
            //提示所有用户答对当前关卡

            showLevelInfoDialog();

        }
    }

    /**
     * "Restart" sets the stored level, currentLevel and maxLevel to 0. It then reparses entries,
     * rebuilding the cache from the DAO only if the cache is empty, and starts the first level.
     * "Close" saves maxLevel through the DAO and returns to a fresh list screen.
     */
    private void showCompletionDialog(){
        DialogHelper.showOkCancelDialog(this,
                "恭喜您完成所有游戏关卡" + ",重新开始后顺序变了哦!", "恭喜完成游戏", "重新开始游戏", "关闭", new DialogHelper.ConfirmCallback() {
                    @Override
                    public void okMethod() {
                        SharedPreferencesUtil.putInt(AcupunctureGameActivity.this, categoryId + ":getAcupunctureLevel", 0);
                        AcupunctureGameActivity.currentLevel = 0;
                        Gson gson = new Gson();
                        String entrys = "";
                        entrys = SharedPreferencesUtil.getString(AcupunctureGameActivity.this, categoryId + ":AcupunctureShare");
                        // An empty string means no cached list for this category. The DAO result
                        // is serialized and stored so later reads parse the same order.
                        if (entrys.equals("")) {
                            AcupointDao acdb = new AcupointDao(AcupunctureGameActivity.this);
                            if (categoryId == 100) {
                                entries = acdb.getAllEntries();
                                Collections.shuffle(entries);
                            }
                            else {
                                entries = acdb.getEntriesByPid(String.valueOf(categoryId));
                            }
                            entrys = gson.toJson(entries);
                            SharedPreferencesUtil.putString(AcupunctureGameActivity.this, categoryId + ":AcupunctureShare", entrys);
                        }

                        entrys = SharedPreferencesUtil.getString(AcupunctureGameActivity.this, categoryId + ":AcupunctureShare");
                        entries = gson.fromJson(entrys, new TypeToken<ArrayList<AcupunctrueEntitryList>>() {}.getType());
                        SharedPreferencesUtil.putInt(AcupunctureGameActivity.this, categoryId + ":getAcupunctureLevel", 0);
                        AcupunctureGameActivity.currentLevel = 0;
                        AcupunctureGameActivity.maxLevel = 0;
                        startLevel();
                        // Runs after startLevel, storing maxLevel as reset to 0.
                        acupunctureDb.updateCurrentLevel(maxLevel, categoryId);
                    }

                    @Override
                    public void cancelMethod() {

                        acupunctureDb.updateCurrentLevel(maxLevel, categoryId);
                        Intent startList = new Intent(AcupunctureGameActivity.this,AcupunctureListGame.class);
                        startActivity(startList);
                        finish();

                    }
                });

    }

    /**
     * Reveals the answer only for logged-in users, where "IsLoginNew" 0 means logged out. When
     * today's record check passes, the free allowance is refreshed from the "package" preference
     * and the member is requeried. A "diff" value of 1 or less forces package 1. The remaining
     * count is freeTime − usedTime, clamped at "0". For example, free 8 and used 3 gives "5",
     * while used 9 gives "0".
     */
    private void  checkLoginForAnswer() {
        if(SharedPreferencesUtil.getInt(this, "IsLoginNew")==0){//未登录 不允许答题
            // 转到登录页
            DialogHelper.showGravityConfirmDialog(AcupunctureGameActivity.this,
                    getString(R.string.login_tips), "注册或登录","提示",true,new DialogHelper.OkCallback() {
                        @Override
                        public void okMethod() {
                            Intent it = new Intent(AcupunctureGameActivity.this,
                                    MeUserLoginReg.class);
                            startActivity(it);
                            finish();
                        }
                    });

        }
        else {
            accessManager = new MemberDbHelper(this, null, null, 1);
            if (accessManager.checkTodayRecord(this)) {
                int package2 = SharedPreferencesUtil.getInt(this, "package");
                int diff = SharedPreferencesUtil.getInt(this, "diff");
                if(diff<=1) package2=1;
                accessManager.updateFreeTime(this,package2);
                quota = accessManager.queryMember(this, 1);
            }


            int remainTiems = quota.getFreeTime()-quota.getUsedTime();
            final String cntStr = remainTiems > 0 ? String
                    .valueOf(quota.getFreeTime() - quota.getUsedTime()) : "0";
            showFreeTriesDialog(cntStr);
        }

    }

    /**
     * The entry's positioning, indications and operating text are shown. Each label plus its colon
     * is three characters, so each span covers indexOf(label) to +3. "Next" increments
     * currentLevel and goes through advanceLevel so progress can be stored. "Previous" steps back
     * without touching stored progress and refuses to go below level 0.
     */
    private void showLevelInfoDialog () {
        AcupunctrueEntitryList temp = currentEntry;
        String msg = "定位:" + temp.getPositioning() + "\n"+"主治:"+"\n"+formatIndications(temp.getIndications()) + "\n"+"操作:"+ temp.getOperating();
        SpannableString spanableInfo = new SpannableString(msg);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),0,3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //从哪开始到哪结束
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),msg.indexOf("定位"),msg.indexOf("定位")+3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //从哪开始到哪结束
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),msg.indexOf("主治"),msg.indexOf("主治")+3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //从哪开始到哪结束
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),msg.indexOf("操作"),msg.indexOf("操作")+3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //从哪开始到哪结束
        DialogHelper.showSpannableOkCancelDialog(this,spanableInfo, currentEntry.getXname(), "下一关", "上一关", new DialogHelper.ConfirmCallback() {
            @Override
            public void okMethod() {
                currentLevel++;
                advanceLevel();
            }

            @Override
            public void cancelMethod() {
                if(currentLevel>=1) {
                    currentLevel--;
                    startLevel();
                }
                else {
                    MyToastDefine.makeText(AcupunctureGameActivity.this,"亲，已到第一关了!",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks the server whether this login may keep playing, using request id 16. The level only
     * starts when callbackHandler receives status 2. Nothing is sent without a network connection.
     */
    private void requestVerification() {
        if (PublicUtil.isNetworkConnected(this)) {
            HttpService.getVerification(this, 16,
                    callbackHandler,
                    SharedPreferencesUtil.getString(this,
                            "loginname"),2);

        }
    }

    /**
     * Shared by the verification request (id 16) and the total request (id 1). Only id 16 acts on
     * status. A JSON error from either request, or a failure of id 16, closes the screen.
     */
    private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {

        @Override
        public void onSuccess(int whichRequest, String content) {
            try {
                JSONObject json = new JSONObject(content);
                // -1 stands for a missing "status". For request 16 it matches neither branch, so
                // the screen stays as it is.
                int state = -1;
                if (json.has("status")) {
                    state = json.getInt("status");
                }
                if (whichRequest == 16) {
                    if (state == 2) {//请求成功
                        startLevel();
                    }  else if (state == 1) {//该用户没有权限
                        MyToastDefine.makeText(
                                AcupunctureGameActivity.this,
                                getString(R.string.zyt_tips),
                                Toast.LENGTH_SHORT).show();
                        AcupunctureGameActivity.this.finish();
                    }
                }
            } catch (JSONException ex) {
                MyToastDefine
                        .makeText(
                                AcupunctureGameActivity.this,
                                getString(R.string.zyt_tips),
                                Toast.LENGTH_SHORT).show();
                AcupunctureGameActivity.this.finish();
            }

        }

        @Override
        public void onFail(int whichRequest, String content) {
            if (whichRequest == 16) {
                MyToastDefine.makeText(AcupunctureGameActivity.this, getString(R.string.zyt_tips),
                        Toast.LENGTH_SHORT).show();
                AcupunctureGameActivity.this.finish();
            }
        }

    };

    /**
     * Registers this activity for top-bar clicks: the left button returns to the list and the
     * right share image triggers onRightBtnClick.
     */
    private void setupTopBar() {
        topBar.setClickListener(this);
        topBar.setRightImg(R.drawable.shareimge);
        topBar.showRightImg();
    }

    /**
     * Shown at most once per instance, when "diff" is below 1 and the player is past the fifth
     * level (index above 4). The span offsets are fixed character positions in msg, so editing the
     * text means recounting them. "Upgrade" goes to login when logged out, otherwise to payment.
     * "Continue" only dismisses the dialog, but upgradePrompted stays true.
     */
    private void checkUpgradePrompt() {
        int userLevel = SharedPreferencesUtil.getInt(AcupunctureGameActivity.this, "diff");
        if(userLevel < 1 && currentLevel > 4 && !upgradePrompted)
        {
            upgradePrompted = true;
            String msg = "易学针灸闯关步骤:\n1.根据图片猜穴位\n2.选择穴位的主治\n付费会员:\n1.有效期内会员闯关无限制\n非付费会员:\n1).前五关无限制\n2).第五关后只能【根据图片猜穴位】";
            SpannableString spanableInfo = new SpannableString(msg);
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),0,9,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //从哪开始到哪结束
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),30,35,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //从哪开始到哪结束
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")),50,56,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //从哪开始到哪结束
            DialogHelper.showLeftOkCancelDialog(AcupunctureGameActivity.this, spanableInfo,  "提示", "升级会员","继续学习",new DialogHelper.ConfirmCallback() {
                @Override
                public void okMethod() {
                    Intent it;
                    if(SharedPreferencesUtil.getInt(AcupunctureGameActivity.this, "IsLoginNew")==0){
                        it  = new Intent(AcupunctureGameActivity.this,MeUserLoginReg.class);
                    }
                    else  it = new Intent(AcupunctureGameActivity.this,PayInfo.class);
                    startActivity(it);
                    finish();
                }

                @Override
                public void cancelMethod() {
                }
            });

        }
    }


    /**
     * Stored progress grows by exactly one, and only when currentLevel has passed maxLevel. For
     * example, maxLevel 3 and currentLevel 4 raise the stored value from 3 to 4 and reload
     * maxLevel from it. Replaying an earlier level leaves both unchanged.
     */
    private void advanceLevel()
    {
        if(currentLevel> maxLevel) {
            SharedPreferencesUtil.putInt(AcupunctureGameActivity.this, categoryId + ":getAcupunctureLevel", SharedPreferencesUtil.getInt(AcupunctureGameActivity.this, categoryId + ":getAcupunctureLevel") + 1);
            maxLevel = SharedPreferencesUtil.getInt(AcupunctureGameActivity.this, categoryId + ":getAcupunctureLevel");
        }
        startLevel();
    }

    /**
     * Builds answer box i at the square size and left margin from DimensionCalculator. Its only
     * child is the TextView that the solution and suggestion listeners fetch with getChildAt(0).
     */
    public LinearLayout createSolutionView(int i){
        // Get the size dimensions;
        DimensionCalculator calculator = new DimensionCalculator(getWindowManager().getDefaultDisplay(), new Point());
        int solutionDim = calculator.solutionDimensions();
        int solutionMargin = calculator.solutionMargins();

        // Step 1
        LinearLayout linearSolution = new LinearLayout(this);
        linearSolution.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(
                solutionDim, solutionDim);
        params.setMargins(solutionMargin, 0, 0, 0);
        linearSolution.setLayoutParams(params);
        linearSolution.setOnClickListener(createSolutionClickListener(i));

        // Step 2
        TextView textSolution = new TextView(this);
        textSolution.setTextAppearance(this, android.R.style.TextAppearance);
        textSolution.setWidth(solutionDim);
        textSolution.setHeight(solutionDim);
        textSolution.setGravity(Gravity.CENTER);
        textSolution.setTextColor(getResources().getColor(R.color.bb_black));
        textSolution.setBackgroundResource(R.drawable.textviewwrite);

        // Step 3
        linearSolution.addView(textSolution);
        return linearSolution;
    }
    /**
     * Tapping a filled slot empties it, sets its tag back to -1 and returns the linked suggestion
     * to the pool by clearing its using flag and showing its box again. The second branch differs
     * only in first turning every answer letter black again. This clears the red of a wrong full
     * answer. Tapping an empty slot does nothing.
     */
    public View.OnClickListener createSolutionClickListener(final int number)
    {
        View.OnClickListener listener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(!solutionController.checkSolutionsFull()) {
                    Solution solution = solutionController.data.get(number);
                    // The tag is the index of the suggestion box that filled this slot, or -1 when
                    // the slot is empty.
                    int linkedLetterIndex = solution.getTag();
                    if (solution.isFilled()) {
                        solution.setFilled(false);
                        solution.setTag(-1);
                        solution.setAnswer(' ');
                        TextView textView = (TextView) solutionViews[number].getChildAt(0);
                        textView.setText(" ");

                        // release the suggestion again
                        suggestionController.data.get(linkedLetterIndex).setUsing(false);
                        suggestionViews[linkedLetterIndex].setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    for(int y = 0; y < solutionController.data.size(); y++){
                        TextView textView = (TextView) solutionViews[y].getChildAt(0);
                        textView.setTextColor(getResources().getColor(R.color.bb_black));
                    }
                    Solution solution = solutionController.data.get(number);
                    int linkedLetterIndex = solution.getTag();
                    if (solution.isFilled()) {
                        solution.setFilled(false);
                        solution.setTag(-1);
                        solution.setAnswer(' ');
                        TextView textView = (TextView) solutionViews[number].getChildAt(0);
                        textView.setText(" ");

                        // release the suggestion again
                        suggestionController.data.get(linkedLetterIndex).setUsing(false);
                        suggestionViews[linkedLetterIndex].setVisibility(View.VISIBLE);
                    }
                }
            }};
        return listener;
    }

    /**
     * A tap is ignored when the suggestion is already placed or every slot is filled. Otherwise
     * the letter goes into the first open slot, the slot's tag remembers pos for undoing, and the
     * box is hidden. When this fills the last slot, the answer is checked: a wrong answer turns
     * red, and a right one completes the level.
     */
    public View.OnClickListener createSuggestionClickListener(final int pos)
    {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Suggestion suggestion = suggestionController.data.get(pos);
                // Read before the guard. It is only used inside the branch, where at least one
                // slot is still open.
                int solutionIndex = solutionController.firstOpenSolution();

                if(!suggestion.getUsing() && !solutionController.solutionsFull)
                {
                    suggestion.setUsing(true);
                    suggestionViews[pos].setVisibility(View.INVISIBLE);

                    Solution sol = solutionController.data.get(solutionIndex);
                    sol.setTag(pos);
                    sol.setAnswer(suggestion.getSuggestion());
                    sol.setFilled(true);

                    // Set TextView
                    TextView textView = (TextView) solutionViews[solutionIndex].getChildAt(0);
                    textView.setText(Character.toString(suggestion.getSuggestion()));

                    if(solutionController.checkSolutionsFull())
                    {
                        // non-match
                        if(!solutionController.isAnswerCorrect())
                        {
                            highlightWrongAnswer();
                        }
                        else
                        {
                            finishLevel();

                        }
                    }
                }
            }
        };
        return listener;
    }

    /**
     * Clears both suggestion rows and sizes them to the computed box height, with a bottom margin
     * between the rows and below their container. It then rebuilds the suggestion boxes and clears
     * the answer row. The boxes are empty until loadCurrentLevel fills them.
     */
    public void relayoutViews(){
        // get Dimensions
        DimensionCalculator calculator = new DimensionCalculator(getWindowManager().getDefaultDisplay(), new Point());
        int suggestionDim = calculator.suggestionDimensions();
        int suggestionMargin = calculator.suggestionMargins();

        // Edit suggestion boxes
        LinearLayout linearSuggestionTop = (LinearLayout) findViewById(R.id.ll_suggestions_top);
        linearSuggestionTop.removeAllViews();
        linearSuggestionTop.setDrawingCacheEnabled(false);
        LinearLayout linearSuggestionBottom = (LinearLayout) findViewById(R.id.ll_suggestions_bottom);
        linearSuggestionBottom.removeAllViews();
        linearSuggestionBottom.setDrawingCacheEnabled(false);
        RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) linearSuggestionTop.getLayoutParams();
        rlp2.height = suggestionDim;
        rlp2.setMargins(0, 0, 0, suggestionMargin);
        linearSuggestionTop.setLayoutParams(rlp2);
        rlp2 = (RelativeLayout.LayoutParams) linearSuggestionBottom.getLayoutParams();
        rlp2.height = suggestionDim;
        linearSuggestionBottom.setLayoutParams(rlp2);



        // Edit suggestion rl
        RelativeLayout relativeSuggestion = (RelativeLayout) findViewById(R.id.rl_suggestions);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeSuggestion.getLayoutParams();
        params.setMargins(0, 0, 0, suggestionMargin);
        relativeSuggestion.setLayoutParams(params);

        // Layout rows
        layoutSuggestionRows();
        layoutSolutionRow();
    }


    /**
     * Order matters: relayoutViews recreates the boxes that loadCurrentLevel writes into. The
     * learning record uses a one-based level label, and any exception from it is swallowed so it
     * cannot block the level from showing.
     */
    public void startLevel (){

        relayoutViews();
        loadCurrentLevel();
        try{
            SharedPreferencesUtil.putLearningTrack(AcupunctureGameActivity.this,302,categoryId, currentEntry.getPid(),0, "易学针灸",categoryTitle, "第"+(currentLevel+1)+"关","");
        }
        catch (Exception e){
        }
    }
    /**
     * Only clears the answer row and sets its height. loadCurrentLevel adds one box per solution
     * slot afterwards.
     */
    public void  layoutSolutionRow(){
        // get Dimensions
        DimensionCalculator calculator = new DimensionCalculator(getWindowManager().getDefaultDisplay(), new Point());
        int solutionDim = calculator.solutionDimensions();
        int solutionMargin = calculator.solutionMargins();


        // Edit solution dimensions
        LinearLayout linearSolution = (LinearLayout) findViewById(R.id.ll_solutions_mid);
        linearSolution.removeAllViews();
        linearSolution.setAnimationCacheEnabled(false);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) linearSolution.getLayoutParams();
        rlp.height = solutionDim;

        linearSolution.setLayoutParams(rlp);
    }

    /**
     * Always builds all twenty boxes, whatever the answer length. Index 0 and 10 start a row and
     * so get no left margin, while every other box is spaced by suggestionMargin.
     */
    public void layoutSuggestionRows()
    {
        // Get Views
        LinearLayout linearBox1 = (LinearLayout) findViewById(R.id.ll_suggestions_top);
        linearBox1.removeAllViews();
        linearBox1.setDrawingCacheEnabled(false);
        LinearLayout linearBox2 = (LinearLayout) findViewById(R.id.ll_suggestions_bottom);
        linearBox2.removeAllViews();
        linearBox2.setDrawingCacheEnabled(false);

        // get Dimensions
        DimensionCalculator calculator = new DimensionCalculator(getWindowManager().getDefaultDisplay(), new Point());
        int suggestionDim = calculator.suggestionDimensions();
        int suggestionMargin = calculator.suggestionMargins();


        // Add to a box each time
        for(int i = 0; i < suggestionViews.length; i++)
        {
            // Step 1
            LinearLayout linearSuggestionSquare = new LinearLayout(this);
            linearSuggestionSquare.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(
                    suggestionDim, suggestionDim);
            if(i == 0 || i == 10)
                params.setMargins(0, 0, 0, 0);
            else
                params.setMargins(suggestionMargin, 0, 0, 0);
            params.gravity = Gravity.CENTER;
            linearSuggestionSquare.setLayoutParams(params);
            linearSuggestionSquare.setOnClickListener(createSuggestionClickListener(i));

            // Step 2
            TextView tmp = new TextView(this);
            tmp.setText("");

            tmp.setWidth(suggestionDim);
            tmp.setHeight(suggestionDim);
            tmp.setTextAppearance(this, android.R.style.TextAppearance);
            tmp.setGravity(Gravity.CENTER);
            tmp.setTextColor(Color.BLACK);

            linearSuggestionSquare.addView(tmp);

            // Step 3
            suggestionViews[i] = linearSuggestionSquare;
            // Indexes 10–19 go to the bottom row and 0–9 to the top, matching the margin rule
            // above.
            if(i > 9)
                linearBox2.addView(suggestionViews[i]);
            else
                linearBox1.addView(suggestionViews[i]);
        }

    }

    /**
     * Past the last entry, it shows the completion dialog instead of a level. If entries is null,
     * the exception is caught and nothing loads. Otherwise it swaps in the entry image and sets
     * the title to "(n / total)". It then builds suggestions and answer boxes from the entry name.
     */
    public void loadCurrentLevel(){
        try {
            if (currentLevel > entries.size() - 1) {
                showCompletionDialog();
                return;
            }
        }
        catch (Exception e){
            return;
        }
        if(currentLevel>=entries.size()) currentLevel = entries.size() - 1;
        currentEntry  = entries.get(currentLevel);
        ApplicationInfo appInfo = AcupunctureGameActivity.this.getApplicationInfo();
        int resID = -0;
        String ressString ="yw_n_"+String.valueOf(currentEntry.getImagesu());
        if(picView!=null&&picView.getDrawable()!=null){
            recycleImage(picView);
        }
        resID = getResources().getIdentifier(ressString, "drawable", appInfo.packageName);
        picView.setImageResource(resID);
        picView.setOnClickListener(createImageClickListener(currentEntry.getZjid()));
        topBar.toggleCenterView("关卡 (" + (currentLevel + 1) + " / " + String.valueOf(entries.size()) + " )");
        List<String> randLst = acupunctureDb.getRandomNames(currentEntry.getXname());
        String nameTmp = "";
        for(int i = 0; i < randLst.size(); i++){
            nameTmp +=randLst.get(i);
        }
        // The answer's own characters come first, followed by characters taken from the names the
        // DAO returned. substring throws if those names together are too short for the count
        // requested.
        nameTmp = currentEntry.getXname().trim()+nameTmp.substring(0, 20-currentEntry.getXname().trim().length()+1);

        List<String> list = new ArrayList<String>();
        for(int i=0;i<nameTmp.length();i++) {

            if(!list.contains(nameTmp.charAt(i)))

            {

                list.add(nameTmp.charAt(i)+"");

            }

        }

        // Suggestions are written into suggestionViews from index 0 in the controller's iteration
        // order. Boxes past the last suggestion keep the empty text set by layoutSuggestionRows.
        suggestionController = new SuggestionController(getApplicationContext(), currentEntry.getXname(), list);

        Iterator<Suggestion> suggestionIterator = suggestionController.data.iterator();
        int cnt = 0;
        // Get the size dimensions;
        DimensionCalculator calculator = new DimensionCalculator(getWindowManager().getDefaultDisplay(), new Point());
        int suggestionDim = calculator.suggestionDimensions();

        while(suggestionIterator.hasNext())
        {

            Suggestion suggestion = suggestionIterator.next();

            TextView suggestionTextView = (TextView) suggestionViews[cnt].getChildAt(0);
            suggestionTextView.setGravity(Gravity.CENTER);
            suggestionTextView.setBackgroundResource(R.drawable.textview);
            suggestionTextView.setTextColor(getResources().getColor(R.color.bb_black));
            suggestionTextView.setWidth(suggestionDim);
            suggestionTextView.setHeight(suggestionDim);
            suggestionTextView.setText(Character.toString(suggestion.getSuggestion()));

            suggestionViews[cnt].setVisibility(View.VISIBLE);
            cnt++;
        }

        // Set solution letter boxes
        LinearLayout linearSolution = (LinearLayout) findViewById(R.id.ll_solutions_mid);
        linearSolution.removeAllViews();
        linearSolution.setDrawingCacheEnabled(false);
        // The controller sets the slot count from the entry name. One answer box is created per
        // slot, indexed the same as its Solution.
        solutionController = new SolutionController(getApplicationContext(), currentEntry.getXname());

        int i = 0;
        for(Solution solution : solutionController.data)
        {
            solutionViews[i] = createSolutionView(i);
            linearSolution.addView(solutionViews[i]);
            i++;
        }
        }

    /**
     * Colours every answer letter red. The next tap on an answer box restores black through the
     * full branch of the solution listener.
     */
    public void highlightWrongAnswer(){
        for(int y = 0; y < solutionController.data.size(); y++){
            TextView textView = (TextView) solutionViews[y].getChildAt(0);
            textView.setTextColor(getResources().getColor(R.color.red_line));
        }
    }
    @Override
    public void onBackPressed() {

        acupunctureDb.updateCurrentLevel(currentLevel+1, categoryId);
        List<Activity> activities = App.getInstance().getActivities();
        for(int i=0;i<activities.size();i++){
            if(activities.get(i) instanceof AcupunctureListGame){
                activities.get(i).finish();
                break;
            }
        }
        Intent startList = new Intent(AcupunctureGameActivity.this,AcupunctureListGame.class);
        startActivity(startList);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acupuncturegameslayout);
        IOCUtils.inject(this);
        Gson gson = new Gson();
        String entrys ="";
        setupTopBar();
        Intent getIntent = getIntent();
        // Extras default to category 0. "cattitle" may be absent, in which case categoryTitle
        // becomes null.
        categoryId = getIntent.getIntExtra("catid",0);
        categoryTitle = getIntent.getStringExtra("cattitle");
        acupunctureDb = new AcupointDao(AcupunctureGameActivity.this);
        entrys = SharedPreferencesUtil.getString(AcupunctureGameActivity.this, categoryId + ":AcupunctureShare");
        // Builds the cache once per category. For category 100, the shuffle happens only here, so
        // later visits keep that shuffled order until the cache is cleared.
        if(entrys.equals("")) {
            if (categoryId == 100) {
                entries = acupunctureDb.getAllEntries();
                Collections.shuffle(entries);
            }
            else
            entries = acupunctureDb.getEntriesByPid(String.valueOf(categoryId));
            entrys = gson.toJson(entries);
            SharedPreferencesUtil.putString(AcupunctureGameActivity.this, categoryId + ":AcupunctureShare", entrys);
        }
        entrys  =SharedPreferencesUtil.getString(AcupunctureGameActivity.this, categoryId + ":AcupunctureShare");

        entries = gson.fromJson(entrys, new TypeToken<ArrayList<AcupunctrueEntitryList>>() {}.getType());
        // A first entry with image number 0 marks the cached list as unusable. Stored progress is
        // reset to level 0 and the cache is rebuilt from the DAO before play starts.
        if(entries.get(0).getImagesu() == 0) {
            SharedPreferencesUtil.putInt(AcupunctureGameActivity.this, categoryId + ":getAcupunctureLevel", 0);
            AcupunctureGameActivity.currentLevel = 0;
            SharedPreferencesUtil.putString(AcupunctureGameActivity.this, categoryId + ":AcupunctureShare", "");
            if (categoryId == 100) {
                entries = acupunctureDb.getAllEntries();
                Collections.shuffle(entries);
            }
            else
            entries = acupunctureDb.getEntriesByPid(String.valueOf(categoryId));
            entrys = gson.toJson(entries);
            SharedPreferencesUtil.putString(AcupunctureGameActivity.this, categoryId + ":AcupunctureShare", entrys);

        }
        // Play resumes at the highest stored level, not at any earlier level the player stepped
        // back to.
        maxLevel = SharedPreferencesUtil.getInt(AcupunctureGameActivity.this, categoryId + ":getAcupunctureLevel");
        currentLevel = AcupunctureGameActivity.maxLevel;
        //服务器请求闯关权限
        if (currentLevel > 4 && SharedPreferencesUtil.getInt(this, "IsLoginNew")==1 ){
            requestVerification();
        }else {
            startLevel();
        }
        // 直接显示答案
        answerTipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLoginForAnswer();
            }
        });

        levelListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPreferencesUtil.getInt(AcupunctureGameActivity.this, "IsLoginNew")==0){//未登录
                    // 转到登录页
                    DialogHelper.showGravityConfirmDialog(AcupunctureGameActivity.this,
                            "您还未登录,请先注册或登录才能查看关卡列表!", "注册或登录","提示",true,new DialogHelper.OkCallback() {
                                @Override
                                public void okMethod() {
                                    Intent it = new Intent(AcupunctureGameActivity.this,
                                            MeUserLoginReg.class);
                                    startActivity(it);
                                    finish();
                                }
                            });
                }else{
                    Intent levelIntent = new Intent(AcupunctureGameActivity.this,AcupunctureLevelTotalList.class);
                    levelIntent.putExtra("uid", categoryId);
                    startActivity(levelIntent);
                }
            }
        });
        MobclickAgent.onEvent(this, Constant._YXZJ);
        //闯关提示
        checkUpgradePrompt();
        doRequest();
    }

    /**
     * Sends request id 1 only when online and logged in. callbackHandler acts on its reply only
     * when the reply is not valid JSON, in which case it shows a toast and closes the screen.
     */
    private void doRequest() {
        if (PublicUtil.isNetworkConnected(this)) {
            if (SharedPreferencesUtil.getInt(this, "IsLoginNew") == 1) {
                HttpService.getZYFJUserTotal(this, 1, callbackHandler, "5",
                        categoryId,
                        SharedPreferencesUtil.getString(this, "loginname"), "1");
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLeftBtnClick(View view) {
          acupunctureDb.updateCurrentLevel(currentLevel+1, categoryId);
        List<Activity> activities = App.getInstance().getActivities();
        for(int i=0;i<activities.size();i++){
            if(activities.get(i) instanceof AcupunctureListGame){
                activities.get(i).finish();
                break;
            }
        }
        Intent startList = new Intent(AcupunctureGameActivity.this,AcupunctureListGame.class);
        startActivity(startList);
        finish();
    }

    @Override
    public void onRightBtnClick(View view) {
        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionDenied(String[] permissions) {
                MyToastDefine.makeText(AcupunctureGameActivity.this,
                        "必须为中医通设置录音、存储、拍照权限才能正确使用！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void permissionGranted(String[] permissions) {
                shareAllowed = true;
            }
        }, Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        if (shareAllowed){
            try {
                ShareImages.shareUmeng(AcupunctureGameActivity.this,ShareImages.mergeBitmap(ShareImages.snapShotWithoutStatusBar(this),BitmapFactory.decodeResource(getResources(),R.drawable.zytqrcode)),"请问这是什么穴位？");
            }
            catch (Exception ex) {

            }
        }

    }
}
