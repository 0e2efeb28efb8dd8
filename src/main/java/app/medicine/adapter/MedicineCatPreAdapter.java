/*
 * Adapter for medicine categories whose single text per evidence_app_detail row joins a
 * MedicineCatModelPre's catname, a space, and the levelnspecies string resource with the entity's
 * total level filled in.
 */
package app.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Repository.entity.MedicineCatModelPre;
import com.prirozo.riddles.R;

import java.util.List;

/**
 * 药品首页分类适配器
 */
public class MedicineCatPreAdapter extends BaseListAdapter<MedicineCatModelPre, MedicineCatPreAdapter.MedicineCatPreHolder> {

    /**
     * Stored so bindView can read the levelnspecies string resource.
     */
    private Context context;

    public MedicineCatPreAdapter(List<MedicineCatModelPre> list, Context ctx) {
        super(list, ctx);
        this.context = ctx;
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.evidence_app_detail;
    }

    @Override
    protected void bindView(int i, MedicineCatModelPre entity, MedicineCatPreHolder holder) {
        // String.replace swaps every literal "%s" in the resource for getTotallevel(), e.g. a
        // total of 7 turns each "%s" into "7"; catname is read directly as a field, not through a
        // getter.
        holder.typeText.setText(entity.catname + " " + context
                .getString(R.string.levelnspecies)
                .replace("%s", String.valueOf(entity.getTotallevel())));
    }

    @Override
    protected MedicineCatPreHolder loadHolder(View v) {
        return new MedicineCatPreHolder(v);
    }

    static class MedicineCatPreHolder {
        @ViewInject(R.id.avali_hi_type)
        private TextView typeText;

        public MedicineCatPreHolder(View v) {
            IOCUtils.inject(this, v);
        }
    }
}
