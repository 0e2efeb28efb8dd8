/*
 * Click handler that opens the SelectLevel screen through the MainActivity it holds, building the
 * intent from that activity's application context.
 */
package com.prirozo.riddles;

import android.content.Intent;
import android.view.View;

class LevelClickListener implements View.OnClickListener{
    final MainActivity mainActivity;
    LevelClickListener(MainActivity mainActivity){
        this.mainActivity=mainActivity;
    }

    @Override
    public void onClick(View v) {
            Intent intent = new Intent(this.mainActivity.getApplicationContext(),SelectLevel.class);
            mainActivity.startActivity(intent);
    }
}
