/*
 * Adapter for prescription lists that mixes category header rows and entry rows in one list, all
 * using evidence_app_zy_item_detail. A MedicineList whose subcatid is -1 is a header, and only its
 * title shows, in the category area. Other rows show either the main block (status 1) with the
 * title and meridian text, or the usage block with 附药: removed from the title. An entry row hides
 * its divider when the following row is a header, within the range the look-ahead covers.
 */
package app.medicine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Main.entity.MedicineList;
import com.prirozo.riddles.R;

import java.util.List;

/**
 * 药方列表适配器
 */
public class MedicineListAdapter extends BaseListAdapter<MedicineList, MedicineListAdapter.MedicineListHolder> {

    public MedicineListAdapter(List<MedicineList> list, Context ctx) {
        super(list, ctx);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.evidence_app_zy_item_detail;
    }

    @Override
    protected void bindView(int i, MedicineList entity, MedicineListHolder holder) {
        if (entity.getSubcatid() == -1) {
            holder.catNameLayout.setVisibility(View.VISIBLE);
            holder.mainLayout.setVisibility(View.GONE);
            holder.usageLayout.setVisibility(View.GONE);
            holder.catNameText.setText(entity.getTitle());
            holder.catNameText.setTextColor(Color.parseColor("#648f7a"));
            // Header rows never draw the divider.
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.catNameLayout.setVisibility(View.GONE);
            holder.dividerLine.setVisibility(View.VISIBLE);
            //下一条为分类标题(子分类为-1)时隐藏分隔线
            int size = datas.size();
            // Looks ahead in the inherited datas list. Because the bound is i + 1 < size - 1, the
            // check only runs up to index size - 3; e.g. with 6 rows, rows 0 to 3 can hide their
            // divider, but row 4 keeps it even when row 5 is a header.
            if (i + 1 < (size - 1) && datas.get(i + 1).getSubcatid() == -1) {
                holder.dividerLine.setVisibility(View.GONE);
            }
            if (entity.getStatus() == 1) {
                holder.mainLayout.setVisibility(View.VISIBLE);
                holder.usageLayout.setVisibility(View.GONE);
                holder.nameText.setText(entity.getTitle());
                holder.descText.setText("药性：" + entity.getMeridian());
            } else {
                // Any status other than 1 takes this branch; replace removes every 附药: occurrence,
                // so 附药:X shows as X.
                holder.usageTitleText.setText(entity.getTitle().replace("附药:", ""));
                holder.mainLayout.setVisibility(View.GONE);
                holder.usageLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected MedicineListHolder loadHolder(View v) {
        return new MedicineListHolder(v);
    }

    static class MedicineListHolder {
        @ViewInject(R.id.avali_hi_type)
        private TextView nameText;
        @ViewInject(R.id.rlcatname)
        private RelativeLayout catNameLayout;
        @ViewInject(R.id.main_layout)
        private RelativeLayout mainLayout;
        @ViewInject(R.id.tvcatname)
        private TextView catNameText;
        @ViewInject(R.id.viewLine)
        private View dividerLine;
        @ViewInject(R.id.avali_hi_desc)
        private TextView descText;
        @ViewInject(R.id.rlfuyao)
        private RelativeLayout usageLayout;
        @ViewInject(R.id.avali_hi_fy_title)
        private TextView usageTitleText;

        public MedicineListHolder(View v) {
            IOCUtils.inject(this, v);
        }
    }
}
