/*
 * Lists notebooks in a drop-down. Each row's TextView from sa_spinner_item shows the notebook name
 * taken from SpinnerData.
 */
package app.core.notes.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.StudyNotes.entity.SpinnerData;
import com.prirozo.riddles.R;

import java.util.List;

/**
 * 笔记本下拉项：显示笔记本名称
 */
public class SpinnerAdapter extends BaseListAdapter<SpinnerData, TextView> {

	public SpinnerAdapter(Context context, List<SpinnerData> list) {
		super(list, context);
	}

	@Override
	protected int getItemViewLayoutId() {
		return R.layout.sa_spinner_item;
	}

	@Override
	protected TextView loadHolder(View v) {
		// The TextView itself serves as the holder, so no separate holder class is kept.
		return (TextView) v.findViewById(R.id.tvName);
	}

	@Override
	protected void bindView(int position, SpinnerData item, TextView holder) {
		// getNname supplies the shown name; nothing else of the item is displayed.
		holder.setText(item.getNname());
	}
}
