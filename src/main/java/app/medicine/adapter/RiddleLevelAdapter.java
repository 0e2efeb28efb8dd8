/*
 * Binds riddle level rows whose look depends on the isunlock flag. An unlocked level (isunlock 1)
 * gets the bg_js background and a visible progress counter. Any other value gets bg_wjs, a hidden
 * counter and grey name text. The holder captures the name view's starting colours when it is
 * built, and bindView relies on that capture.
 */
package app.medicine.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Repository.entity.RiddleLevelEntity;
import com.prirozo.riddles.R;

import java.util.List;

public class RiddleLevelAdapter extends BaseListAdapter<RiddleLevelEntity, RiddleLevelAdapter.RiddleLevelViewHolder> {
    public RiddleLevelAdapter(List<RiddleLevelEntity> data, Context context) {
        super(data, context);
    }

    @Override
    protected void bindView(int position, RiddleLevelEntity itemData, RiddleLevelViewHolder holderView) {
        if (itemData.getIsunlock() == 1) {
            holderView.groundLayout.setBackgroundResource(R.drawable.bg_js);
            // Shows subid over a fixed 50; for example, subid 12 displays "12/50".
            holderView.levelNumberView.setText(itemData.getSubid() + "/50");
            // Prefixing "" turns parentid into a String, so setText does not take the int overload
            // that treats its argument as a string resource id.
            holderView.levelNameView.setText("" + itemData.getParentid());
            // Restore the layout's text colour, since a recycled view may keep the grey set by a
            // locked row.
            holderView.levelNameView.setTextColor(holderView.defaultNameColors);
            // The counter is made visible again here because a locked row sets it to GONE.
            holderView.levelNumberView.setVisibility(View.VISIBLE);
        } else {
            holderView.groundLayout.setBackgroundResource(R.drawable.bg_wjs);
            holderView.levelNumberView.setText("0/50");
            holderView.levelNumberView.setVisibility(View.GONE);
            holderView.levelNameView.setText("" + itemData.getParentid());
            // Any isunlock other than 1, such as 0 or a negative value, lands in this locked
            // branch.
            holderView.levelNameView.setTextColor(Color.parseColor("#FF8E8E8E"));
        }
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.riddles_list_item;
    }

    @Override
    protected RiddleLevelViewHolder loadHolder(View convertView) {
        return new RiddleLevelViewHolder(convertView);
    }

    static class RiddleLevelViewHolder {
        @ViewInject(R.id.tvLevelNumber)
        private TextView levelNumberView;

        @ViewInject(R.id.relGround)
        private LinearLayout groundLayout;

        @ViewInject(R.id.tvLevelName)
        private TextView levelNameView;

        /**
         * Set once per holder and never changed, so it always reflects the layout's own colours,
         * not a colour applied by bindView.
         */
        private final ColorStateList defaultNameColors;

        public RiddleLevelViewHolder(View convertView) {
            IOCUtils.inject(this, convertView);
            // This must follow inject, since levelNameView is assigned nowhere else and would
            // still be null before it.
            defaultNameColors = levelNameView.getTextColors();
        }
    }
}
