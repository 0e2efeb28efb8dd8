/*
 * Renders a grid whose cells come from a caller-supplied list of MainMoveEntity. Each label is the
 * entity's title, and each icon is chosen from the entity's mId, not from its position. The
 * constructor keeps the caller's list object itself, so later changes to that list are read by the
 * next getCount and getView. Because of this, an entity's mId decides its picture wherever it sits
 * in the list.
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
import com.prirozo.Main.entity.MainMoveEntity;
import com.prirozo.Repository.widget.BaseViewHolder;
import com.prirozo.riddles.R;

import java.util.List;

public class MainGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-private and not copied; getCount and getView read it directly, so a null list fails
     * on the first getCount.
     */
    List<MainMoveEntity> entities;

    public MainGridAdapter(Context context, List<MainMoveEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entity; a caller that needs the entity indexes the list
        // itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflate main_item_nine_grid only when the grid has no recycled cell to hand back.
            convertView = LayoutInflater.from(context).inflate(R.layout.main_item_nine_grid, parent, false);
        }
        MainMoveEntity entity = entities.get(position);
        TextView textView = BaseViewHolder.get(convertView, R.id.tv_item);
        ImageView imageView = BaseViewHolder.get(convertView, R.id.iv_item);
        // Maps each mId from 0 to 20 onto one fixed icon; for example, an entity with mId 6 draws
        // icon_zykcdt_new at any position. An mId outside 0–20 matches no branch, so no image is
        // set on the view.
        if (0 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_zyx));
        } else if (1 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_kt));
        } else if (2 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_qwxfj));
        } else if (3 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_qwxnk));
        } else if (4 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_yxzj2));
        } else if (5 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_zykcdq));
        } else if (6 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_zykcdt_new));
        } else if (7 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_jdys));
        } else if (8 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_xwt));
        } else if (9 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_cjb));
        } else if (10 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_zybs));
        } else if (11 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_mjxzy));
        } else if (12 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_jbnkx));
        } else if (13 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_jbfjx));
        } else if (14 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_zyys_new));
        } else if (15 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_cyzcy));
        } else if (16 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_zysfn));
        } else if (17 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_cmy));
        } else if (18 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_zxd));
        } else if (19 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_zyrj));
        } else if (20 == entity.getmId()) {
            imageView.setImageBitmap(PublicUtil.readBitMap(context, R.drawable.icon_tjfx_new));
        }
        // The title is set for every entity, including one whose mId picked no icon.
        textView.setText(entity.getTitle());
        return convertView;
    }
}
