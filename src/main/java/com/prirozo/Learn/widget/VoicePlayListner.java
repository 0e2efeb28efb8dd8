/*
 * Keeps one process-wide instance that holds at most one MediaPlayer and a public isPlaying flag
 * that other classes read. setInfor must come before playVoice, which needs the stored context for
 * the AudioManager; setImage swaps only the icon. playVoice routes the audio, prepares and starts
 * the player, then blinks the icon until stopPlayVoice. Completion and failure both end in
 * stopPlayVoice.
 */
package com.prirozo.Learn.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 语音播放: the one player of recorded voice notes. While a note plays, the speaker icon of the
 * current screen blinks; stopping or reaching the end stops both.
 */
public class VoicePlayListner {

    private static final VoicePlayListner currentPlayListener = new VoicePlayListner();

    public boolean isPlaying = false;
    private Context context;
    private ImageView voiceIcon;
    private MediaPlayer mediaPlayer;

    public static VoicePlayListner getCurrentPlayListener() {
        return currentPlayListener;
    }

    /** Binds the player to a screen and the icon that shows the playing. */
    public void setInfor(Context context, ImageView voiceIcon) {
        this.context = context.getApplicationContext();
        this.voiceIcon = voiceIcon;
    }

    public void setImage(ImageView voiceIcon) {
        this.voiceIcon = voiceIcon;
    }

    /**
     * Plays the file; speakerOn routes it to the loudspeaker, otherwise to the earpiece.
     */
    public void playVoice(String filePath, boolean speakerOn) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        if (speakerOn) {
            // Loudspeaker output uses normal mode and the music stream; the earpiece path sets the
            // in-call mode and the voice-call stream.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            // isPlaying turns true only after prepare succeeds. A failure before that reaches
            // stopPlayVoice with the flag false, so the player is released without stop.
            isPlaying = true;
            mediaPlayer.start();
            showAnimation();
        } catch (Exception e) {
            // An unreadable file plays nothing.
            stopPlayVoice();
        }
    }

    public void stopPlayVoice() {
        // Works with no player and no icon, so it can be called when nothing plays. It always ends
        // with isPlaying false.
        if (voiceIcon != null) {
            voiceIcon.clearAnimation();
        }
        if (mediaPlayer != null) {
            if (isPlaying) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
    }

    private void showAnimation() {
        if (voiceIcon == null) {
            return;
        }
        // Fades between full and 20% opacity, 400 ms each way, until clearAnimation in
        // stopPlayVoice.
        AlphaAnimation blink = new AlphaAnimation(1.0f, 0.2f);
        blink.setDuration(400);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        voiceIcon.startAnimation(blink);
    }
}
