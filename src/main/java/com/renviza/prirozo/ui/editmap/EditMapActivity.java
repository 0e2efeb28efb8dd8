/*
 * Runs the mind-map editor screen. It loads a tree either from a built-in Base64 JSON default
 * (when the intent's "sid" is 0) or from the server, turns the flat list of parent-linked entries
 * into a TreeModel, and hands it to a presenter that drives the TreeView. Edits go through dialogs
 * opened by the EditMapView callbacks, and each one calls a TreeView change on the focused node.
 * Saving walks the tree back into a flat list, Base64-encodes its JSON and posts it. One shared
 * callback handler routes the save, load and delete replies by request code 4097, 4098 and 4100.
 */
package com.renviza.prirozo.ui.editmap;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renviza.prirozo.model.NodeModel;
import com.renviza.prirozo.model.TreeJsonModel;
import com.renviza.prirozo.model.TreeModel;
import com.renviza.prirozo.view.TreeView;
import com.renviza.prirozo.view.TreeViewItemLongClick;
import com.renviza.prirozo.view.TreeViewLayoutManager;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.GsonUtils;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.riddles.R;
import app.ui.dialog.DialogHelper;
import app.view.transform.DragScaleListener;
import com.prirozo.Common.utils.DimenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Besides being the screen, this class is the EditMapView the presenter calls back into, and the
 * listener for both top-bar buttons.
 */
public class EditMapActivity extends BaseActivity implements
        EditMapView, TopBarView.OnClickListener {

    private GestureDetector gestureDetector;
    /**
     * Created in onCreate after treeView is found; the container's touch listener gives it every
     * event after the gesture detector has seen it.
     */
    private DragScaleListener mapTouchHandler;
    private LinearLayout addNodeButton;
    private LinearLayout addSubButton;
    private LinearLayout codeModeButton;
    private TreeView treeView;

    private EditMapPresenter presenter;
    /**
     * Holds the Base64 content string from the last 4098 load reply; saveMap builds its own local
     * copy instead of using this field.
     */
    String content = "";
    /**
     * Read from the intent extra "nid" and sent unchanged with both the save and the delete
     * requests.
     */
    int nodeId = 0;
    /**
     * Entries parsed by loadTree; findChildren scans this list, so it must hold the whole map
     * before addChildren runs.
     */
    List<TreeJsonModel> treeJsonList = new ArrayList<>();
    /**
     * Rebuilt from scratch by each serializeTree call, with the root first and then every
     * descendant in preorder.
     */
    List<TreeJsonModel> flatList = new ArrayList<>();
    TopBarView topBar;
    private FrameLayout treeContainer;
    /**
     * Zero marks a new map: the default tree is loaded, the right button shows help instead of
     * delete, the save dialog starts empty, and the first save advances day-task progress.
     */
    int mapId = 0;
    private LoadingPager loadingPager;
    /**
     * Base64 text in the same form loadTree decodes; it is the starting tree whenever mapId is 0.
     */
    String defaultTreeJson = "W3sidGl0bGUiOiLlvIDlp4siLCJwYXJlbnRpZCI6MCwidWlkIjoxfV0=";

    /**
     * Shared by the save, load and delete requests; the first argument of each callback is the
     * request code passed to HttpService.
     */
    private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {
        @Override
        public void onFail(int what, String rawData) {
            // Any failed request, a save included, swaps in the loading pager's error view, whose
            // retry listener always reloads the map.
            loadingPager.showExceptionInfo();
        }

        @Override
        public void onSuccess(int what, String rawData) {
            try {
                JSONObject json = new JSONObject(rawData);
                // A reply without a "status" field counts as accepted.
                int status = 1;
                if (json.has("status")) {
                    status = json.getInt("status");
                }
                // After a save, isfree == 1 shows the storage-quota notice, and only its OK button
                // closes the screen. Any other value closes the screen once the server has taken
                // the map; a refused save or delete keeps the screen open.
                if (what == 4097) {
                    // getInt throws when either field is missing, and the catch below then shows
                    // the error view instead of closing the screen.
                    int isfree = json.getInt("isfree");
                    int freenumber = json.getInt("freenumber");
                    if (isfree == 1) {
                        DialogHelper.showGravityConfirmDialog(EditMapActivity.this, "1、注册用户最多存储" + freenumber + "张个人思维导图\n2、有效期内会员无限制\n3、收藏思维导图无限制\n4、已保存的思维导图修改不受限制", "升级会员", "导图存储说明", false, new DialogHelper.OkCallback() {
                            @Override
                            public void okMethod() {
                                Intent intent = new Intent(EditMapActivity.this, PayInfo.class);
                                startActivity(intent);
                                if (null != presenter) {
                                    presenter.destroy();
                                }
                                finish();

                            }
                        });
                    } else if (status != 1) {
                        MyToastDefine.makeText(EditMapActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                    } else {
                        // 关掉该activity
                        if (null != presenter) {
                            presenter.destroy();
                        }
                        finish();
                    }
                } else if (what == 4098) {
                    // The tree is built from the reply's "content" field, which is itself
                    // Base64-encoded JSON, the same form saveMap uploads.
                    content = json.getString("content");
                    loadTree(content);
                } else if (what == 4100 && status != 1) {
                    MyToastDefine.makeText(EditMapActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
                } else if (what == 4100) {
                    // 关掉该activity
                    if (null != presenter) {
                        presenter.destroy();
                    }
                    finish();
                }
                // This runs after every handled reply, even one that has just called finish.
                loadingPager.setComplete(true);
            } catch (Exception e) {
                loadingPager.showExceptionInfo();
            }

        }
    };

    /**
     * Linear scan over treeJsonList, so building a tree of n entries costs about n squared
     * comparisons. The matches are copied into new TreeJsonModel objects in list order, which
     * becomes the child order.
     */
    private List<TreeJsonModel> findChildren(long id) { // 寻找子项
        List<TreeJsonModel> result = new ArrayList<>();
        for (int i = 0; i < treeJsonList.size(); i++) {
            TreeJsonModel item = treeJsonList.get(i);
            if (id == item.getParentid()) {
                TreeJsonModel newItem = new TreeJsonModel(item.getUid(), item.getParentid(), item.getTitle(),item.getLinkid());
                result.add(newItem);
            }
        }
        return result;
    }

    /**
     * Preorder walk: each child is appended before its own descendants, so every parent lands in
     * flatList ahead of its children. For example, a root with children A and B, where A has a
     * child C, gives A, C, B after the root entry.
     */
    private void addChildNodes(com.renviza.prirozo.model.NodeModel model) {
        int listSize = model.getChildNodes().size();
        for (int i = 0; i < listSize; i++) {
            com.renviza.prirozo.model.NodeModel childNode = (com.renviza.prirozo.model.NodeModel) model.getChildNodes().get(i);
            TreeJsonModel flatNode = new TreeJsonModel(childNode.getNodeid(), childNode.getParentid(), childNode.getValue().toString(),childNode.getLinkid());
            flatList.add(flatNode);
            addChildNodes(childNode);
        }
    }

    /**
     * Depth-first build that links each entry under the node whose uid equals its parentid.
     * Entries whose parent chain never reaches the first entry are left out. Parent links must not
     * form a cycle, or the recursion never ends.
     */
    private void addChildren(TreeModel model, com.renviza.prirozo.model.NodeModel node, long nodeid) {
        List<TreeJsonModel> list = findChildren(nodeid);
        for (int i = 0; i < list.size(); i++) {
            TreeJsonModel item = list.get(i);
            com.renviza.prirozo.model.NodeModel newItem = new com.renviza.prirozo.model.NodeModel(item.getTitle(), item.getUid(), item.getParentid(),item.getLinkid());
            model.addNode(node, newItem);
            addChildren(model, newItem, item.getUid());
        }
    }

    private void saveMap(String title) {
        // Needs a loaded tree, because serializeTree reads presenter.getTreeModel().
        String treeJson = this.serializeTree();
        if (title.equals("")) title = "空标题";
        // Base64.DEFAULT wraps the output into lines; loadTree decodes with the same flag. The
        // String bytes use the platform default charset on both sides.
        byte[] single = Base64.encode(treeJson.getBytes(), Base64.DEFAULT);
        String content = new String(single);
        String userName = SharedPreferencesUtil.getString(EditMapActivity.this, "loginname");
        // Request code 4097 routes the reply to the save branch of callbackHandler, which closes
        // the screen or shows the quota notice.
        int diff = SharedPreferencesUtil.getInt(this, "diff");

        HttpService.saveThinkMap(this, 4097, callbackHandler, mapId, nodeId, title, content, userName, diff);
    }

    /**
     * The first list element is taken as the root. An empty list throws here; on the server path
     * the callback's catch turns that into the error view. The presenter is created only here, so
     * presenter stays null until a tree has loaded.
     */
    private void loadTree(String content) {
        // Decodes to a JSON array of TreeJsonModel entries with the root first. Example: entries
        // {uid 1}, {uid 5, parentid 1} and {uid 7, parentid 5} give root 1 with child 5, and 7
        // under 5.
        byte[] single = Base64.decode(content.getBytes(), Base64.DEFAULT);
        String contentNew = new String(single);
        treeJsonList = (new Gson()).fromJson(contentNew, new TypeToken<List<TreeJsonModel>>() {
        }.getType());
        com.renviza.prirozo.model.NodeModel rootNode = new com.renviza.prirozo.model.NodeModel(
                treeJsonList.get(0).getTitle(),
                treeJsonList.get(0).getUid(),
                treeJsonList.get(0).getParentid(),
                treeJsonList.get(0).getLinkid());
        TreeModel treeModel = new TreeModel(rootNode);
        // Children of the root are looked up by the root's uid; the root's own parentid is kept
        // but never matched.
        addChildren(treeModel, rootNode, treeJsonList.get(0).getUid());
        presenter = new EditMapPresenterImpl(this);
        presenter.start();
        presenter.setTreeModel(treeModel);
    }

    /**
     * The pattern's \s* also matches empty runs, so replaceAll strips every whitespace character:
     * "a b\n" becomes "ab". A null input gives "".
     */
    public static String removeWhitespace(String str) {
        if (str != null) {
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(str);
            str = m.replaceAll("");
        } else {
            str = "";
        }
        return str;
    }

    private void loadMapFromServer() {
        // The pager is reset to its loading state before the request, so the 4098 reply's
        // setComplete(true) or a failure's error view replaces it.
        loadingPager.setComplete(false);
        loadingPager.beginRequest();

        // Request code 4098 makes callbackHandler decode the reply's content and call loadTree,
        // which is where the presenter gets created.
        HttpService.getThinkMapSigle(this, 4098, callbackHandler, mapId, SharedPreferencesUtil.getString(EditMapActivity.this, "loginname"));
    }

    private void initGestureDetector() {
        this.gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector go on to report long presses and
                // taps for this gesture.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long presses and single taps are forwarded to the TreeView with the raw event;
                // the tree view itself works out which node was hit.
                treeView.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                treeView.onClickPress(e);
                return false;
            }
        });
    }

    private String serializeTree() {
        flatList = new ArrayList<>();
        TreeModel newTree = presenter.getTreeModel();
        com.renviza.prirozo.model.NodeModel rootNode = newTree.getRootNode();
        // The root is written first, so loadTree can again take element 0 as the root when this
        // JSON is read back.
        TreeJsonModel flatNode = new TreeJsonModel(rootNode.getNodeid(), rootNode.getParentid(), rootNode.getValue().toString(),rootNode.getLinkid());
        flatList.add(flatNode);
        addChildNodes(rootNode);
        // The JSON is returned raw here; saveMap does the Base64 step.
        String json = GsonUtils.parseObjToString(flatList);
        return json;
    }

    /**
     * Despite its name, this callback opens the add-child dialog; the dialog's confirm adds the
     * new node under the node focused at click time.
     */
    @Override
    public void showLoading() {
        // Handle Add Sub
        final Dialog dialog = new Dialog(EditMapActivity.this);
        // The title feature must be requested before setContentView, which Android requires for
        // window features.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.thinkmap_dialog_addsub_input);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog width is 80% of the window width, with its height set by content. The
        // transparent background leaves only the layout's own drawing visible.
        lp.width = (int) (PublicUtil.getWindowWidth(EditMapActivity.this) * 0.8); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        final EditText input = (EditText) dialog.findViewById(R.id.dialog_edit_et_input);

        input.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView title = (TextView) dialog.findViewById(R.id.dialog_edit_tv_title);
        title.setText("添加子节点");

        dialog.findViewById(R.id.dialog_edit_iv_input_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                input.setText("");
            }
        });

        dialog.findViewById(R.id.dialog_btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.dialog_btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String userInputBookName = "";
                if (input.getText().toString().equals("")) {
                    userInputBookName = "空节点";
                } else {
                    userInputBookName = input.getText().toString();
                }
                // The new node's uid is the current time in milliseconds and its linkid is 0. For
                // example, a press at 1700000000000 under node 5 adds uid 1700000000000 with
                // parentid 5.
                treeView.addSubNode(userInputBookName, System.currentTimeMillis(), treeView.getCurrentFocusNode().getNodeid(),0);
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Called by the presenter to hand a model to the TreeView for drawing.
     */
    @Override
    public void showTree(TreeModel<String> model) {
        treeView.setTreeModel(model);
    }

    /**
     * This callback adds a sibling: a focused node with no parent node is the root, which gets a
     * toast instead of a dialog.
     */
    @Override
    public void hideLoading() {
        if (treeView.getCurrentFocusNode().getParentNode() == null) {
            MyToastDefine.makeText(EditMapActivity.this, "不能对根节点添加同层节点", Toast.LENGTH_SHORT).show();
        } else {
            final Dialog dialog = new Dialog(EditMapActivity.this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.thinkmap_dialog_add_input);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (PublicUtil.getWindowWidth(EditMapActivity.this) * 0.8); // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            dialogWindow.setAttributes(lp);
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);

            final EditText input = (EditText) dialog.findViewById(R.id.dialog_edit_et_input);
            input.setMovementMethod(ScrollingMovementMethod.getInstance());

            TextView title = (TextView) dialog.findViewById(R.id.dialog_edit_tv_title);
            title.setText("添加节点");

            dialog.findViewById(R.id.dialog_edit_iv_input_clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    input.setText("");
                }
            });

            dialog.findViewById(R.id.dialog_btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.dialog_btn_enter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    String userInputBookName = "";
                    if (input.getText().toString().equals("")) {
                        userInputBookName = "空节点";
                    } else {
                        userInputBookName = input.getText().toString();
                    }
                    // Passing the focused node's parentid makes the new node a sibling of it; the
                    // id again comes from the current time.
                    treeView.addNode(userInputBookName, System.currentTimeMillis(), treeView.getCurrentFocusNode().getParentid(),0);
                }
            });
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * This callback edits the focused node, whose current text is put in the dialog with the
     * cursor placed at its end.
     */
    @Override
    public void onReload() {
        // Handle Edit
        final Dialog dialog = new Dialog(EditMapActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.thinkmap_dialog_edit_input);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (PublicUtil.getWindowWidth(EditMapActivity.this) * 0.8); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        final EditText input = (EditText) dialog.findViewById(R.id.dialog_edit_et_input);
        input.setText(getCurrentNode().getValue());
        if (!TextUtils.isEmpty(getCurrentNode().getValue())) {
            input.setSelection(getCurrentNode().getValue().length());
        }
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_btn_delete);
        // Hiding the delete button for the root means this dialog can only delete non-root nodes.
        if (treeView.getCurrentFocusNode().getParentNode() == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        input.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView title = (TextView) dialog.findViewById(R.id.dialog_edit_tv_title);
        title.setText("编辑节点");

        dialog.findViewById(R.id.dialog_edit_iv_input_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                input.setText("");
            }
        });

        dialog.findViewById(R.id.dialog_btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                com.renviza.prirozo.model.NodeModel<String> stringNode = getCurrentNode();
                // The node is looked up again at click time, so it is whichever node has focus
                // when the button is pressed.
                treeView.deleteNode(stringNode);
            }
        });

        dialog.findViewById(R.id.dialog_btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String userInputBookName = "";
                // As in the add dialogs, an empty input is stored as the placeholder title "空节点"
                // rather than as an empty value.
                if (input.getText().toString().equals("")) {
                    userInputBookName = "空节点";
                } else {
                    userInputBookName = input.getText().toString();
                }
                treeView.changeNodeValue(getCurrentNode(), userInputBookName);
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Must run after setContentView, since it looks up every view in the activity layout.
     */
    public void initViews() {
        mapId = getIntent().getIntExtra("sid", 0);
        nodeId = getIntent().getIntExtra("nid", 0);
        treeView = (TreeView) findViewById(R.id.edit_map_tree_view);
        addSubButton = (LinearLayout) findViewById(R.id.btn_add_sub);
        addNodeButton = (LinearLayout) findViewById(R.id.btn_add_node);
        codeModeButton = (LinearLayout) findViewById(R.id.btn_code_mode);
        topBar = (TopBarView) findViewById(R.id.top_title);
        treeContainer = (FrameLayout) findViewById(R.id.llTreeView);
        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        topBar.setTopTitle(getIntent().getStringExtra("title"));
        topBar.setClickListener(EditMapActivity.this);
        // A saved map (non-zero id) gets the delete icon; a new map gets the help icon.
        // onRightBtnClick makes the same split.
        topBar.setRightImg(mapId != 0 ? R.drawable.icon_delete : R.drawable.ico_help);
        topBar.showRightImg();

        treeContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The gesture detector's result is ignored here; the drag-and-scale handler's
                // return value alone decides whether the touch is consumed.
                gestureDetector.onTouchEvent(motionEvent);
                return mapTouchHandler.onTouch(motionEvent);
            }
        });

        loadingPager.setRetryListener(new LoadingPager.RetryListener() {
            @Override
            public void retry() {
                // Retry always re-requests the map, even when the failure came from a save or
                // delete.
                loadMapFromServer();
            }
        });
    }

    public com.renviza.prirozo.model.NodeModel<String> getCurrentNode() {
        return treeView.getCurrentFocusNode();
    }

    public void showSaveDialog() {
        // Handle Code_mode_save
        final Dialog dialog = new Dialog(EditMapActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.thinkmap_dialog_save_input);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (PublicUtil.getWindowWidth(EditMapActivity.this) * 0.8); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        final EditText input = (EditText) dialog.findViewById(R.id.dialog_edit_et_input);

        String title = treeView.getTreeModel().getRootNode().getValue();
        title = removeWhitespace(title);
        // A new map starts with an empty title field; an existing one starts with the title it was
        // opened with.
        input.setText(mapId == 0 ? "" : getIntent().getStringExtra("title"));

        input.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView findtitle = (TextView) dialog.findViewById(R.id.dialog_edit_tv_title);
        findtitle.setText("保存构思导图");

        dialog.findViewById(R.id.dialog_edit_iv_input_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                input.setText("");
            }
        });

        dialog.findViewById(R.id.dialog_btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.dialog_btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Day-task progress is advanced only for a new map, and it happens before the save
                // request is sent, whatever the outcome.
                if (mapId==0) {
                    DayTaskManager.advanceTaskProgress(EditMapActivity.this, PublicUtil.getYYYYMMDD(), 22);
                }
                saveMap(input.getText().toString());
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the screen closes only through this dialog's exit button.
        DialogHelper.showGravityConfirmDialog(EditMapActivity.this, "请确认构思导图是否保存？未保存请【取消】后继续保存，已保存请点【退出】！", "退出", "提示", true, new DialogHelper.OkCallback() {
            @Override
            public void okMethod() {
                if (null != presenter) {
                    presenter.destroy();
                }
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews runs, and the gesture detector must exist before
        // any touch reaches the container listener set there.
        setContentView(R.layout.thinkmap_activity_edit_think_map);
        initViews();
        initGestureDetector();

        mapTouchHandler = new DragScaleListener(this, treeView);

        this.addNodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // These buttons call the presenter directly; it is assigned by loadTree,
               // synchronously for a new map and after the 4098 reply for a saved one.
               presenter.addNode();
            }
        });

        this.addSubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.addSubNode();
            }
        });

        this.codeModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveDialog();
            }
        });

        int rowSpace = DimenUtils.dip2px(getApplicationContext(), 10);
        int columSpace = DimenUtils.dip2px(getApplicationContext(), 10);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The layout manager gets the display height less 120dp, and rows and columns are spaced
        // 10dp apart.
        int width = metrics.heightPixels - DimenUtils.dip2px(getApplicationContext(), 120);
        treeView.setTreeLayoutManager(new TreeViewLayoutManager(rowSpace, columSpace,width));
        treeView.setTreeViewItemLongClick(new TreeViewItemLongClick() {

            @Override
            public void onLongClick(View view) {
                // A long click on a node goes to the presenter's editNode.
                presenter.editNode();
            }
        });
        if (mapId==0) {
            // A new map builds its tree at once from the default; a saved map waits for the server
            // reply.
            loadTree(defaultTreeJson);
        } else {
            loadMapFromServer();
        }
    }

    @Override
    protected void onDestroy() {
        if (null != presenter) {
            // destroy is called here as well as before each finish, so the presenter can receive
            // it more than once.
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLeftBtnClick(View view) {
        DialogHelper.showGravityConfirmDialog(EditMapActivity.this, "请确认构思导图是否保存？未保存请【取消】后继续保存，已保存请点【退出】！", "退出", "提示", true, new DialogHelper.OkCallback() {
            @Override
            public void okMethod() {
                if (null != presenter) {
                    presenter.destroy();
                }
                finish();
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key matches the one written in onSaveInstanceState; it is absent when no presenter
        // existed at save time.
        Serializable serializable = savedInstanceState.getSerializable("tree_model");
        // the presenter only exists once a tree has been loaded
        if (null != presenter) {
            presenter.restoreTreeModel((TreeModel) serializable);
        }
    }

    @Override
    public void onRightBtnClick(View view) {
        if (mapId != 0) {
            // Deletion is offered only for a saved map and sends request code 4100 after the user
            // confirms.
            DialogHelper.showGravityConfirmDialog(EditMapActivity.this, "您确认要删除此导图吗？删除后不可恢复!", "删除", "提示", true, new DialogHelper.OkCallback() {
                @Override
                public void okMethod() {
                    // Deletion shows the loading view. An accepted 4100 response then closes the
                    // screen.
                    loadingPager.setComplete(false);
                    loadingPager.beginRequest();
                    HttpService.getThinkMapDelete(EditMapActivity.this, 4100, callbackHandler, mapId, nodeId, SharedPreferencesUtil.getString(EditMapActivity.this, "loginname"));
                }
            });
        } else {
            // The OK callback is empty, so closing the help dialog changes no state.
            DialogHelper.showTitledConfirmDialog(EditMapActivity.this, "1、点击【子节点或同层节点】创建新的节点，根节点不可创建【同层节点】\n2、长按节点上的文本，可以进行修改、删除等操作\n3、点击【保存导图】可将导图存入云端，永久保存\n4、非会员只能新建5张导图，会员无限制", "帮助", "关闭", new DialogHelper.OkCallback() {
                @Override
                public void okMethod() {
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != presenter) {
            // Only the tree model is kept across recreation; mapId and nodeId are read again from
            // the intent.
            outState.putSerializable("tree_model", presenter.getTreeModel());
        }
    }
}
