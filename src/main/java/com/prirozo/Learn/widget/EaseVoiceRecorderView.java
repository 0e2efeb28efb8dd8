/*
 * Drives one recording per press. ACTION_DOWN stops any voice playback and starts
 * EaseVoiceRecorder, moves update the cancel hint, and ACTION_UP either discards the recording,
 * reports the file, or shows why there is none. The recorder reaches the progress bar only through
 * micLevelHandler. The hosting screen passes every touch of its talk button to
 * onPressToSpeakBtnTouch, together with the callback to use.
 */
package com.prirozo.Learn.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.riddles.R;

import java.io.File;

/**
 * 按住说话: the recording panel shown while the talk button is held. It records with
 * EaseVoiceRecorder, shows the microphone level, and on release hands the file and its length
 * to the callback. Sliding the finger above the button and releasing cancels; a press shorter
 * than a second, or a recorder that wrote nothing, gives no recording.
 */
public class EaseVoiceRecorderView extends RelativeLayout {

    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private TextView recordingHint;
    private ProgressBar micLevel;
    private EaseVoiceRecorder voiceRecorder;

    /**
     * Bound to the main looper, so the recorder may post levels from any thread while the bar is
     * still updated on the UI thread.
     */
    private final Handler micLevelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is the microphone amplitude scaled to 0..13.
            micLevel.setProgress(msg.what);
        }
    };

    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.ease_widget_voice_recorder, this);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        micLevel = (ProgressBar) findViewById(R.id.mic_level);
        voiceRecorder = new EaseVoiceRecorder(micLevelHandler);
    }

    /**
     * Handles the touches of the talk button; returns true for the gesture it consumes.
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback recorderCallback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The shared player is stopped first, so playback and recording never overlap.
                if (VoicePlayListner.getCurrentPlayListener().isPlaying) {
                    VoicePlayListner.getCurrentPlayListener().stopPlayVoice();
                }
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // getY is relative to the button, so a negative value means the finger is above
                // its top edge.
                recordingHint.setText(event.getY() < 0 ? R.string.release_to_cancel : R.string.move_up_to_cancel);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                setVisibility(View.INVISIBLE);
                // This is the same test as the hint. Releasing above the button throws the
                // recording away with no callback and no toast.
                if (event.getY() < 0) {
                    voiceRecorder.discardRecording();
                    return true;
                }
                int length = voiceRecorder.stopRecoding();
                // A length of 401 is treated as a missing permission and gets its own toast. Any
                // other positive length is a finished recording. Zero or less gives the too-short
                // toast, after the file, if any, is deleted.
                if (length > 0 && length != 401) {
                    if (recorderCallback != null) {
                        recorderCallback.onVoiceRecordComplete(voiceRecorder.getVoiceFilePath(), length);
                    }
                } else if (length == 401) {
                    MyToastDefine.makeText(getContext(), getContext().getString(R.string.recording_without_permission), Toast.LENGTH_SHORT).show();
                } else {
                    // An up with no recording behind it has no file to drop.
                    if (voiceRecorder.getVoiceFilePath() != null) {
                        new File(voiceRecorder.getVoiceFilePath()).delete();
                    }
                    MyToastDefine.makeText(getContext(), getContext().getString(R.string.recording_time_too_short), Toast.LENGTH_SHORT).show();
                }
                return true;
            // Any other action, cancel included, hides the panel and discards the recording.
            // Returning false leaves the event unconsumed.
            default:
                setVisibility(View.INVISIBLE);
                voiceRecorder.discardRecording();
                return false;
        }
    }

    private void startRecording() {
        setVisibility(View.VISIBLE);
        recordingHint.setText(R.string.move_up_to_cancel);
        // The bar is reset so that the last press's level does not show before the first new one
        // arrives.
        micLevel.setProgress(0);
        voiceRecorder.startRecording(getContext());
    }
}
