/*
 * Feeds a grid with six fixed course tiles, each pairing a name from subjectNames with the
 * drawable at the same index in subjectIcons. getCount follows the name array alone, so both
 * arrays must keep the same length and order. getView inflates coursenine_notes_grid only when no
 * recycled cell is offered, then writes that position's icon and label into it.
 */
package app.medicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Repository.widget.BaseViewHolder;
import com.prirozo.riddles.R;

public class BasicCourseGridAdapter extends BaseAdapter {
    private Context context;

    public BasicCourseGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Public and mutable; each index here must line up with the same index in subjectIcons, or a
     * tile shows the wrong icon or getView reads past the end.
     */
    public String[] subjectNames = {"中医基础理论", "中医诊断学", "方剂学",
            "中医内科学", "针灸学", "经络腧穴学"
    };

    public int[] subjectIcons = {
            R.drawable.dt_zylljc, R.drawable.dt_zyzdx, R.drawable.dt_fjx,
            R.drawable.dt_zynkx, R.drawable.dt_zjx, R.drawable.dt_jlsxx};


    @Override
    public int getCount() {
        return subjectNames.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position boxed as an Integer, not the subject name.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflating with the parent and false gives the cell the grid's layout params without
            // attaching it twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.coursenine_notes_grid, parent, false);
        }

        TextView textView = BaseViewHolder.get(convertView, R.id.tv_item);
        ImageView imageView = BaseViewHolder.get(convertView, R.id.iv_item);
        imageView.setImageBitmap(PublicUtil.readBitMap(context, subjectIcons[position]));
        textView.setText(subjectNames[position]);
        return convertView;
    }
}
