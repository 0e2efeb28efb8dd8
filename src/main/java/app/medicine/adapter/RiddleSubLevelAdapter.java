/*
 * Fills a list of sub-level cells from RiddleLevelEntity, each cell a picture plus the sub-level
 * number. Only the picture depends on isunlock: value 1 shows bg_js2, and any other value shows
 * bg_wjs2. The label is subid in both cases. The cells share the entity type of the level list but
 * use the ri_sub_list_item layout.
 */
package app.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Repository.entity.RiddleLevelEntity;
import com.prirozo.riddles.R;

import java.util.List;

public class RiddleSubLevelAdapter extends BaseListAdapter<RiddleLevelEntity, RiddleSubLevelAdapter.RiddleSubLevelViewHolder> {
    public RiddleSubLevelAdapter(List<RiddleLevelEntity> data, Context context) {
        super(data, context);
    }

    @Override
    protected void bindView(int position, RiddleLevelEntity itemData, RiddleSubLevelViewHolder holderView) {
        if (itemData.getIsunlock() == 1) {
            // Both branches set an image, so a recycled cell never keeps the other state's
            // picture.
            holderView.sublevelImage.setImageResource(R.drawable.bg_js2);
            // Wrapping subid in empty strings makes setText take a String rather than a resource
            // id; for example, subid 7 displays "7".
            holderView.levelNameView.setText("" + itemData.getSubid() + "");
        } else {
            holderView.sublevelImage.setImageResource(R.drawable.bg_wjs2);
            holderView.levelNameView.setText("" + itemData.getSubid() + "");
        }
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.ri_sub_list_item;
    }

    @Override
    protected RiddleSubLevelViewHolder loadHolder(View convertView) {
        return new RiddleSubLevelViewHolder(convertView);
    }

    /**
     * Maps ivsublevel and tvLevelName from the inflated cell through IOCUtils.inject.
     */
    static class RiddleSubLevelViewHolder {
        @ViewInject(R.id.ivsublevel)
        private ImageView sublevelImage;

        @ViewInject(R.id.tvLevelName)
        private TextView levelNameView;

        public RiddleSubLevelViewHolder(View convertView) {
            IOCUtils.inject(this, convertView);
        }

    }
}
