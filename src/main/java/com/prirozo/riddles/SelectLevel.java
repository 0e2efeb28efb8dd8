/*
 * Shows a grid of categories loaded by DatabaseHelper.GetMedicineCat. onCreate loads the list, and
 * CreateLevel then fills the listcat table with 7 rows of 3 cells, taking list entries in order.
 * Each cell is a vertical LinearLayout a third of the screen wide and about a seventh of the
 * adjusted height tall, holding the category name and a text built from its total level count.
 * Tapping a cell starts LevelSubNameSelect with that category's uid passed as a string extra.
 */
package com.prirozo.riddles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.prirozo.Common.utils.Constant;
import com.prirozo.Common.DatabaseHelper;
import com.prirozo.Common.MedicineCatModel;

import java.util.ArrayList;

public class SelectLevel extends Activity {

    /**
     * Replaced by the list from the database in onCreate, before CreateLevel reads it.
     */
    ArrayList<MedicineCatModel> listModel=new ArrayList<MedicineCatModel>();
    int ParentLevel=1;
    int currentLevl=1;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selectlevel);

        DatabaseHelper sqllite=new DatabaseHelper(this);
        // Must finish before CreateLevel, which reads entries from listModel by position.
        listModel=sqllite.GetMedicineCat();

        CreateLevel();
    }

    /*****
     * 开始创建等级
     * ***/
    private void CreateLevel(){
        TableLayout listcat=(TableLayout) findViewById(R.id.listcat);
        // Clears existing children so that building the grid again does not stack a second copy of
        // the rows.
        listcat.removeAllViews();
        // index runs from 0 to 20 across the 7 by 3 loops, so the list needs at least 21 entries.
        // A shorter list makes get throw IndexOutOfBoundsException, and entries after the 21st are
        // not shown.
        int index=0;
        for(int j=1;j<=7;j++){
            LinearLayout Parentline=CreateParentLinearLayout();
            for(int i=1;i<=3;i++){
                boolean isFinish=false;
                MedicineCatModel sigle=listModel.get(index);
                boolean bgUrl=true;

                // Clamps a current level above the total: current 12 with total 10 becomes 10, and
                // the check below then marks that cell finished.
                if(sigle.getCurrentlevel()>sigle.getTotallevel()){
                    sigle.setCurrentlevel(sigle.getTotallevel());
                }

                if(sigle.getCurrentlevel()==sigle.getTotallevel()){
                    isFinish=true;
                }

                // Fills the "%s" in the levelnspecies string with the total level count, so a
                // total of 10 puts "10" in place of "%s".
                String levelNumber=this.getResources().getString(R.string.levelnspecies).replace("%s", String.valueOf(sigle.getTotallevel()));
                int sptag=sigle.getUid();
                // The category uid becomes both the cell's tag and the value its click listener
                // sends on. bgUrl is true for every cell here, so each one gets the level_bg_1
                // background.
                LinearLayout subLine=CreateLinearLayout(bgUrl, sptag,1, isFinish);
                subLine.addView(CreateTextViewText(sigle.getCatname(),sigle.getUid()));
                subLine.addView(CreateTextViewValue(levelNumber));
                Parentline.addView(subLine);
                index++;
            }
            listcat.addView(Parentline);
        }

    }

    /*****
     * 创建父级控件布局
     */
    @SuppressLint("ResourceAsColor") private LinearLayout CreateParentLinearLayout(){
        LinearLayout sigle=new LinearLayout(this);
        // Each row spans the full width and centers its three cells horizontally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        sigle.setLayoutParams(params);
        sigle.setGravity(Gravity.CENTER);
        sigle.setOrientation(LinearLayout.HORIZONTAL);
        return sigle;
    }

    /*****
     * 创建子元素
     * **/
    @SuppressLint("ResourceAsColor") private LinearLayout CreateLinearLayout(boolean bg,int tag,int isbuy, boolean isFinish){
        LinearLayout sigle=new LinearLayout(this);
        Constant.getWidthAndHeight(this);
        // Width is a third of the screen, and height is 92% of (screen height minus 38) divided
        // over 7 rows. For example, a height of 1280 gives (1242 * 0.92) / 7 = 163.2, which is
        // cast to 163 px.
        sigle.setLayoutParams(new LinearLayout.LayoutParams(Constant.displayWidth/3, (int)((Constant.displayHeight-38)*0.92/7)));
        sigle.setGravity(Gravity.CENTER);
        sigle.setOrientation(LinearLayout.VERTICAL);
        // A new listener is built for each cell so that each captures its own tag value.
        sigle.setOnClickListener(onCatClick(tag,isbuy, isFinish));
        sigle.setTag(tag);
        if(bg){
            sigle.setBackgroundResource(R.drawable.level_bg_1);
        }
        else{
            sigle.setBackgroundResource(R.drawable.level_bg_2);
        }
        return sigle;
    }

    /***
     * 药理分类一级列表点击事件
     ***/
    private View.OnClickListener onCatClick(final int tag,final int isbuy, final boolean isFinish){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent();
                intent.setClass(SelectLevel.this, LevelSubNameSelect.class);
                // The uid is sent as a String under the key "uid", so a tag of 5 arrives as "5".
                intent.putExtra("uid", String.valueOf(tag));

                startActivity(intent);
            }
        };
    }

    /*****
     * 创建标题
     * ***/
    private TextView CreateTextViewText(String text,int tag){
        TextView sigle=new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        sigle.setLayoutParams(params);
        sigle.setTextColor(Color.BLACK);
        sigle.setText(text);
        // The title also carries the category id as its tag.
        sigle.setTag(tag);
        return sigle;
    }

    /**
     * 创建描述
     */
    private TextView CreateTextViewValue(String text){
        TextView sigle=new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 5 px top margin separates this text from the title above it in the same cell.
        params.setMargins(0, 5, 0, 0);
        sigle.setLayoutParams(params);
        sigle.setTextColor(Color.BLACK);
        sigle.setText(text);
        return sigle;
    }

    @Override
    public void onBackPressed() {
        // Closes only this screen, unlike MainActivity's back handling, which ends the process.
        this.finish();
    }
}
