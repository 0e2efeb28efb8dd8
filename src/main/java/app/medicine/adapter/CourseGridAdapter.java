/*
 * Supplies the sixteen-tile course grid. getView pairs subjectNames and subjectIcons by position
 * and draws them into the same coursenine_notes_grid cell that the six-tile grid uses. The tile
 * count comes from the name array alone, so a name added without a matching icon makes getView
 * index past the end of subjectIcons.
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

public class CourseGridAdapter extends BaseAdapter {
    private Context context;

    public CourseGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sixteen names matched by index to sixteen icons; for example, position 9 pairs with
     * icon_zcrtjpx and position 15 with icon_zyysx.
     */
    public String[] subjectNames = {"中医基础理论", "中医诊断学", "方剂学",
            "中医内科学", "针灸学", "经络腧穴学", "中药药理学", "中药炮制学", "中医妇科学",
            "正常人体解剖学", "中医儿科学", "中医外科学", "中药鉴定学", "中医急诊学", "小儿推拿学", "中医药膳学"
    };

    public int[] subjectIcons = {
            R.drawable.icon_zyjcll, R.drawable.icon_zyzdx, R.drawable.icon_fjx,
            R.drawable.icon_zynkx, R.drawable.icon_zjx, R.drawable.icon_jlsxx, R.drawable.icon_zyylx_note, R.drawable.icon_zypzx,
            R.drawable.icon_zyfkx, R.drawable.icon_zcrtjpx, R.drawable.icon_zyekx, R.drawable.icon_zywkx, R.drawable.icon_zyjzx,
            R.drawable.icon_zyjdx, R.drawable.icon_zyylx, R.drawable.icon_zyysx};


    @Override
    public int getCount() {
        return subjectNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer rather than the name, so callers look the name up
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse the recycled cell when the grid hands one back, and inflate only otherwise;
        // passing parent with false gives correct layout params without attaching.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.coursenine_notes_grid, parent, false);
        }

        TextView textView = BaseViewHolder.get(convertView, R.id.tv_item);
        ImageView imageView = BaseViewHolder.get(convertView, R.id.iv_item);
        // The icon is decoded into a bitmap through PublicUtil.readBitMap each time a cell is
        // bound, recycled or not.
        imageView.setImageBitmap(PublicUtil.readBitMap(context, subjectIcons[position]));
        textView.setText(subjectNames[position]);
        return convertView;
    }
}
