/*
 * Plays one audio path through a MediaPlayer and keeps a SeekBar and an optional PlaybackListener
 * in step with it. A Timer task runs once a second on the timer's own thread. While audio plays
 * and the bar is not pressed, it posts message 0 to progressHandler, which moves the bar and
 * reports the current time. onPrepared starts playback and posts message 1, so the listener gets
 * the total length. release stops the timer, drops queued messages and frees the player, then sets
 * mediaPlayer to null.
 */
package app.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

//音频播放器
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener {
    //音频时间监听
    private PlaybackListener listener;
    /**
     * Set to null by release; the timer task and isPlaying treat null as stopped.
     */
    public MediaPlayer mediaPlayer;
    //音频时间
    private int duration = 0;
    /**
     * progressTask and progressHandler are declared below the constructor, but field initializers
     * run before the constructor body, so both exist when schedule is called.
     */
    private Timer progressTimer = new Timer();
    private SeekBar seekBar;

    /**
     * 初始化播放器
     */
    public AudioPlayer(SeekBar seekBar){
        //初始化seek
        this.seekBar = seekBar;
        try {
            //实例化;
            mediaPlayer = new MediaPlayer();
            //设置类型;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //注册缓存监听
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //延迟0秒后，每隔一秒已触发progressTask播放
        progressTimer.schedule(progressTask, 0, 1000);
    }

    // 定时器TimerTask
    TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            // Guards runs of the task that happen after release has nulled the player.
            if(mediaPlayer ==null){
                return;
            }
            else if (mediaPlayer.isPlaying() && seekBar.isPressed() == false) {
                // Only a what-code crosses threads; the handler reads the player and updates the
                // bar on the thread that created it, not on the timer thread.
                progressHandler.sendEmptyMessage(0);
            }
        }
    };

    // 接受定时器消息
    Handler progressHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(listener!=null) {
                        listener.updataTotalTime(mediaPlayer.getDuration());
                        Log.e("timeError",""+mediaPlayer.getDuration());
                    }
                    break;
                case 0:
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    duration = mediaPlayer.getDuration();
                    // A non-positive duration skips the tick, so the division below never divides
                    // by zero.
                    if(duration <= 0){
                        break;
                    }
                    int maxProgress = seekBar.getMax();
                    // The product is computed in long, so it does not overflow for long tracks.
                    // For example, max 100 with position 30000 ms of 120000 ms
                    // gives 25.
                    long progress = (long) maxProgress * currentPosition / duration;
                    seekBar.setProgress((int) progress);
                    if(listener != null){
                        listener.updataCurrentShowTime(currentPosition);
                    }
                    //最后一秒内，延迟一秒后将显示时间更新为总时长
                    if(duration - currentPosition <= 1000){
                        // With 120000 ms total and position 119400 ms, the gap is 600 ms, so
                        // message 2 arrives a second later and shows 120000 as the current time.
                        progressHandler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 2:
                    if(listener != null){
                        listener.updataCurrentShowTime(duration);
                    }
                    break;
            }
        }
    };

    /**
     * 获取当前播放时长
     */
    public int getDuration(){
        return duration;
    }

    //音频时间监听
    public  void  setPlaybackListener(PlaybackListener listener){
        this.listener =listener;
    }

    /**
     * 加载播放地址
     */
    public  void  loadSource(String path){
        try {
            // 重置多媒体
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);  //设置数据源
            // prepare blocks the calling thread until the source is ready; failures are only
            // printed, so the caller gets no signal.
            mediaPlayer.prepare();  //准备音频
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 是否在播放
     */
    public  boolean isPlaying(){
        if(mediaPlayer != null){
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 暂停
     */
    public  void  pause(){
        mediaPlayer.pause();
    }

    /**
     * 播放
     */
    public  void play(){
        mediaPlayer.start();
    }
    /**
     * 停止并释放播放器
     */
    public void release(){
        //取消定时任务;
        progressTimer.cancel();
        // Drops pending messages 0, 1 and 2, which would otherwise read the player after it is
        // nulled.
        progressHandler.removeCallbacksAndMessages(null);
        if(mediaPlayer != null ){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null ;
        }

    }

    public interface PlaybackListener {
        public  void  updataCurrentShowTime(int musictotaldotime);
        public  void  updataTotalTime(int totaltime);
    }
    //缓存监听
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        //返回缓冲的百分比
        seekBar.setSecondaryProgress(percent);
        int maxProgress = seekBar.getMax();
        // mediaPlayer.getDuration() can be 0 here, so the division is skipped then. The value
        // is only logged.
        int total = mediaPlayer.getDuration();
        int progress = total == 0 ? 0 : maxProgress * mediaPlayer.getCurrentPosition() / total;
        Log.e(progress+"% play", percent + " buffer");
    }

    /**
     * 音频播放完成
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.e("mediaPlayer", "onCompletion");
    }

    /**
     *  音频准备完毕 开始播放音频
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback begins as soon as the player reports prepared, with no separate call to play.
        mediaPlayer.start();
        progressHandler.sendEmptyMessage(1);
        Log.e("mediaPlayer", "onPrepared");
    }
}
