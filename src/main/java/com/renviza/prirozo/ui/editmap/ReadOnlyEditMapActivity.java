/*
 * Shows one mind map read-only. It fetches a map by id over HTTP, decodes the returned content
 * into a flat list of nodes, links them into a tree by parent id and hands that tree to a fresh
 * presenter, which pushes it into the tree view. One shared callback handles both the map fetch
 * and favourite toggling. It updates fields such as mapId, isFavourite and noteId, which the
 * bottom-bar buttons and the top-bar star read later. Back and next step mapId down or up and
 * refetch, and a paid-map gate can replace the map with a login or upgrade dialog.
 */
package com.renviza.prirozo.ui.editmap;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renviza.prirozo.model.NodeModel;
import com.renviza.prirozo.model.TreeJsonModel;
import com.renviza.prirozo.model.TreeModel;
import com.renviza.prirozo.view.DefaultTreeLayoutManager;
import com.renviza.prirozo.view.ReadOnlyTreeView;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Course.activity.DiagnosticsDetail;
import com.prirozo.IdeaMap.BasicTheoryChapterList;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.riddles.R;

import app.core.codec.text.TextDecoder;
import app.ui.dialog.DialogHelper;
import app.view.transform.DragScaleListener;
import com.prirozo.Common.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReadOnlyEditMapActivity extends BaseActivity implements EditMapView, TopBarView.OnClickListener {

    /**
     * Rebuilt on each successful render and null until the first map is shown, which onDestroy
     * checks for.
     */
    private EditMapPresenter presenter;
    private GestureDetector gestureDetector;
    /**
     * Drag and scale handling for the current treeView; it is replaced together with the view on
     * every render so touches reach the view that is on screen.
     */
    private DragScaleListener treeTouchHelper;
    private ReadOnlyTreeView treeView;
    private LinearLayout treeContainer;
    TopBarView topBar;
    String content = "";
    /**
     * Flat node list decoded from the last map content; each entry's parentid names its parent's
     * uid, and the first entry is taken as the root.
     */
    List<TreeJsonModel> nodes = new ArrayList<TreeJsonModel>();
    /**
     * Id of the map being shown: set from the lid extra, overwritten by each map reply, and
     * stepped by the back and next buttons.
     */
    int mapId = 0;
    int isFavourite = 0;
    private LinearLayout nextLayout;
    private LinearLayout checkAnswerLayout;
    private LinearLayout bottomLayout;
    private LinearLayout backLayout;
    private LinearLayout nodeLayout;
    private LinearLayout bottomBar;
    LoadingPager loadingPager;
    TextDecoder decoder = new TextDecoder();

    int screenHeight = 0;
    int treeHeight = 0;
    int paddingLeft = 0;
    int paddingTop = 0;
    /**
     * Direction sent with the last map request (0 from back and onCreate, 1 from next), kept so a
     * retry repeats the same request.
     */
    int navStep = 0;
    String title = "";
    int courseId = 0;
    int moduleId = 0;
    String moduleTitle = "";
    int isFree = 0;
    int noteId = 0;
    int isSearch = 0;

    /**
     * Scans the whole list for entries whose parentid equals id and returns copies in list order;
     * an id with no children gives an empty list.
     */
    private List<TreeJsonModel> getChildNodes(long id) {
        List<TreeJsonModel> tmp = new ArrayList<TreeJsonModel>();
        for (int i = 0; i < nodes.size(); i++) {
            TreeJsonModel node = nodes.get(i);
            if (id == node.getParentid()) {
                tmp.add(new TreeJsonModel(node.getUid(), node.getParentid(), node.getTitle(), node.getLinkid()));
            }
        }
        return tmp;
    }

    /**
     * Shared by the map request (type 4098) and the favourite request (type 4099); the type
     * decides which fields the reply must carry.
     */
    private EntityCallbackHandler callback = new EntityCallbackHandler() {

        @Override
        public void onFail(int requestType, String msg) {
            loadingPager.showExceptionInfo();
        }

        @Override
        public void onSuccess(int requestType, String reData) {
            // Any exception in this block, including one thrown from renderMap, shows the pager's
            // error state instead of marking loading complete.
            try {
                JSONObject jObject = new JSONObject(reData);
                if (jObject.has("status")) {
                    jObject.getInt("status");
                }
                // A 4097 reply just closes the screen.
                if (requestType == 4097) {
                    finish();
                } else if (requestType == 4098) {
                    // All nine keys must be present, or getString and getInt throw before
                    // renderMap runs; renderMap reads noteId, isFree, title, courseId and
                    // moduleTitle from these fields.
                    content = jObject.getString("content");
                    isFavourite = jObject.getInt("isfavs");
                    mapId = jObject.getInt("lid");
                    title = jObject.getString("title");
                    courseId = jObject.getInt("cid");
                    moduleId = jObject.getInt("mid");
                    moduleTitle = jObject.getString("midtitle");
                    isFree = jObject.getInt("isfree");
                    noteId = jObject.getInt("noteid");
                    renderMap(content);
                } else if (requestType == 4099) {
                    // The server's isfavs value, not a local flip, decides the new state, the
                    // toast and the star icon; 0 means not a favourite.
                    isFavourite = jObject.getInt("isfavs");
                    if (isFavourite == 0) {
                        MyToastDefine.makeText(ReadOnlyEditMapActivity.this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        MyToastDefine.makeText(ReadOnlyEditMapActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
                    }
                    if (isFavourite == 0) {
                        topBar.setRightImg(R.drawable.favs);
                    } else {
                        topBar.setRightImg(R.drawable.favsyellow);
                    }
                    topBar.showRightImg();
                }
                loadingPager.setComplete(true);
            } catch (Exception ex) {
                loadingPager.showExceptionInfo();
            }
        }
    };

    /**
     * Stores the direction for retries, puts the pager back into its loading state and requests
     * map mapId for the stored login name. Without a network the error state shows and no request
     * goes out.
     */
    private void loadMap(int navStep) {
        this.navStep = navStep;
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        if (PublicUtil.isNetworkConnected(ReadOnlyEditMapActivity.this)) {
            HttpService.getThinkMapReadSigle(
                    ReadOnlyEditMapActivity.this,
                    4098,
                    callback,
                    mapId,
                    SharedPreferencesUtil.getString(
                            ReadOnlyEditMapActivity.this,
                            "loginname"),
                    navStep
            );
        } else {
            loadingPager.showExceptionInfo();
        }
    }

    /**
     * Depth-first build that attaches each child under node and adds that child's own children
     * before the next sibling. For nodes (uid 1, parent 0), (2, 1), (3, 2), (4, 1) starting at id
     * 1, node 2 is added first, then 3 under it, then 4 under the root.
     */
    private void addChildNodes(TreeModel<String> treeModel, NodeModel<String> node, long id) {
        List<TreeJsonModel> children = getChildNodes(id);
        for (int k = 0; k < children.size(); k++) {
            TreeJsonModel child = children.get(k);
            NodeModel<String> childNode = new NodeModel<String>(child.getTitle(), child.getUid(), child.getParentid(), child.getLinkid());
            treeModel.addNode(node, childNode);
            addChildNodes(treeModel, childNode, child.getUid());
        }
    }


    private void renderMap(String content) {
        // The note button shows only when the map has a nonzero note id, and the bar's weight sum
        // is 4 with the button and 3 without it.
        if (noteId == 0) {
            bottomBar.setWeightSum(3.0f);
            nodeLayout.setVisibility(View.GONE);
        } else {
            bottomBar.setWeightSum(4.0f);
            nodeLayout.setVisibility(View.VISIBLE);
        }


        // Paid maps: ask the user to log in or upgrade instead of showing the map
        if (isFree == 1 && SharedPreferencesUtil.getInt(ReadOnlyEditMapActivity.this, "diff") <= 1) {
            // The gate applies when isFree is 1 and the stored diff value is at most 1. An
            // IsLoginNew of 0 leads to the login dialog and anything else to the upgrade dialog.
            // Every button in either dialog closes this screen, and no tree is built.
            if (SharedPreferencesUtil.getInt(ReadOnlyEditMapActivity.this, "IsLoginNew") == 0) {
                DialogHelper.showOkCancelDialog(ReadOnlyEditMapActivity.this,
                        "此导图使用对象为：注册付费会员", "提示",
                        "登录或注册", "取消", new DialogHelper.ConfirmCallback() {

                            @Override
                            public void okMethod() {
                                Intent intent = new Intent(ReadOnlyEditMapActivity.this, MeUserLoginReg.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void cancelMethod() {
                                finish();
                            }
                        }
                );
            } else {
                DialogHelper.showOkCancelDialog(ReadOnlyEditMapActivity.this,
                        "此导图使用对象为：注册付费会员", "提示",
                        "升级会员", "取消", new DialogHelper.ConfirmCallback() {

                            @Override
                            public void okMethod() {
                                Intent intent = new Intent(ReadOnlyEditMapActivity.this, PayInfo.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void cancelMethod() {
                                finish();
                            }
                        }
                );
            }
        } else {
            // A decode failure is swallowed and leaves the string empty before it is parsed.
            String resultString = "";
            try {
                resultString = new String(decoder.decode(content)).trim();
            } catch (Exception ex) {

            }
            // Parses the decoded text as a JSON array of node entries, replacing the previous
            // list.
            nodes = new Gson().fromJson(resultString, new TypeToken<List<TreeJsonModel>>() {
            }.getType());

            if (nodes.size() > 0) {
                // A first node with uid 0 ends rendering after a toast, so the previous map's tree
                // stays on screen and no learning track is recorded.
                if (nodes.get(0).getUid() == 0) {
                    MyToastDefine.makeText(this, "导图已到第一或最后一个！", Toast.LENGTH_LONG).show();
                    return;
                }
                if (title != null && title.length() > 0) {
                    topBar.setTopTitle(title);
                }
                // Learning tracks are recorded only when the screen was not opened from search.
                // The track code is always 700 plus courseId, so course 3 records 703, and a
                // course id without a branch records nothing.
                if (isSearch == 0) {
                    if (courseId == 1) {
                        SharedPreferencesUtil.putLearningTrack(this, 701, mapId, 0, 0, "中医基础理论导图", moduleTitle, this.title, "");
                    } else if (courseId == 2) {
                        SharedPreferencesUtil.putLearningTrack(this, 702, mapId, 0, 0, "中医诊断学导图", moduleTitle, this.title, "");
                    } else if (courseId == 3) {
                        SharedPreferencesUtil.putLearningTrack(this, 703, mapId, 0, 0, "方剂学导图", moduleTitle, this.title, "");
                    } else if (courseId == 7) {
                        SharedPreferencesUtil.putLearningTrack(this, 707, mapId, 0, 0, "中医内科学导图", moduleTitle, this.title, "");
                    } else if (courseId == 11) {
                        SharedPreferencesUtil.putLearningTrack(this, 711, mapId, 0, 0, "中药炮制学导图", moduleTitle, this.title, "");
                    } else if (courseId == 4) {
                        SharedPreferencesUtil.putLearningTrack(this, 704, mapId, 0, 0, "中医妇科学导图", moduleTitle, this.title, "");
                    } else if (courseId == 14) {
                        SharedPreferencesUtil.putLearningTrack(this, 714, mapId, 0, 0, "针灸学导图", moduleTitle, this.title, "");
                    } else if (courseId == 15) {
                        SharedPreferencesUtil.putLearningTrack(this, 715, mapId, 0, 0, "经络腧穴学导图", moduleTitle, this.title, "");
                    } else if (courseId == 16) {
                        SharedPreferencesUtil.putLearningTrack(this, 716, mapId, 0, 0, "正常人体解剖学导图", moduleTitle, this.title, "");
                    } else if (courseId == 6) {
                        SharedPreferencesUtil.putLearningTrack(this, 706, mapId, 0, 0, "中医儿科学导图", moduleTitle, this.title, "");
                    } else if (courseId == 5) {
                        SharedPreferencesUtil.putLearningTrack(this, 705, mapId, 0, 0, "中医外科学导图", moduleTitle, this.title, "");
                    } else if (courseId == 10) {
                        SharedPreferencesUtil.putLearningTrack(this, 710, mapId, 0, 0, "中药鉴定学导图", moduleTitle, this.title, "");
                    } else if (courseId == 9) {
                        SharedPreferencesUtil.putLearningTrack(this, 709, mapId, 0, 0, "中医急诊学导图", moduleTitle, this.title, "");
                    } else if (courseId == 13) {
                        SharedPreferencesUtil.putLearningTrack(this, 713, mapId, 0, 0, "中医药膳学导图", moduleTitle, this.title, "");
                    } else if (courseId == 12) {
                        SharedPreferencesUtil.putLearningTrack(this, 712, mapId, 0, 0, "小儿推拿学导图", moduleTitle, this.title, "");
                    }
                }
            }
            // Removes the previous tree view before adding the new one, so only one tree sits in
            // the container.
            if (treeContainer.getChildCount() > 0)
                treeContainer.removeAllViews();
            treeView = new ReadOnlyTreeView(this);
            // Uses the padding and height measured in onCreate, so every render keeps the same
            // layout sizes.
            treeView.setTreeLayoutManager(new DefaultTreeLayoutManager(paddingLeft, paddingTop, treeHeight));
            treeTouchHelper = new DragScaleListener(this, treeView);
            treeContainer.addView(treeView);
            // The root is the first node in the list, and its uid seeds the recursive child
            // lookup.
            NodeModel<String> rootNode = new NodeModel<String>(nodes.get(0).getTitle(), nodes.get(0).getUid(),
                    nodes.get(0).getParentid(), nodes.get(0).getLinkid());
            TreeModel<String> treeModel = new TreeModel<String>(rootNode);
            addChildNodes(treeModel, rootNode, nodes.get(0).getUid());
            // treeView must already be the new view here, because updateTreeModel calls back into
            // showTree, which sets the model on that field.
            presenter = new EditMapPresenterImpl(this);
            presenter.start();
            presenter.updateTreeModel(treeModel);
            // The star icon follows isFavourite from the map reply.
            if (isFavourite == 0) {
                topBar.setRightImg(R.drawable.favs);
            } else {
                topBar.setRightImg(R.drawable.favsyellow);
            }
            topBar.showRightImg();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showTree(TreeModel<String> treeModel) {
        treeView.setTreeModel(treeModel);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onReload() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because it reads the lid extra into mapId and binds the
        // loading pager that loadMap uses.
        setContentView(R.layout.thinkmap_activity_readonly_think_map);
        initViews();
        initGestureDetector();
        // A new, unattached tree view backs the drag-scale helper and layout settings until the
        // first render replaces both.
        treeView = new ReadOnlyTreeView(this);
        treeTouchHelper = new DragScaleListener(this, treeView);
        paddingLeft = DimenUtils.dip2px(getApplicationContext(), 10.0f);
        paddingTop = DimenUtils.dip2px(getApplicationContext(), 10.0f);
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        // The tree area is the screen height less 80 dp for the bars; if 80 dp came to 240 px on a
        // 1920 px screen, treeHeight would be 1680.
        treeHeight = screenHeight - DimenUtils.dip2px(getApplicationContext(), 80.0f);
        treeView.setTreeLayoutManager(new DefaultTreeLayoutManager(paddingLeft, paddingTop, treeHeight));
        // The first request uses navStep 0, its initial value.
        loadMap(navStep);
        loadingPager.setRetryListener(new LoadingPager.RetryListener() {
            @Override
            public void retry() {
                loadMap(navStep);
            }
        });
        // The top bar and bottom buttons are hidden in landscape, giving the map the whole screen,
        // and shown in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            topBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends type 4099 with the current mapId and login name, and the reply handler sets the new
     * state and icon. No network check is made first.
     */
    private void toggleFavourite() {
        HttpService.getThinkMapFavsSigle(
                ReadOnlyEditMapActivity.this,
                4099,
                callback,
                mapId,
                SharedPreferencesUtil.getString(
                        ReadOnlyEditMapActivity.this,
                        "loginname"));
    }

    private void initViews() {
        // A missing lid leaves mapId at 0.
        mapId = getIntent().getIntExtra("lid", 0);
        // isSearch stays 0 unless the extra is present; a nonzero value skips learning-track
        // recording.
        if (getIntent().hasExtra("issearch"))
            isSearch = getIntent().getIntExtra("issearch", 0);
        treeContainer = (LinearLayout) findViewById(R.id.llTreeView);
        treeView = (ReadOnlyTreeView) findViewById(R.id.edit_map_tree_view);
        topBar = (TopBarView) findViewById(R.id.top_title);
        topBar.setTopTitle(getIntent().getStringExtra("title"));
        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        nextLayout = (LinearLayout) findViewById(R.id.opNextLayout);
        checkAnswerLayout = (LinearLayout) findViewById(R.id.opCheckAnswerLayout);
        backLayout = (LinearLayout) findViewById(R.id.opBackLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        bottomBar = (LinearLayout) findViewById(R.id.llbottom);
        nodeLayout = (LinearLayout) findViewById(R.id.opNodeLayout);
        topBar.setClickListener(this);
        // Every touch goes to the gesture detector for taps, while the drag-scale helper decides
        // whether the touch is consumed.
        treeContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return treeTouchHelper.onTouch(event);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one map. From 1, mapId drops to 0, is reset to 1 and a toast shows
                // without any request; from 5, map 4 is requested with direction 0.
                mapId--;
                if (mapId < 1) {
                    mapId = 1;
                    MyToastDefine.makeText(ReadOnlyEditMapActivity.this, "已到第一个图", Toast.LENGTH_LONG).show();
                    return;
                }
                loadMap(0);
            }
        });
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper bound here; running past the last map is reported by a reply
                // whose first node has uid 0.
                mapId++;
                loadMap(1);
            }
        });
        checkAnswerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any open chapter-list screens in the app's activity list before starting
                // a fresh one for this module, so only one remains. It sets isreturn to 1, and
                // this screen closes too.
                List<Activity> activities = App.getInstance().getActivities();
                for (int i = 0; i < activities.size(); i++) {
                    Activity ac = activities.get(i);
                    if (ac instanceof BasicTheoryChapterList || ac instanceof BasicTheoryChapterList) {
                        ac.finish();
                    }
                }
                Intent intent = new Intent(ReadOnlyEditMapActivity.this, BasicTheoryChapterList.class);
                intent.putExtra("mid", moduleId);
                intent.putExtra("cid", courseId);
                intent.putExtra("title", moduleTitle);
                intent.putExtra("isreturn", 1);
                startActivity(intent);
                finish();
            }
        });
        nodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for noteId; renderMap shows this button only when noteId
                // is nonzero, and this screen stays open.
                Intent intent = new Intent(ReadOnlyEditMapActivity.this, DiagnosticsDetail.class);
                intent.putExtra("pid", noteId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same visibility rule as in onCreate, applied when the orientation changes while the
        // screen is alive.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            topBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // presenter is null when no map was ever rendered, for example after a failed fetch, a
        // uid-0 reply or the paid gate.
        if (presenter != null)
            presenter.destroy();
        super.onDestroy();

    }

    @Override
    public void onLeftBtnClick(View view) {
        finish();
    }

    @Override
    public void onRightBtnClick(View view) {
        // When not logged in, a dialog offers login and no favourite request is sent. When logged
        // in, removing a favourite needs confirmation, while adding one goes straight to the
        // request.
        if (SharedPreferencesUtil.getInt(ReadOnlyEditMapActivity.this, "IsLoginNew") == 0) {
            DialogHelper.showGravityConfirmDialog(ReadOnlyEditMapActivity.this,
                    "未登录不能使用收藏功能！", "注册或登录", "提示",
                    true, new DialogHelper.OkCallback() {
                        @Override
                        public void okMethod() {
                            Intent intent = new Intent(ReadOnlyEditMapActivity.this, MeUserLoginReg.class);
                            startActivity(intent);
                        }
                    }
            );
        } else {
            if (isFavourite == 1) {
                DialogHelper.showGravityConfirmDialog(ReadOnlyEditMapActivity.this,
                        "您确认要取消收藏吗，会删除【我的思维导图和收藏】里面【我的收藏】此导图，可能您编辑过？", "确认取消", "提示",
                        true, new DialogHelper.OkCallback() {
                            @Override
                            public void okMethod() {
                                toggleFavourite();
                            }
                        }
                );
            } else {
                toggleFavourite();
            }
        }
    }

    private void initGestureDetector() {
        // Only single taps do anything: they are passed to the tree view's click handling, while
        // flings and scrolls return false and are left to the drag-scale helper.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent arg0) {
                return true;
            }

            @Override
            public boolean onFling(
                    MotionEvent e1,
                    MotionEvent e2,
                    float velocityX,
                    float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(
                    MotionEvent e1,
                    MotionEvent e2,
                    float distanceX,
                    float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                treeView.onReadOnlyClickPress(e);
                return false;
            }
        });
    }

}
