/*
 * Supplies an AdapterView with six fixed cells. Each cell pairs a label from img_text with the
 * drawable at the same index in imgs. getCount uses the length of img_text while getView indexes
 * imgs by the same position, so both arrays must keep equal length and matching order. Each cell
 * inflates main_nine_grid only when no recycled view is passed in, then decodes its icon through
 * PublicUtil.readBitMap.
 */
package com.prirozo.Main.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Repository.widget.BaseViewHolder;
import com.prirozo.riddles.R;

/**
 * 
 * <p>Description 考试类的adapter
 *
 */
public class NineGridExamAdapter extends BaseAdapter{
	private Context mContext;
		
	// 图片文字
	public String[] img_text = new String[] { "章节练习", "模拟考试", "错题本",
			"收藏夹", "查找试题", "统计分析" };
	// 图片ID
	public int[] imgs = new int[] { R.drawable.icon_zjlx_new,
			R.drawable.icon_mnks_new, R.drawable.icon_ctb_new,
			R.drawable.icon_scj_new, R.drawable.icon_czst_new,
			R.drawable.icon_tjfx_new };

	
	public NineGridExamAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	/**
	 * Returns the position itself rather than a data object, so callers work out the cell from its
	 * index; for example, position 2 is the third label with the third icon.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/**
		 * 获取控件实例
		 */
		if (convertView == null) {
			// attachToRoot is false so the parent's layout params apply while the AdapterView adds
			// the view itself; an AdapterView rejects addView, so passing true would throw.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.main_nine_grid, parent,false);

		}
		TextView textView = BaseViewHolder.get(convertView, R.id.tv_item);
		ImageView imageView = BaseViewHolder.get(convertView, R.id.iv_item);
		
		// A bitmap is decoded on every bind, including when convertView was recycled.
		Bitmap bitMap = PublicUtil.readBitMap(mContext, imgs[position]);
		imageView.setImageBitmap(bitMap);
		textView.setText(img_text[position]);
		return convertView;
	}
}
