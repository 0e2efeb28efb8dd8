/*
 * Shows a course introduction in a WebView. setContent stores the encoded text. onCreateView
 * decodes it, wraps it in a fixed HTML page with a mobile viewport and text styles, and loads it.
 * Null content or content shorter than 10 characters shows a fixed empty message instead.
 * setContent must come before the view is created, because only onCreateView reads the content.
 */
package app.course.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.core.codec.text.TextDecoder;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.riddles.R;

public class CourseHtmlFragment extends BaseFragment {
    /**
     * Starts empty, so a fragment never given content shows the empty message.
     */
    String htmlContent = "";
    TextDecoder decoder = new TextDecoder();
    WebView webView;
    TextView emptyView;

    public static CourseHtmlFragment newInstance() {
        CourseHtmlFragment fragment = new CourseHtmlFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setContent(String html) {
        htmlContent = html;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_html_sigle, null);
        emptyView = (TextView) view.findViewById(R.id.nodata);
        webView = (WebView) view.findViewById(R.id.htmlView);
        // Only the raw stored length is checked; for example, a 9-character string counts as no
        // content and is never decoded.
        if (htmlContent != null && htmlContent.length() >= 10) {
            webView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            try {
                // The decoded text sits inside the .text div, so the page's styles apply to it,
                // including the cap that keeps images within the screen width.
                String msg = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\" /> <meta content=\"yes\" name=\"apple-mobile-web-app-capable\"><meta content=\"telephone=no,email=no\" name=\"format-detection\"> <style> .page-content span{ line-height: 30px} .page-content p{ margin: 0} .text{text-indent: 18px; line-height: 24px; font-size:16px;color:#666666; } .titile{ padding: 5px 0 0 0; color:#337FE5 } .titile2{ padding: 5px 0 0 0; color:#bf242a } img{max-width: 100%;height: auto;width: auto} </style> </head> <body> <div class=\"page-content\"> <div class=\"text\">" + new String(decoder.decode(htmlContent)).trim();
                String m = msg + "</div> </div> </body></html> ";
                // loadDataWithBaseURL passes the markup as-is, read as UTF-8 text/html.
                webView.loadDataWithBaseURL(null, m, "text/html", "UTF-8", null);
            } catch (Exception e) {

            }
        } else {
            webView.setVisibility(View.GONE);
            emptyView.setText("暂时课程介绍");
            emptyView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
