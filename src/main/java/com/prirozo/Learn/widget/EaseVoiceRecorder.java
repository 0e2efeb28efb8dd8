/*
 * Records microphone audio as AMR-NB into a timestamped file and reports loudness levels to a
 * caller-supplied Handler while recording. startRecording releases any earlier recorder, then
 * configures and starts a new one. It also starts a thread that posts a scaled amplitude every 100
 * ms while isRecording is true. stopRecoding or discardRecording clears that flag, which ends the
 * thread, and releases the recorder; stopping keeps the file and returns a duration or 401, while
 * discarding deletes the file. The recorder, file and start time are shared fields, so one
 * recording is handled at a time.
 */
package com.prirozo.Learn.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Time;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 录音辅助类
 */
public class EaseVoiceRecorder {
    static final String PREFIX = "voice";
    static final String EXTENSION = ".amr";
    private boolean isRecording = false;
    private long startTime;
    private File file;
    MediaRecorder recorder;
    
    private String voiceFilePath = null;
    private String  voiceFileName = null ;
    private Handler handler ; 
    
    public EaseVoiceRecorder(Handler handler){
    	this.handler = handler ; 
    }
	
    private String  getVoiceFileName(String  uid) {
        Time time = new Time();
        time.setToNow();
        // Takes the first 15 characters of Time.toString(), the compact date and time down to
        // seconds, so two recordings started in the same second get the same name.
        return uid  + time.toString().substring(0, 15) + EXTENSION;
    }
    
    public String getVoiceFileName() {
		return voiceFileName;
	}
    
    public String getVoiceFilePath() {
		return voiceFilePath;
	}
    
    public boolean isRecording() {
		return isRecording;
	}
	public String startRecording(Context appContext) {
        file = null;
        try {
            if(recorder != null){
                recorder.release();
                recorder = null;
            }
        
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1); //MONO
            recorder.setAudioSamplingRate(8000); //8000Hz
            recorder.setAudioEncodingBitRate(64);
            
            voiceFileName = getVoiceFileName("zhongyi");
            
            
            // PREFIX is concatenated straight onto the DCIM path string, with no separator in
            // between.
            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + PREFIX;
            File dirFile = new File(dir);
            if(!dirFile.exists()){
                // mkdir creates only the final directory level.
                dirFile.mkdir();
            }
            voiceFilePath = dir +"/" + voiceFileName;
            file = new File(voiceFilePath);
            recorder.setOutputFile(file.getAbsolutePath());
            
            recorder.prepare();
            // The flag is set only after prepare succeeds, so a failed prepare leaves it as it
            // was.
            isRecording = true;
            recorder.start();
        } catch (IOException e) { 
            recorder.release();
            recorder = null;
            file = null;
        }
	     // The thread is started even after a failure; its loop runs only while isRecording is
	     // true and reads the shared recorder field.
	     new Thread(new Runnable() {
	         @Override
	         public void run() {
	             try {
	                 while (isRecording) {
	                     Message msg = new Message();
	                     // getMaxAmplitude ranges from 0 to 32767, so this maps it onto 0..13:
	                     // 32767 gives 13, and 16000 gives 208000/32767 = 6.
	                     msg.what = recorder.getMaxAmplitude() * 13 / 0x7FFF;
	                     handler.sendMessage(msg);
	                     SystemClock.sleep(100);
	                 }
	             } catch (Exception e) {
	             }
	         }

	     }).start();
        // The start time is taken after the recorder and thread start, and stopRecoding measures
        // from it.
        startTime = new Date().getTime();
        return file != null ? file.getAbsolutePath() : null;
    }
	
	/**
	 * This returns 401 for a missing or empty file or a start that failed, 0 if nothing is
	 * recording, and otherwise the whole seconds elapsed.
	 */
	public int  stopRecoding(){
	    if(recorder != null){
	    	isRecording = false;
	        try {
	            // stop can throw when almost no data was written; the exception is ignored, and
	            // the file checks below decide the result.
	            recorder.stop();
	        } catch (RuntimeException e) {
	        }
	        recorder.release();
	        recorder = null;
	        
	        if(file == null || !file.exists() || !file.isFile()){
	            return 401;
	        }
	        if(file.length() == 0){
	            file.delete();
	            return 401;
	        }
	        // The cast applies to the millisecond difference before the division, so 2500 ms gives
	        // 2 seconds.
	        int seconds = (int) (new Date().getTime() - startTime)/1000;
	        return seconds;
	    }
	    return file == null ? 401 : 0;
  }
	
	/**
	 * The file is deleted only if stop and release succeed, but isRecording is cleared either way
	 * whenever a recorder existed.
	 */
	public void discardRecording(){
        if(recorder != null){
            try {
                recorder.stop();
                recorder.release();
                recorder = null;
                
                if(file != null && file.exists() && !file.isDirectory()){
                    file.delete();
                }
            } catch (RuntimeException e) {
            }
            isRecording = false;
        }
	}
	
	@Override
	protected void finalize() throws Throwable {
        super.finalize();
        // Releases a recorder that was never stopped when this object is collected.
        if(recorder != null){
            recorder.release();
        }
    }
}
