/*
 * Click handler that opens the SelectLevelPre screen through the MainActivity passed to its
 * constructor, building the intent from the application context.
 */
package com.prirozo.riddles;

import android.content.Intent;
import android.view.View;

class PrescriptionLevelClickListener implements View.OnClickListener{
    final MainActivity mainActivity;
    PrescriptionLevelClickListener(MainActivity mainActivity){
        this.mainActivity=mainActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.mainActivity.getApplicationContext(),SelectLevelPre.class);
        mainActivity.startActivity(intent);
    }
}
