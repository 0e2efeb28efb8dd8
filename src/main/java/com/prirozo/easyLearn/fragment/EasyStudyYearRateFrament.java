/*
 * Shows the yearly ranking list with the same row binding as the monthly page and the same row
 * layout. Each entry gives a default or loaded avatar, a decoded nickname, a count and a rank,
 * with medals for the first three and alternating row tints. onCreateView builds the adapter over
 * itemEntityList. setToData then swaps that list's contents and the visibility of the list and the
 * empty-state panel. The host must be ELRate.
 */
package com.prirozo.easyLearn.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.util.NameFormatter;
import app.core.codec.text.TextDecoder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.Widget.CircleImageView;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.easyLearn.activity.ELRate;
import com.prirozo.easyLearn.entity.ELYearAndMonthRateEntity;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

public class EasyStudyYearRateFrament extends BaseFragment {

	/**
	 * Set in onAttach and used as the adapter's context when onCreateView calls initAdapter.
	 */
	Activity mActivity;
	TextDecoder mcrypt = new TextDecoder();

	ListView mListView;
	RelativeLayout rlNodata;

	/**
	 * The adapter is built with this instance, and setToData only clears and refills it, never
	 * reassigns it.
	 */
	private List<ELYearAndMonthRateEntity> itemEntityList = new ArrayList<ELYearAndMonthRateEntity>();//年排行
	private BaseCommonAdapter adapter;// 适配器

	/**
	 * Attaches the adapter to mListView, so mListView must already be found.
	 */
	private void initAdapter() {

		adapter = new BaseCommonAdapter<ELYearAndMonthRateEntity>(mActivity,
				itemEntityList, R.layout.el_rate_month_list_item) {

			@Override
			public void convert(com.prirozo.Tab.widget.ViewHolder holder,
								ELYearAndMonthRateEntity entity, int position) {

				TextView tvSeqno = holder.getView(R.id.tvSeqno);
				ImageView seqnoImageView = holder.getView(R.id.ivseqno);
				CircleImageView imageView = holder.getView(R.id.ivUserImg);
				TextView userTxt = holder.getView(R.id.tvname);
				TextView score = holder.getView(R.id.tvInstallments);
				RelativeLayout item_LinearLayout = holder.getView(R.id.rl_header);

				// Any exception during binding is swallowed here; the row keeps whatever views
				// were set before the throw.
				try {

					// Null, missing or empty image URLs load the default head drawable instead, so
					// a reused row view always gets its image reassigned.
					if (entity != null && entity.getImgurl() != null && !entity.getImgurl().equals("")) {
						ImageLoader.getInstance().displayImage(entity.getImgurl(), imageView);
					} else {
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_head, imageView);
					}
					userTxt.setText(NameFormatter.decode(entity.getNickname()));
					score.setText(String.valueOf(entity.getTcount()));
					// Ranks count from one: position 0 is rank "1", shown as the first medal
					// rather than as text.
					tvSeqno.setText(String.valueOf(position + 1));
					// Positions 0, 1 and 2 pick the three medal icons; later rows show the number.
					// Both views are set in each branch because row views are reused.
					if (position == 0) {
						tvSeqno.setVisibility(View.GONE);
						seqnoImageView.setImageResource(R.drawable.icon_pm1);
						seqnoImageView.setVisibility(View.VISIBLE);
					} else if (position == 1) {
						tvSeqno.setVisibility(View.GONE);
						seqnoImageView.setImageResource(R.drawable.icon_pm2);
						seqnoImageView.setVisibility(View.VISIBLE);
					} else if (position == 2) {
						tvSeqno.setVisibility(View.GONE);
						seqnoImageView.setImageResource(R.drawable.icon_pm3);
						seqnoImageView.setVisibility(View.VISIBLE);
					} else {
						seqnoImageView.setVisibility(View.GONE);
						tvSeqno.setVisibility(View.VISIBLE);
					}

					// Even positions get the tint and odd ones are transparent, giving alternating
					// stripes.
					if (position % 2 == 1) {
						item_LinearLayout.setBackgroundColor(Color.TRANSPARENT);
					} else {
						item_LinearLayout.setBackgroundColor(Color
								.parseColor("#f9faf9"));
					}
				} catch (Exception e) {
				}

			}
		};

		mListView.setAdapter(adapter);

	}

	public static EasyStudyYearRateFrament newInstance() {
		EasyStudyYearRateFrament fragment = new EasyStudyYearRateFrament();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onAttach(Activity activity) {
		// mActivity is stored before super.onAttach; a host other than ELRate fails the cast.
		mActivity =  (ELRate)activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View viewFrag = inflater.inflate(R.layout.el_rate_list, null);

		mListView = (ListView) viewFrag.findViewById(R.id.lvData);
		rlNodata =  (RelativeLayout) viewFrag.findViewById(R.id.rlNodata);
		// Runs after both view lookups, since the adapter is set on mListView.
		initAdapter();

		return viewFrag;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Call only after onCreateView, because mListView, rlNodata and adapter are null before it.
	 */
	public void setToData(List<ELYearAndMonthRateEntity> entityList){
		// Empty input hides the list but leaves itemEntityList unchanged, so earlier rows stay in
		// the adapter.
		if (entityList == null || entityList.size() == 0) {
			mListView.setVisibility(View.GONE);
			rlNodata.setVisibility(View.VISIBLE);
			return;
		}
		mListView.setVisibility(View.VISIBLE);
		rlNodata.setVisibility(View.GONE);
		itemEntityList.clear();
		itemEntityList.addAll(entityList);
		adapter.notifyDataSetChanged();

		// Only hit after a non-empty copy if PublicUtil.isNotEmpty returns false for it.
		if (!PublicUtil.isNotEmpty(itemEntityList)) {
			mListView.setVisibility(View.GONE);
			rlNodata.setVisibility(View.VISIBLE);
		}
	}

	
}
