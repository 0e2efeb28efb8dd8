/*
 * Fills a grid of acupoint names, one cell per AcupointEntry, using the acupoint_grid_item layout.
 */
package com.prirozo.Acupoint;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.riddles.R;

import java.util.List;

/**
 * 一条经络下的穴位网格,每格一个穴位名
 */
public class AcupointGridAdapter extends BaseListAdapter<AcupointEntry, AcupointGridAdapter.AcupointHolder> {

	public AcupointGridAdapter(List<AcupointEntry> list, Context context) {
		super(list, context);
	}

	@Override
	protected int getItemViewLayoutId() {
		return R.layout.acupoint_grid_item;
	}

	@Override
	protected AcupointHolder loadHolder(View v) {
		return new AcupointHolder(v);
	}

	@Override
	protected void bindView(int position, AcupointEntry item, AcupointHolder holder) {
		// Only the name is shown; the entry's number is not used in the cell.
		holder.nameText.setText(item.getName());
	}

	static class AcupointHolder {
		@ViewInject(R.id.tvAcupointName)
		private TextView nameText;

		AcupointHolder(View v) {
			IOCUtils.inject(this, v);
		}
	}
}
