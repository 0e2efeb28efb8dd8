/*
 * Adapter for medicine categories on the home page: each evidence_app_detail_left_right row shows
 * a MedicineCatModel's category name and, in a second text view, its total count.
 */
package app.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Repository.entity.MedicineCatModel;
import com.prirozo.riddles.R;

import java.util.List;

/**
 * 药品首页分类适配器
 */
public class MedicineCatAdapter extends BaseListAdapter<MedicineCatModel, MedicineCatAdapter.MedicineCatHolder> {

    public MedicineCatAdapter(List<MedicineCatModel> list, Context ctx) {
        super(list, ctx);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.evidence_app_detail_left_right;
    }

    @Override
    protected void bindView(int i, MedicineCatModel entity, MedicineCatHolder holder) {
        holder.catNameText.setText(entity.getCatname());
        // The total is wrapped as 共…种, e.g. a listtotal of 12 shows 共12种.
        holder.countText.setText("共" + String.valueOf(entity.getListtotal()) + "种");
    }

    @Override
    protected MedicineCatHolder loadHolder(View v) {
        return new MedicineCatHolder(v);
    }

    static class MedicineCatHolder {
        @ViewInject(R.id.avali_hi_type)
        private TextView catNameText;

        @ViewInject(R.id.tvNumber)
        private TextView countText;

        public MedicineCatHolder(View v) {
            IOCUtils.inject(this, v);
        }
    }
}
