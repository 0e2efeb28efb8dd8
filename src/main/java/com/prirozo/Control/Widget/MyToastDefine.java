package com.prirozo.Control.Widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirozo.riddles.R;

/**
 * 
 * Description:
 * 完全自定义布局的Toast,带与Toast相同的对外API
 * 
 */
public class MyToastDefine {
	/**
	 * Created in the constructor, so it is never null once makeText returns.
	 */
	private Toast mToast;

	private MyToastDefine(Context context, CharSequence text, int duration) {
		// Inflated without a parent, because the Toast itself hosts the view.
		View v = LayoutInflater.from(context).inflate(R.layout.my_toast_layout,
				null);
		((TextView) v.findViewById(R.id.tvToast)).setText(text);
		mToast = new Toast(context);
		mToast.setDuration(duration);
		mToast.setView(v);
	}

	/**
	 * Make a toast with the custom layout.
	 * 
	 * @param context
	 *            The context to use. Usually your Application or Activity
	 *            object.
	 * @param text
	 *            The text to show. Can be formatted text.
	 * @param duration
	 *            How long to display the message. Either
	 *            {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
	 * 
	 */
	public static MyToastDefine makeText(Context context, CharSequence text,
			int duration) {
		// The constructor is private, so this is the only way to create an instance; it is not
		// shown until show() is called.
		MyToastDefine result = new MyToastDefine(context, text, duration);
		return result;
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		if (mToast != null) {
			mToast.setGravity(gravity, xOffset, yOffset);
		}
	}

	/**
	 * Show the view for the specified duration.
	 */
	public void show() {
		if (mToast != null) {
			mToast.show();
		}
	}

}
