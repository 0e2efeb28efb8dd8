/*
 * List adapter that shows MedicalCaseEntity items as rows of the medical_case_item layout. Its
 * overrides give the base adapter a layout id, a ViewHolder factory and a binder. Each holder
 * fills its two TextViews through IOCUtils.inject, using the ids in the @ViewInject annotations.
 */
package com.prirozo.Learn.entity;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.riddles.R;

import java.util.List;

public class MedicalCaseListAdapter extends
		BaseListAdapter<MedicalCaseEntity, MedicalCaseListAdapter.ViewHolder> {
	private Context mContext;

	public MedicalCaseListAdapter(List<MedicalCaseEntity> lData, Context context) {
		super(lData, context);
		mContext = context;
	}

	static class ViewHolder {
		@ViewInject(R.id.mcTitle)
		private TextView mcTitle;
		@ViewInject(R.id.tvContent)
		private TextView tvContent;

		public ViewHolder(View view) {
			IOCUtils.inject(this, view);
		}

	}

	@Override
	protected int getItemViewLayoutId() {
		return R.layout.medical_case_item;
	}

	@Override
	protected ViewHolder loadHolder(View view) {
		return new ViewHolder(view);
	}

	@Override
	protected void bindView(final int position, MedicalCaseEntity data,
			ViewHolder holder) {
		// Title and content arrive Base64-encoded
		String title = new String(Base64.decode(data.getTitle(), Base64.DEFAULT));
		// Base64.decode throws IllegalArgumentException on malformed input, and nothing here
		// catches it; the decoded bytes become a String in the platform default charset.
		String content = new String(Base64.decode(data.getContent(), Base64.DEFAULT));
		holder.mcTitle.setText(title);
		holder.tvContent.setText(content);
	}

}
