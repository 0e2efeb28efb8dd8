/*
 * Shows identification results passed from IdentifiMainActivity: the compressed photo named by the
 * "imgPath" extra and a list built from the "data" extra. The extra is Base64 text of a JSON array
 * that Gson turns into IdenResult objects, and an adapter renders each one as a name and a score.
 * Names arrive Base64-encoded. Rows whose keycode is longer than one character get a highlighted
 * name, an icon and a click that passes the keycode to PublicUtil.zytt.
 */
package com.prirozo.baiduIdentifi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.Base64;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.baiduIdentifi.bean.IdenResult;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

public class PlantActivity extends BaseActivity implements TopBarView.OnClickListener {

    private TopBarView topBar;

    /**
     * Starts empty and is replaced by the parsed list; the adapter is built over whatever list is
     * here.
     */
    private List<IdenResult> results = new ArrayList<>();

    private ImageView resultImage;

    private ListView resultList;

    private String imagePath;

    private BaseCommonAdapter adapter;

    /**
     * Any failure, such as a missing extra or bad Base64 or JSON, ends in the empty catch before
     * initAdapter runs, so the list gets no adapter at all.
     */
    private void loadResults() {
        try {
            Intent intent = getIntent();
            String base64Data = intent.getStringExtra("data");
            // trim drops whitespace around the decoded JSON text before Gson reads it.
            String data = new String(Base64.decodeBase64(base64Data)).trim();
            Gson gson = new Gson();
            this.results = gson.fromJson(data, new TypeToken<List<IdenResult>>() {}.getType());
            this.imagePath = intent.getStringExtra("imgPath");
            // The image is shown only when a path was passed.
            if (!TextUtils.isEmpty(imagePath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                resultImage.setImageBitmap(bitmap);
            }
            initAdapter();
        } catch (Exception ex) {
        }
    }

    private void initAdapter() {
        adapter = new BaseCommonAdapter<IdenResult>(this, results, R.layout.adapter_identifi_result) {
            @Override
            public void convert(ViewHolder holder, IdenResult iden, int position) {
                TextView itemName = holder.getView(R.id.itemName);
                TextView score = holder.getView(R.id.itemScore);
                ImageView rigntIcon = holder.getView(R.id.rigntIcon);
                LinearLayout linearLayout = holder.getView(R.id.rl);
                // An error in one item, such as a null keycode or name, is swallowed so the other
                // rows still render.
                try {
                    score.setText(iden.getScore());
                    String name = new String(Base64.decodeBase64(iden.getName()));
                    final String keycode = iden.getKeycode().trim();
                    // Keycodes of one character or fewer, including empty ones, give a plain,
                    // non-clickable row.
                    if (keycode.length() > 1) {
                        rigntIcon.setVisibility(View.VISIBLE);
                        itemName.setText(PublicUtil.keyWordHighlightHerfByPid(name.trim(), keycode));
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PublicUtil.zytt(keycode);
                            }
                        });
                    } else {
                        itemName.setText(name);
                        rigntIcon.setVisibility(View.GONE);
                        // Hiding the icon and clearing the listener keeps a row view reused from a
                        // keyed item from staying clickable.
                        linearLayout.setOnClickListener(null);
                    }
                } catch (Exception ex) {

                }
            }
        };
        resultList.setAdapter(adapter);
    }

    private void initView() {
        topBar = (TopBarView) findViewById(R.id.topbar);
        topBar.toggleCenterView("识别结果");
        topBar.setClickListener(this);
        resultImage = (ImageView) findViewById(R.id.showImg);
        resultList = (ListView) findViewById(R.id.mListView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plant);
        initView();
        // loadResults needs the views found by initView, so initView must run first.
        loadResults();
    }

    @Override
    public void onLeftBtnClick(View v) {
        this.finish();
    }

    @Override
    public void onRightBtnClick(View v) {
    }
}
