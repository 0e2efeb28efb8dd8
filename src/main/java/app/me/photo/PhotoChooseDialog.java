/*
 * Shows a dialog anchored to the bottom and spanning the full width, with gallery, camera and
 * cancel choices. initViews runs from the constructor: it inflates dialog_choose_photo, sizes and
 * animates the window, and wires the three buttons. Every button dismisses the dialog; the gallery
 * and camera buttons first call the registered PhotoChooseListener if one is set. Dismissal clears
 * the listener, so setListener must be called again before the dialog is shown again.
 */
package app.me.photo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.prirozo.riddles.R;

public class PhotoChooseDialog extends Dialog {
    public PhotoChooseDialog(Context context) {
        // Uses R.style.DialogTheme when no theme is given.
        this(context,R.style.DialogTheme);
    }

    public PhotoChooseDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }
    private void initViews(Context context){
        setContentView(View.inflate(context, R.layout.dialog_choose_photo,
                null));
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle); // 加载动画

        // 宽度占满屏幕,高度自适应
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView ivGallery = (TextView) findViewById(R.id.tvGallery);
        TextView ivCarema = (TextView) findViewById(R.id.ivCarema);
       TextView textView = (TextView) findViewById(R.id.tvCancel);  //取消按钮
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoChooseDialog.this.dismiss();
            }
        });

        ivGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipped when no listener is set; the dialog still closes.
                if (listener != null)
                    listener.choosePhoto();
                PhotoChooseDialog.this.dismiss();
            }
        });
        ivCarema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCameraChosen();
                PhotoChooseDialog.this.dismiss();
            }
        });


        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener is dropped on every dismissal, including cancel, so a later show()
                // without setListener fires no callbacks.
                PhotoChooseDialog.this.listener = null;
            }
        });
    }

    public void setListener(PhotoChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Set through setListener and read by the gallery and camera handlers; while it is null, those
     * buttons only dismiss.
     */
    private PhotoChooseListener listener;

    public interface PhotoChooseListener {
        void choosePhoto();

        void onCameraChosen();
    }
}
