/*
 * Lets the user pick a speech voice and speed, both stored in SharedPreferences, and notifies an
 * optional listener when the confirmed values differ from the stored ones. onCreate inflates the
 * layout and then calls initViews, which wires the views, loads the stored values into both the
 * saved and the selected copies, and highlights them. Voice taps and seek bar moves change only
 * the selected copies. OK writes them back through confirmSettings, while Cancel dismisses and
 * drops them. Voice codes 0, 1, 3 and 4 map to the four voice labels.
 */
package com.prirozo.Books.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirozo.Common.base.App;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.riddles.R;

/**
 * ZYT 语音控制界面
 *
 */
public class SpeechControlDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Called only from confirmSettings, after the new values have already been written.
     */
    public static interface SpeechChangeListener {
        public void onSpeechChanged();
    }

    private SeekBar speedSeekBar;
    private TextView grilSpeak, boySpeak, boy2Speak, childSpeak,cnacel,ok;

    public SpeechChangeListener changeListener;

    /**
     * savedVoice and savedSpeed hold what preferences contained when the dialog opened;
     * selectedVoice and selectedSpeed track the pending choice and are compared against them on
     * confirm.
     */
    private String savedVoice = "";
    private String savedSpeed = "";
    private String selectedVoice = "0";
    private String selectedSpeed = "5";

    public SpeechControlDialog(Context context) {
        this(context, 0);
    }

    public SpeechControlDialog(Context context, int theme) {
        super(context, theme);
    }

    private void initViews() {
        speedSeekBar = (SeekBar) findViewById(R.id.seekBar);
        grilSpeak = (TextView) findViewById(R.id.grilSpeack);
        boySpeak = (TextView) findViewById(R.id.boySpeak);
        boy2Speak = (TextView) findViewById(R.id.boy2Speak);
        childSpeak = (TextView) findViewById(R.id.childSpeak);
        cnacel= (TextView) findViewById(R.id.dialog_cancel);
        ok= (TextView) findViewById(R.id.dialog_ok);
        speedSeekBar.setOnSeekBarChangeListener(this);
        grilSpeak.setOnClickListener(this);
        boySpeak.setOnClickListener(this);
        boy2Speak.setOnClickListener(this);
        childSpeak.setOnClickListener(this);
        cnacel.setOnClickListener(this);
        ok.setOnClickListener(this);

        // Both pairs are loaded from the same keys, so nothing counts as changed until the user
        // acts; the defaults 0 and 5 apply when a key is absent.
        savedVoice = SharedPreferencesUtil.getString(App.getInstance(), "specch_voice1", "0");
        savedSpeed = SharedPreferencesUtil.getString(App.getInstance(), "speech_speed1", "5");

        selectedVoice = SharedPreferencesUtil.getString(App.getInstance(), "specch_voice1", "0");
        selectedSpeed = SharedPreferencesUtil.getString(App.getInstance(), "speech_speed1", "5");

        // The listener is dropped on every dismissal, so a caller that shows this dialog again
        // must call setChangeListener again.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(changeListener != null) {
                    changeListener = null;
                }
            }
        });

        // Must run after the views are found, because it highlights labels and moves the seek bar.
        restoreSettings();
    }


    /**
     * Writes both keys when either value changed. For example, changing the voice from 0 to 3 with
     * the speed still at 5 saves both. With no change, it only dismisses and the listener is not
     * called.
     */
    private void confirmSettings() {
        if(!selectedVoice.equals(savedVoice) || !selectedSpeed.equals(savedSpeed)) {
            SharedPreferencesUtil.putString(App.getInstance(), "specch_voice1", selectedVoice);
            SharedPreferencesUtil.putString(App.getInstance(), "speech_speed1", selectedSpeed);
            saveOfflineVoice();
            if(changeListener != null) {
                changeListener.onSpeechChanged();
            }
        }

        dismiss();
    }

    /**
     * 保存离线声音在本地
     */
    private void saveOfflineVoice() {
        int voiceCode = Integer.valueOf(selectedVoice);
        String offlineVoice = "";

        switch(voiceCode) {
            case 0:
                offlineVoice = "";
                break;
            case 1:
                offlineVoice = "";
                break;
            case 3:
                offlineVoice = "";
                break;
            case 4:
                offlineVoice = "";
                break;
        }

        SharedPreferencesUtil.putString(App.getInstance(), "specch_voice_offline", offlineVoice);

    }

    private void restoreSettings() {
        // The stored strings must parse as integers; a non-numeric value throws
        // NumberFormatException here.
        int voice = Integer.valueOf(savedVoice);
        highlightVoice(voice);

        int speed = Integer.valueOf(savedSpeed);
        // Progress maps one to one to the speed string. setProgress may fire onProgressChanged,
        // which sets selectedSpeed to the value it already holds.
        speedSeekBar.setProgress(speed);
    }


    private void onVoiceChosen(int voiceCode) {
        String voice = String.valueOf(voiceCode);

        // Tapping the voice that is already chosen does nothing, so the highlight is not redrawn.
        if(selectedVoice.equals(voice)) {
            return;
        }

        highlightVoice(voiceCode);

        selectedVoice = voice;
    }

    private void highlightVoice(int voiceCode) {
        // Codes other than 0, 1, 3 and 4 leave every label as it was.
        switch(voiceCode) {
            case 0:
                selectView(grilSpeak);
                deselectView(boySpeak);
                deselectView(boy2Speak);
                break;
            case 1:
                deselectView(grilSpeak);
                selectView(boySpeak);
                deselectView(boy2Speak);
                break;
            case 3:
                deselectView(grilSpeak);
                deselectView(boySpeak);
                selectView(boy2Speak);
                break;
            case 4:
                deselectView(grilSpeak);
                deselectView(boySpeak);
                deselectView(boy2Speak);
                selectView(childSpeak);
                // Code 4 returns early because it has already selected childSpeak; the other three
                // cases fall through to clear childSpeak below.
                return;
            default:
                return;

        }
        deselectView(childSpeak);
    }

    private void selectView(TextView tv) {
        // Colors are read from the application's resources, not from the dialog's context.
        tv.setBackgroundColor(App.getInstance().getResources().getColor(R.color.darkgray1));
        tv.setTextColor(App.getInstance().getResources().getColor(R.color.zyt_speech_select_color));
    }

    private void deselectView(TextView tv) {
        tv.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
        tv.setTextColor(App.getInstance().getResources().getColor(R.color.zyt_speech_unselect_color));
    }

    public void setChangeListener(SpeechChangeListener sl) {
        changeListener = sl;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so both user drags and programmatic changes update the pending
        // speed; progress 7, for example, becomes "7".
        selectedSpeed = String.valueOf(progress);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        // Each voice label maps to its code; cancel, OK and unknown ids return before
        // onVoiceChosen is reached.
        int voiceCode = -1;
        switch(v.getId()) {
            case R.id.grilSpeack:
                voiceCode = 0;
                break;
            case R.id.boySpeak:
                voiceCode = 1;
                break;
            case R.id.boy2Speak:
                voiceCode = 3;
                break;
            case R.id.childSpeak:
                voiceCode = 4;
                break;
            case R.id.dialog_cancel:
                dismiss();
                return;
            case R.id.dialog_ok:
                confirmSettings();
                return;
            default:
                return;
        }
        onVoiceChosen(voiceCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // Android requires requestFeature to be called before setContentView, or it throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_speech_control);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog takes 90 percent of what PublicUtil.getWindowWidth returns, so 1080 gives
        // 972, and its height follows the content.
        wlp.width = (int) (PublicUtil.getWindowWidth(getContext()) * 0.9);
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // initViews uses findViewById, so it must run after setContentView.
        initViews();

    }
}
