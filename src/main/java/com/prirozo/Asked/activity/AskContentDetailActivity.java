/*
 * Shows one question thread: the poster's header, a paged list of replies, any attached images,
 * and a reply box. The activity also lets the thread's creator delete it. Every request is sent
 * through `HttpService` and answered by the shared `requestCallback`, which branches on a request
 * code: 0x1001 (4097) loads the first page, 0x1002 (4098) loads further pages, 0x1003 (4099)
 * submits a reply and 4100 deletes the thread. Paging is driven by the list's scroll listener
 * through `loadMore`, a 500 ms delayed `Runnable` and `loadMoreReplies`, with `canLoadMore` and
 * `loadedCount` preventing overlapping page requests. `onCreate` fixes the setup order: inject
 * views, read the thread entity, then fire the first load.
 */
package com.prirozo.Asked.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.asked.adapter.ReplyListAdapter;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirozo.Asked.entity.AskListDataDetailEntity;
import com.prirozo.Asked.entity.AskReplyDetailEntity;
import com.prirozo.Asked.entity.AskReplyEntity;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.DateUtil;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.RelativeDateFormat;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.CircleImageView;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Tab.activity.PhotoScaleActivity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import app.ui.dialog.DialogHelper;

public class AskContentDetailActivity extends BaseActivity implements TopBarView.OnClickListener {
    /**
     * This is the thread passed in under the intent extra "contentline". `initViews`, `loadDetail`
     * and the header rendering all read it, so it must be loaded first.
     */
    AskListDataDetailEntity contentEntity;
    @ViewInject(R.id.main_listview)
    private MyAnswerListView answerListView;
    @ViewInject(R.id.etContent)
    private EditText replyEditText;
    @ViewInject(R.id.btnSubmit)
    private Button submitButton;
    @ViewInject(R.id.loadingPager)
    private LoadingPager loadingPager;
    @ViewInject(R.id.top_title)
    private TopBarView topBar;
    @ViewInject(R.id.personimage)
    private CircleImageView personImage;
    @ViewInject(R.id.publishname)
    private TextView publishName;
    @ViewInject(R.id.bbstitle)
    private TextView bbsTitle;
    @ViewInject(R.id.bbscontent)
    private TextView bbsContent;
    @ViewInject(R.id.timeformat)
    private TextView timeFormat;
    /**
     * This list is shared with `ReplyListAdapter`. Server pages and locally added replies are
     * appended to it, and the adapter is then notified, rather than the list being replaced.
     */
    List<AskReplyDetailEntity> replies;
    ReplyListAdapter replyAdapter;
    View footerView;
    @ViewInject(R.id.main_layout)
    RelativeLayout mainLayout;
    @ViewInject(R.id.relabottom)
    LinearLayout bottomLayout;
    @ViewInject(R.id.imgeGrid)
    private GridView imageGrid;
    private BaseCommonAdapter<String> imageAdapter;

    /**
     * `canLoadMore` is false while a page request is in flight. `total` is the server's reply
     * count. `loadedCount` is the offset sent with the next page request and advances in steps of
     * 10.
     */
    boolean canLoadMore = true;
    int total = 0;
    int loadedCount = 0;
    /**
     * Once a reply succeeds, `replied` blocks further submissions for the life of this screen.
     * `submitting` blocks a second tap while a submit is pending.
     */
    private boolean replied = false;
    private boolean submitting = false;
    /**
     * This holds the reply box's original hint, captured in `onCreate` before any long-press can
     * change it. It is used to tell a plain reply from one addressed to a particular replier.
     */
    String defaultHint = "";

    /**
     * These are the image URLs from the server response. The grid adapter holds this same list,
     * and the photo viewer is given it too.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * One handler serves every request on this screen. `resultCode` is the code passed to
     * `HttpService`, so each branch below reacts only to its own request.
     */
    private EntityCallbackHandler requestCallback = new EntityCallbackHandler() {

        @Override
        public void onSuccess(int resultCode, String response) {
            try {
                JSONObject obj = new JSONObject(response);
                int status = 0;
                if (obj.has("status")) {
                    status = obj.getInt("status");
                }
                // 4097 is 0x1001, the first-page load. Only this response fills `total` and the
                // thread header.
                if (resultCode == 4097) {
                    if (obj.has("total")) {
                        total = obj.getInt("total");
                    }
                    if (obj.has("contentdesc")) {
                        // The creator name is Base64-decoded unless it is the literal marker "$$",
                        // which is shown as it is.
                        String name = contentEntity.getCreatebyname().equals("$$") ? contentEntity
                                .getCreatebyname() : new String(Base64.decode(
                                contentEntity.getCreatebyname(), Base64.DEFAULT));
                        publishName.setText(name);


                        if (contentEntity != null && contentEntity.getImgurl() != null && !contentEntity.getImgurl().equals("")) {
                            ImageLoader.getInstance().displayImage(contentEntity.getImgurl(), personImage);
                        }else{
                            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.set_img, personImage);
                        }
                        timeFormat.setText(RelativeDateFormat.getFormat(contentEntity.getCreatedt()));
                        // The title and body arrive Base64-encoded and are decoded and then
                        // rendered as HTML. The custom movement method makes links in them
                        // clickable.
                        bbsTitle.setText(Html.fromHtml(new String(Base64.decode(
                                contentEntity.getTitle(), Base64.DEFAULT))));
                        bbsTitle.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
                        bbsContent.setText(Html.fromHtml(new String(Base64.decode(
                                obj.getString("contentdesc"), Base64.DEFAULT))));
                        bbsContent.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
                    }

                    loadingPager.setComplete(true);
                }

                // Both load codes carry a page of replies in "result". The first page builds the
                // adapter, while later pages only notify it and undo the loading footer and flags
                // that `loadMore` set.
                if (resultCode == 4097 || resultCode == 4098) {
                    String result = obj.getString("result");

                    AskReplyEntity retReply = new Gson().fromJson(result, new TypeToken<AskReplyEntity>() {
                    }.getType());

                    if (retReply.getContent() != null && retReply != null) {
                        replies.addAll(retReply.getContent());
                    }
                    if (resultCode == 4097) {
                        setupReplyList();
                    } else {
                        replyAdapter.notifyDataSetChanged();
                        answerListView.removeFooterView(footerView);
                        canLoadMore = true;
                        submitting = false;
                    }
                    // When the response lists images, a fresh grid adapter is built and the URLs
                    // are appended to `imagePaths`. The grid is then made visible, and it stays
                    // hidden when there are no images.
                    if (retReply.getImgurllist() != null && retReply.getImgurllist().size() > 0) {
                        setupImageGrid();
                        imageGrid.setAdapter(imageAdapter);
                        for (int i = 0; i < retReply.getImgurllist().size(); i++) {
                            imagePaths.add(retReply.getImgurllist().get(i).getImgurl());
                        }

                        imageAdapter.notifyDataSetChanged();
                        imageGrid.setVisibility(View.VISIBLE);
                    }

                }
                // 4099 is 0x1003, the reply submit. Instead of reloading the thread, the activity
                // builds a local reply entry from the stored login name, nickname and the current
                // time, so the new reply appears at once.
                if (resultCode == 4099) {// 回复成功
                    MyToastDefine.makeText(AskContentDetailActivity.this, getString(R.string.reply_success), Toast.LENGTH_LONG).show();
                    replied = true;
                    PublicUtil.hidenSoftInput(AskContentDetailActivity.this,
                            replyEditText);
                    AskReplyDetailEntity reply = new AskReplyDetailEntity();
                    reply.setReplyby(SharedPreferencesUtil.getString(AskContentDetailActivity.this, "loginname"));
                    reply.setReplybyname(SharedPreferencesUtil.getString(AskContentDetailActivity.this, "NickName"));
                    reply.setReplydt(DateUtil.getYMDHMS(new Date()));
                    // This follows the same rule as `submitReply`. If the hint still contains the
                    // default hint, the title is just the typed text. Otherwise the hint is
                    // prefixed: with hint "Reply A:" and text "ok", the title becomes "Reply
                    // A:ok".
                    reply.setReplytitle(replyEditText.getHint().toString()
                            .indexOf(defaultHint) >= 0 ? replyEditText.getText()
                            .toString() : replyEditText.getHint().toString() + replyEditText.getText().toString());
                    reply.setReplycontent("$$");
                    // The local id continues the list's numbering. With 12 replies loaded, the new
                    // entry gets rid 13.
                    reply.setRid(replies.size() + 1);
                    replies.add(reply);
                    replyAdapter.notifyDataSetChanged();
                    replyEditText.setText("");
                }
                // After a delete, the app-wide flag is set so that the thread list can tell it
                // changed, and this screen closes.
                if(resultCode == 4100){
                    App.getInstance().setAskListChanged(true);
                    MyToastDefine.makeText(AskContentDetailActivity.this, "删除成功！", Toast.LENGTH_LONG).show();
                    finish();
                }
            } catch (Exception ex) {
                // Any parse failure in any branch, such as a missing "result" or malformed JSON,
                // switches the loading pager to its error view.
                loadingPager.showExceptionInfo();
                ex.printStackTrace();
            }
        }

        @Override
        public void onFail(int resultCode, String response) {
            // On a failed page load, the footer is removed and the offset is rolled back by the 10
            // that `loadMore` added, so the next scroll retries the same page. On a failed submit,
            // `submitting` is cleared so the user can try again.
            loadingPager.showExceptionInfo();
            if (resultCode == 4098) {
                answerListView.removeFooterView(footerView);
                loadedCount -= 10;
                canLoadMore = true;
            }
            if (resultCode == 4099) {
                submitting = false;
            }
        }
    };

    /**
     * Each call claims the next page. It shows the footer, locks further calls through
     * `canLoadMore` and advances the offset by 10, then sends the request after 500 ms. For
     * example, with `total` 25 and `loadedCount` 0, the first bottom-scroll requests offset 10.
     */
    private void loadMore() {
        if (canLoadMore && loadedCount <= total) {
            answerListView.addFooterView(footerView);
            canLoadMore = false;
            loadedCount += 10;
            handler.postDelayed(loadMoreTask, 500);
        }
    }

    /**
     * This runs once, after the first page arrives. `replyCount` is taken here from the first page
     * only and is not updated afterwards.
     */
    private void setupReplyList() {
        replyCount = replies.size();
        replyAdapter = new ReplyListAdapter(replies, this);
        // A long press on a reply readdresses the reply box by putting that reply's publisher name
        // into the hint. This is what makes `submitReply` prefix the hint to the text.
        replyAdapter.setLongClickListener(new ReplyListAdapter.ReplyLongClickListener() {
            @Override
            public void onLongClick(View view) {
                TextView textView = (TextView) view.findViewById(R.id.publishname);
                replyEditText.setHint("回复 " + textView.getText().toString() + " 的问题:");
            }
        });
        answerListView.setAdapter(replyAdapter);
        answerListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // More pages are requested only while fewer replies are held than the server's
                // total, and only when the last row is visible, which is when first visible plus
                // visible count equals the item count.
                if (replies.size() < total) {
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        loadMore();
                    }
                }
            }
        });
    }

    /**
     * The handler is bound to the main thread's looper because it is created during activity
     * construction. It is used only to delay `loadMoreTask`.
     */
    Handler handler = new Handler();
    Runnable loadMoreTask = new Runnable() {

        @Override
        public void run() {
            loadMoreReplies();
        }
    };

    /**
     * This loads the first page with offset "0". Retry from the error view calls it again. The
     * loading pager is reset first so that its spinner shows.
     */
    private void loadDetail() {
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        HttpService.getBBSDetailList(this, 0x1001, this.requestCallback,
                String.valueOf(contentEntity.getBbsid()), "0");
    }

    /**
     * The page offset is the current `loadedCount`, which `loadMore` has already advanced.
     */
    private void loadMoreReplies() {
        HttpService.getBBSDetailList(AskContentDetailActivity.this,
                0x1002, this.requestCallback, String.valueOf(contentEntity
                        .getBbsid()), String.valueOf(loadedCount));
    }

    /**
     * These checks run after the click handler's own checks. Threads of type "3" take no replies,
     * and the other checks require a stored login flag, a network connection and text that passes
     * `PublicUtil.checkContent`. `submitting` is set only after every check passes.
     */
    private void submitReply() {
        if (contentEntity.getBbstype().equals("3")) {
            MyToastDefine.makeText(this, getString(R.string.ad_no_reply), Toast.LENGTH_SHORT).show();
            return;
        }

        if (SharedPreferencesUtil.getInt(this, "IsLoginNew") == 0) {
            MyToastDefine.makeText(this, getString(R.string.no_login_no_reply), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (!PublicUtil.isNetworkConnected(this)) {
            MyToastDefine.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (PublicUtil.checkContent(replyEditText.getText().toString())) {
            MyToastDefine.makeText(this,getString(R.string.reply_content_sensitive_keyword), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        submitting = true;

        // If the hint still contains the default hint, only the typed text is sent. After a
        // long-press has readdressed the box, the hint is sent in front of the text.
        String content = replyEditText.getHint().toString()
                .indexOf(defaultHint) >= 0 ? replyEditText.getText().toString() : replyEditText.getHint().toString() + replyEditText.getText().toString();
        HttpService.getBBSReplySubmit(this, 0x1003, requestCallback,
                String.valueOf(contentEntity.getBbsid()), content,
                SharedPreferencesUtil.getString(this, "loginname"),
                SharedPreferencesUtil.getString(this, "NickName"));
    }

    private void loadEntityFromIntent() {
        contentEntity = (AskListDataDetailEntity) getIntent().getParcelableExtra(
                "contentline");
    }

    /**
     * Each cell loads its URL with Glide and hides its delete icon. Tapping an image opens the
     * photo viewer at that position.
     */
    private void setupImageGrid() {
        imageAdapter = new BaseCommonAdapter<String>(this, imagePaths, R.layout.item_add_delete_image) {
            @Override
            public void convert(ViewHolder holder, final String item, final int position) {
                ImageView imageView = holder.getView(R.id.item_image_iv);
                ImageView deleteView = holder.getView(R.id.item_delete_iv);
                deleteView.setVisibility(View.GONE);
                Glide.with(AskContentDetailActivity.this).load(item).into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(AskContentDetailActivity.this,
                                PhotoScaleActivity.class);
                        // The viewer receives the whole `imagePaths` list along with the tapped
                        // index, so it can page through all of the thread's images.
                        intent.putStringArrayListExtra("photoList",
                                (ArrayList) imagePaths);
                        intent.putExtra("position", position);
                        intent.putExtra("isLocal", true);
                        startActivity(intent);
                    }
                });

                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imagePaths.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        };
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * This runs on every focus change of the reply box. Without a login, it offers the login
     * screen. Without real-name verification, it offers `AskRealNameActivity`. Either button
     * closes this screen, so both cases leave the thread.
     */
    private void checkLoginAndRealName() {
        if (SharedPreferencesUtil.getInt(this, "IsLoginNew", 0) == 0) {
            DialogHelper.showOkCancelDialog(this, "依照国家政策相关要求，网上发言必须注册且实名认证！", "提示", "登录", "取消", new DialogHelper.ConfirmCallback() {
                @Override
                public void okMethod() {
                    Intent intent = new Intent(AskContentDetailActivity.this, MeUserLoginReg.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void cancelMethod() {
                    finish();
                }
            });
        } else if (SharedPreferencesUtil.getInt(this, "IsRealName", 0) == 0) {
            DialogHelper.showOkCancelDialog(this, "依照国家政策相关要求，网上发言必须注册且实名认证！", "提示", "实名认证", "取消", new DialogHelper.ConfirmCallback() {
                @Override
                public void okMethod() {
                    Intent intent = new Intent(AskContentDetailActivity.this, AskRealNameActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void cancelMethod() {
                    finish();
                }
            });
        }


    }

    /**
     * Type "3" threads hide the whole reply bar. The delete icon in the top bar is shown only when
     * the stored login name matches the thread's creator.
     */
    private void initViews() {

        if (contentEntity.getBbstype().equals("3")) {
            bottomLayout.setVisibility(View.GONE);
        }
        topBar.setClickListener(this);
        topBar.toggleCenterView(getString(R.string.topic_content));
        if (contentEntity.getCreateby().equals(SharedPreferencesUtil.getString(this, "loginname"))) {
            topBar.setRightImg(R.drawable.icon_delete);
            topBar.showRightImg();
        } else {
            topBar.closeRightImg();
        }
        // A single footer view is inflated here and then added and removed around each page load.
        footerView = LayoutInflater.from(this).inflate(R.layout.ask_footer_loading, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * The order matters. Views must be injected before use, `replies` must exist before any
     * callback appends to it, and the entity must be read before `initViews`. The default hint is
     * captured before any long-press can change it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_content_detail);

        IOCUtils.inject(this);
        replies = new ArrayList<>();
        loadEntityFromIntent();
        initViews();
        defaultHint = replyEditText.getHint().toString();
        loadingPager.setComplete(false);
        loadDetail();
        // The login and real-name check runs whenever focus changes, both on gaining and on losing
        // focus.
        replyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                checkLoginAndRealName();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!PublicUtil.isNetworkConnected(AskContentDetailActivity.this)) {
                    MyToastDefine.makeText(AskContentDetailActivity.this,
                            getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (replyEditText.getText().toString().equals("")) {
                    MyToastDefine.makeText(AskContentDetailActivity.this, getString(R.string.reply_content_isnot_null), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                if (replied) {
                    MyToastDefine.makeText(AskContentDetailActivity.this,
                            getString(R.string.no_irrigation), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The check for an empty string, done above, means an empty box never reaches
                // `submitReply`. The `replied` and `submitting` guards stop duplicate posts.
                if (submitting) {
                    MyToastDefine.makeText(AskContentDetailActivity.this,
                            getString(R.string.reply_submit), Toast.LENGTH_SHORT).show();
                    return;
                }
                submitReply();
            }
        });

        loadingPager.setRetryListener(new LoadingPager.RetryListener() {

            @Override
            public void retry() {
                loadDetail();
            }
        });

        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    }
                });
        // The changed flag is cleared on entry, so that only a delete made on this screen sets it
        // again.
        App.getInstance().setAskListChanged(false);
    }


    @Override
    public void onLeftBtnClick(View view) {
        finish();
    }

    /**
     * This is the reply count from the first page, set in `setupReplyList`.
     */
    int replyCount = 0;

    /**
     * Only the thread's creator can act. After confirmation, the delete request goes out with code
     * 4100, and `requestCallback` then flags the list and closes the screen.
     */
    @Override
    public void onRightBtnClick(View view) {
        if (contentEntity.getCreateby().equals(SharedPreferencesUtil.getString(this, "loginname"))) {
            if (replyCount == 0) {
                DialogHelper.showMessageDialog(this, "您确认要删除此内容吗？\n删除后不可修复！", new DialogHelper.OkCallback() {
                    @Override
                    public void okMethod() {
                        loadingPager.setComplete(false);
                        loadingPager.beginRequest();
                        HttpService.getBBSDelete(AskContentDetailActivity.this, 4100, requestCallback, String.valueOf(contentEntity.getBbsid()), SharedPreferencesUtil.getString(AskContentDetailActivity.this, "loginname"));
                    }
                });
            } else {
                DialogHelper.showMessageDialog(this, "您确认要删除此内容吗？\n删除后不可修复！", new DialogHelper.OkCallback() {
                    @Override
                    public void okMethod() {
                        loadingPager.setComplete(false);
                        loadingPager.beginRequest();
                        HttpService.getBBSDelete(AskContentDetailActivity.this, 4100, requestCallback, String.valueOf(contentEntity.getBbsid()), SharedPreferencesUtil.getString(AskContentDetailActivity.this, "loginname"));
                    }
                });
            }
        }
    }
}
