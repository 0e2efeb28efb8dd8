/*
 * Renders an HTML string into one TextView, showing a placeholder for each image and replacing it
 * with the downloaded bitmap, and making images tappable. Html.fromHtml drives both helpers:
 * MyImageGetter supplies a drawable for each image source, and MyTagHandler lays a ClickableImage
 * over the image span, whose constructor records the URL in the shared mImgUrls list. A tap opens
 * PhotoScaleActivity with that whole list and the tapped URL's index, so the list's order is the
 * order in which spans were created. The launch uses mActivity when setActivity has been called,
 * otherwise the application context.
 */
package com.prirozo.Tab.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prirozo.Common.utils.DimenUtils;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Tab.activity.PhotoScaleActivity;
import com.prirozo.riddles.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.XMLReader;

public class DiagnosticsHtmlView extends LinearLayout {

    private final TextView mDesc_tv;
    private View mRootView;
    /**
     * Image URLs for the current HTML. ClickableImage appends to it, and a tap hands the whole
     * list to the photo viewer.
     */
    private ArrayList<String> mImgUrls;
    private Context mContext;
    private Activity mActivity;

    public DiagnosticsHtmlView(Context context) {
        this(context, null);
    }

    public DiagnosticsHtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mRootView = inflate(context, R.layout.diagnostics_html_view, this);
        mDesc_tv = (TextView) mRootView.findViewById(R.id.base_html_view_txtDesc);
        mContext = context;
        mImgUrls = new ArrayList<>();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Clearing first keeps the indices in mImgUrls matched to this HTML's images, so URLs from
     * earlier calls are not passed to the viewer. LinkMovementMethod is what sends taps to the
     * ClickableImage spans.
     */
    public void setHtmlData(String html) {
        if (mImgUrls != null){
            mImgUrls.clear();
        }
        Spanned spanned = Html.fromHtml(html, new MyImageGetter(mContext, mDesc_tv), new MyTagHandler(mContext));
        mDesc_tv.setText(spanned);
        mDesc_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class MyImageGetter implements Html.ImageGetter {
        private Context mContext;
        private WeakReference<TextView> mTextViewReference;
        /**
         * Display width in pixels: the window width minus an 8dp margin on each side. For example,
         * a 1080px window at density 2 gives 1080 - 16 * 2 = 1048.
         */
        private int width;

        public MyImageGetter(Context context, TextView mContent) {
            this.mContext = context.getApplicationContext();
            mTextViewReference = new WeakReference<>(mContent);
            width = PublicUtil.getWindowWidth(mContext) - DimenUtils.dip2px(mContext, 8) * 2;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Show a placeholder first and swap in the bitmap once Glide has loaded it
            final URLDrawable urlDrawable = new URLDrawable(mContext);

            Glide
                    .with(mContext)
                    .load(source)
                    .asBitmap()
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            WeakReference<URLDrawable> reference = new WeakReference<>(urlDrawable);
                            BitmapDrawable bitmapDrawable =
                                    new BitmapDrawable(mContext.getResources(), resource);
                            final int width = MyImageGetter.this.width;
                            // Keeps the bitmap's aspect ratio at the fixed width. For example,
                            // width 1048 and an 800x600 bitmap give 1048 * 600 / 800 = 786.
                            int height = width * resource.getHeight() / resource.getWidth();
                            Rect rect = new Rect(0, 0, width, height);
                            // The image span measures itself from the URLDrawable returned by
                            // getDrawable, so that drawable's bounds must grow to the real size,
                            // not just the bitmap's.
                            if (reference.get() != null) {
                                reference.get().setBounds(rect);
                            }
                            bitmapDrawable.setBounds(rect);
                            if (reference.get() != null) {
                                reference.get().drawable = bitmapDrawable;
                            }
                            // Re-setting the text forces the TextView to redraw with the loaded image
                            if (mTextViewReference.get() != null) {
                                mTextViewReference.get().setText(mTextViewReference.get().getText());
                            }
                        }
                    });
            return urlDrawable;
        }

        /**
         * Wrapper returned to the HTML parser. Its bounds set the space the image takes up, and
         * draw passes to whichever inner drawable is current: first the loading image, then the
         * bitmap.
         */
        public class URLDrawable extends BitmapDrawable {
            protected Drawable drawable;

            public URLDrawable(Context context) {
                // Until the real size is known, the placeholder is a square as wide as the display
                // width.
                Rect rect = new Rect(0, 0, MyImageGetter.this.width, MyImageGetter.this.width);
                this.setBounds(rect);
                drawable = context.getResources().getDrawable(R.drawable.loading);
                drawable.setBounds(rect);
            }

            @Override
            public void draw(Canvas canvas) {
                if (drawable != null) {
                    drawable.draw(canvas);
                }
            }

        }

    }

    private class MyTagHandler implements Html.TagHandler {
        private Context mContext;

        public MyTagHandler(Context context) {
            mContext = context.getApplicationContext();
        }

        /**
         * Each instance adds its url to mImgUrls as it is built, so every span created adds one
         * entry to the list.
         */
        private class ClickableImage extends ClickableSpan {

            private String url;
            private Context context;

            public ClickableImage(Context context, String url) {
                this.context = context;
                this.url = url;
                mImgUrls.add(url);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Needed because the launch may come from the application context, which has no
                // task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(mContext, PhotoScaleActivity.class);
                intent.putStringArrayListExtra("photoList", mImgUrls);
                // indexOf returns the first match, so a URL that appears twice opens at its first
                // position.
                intent.putExtra("position", mImgUrls.indexOf(url));

                if (mActivity != null) {
                    mActivity.startActivity(intent);
                } else {
                    mContext.startActivity(intent);
                }
            }
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
                int len = output.length();
                // Picks up the ImageSpan that covers the last character of the output so far, and
                // the click span is placed over that same character.
                ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
                String imgURL = images[0].getSource();
                output.setSpan(new ClickableImage(mContext, imgURL), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

}
