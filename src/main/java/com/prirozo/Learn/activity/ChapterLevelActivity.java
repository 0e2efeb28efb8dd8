/*
 * Shows the activity_active_details layout and adds no logic of its own.
 */
package com.prirozo.Learn.activity;

import android.os.Bundle;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.riddles.R;

public class ChapterLevelActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_details);
    }
}
