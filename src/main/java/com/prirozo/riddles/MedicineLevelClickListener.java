/*
 * Click handler that opens the SelectLevelMedicine screen through the MainActivity passed to its
 * constructor, building the intent from the application context.
 */
package com.prirozo.riddles;

import android.content.Intent;
import android.view.View;

class MedicineLevelClickListener implements View.OnClickListener{
    final MainActivity mainActivity;
    MedicineLevelClickListener(MainActivity mainActivity){
        this.mainActivity=mainActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.mainActivity.getApplicationContext(),SelectLevelMedicine.class);
        mainActivity.startActivity(intent);
    }
}
