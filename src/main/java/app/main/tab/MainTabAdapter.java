/*
 * Adapter for a tab bar that inflates a new row from activity_main_tab for every position and
 * fills its icon and title from the matching ActivityMainTabEntity. It uses selectedIndex as the
 * number shown in the fifth tab's badge, and setSelectedIndex refreshes all tabs through
 * notifyDataSetChanged.
 */
package app.main.tab;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirozo.Main.entity.ActivityMainTabEntity;
import com.prirozo.riddles.R;

import java.util.List;

public class MainTabAdapter extends BaseAdapter {
    private Context context;
    private List<ActivityMainTabEntity> tabs;
    /**
     * Read by getView as a count: the badge on position 4 appears only while this is above zero,
     * and it shows this value as text.
     */
    private int selectedIndex = 0;

    public MainTabAdapter(Context context, List<ActivityMainTabEntity> tabList) {
        this.context = context;
        tabs = tabList;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * Returns the boxed position, not the ActivityMainTabEntity at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityMainTabEntity entity = new ActivityMainTabEntity();
        View v = LayoutInflater.from(context).inflate(R.layout.activity_main_tab, null);
        entity = tabs.get(position);
        // 设置图片
        ImageView imageView = (ImageView) v.findViewById(R.id.item_image);
        imageView.setImageResource(entity.getTabImageID());
        // 设置文字 字体颜色
        TextView itemTitle = (TextView) v.findViewById(R.id.textView);
        TextView selectedNoTxt = (TextView) v.findViewById(R.id.unread_msg_number);
        // Only index 4 can show the badge, e.g. setSelectedIndex(3) shows "3" on the fifth tab,
        // while 0 or a negative value hides it there; the other tabs always hide it.
        selectedNoTxt.setVisibility((position == 4 && selectedIndex > 0) ? View.VISIBLE : View.GONE);
        selectedNoTxt.setText(selectedIndex + "");

        itemTitle.setText(entity.getTabName());
        itemTitle.setTextColor(entity.isChangeColor() ?
                Color.parseColor("#ff000000") :
                Color.BLACK);

        return v;
    }

}
