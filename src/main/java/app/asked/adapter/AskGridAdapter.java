/*
 * Feeds a grid widget from a list of AskMainListEntity. The cell count follows the list size, and
 * each cell inflates asked_grid_item once, then reuses the recycled view and refills its icon and
 * caption from the entity at that position.
 */
package app.asked.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirozo.Asked.entity.AskMainListEntity;
import com.prirozo.Repository.widget.BaseViewHolder;
import com.prirozo.riddles.R;

import java.util.List;

public class AskGridAdapter extends BaseAdapter {

    private  Context context;
    List<AskMainListEntity> items;

    public AskGridAdapter(Context context, List<AskMainListEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the index as a boxed Integer, not the entity; the entity is reached through
        // items.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            // Inflates only when the grid offers no recycled view; attachToRoot is false because
            // the grid adds the returned view itself.
            convertView= LayoutInflater.from(context).inflate(R.layout.asked_grid_item,parent,false);
        }
        TextView tv_item=BaseViewHolder.get(convertView,R.id.tv_item);
        ImageView iv_item=BaseViewHolder.get(convertView,R.id.iv_item);
        // getImg feeds setImageResource, so it holds a drawable resource id.
        iv_item.setImageResource(items.get(position).getImg());
        tv_item.setText(items.get(position).getText());
        return convertView;
    }
}
