/*
 * Loads a section's questions, then steps through them one at a time with a single button whose
 * meaning follows two flags: check the answer, go to the next question, post the results, or
 * leave. Each question's sub-entries are copied into lefts, ordered by leftseqno, and rights,
 * ordered by rightseqno. A matching question lists lefts and records in paired the rights index
 * chosen for each row; any other type lists rights and toggles checked. Every checked question
 * appends one ELPostData record and may raise rightCount. The protected doRequest, postResult and
 * onPosted let a subclass replace the load, the final post and the after-post step.
 */
package com.prirozo.easyLearn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.App;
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
import com.prirozo.easyLearn.entity.ELContentEntity;
import com.prirozo.easyLearn.entity.ELPostData;
import com.prirozo.easyLearn.entity.ELSubContentEntity;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 轻松学 答题：逐题作答（itype 1 为配对题，其余为多选题），可收藏，做完后提交本节成绩并让目录刷新
 */
public class ELContentActivity extends BaseActivity implements TopBarView.OnClickListener {
	TopBarView titleView;
	LoadingPager loadingPager;
	TextView tvPath, tvProgress, tvTitle, tvScale, tvTips, tvResult;
	ImageView ivFavs;
	ListView lvItem;
	Button btnSubmit;

	/**
	 * Read from the intent: did selects the questions, pid goes with favourite and result
	 * requests, and the three IDs are copied into every posted record.
	 */
	int did = 0, pid = 0, IDOne = 0, IDTwo = 0, IDThree = 0;
	String titleone, titletwo, titlethree;
	/**
	 * Request codes let the shared callBackHandler tell the three replies apart.
	 */
	protected static final int GETDATA = 1, FAVS = 2, TOTAL = 3;

	List<ELContentEntity> listModel = new ArrayList<ELContentEntity>();
	List<ELPostData> postData = new ArrayList<ELPostData>();
	List<ELSubContentEntity> lefts, rights;
	/**
	 * One flag per option of the current question, in rights order; showQuestion rebuilds it.
	 */
	boolean[] checked;
	/**
	 * Null for multiple-choice questions, and that null is what every handler tests to tell the
	 * two kinds apart; each entry holds an index into rights, or -1 while the row is unpaired.
	 */
	int[] paired;
	int current = 0, rightCount = 0;
	/**
	 * answered locks the options after a check until the next question; finished turns the button
	 * into a plain exit.
	 */
	boolean answered, finished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.el_content);
		handlerTopBar();
		doRequest();
		lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Options are frozen once the answer has been checked.
				if (answered) {
					return;
				}
				if (paired == null) {
					checked[position] = !checked[position];
					refreshItems();
					return;
				}
				// Offers every right-hand entry whether or not it is already used, so two rows may
				// pick the same one.
				String[] names = new String[rights.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = PublicUtil.mCryptDecrypt(rights.get(i).getRightcontent());
				}
				new AlertDialog.Builder(ELContentActivity.this).setTitle(PublicUtil.mCryptDecrypt(lefts.get(position).getLeftcontent()))
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which follows the names array, which follows rights order, so it
								// is stored directly as a rights index.
								paired[position] = which;
								refreshItems();
							}
						}).show();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flags are tested in order: finished wins over everything, then an unchecked
				// question is graded, then the next question follows or, after the last one, the
				// result post.
				if (finished) {
					finish();
				} else if (!answered) {
					submit();
				} else if (current < listModel.size() - 1) {
					current++;
					showQuestion();
				} else {
					postResult();
				}
			}
		});
		ivFavs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String loginname = SharedPreferencesUtil.getString(ELContentActivity.this, "loginname");
				if (TextUtils.isEmpty(loginname)) {
					MyToastDefine.makeText(ELContentActivity.this, "请先登录再收藏", Toast.LENGTH_SHORT).show();
					return;
				}
				ELContentEntity entity = listModel.get(current);
				// Sends the toggled state (1 becomes 0, anything else 1); the local entity changes
				// only after the server confirms in onSuccess.
				HttpService.getELCLontentFavs(ELContentActivity.this, FAVS, callBackHandler, pid, entity.getGid(),
						loginname, entity.getIsfavs() == 1 ? 0 : 1, 1);
			}
		});
		tvTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the "查看提示" label for the decoded tip; showQuestion resets the label for
				// each question.
				tvTips.setText("提示：" + PublicUtil.mCryptDecrypt(listModel.get(current).getTips()));
			}
		});
	}

	private void handlerTopBar() {
		Intent intent = getIntent();
		did = intent.getIntExtra("did", 0);
		pid = intent.getIntExtra("pid", 0);
		IDOne = intent.getIntExtra("IDOne", 0);
		IDTwo = intent.getIntExtra("IDTwo", 0);
		IDThree = intent.getIntExtra("IDThree", 0);
		titleone = intent.getStringExtra("titleone");
		titletwo = intent.getStringExtra("titletwo");
		titlethree = intent.getStringExtra("titlethree");
		titleView = (TopBarView) findViewById(R.id.top_title);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		tvPath = (TextView) findViewById(R.id.tvPath);
		tvProgress = (TextView) findViewById(R.id.tvProgress);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvScale = (TextView) findViewById(R.id.tvScale);
		tvTips = (TextView) findViewById(R.id.tvTips);
		tvResult = (TextView) findViewById(R.id.tvResult);
		ivFavs = (ImageView) findViewById(R.id.ivFavs);
		lvItem = (ListView) findViewById(R.id.lvItem);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		String path = "";
		String last = "";
		// Joins the non-empty titles with " > " and keeps the last one for the top bar; titles A,
		// empty, C give the path "A > C" and the title C.
		for (String title : new String[] { titleone, titletwo, titlethree }) {
			if (!TextUtils.isEmpty(title)) {
				path += (path.length() > 0 ? " > " : "") + title;
				last = title;
			}
		}
		tvPath.setText(path);
		titleView.toggleCenterView(last);
		titleView.setClickListener(this);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
	}

	protected void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getELCLontentist(this, GETDATA, callBackHandler, did, SharedPreferencesUtil.getString(this, "loginname"));
	}

	/** 提交本节每题的学习、收藏与做错次数 */
	protected void postResult() {
		// Sends every record collected by submit as one JSON array; questions never checked have
		// no record.
		HttpService.getELCLontentTotal(this, TOTAL, callBackHandler, SharedPreferencesUtil.getString(this, "loginname"),
				pid, new Gson().toJson(postData));
	}

	/** 成绩已保存：目录页回到前台时重新加载进度 */
	protected void onPosted() {
		App.getInstance().setELProgressChanged(true);
	}

	protected EntityCallbackHandler callBackHandler = new EntityCallbackHandler() {
		@Override
		public void onFail(int requestCode, String tag) {
			if (requestCode == GETDATA) {
				loadingPager.showExceptionInfo();
			} else {
				MyToastDefine.makeText(ELContentActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onSuccess(int requestCode, String result) {
			try {
				JSONObject object = new JSONObject(result);
				// A reply without status counts as success (1).
				int status = object.has("status") ? object.getInt("status") : 1;
				if (requestCode == GETDATA) {
					listModel = new Gson().fromJson(object.getString("data"), new TypeToken<List<ELContentEntity>>() {
					}.getType());
					loadingPager.setComplete(true);
					// An empty section sets finished, so the button only closes the screen.
					if (listModel == null || listModel.isEmpty()) {
						tvResult.setText("本节暂无题目");
						btnSubmit.setText("返回");
						finished = true;
					} else {
						showQuestion();
					}
				} else if (requestCode == FAVS && status == 1) {
					// Applies the toggle the server accepted and patches any record of this
					// question already queued, so the posted favourite state matches.
					ELContentEntity entity = listModel.get(current);
					entity.setIsfavs(entity.getIsfavs() == 1 ? 0 : 1);
					for (ELPostData data : postData) {
						if (data.getGid() == entity.getGid()) {
							data.setIsfavs(entity.getIsfavs());
						}
					}
					ivFavs.setImageResource(entity.getIsfavs() == 1 ? R.drawable.ico_favs_yes : R.drawable.ico_favs_no);
					MyToastDefine.makeText(ELContentActivity.this, entity.getIsfavs() == 1 ? "已加入收藏夹" : "已取消收藏", Toast.LENGTH_SHORT).show();
				} else if (requestCode == FAVS) {
					MyToastDefine.makeText(ELContentActivity.this, "收藏失败，请重试", Toast.LENGTH_SHORT).show();
				} else if (requestCode == TOTAL) {
					// After the final post the button becomes an exit; a status other than 1 still
					// shows the score but skips onPosted.
					finished = true;
					btnSubmit.setText("返回");
					tvResult.setTextColor(Color.parseColor("#333333"));
					tvResult.setText("本节完成：共" + listModel.size() + "题，答对" + rightCount + "题"
							+ (status == 1 ? "" : "\n登录后可保存学习进度"));
					if (status == 1) {
						onPosted();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only a failed load switches to the error page; a parse failure in the other
				// replies shows nothing.
				if (requestCode == GETDATA) {
					loadingPager.showExceptionInfo();
				}
			}
		}
	};

	private void showQuestion() {
		ELContentEntity entity = listModel.get(current);
		answered = false;
		tvProgress.setText((current + 1) + "/" + listModel.size());
		String title = PublicUtil.mCryptDecrypt(entity.getTitle());
		tvTitle.setText(entity.getItype() == 1 ? title + "（配对）" : title + "（多选）");
		tvScale.setText(TextUtils.isEmpty(entity.getScale()) ? "" : "考频：" + entity.getScale());
		tvTips.setVisibility(entity.getIstips() == 1 ? View.VISIBLE : View.GONE);
		tvTips.setText("查看提示");
		ivFavs.setImageResource(entity.getIsfavs() == 1 ? R.drawable.ico_favs_yes : R.drawable.ico_favs_no);
		tvResult.setTextColor(Color.GRAY);
		tvResult.setText(entity.getItype() == 1 ? "点击左侧条目，选择与之对应的内容" : "选出所有正确的选项");
		btnSubmit.setText("提交");
		// A question with no sub-entries gets empty lists, leaving nothing to answer, and submit
		// then reports it as unanswered.
		List<ELSubContentEntity> sdata = entity.getSdata() == null ? new ArrayList<ELSubContentEntity>() : entity.getSdata();
		lefts = new ArrayList<ELSubContentEntity>(sdata);
		rights = new ArrayList<ELSubContentEntity>(sdata);
		// Both lists hold the same objects, so a left row and its correct right entry are one and
		// the same object; submit relies on that.
		Collections.sort(lefts, new Comparator<ELSubContentEntity>() {
			public int compare(ELSubContentEntity a, ELSubContentEntity b) {
				return a.getLeftseqno() - b.getLeftseqno();
			}
		});
		Collections.sort(rights, new Comparator<ELSubContentEntity>() {
			public int compare(ELSubContentEntity a, ELSubContentEntity b) {
				return a.getRightseqno() - b.getRightseqno();
			}
		});
		// Sized for both kinds because submit loops over its length even for matching questions.
		checked = new boolean[sdata.size()];
		paired = null;
		if (entity.getItype() == 1) {
			paired = new int[sdata.size()];
			Arrays.fill(paired, -1);
		}
		refreshItems();
	}

	private void refreshItems() {
		// A new adapter is built on every change, which also redraws the current pairings and
		// ticks.
		lvItem.setAdapter(new BaseCommonAdapter<ELSubContentEntity>(this, paired != null ? lefts : rights, R.layout.el_content_item) {
			@Override
			public void convert(ViewHolder viewHolder, ELSubContentEntity item, int position) {
				TextView tvItem = viewHolder.getView(R.id.tvItem);
				if (paired != null) {
					tvItem.setText((position + 1) + "、" + PublicUtil.mCryptDecrypt(item.getLeftcontent()) + "  →  "
							+ (paired[position] < 0 ? "？" : PublicUtil.mCryptDecrypt(rights.get(paired[position]).getRightcontent())));
					tvItem.setBackgroundColor(Color.WHITE);
				} else {
					// Letters follow rights order: position 0 is A, position 2 is C.
					tvItem.setText((char) ('A' + position) + "、" + PublicUtil.mCryptDecrypt(item.getRightcontent()));
					tvItem.setBackgroundColor(checked[position] ? Color.parseColor("#cdeccd") : Color.WHITE);
				}
			}
		});
	}

	private void submit() {
		ELContentEntity entity = listModel.get(current);
		// done starts true for matching, where every row must be paired, and false for multiple
		// choice, where at least one option must be ticked.
		boolean done = paired != null, right = true;
		String answer = "";
		for (int i = 0; i < checked.length; i++) {
			if (paired != null) {
				done &= paired[i] >= 0;
				// Right only if the chosen right entry is the very object of this left row, since
				// lefts and rights share objects.
				right &= paired[i] >= 0 && rights.get(paired[i]) == lefts.get(i);
				answer += "\n" + PublicUtil.mCryptDecrypt(lefts.get(i).getLeftcontent()) + " — " + PublicUtil.mCryptDecrypt(lefts.get(i).getRightcontent());
			} else {
				done |= checked[i];
				// Every option must agree with its isanswer flag; with answers A and C, ticking A,
				// B and C fails on B.
				right &= checked[i] == (rights.get(i).getIsanswer() == 1);
				// Collects the correct letters, such as "AC", for the wrong-answer message.
				answer += rights.get(i).getIsanswer() == 1 ? String.valueOf((char) ('A' + i)) : "";
			}
		}
		if (!done) {
			MyToastDefine.makeText(this, "请先完成作答", Toast.LENGTH_SHORT).show();
			return;
		}
		answered = true;
		if (right) {
			// Each question is graded once, because answered blocks further checks until
			// showQuestion clears it.
			rightCount++;
		}
		ELPostData data = new ELPostData();
		data.setGid(entity.getGid());
		data.setIsstudy(1);
		data.setIsfavs(entity.getIsfavs());
		// Records at most one error per question.
		data.setErrorcount(right ? 0 : 1);
		data.setIDOne(IDOne);
		data.setIDTwo(IDTwo);
		data.setIDThree(IDThree);
		postData.add(data);
		tvResult.setTextColor(right ? Color.parseColor("#2e8b57") : Color.RED);
		tvResult.setText(right ? "回答正确" : "回答错误，正确答案：" + answer);
		btnSubmit.setText(current < listModel.size() - 1 ? "下一题" : "完成");
	}

	@Override
	public void onLeftBtnClick(View leftBtn) {
		finish();
	}

	@Override
	public void onRightBtnClick(View rightBtn) {
	}
}
