/*
 * List adapter for points-exchange items: it gives BaseListAdapter the me_exchange_item layout and
 * an ExchangeHolder factory, and bindView fills each row's image, title and getFine() value from a
 * MeExchangeEntity.
 */
package app.me.exchange;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Me.entity.MeExchangeEntity;
import com.prirozo.riddles.R;

import java.util.List;

/**
 * 积分兑换适配器
 */
public class MeExchangeAdapter extends BaseListAdapter<MeExchangeEntity, MeExchangeAdapter.ExchangeHolder> {

    /**
     * Stored so bindView can pass it to PublicUtil.readBitMap along with the entity's image id.
     */
    private Context context;

    public MeExchangeAdapter(List<MeExchangeEntity> list, Context ctx) {
        super(list, ctx);
        this.context = ctx;
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.me_exchange_item;
    }

    @Override
    protected void bindView(int i, MeExchangeEntity entity, ExchangeHolder holder) {

        // A bitmap is read again on every bind, keyed by the entity's image id.
        Bitmap bitmap = PublicUtil.readBitMap(context, entity.getImageID());
        holder.leftImage.setImageBitmap(bitmap);
        holder.title.setText(entity.getTitle());
        holder.fineNumber.setText(String.valueOf(entity.getFine()));
    }

    @Override
    protected ExchangeHolder loadHolder(View v) {
        return new ExchangeHolder(v);
    }

    static class ExchangeHolder {
        @ViewInject(R.id.leftimage)
        private ImageView leftImage;

        @ViewInject(R.id.title)
        private TextView title;

        @ViewInject(R.id.finenumber)
        private TextView fineNumber;

        public ExchangeHolder(View view) {
            IOCUtils.inject(this, view);
        }
    }
}
