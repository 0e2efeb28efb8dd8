/*
 * Plays text-to-speech as one shared instance. speak splits text into batches of pairs, moves the
 * first batch into playList and hands it to the engine, keeping the rest in queue. Engine events
 * arrive as messages on a main-looper Handler; when the last id of the current batch is reported,
 * the next batch is promoted and spoken, and callback and playIcon are updated along the way. The
 * engine is built lazily, so a first speak only stages the batch, which plays once the
 * init-success message arrives.
 */
package app.speech.tts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.prirozo.Common.base.App;
import com.prirozo.Common.utils.Constant;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.riddles.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.feature.speech.listener.SpeechListener;
import app.feature.speech.util.ModelFiles;
import app.feature.speech.util.TextSplitter;

public class SpeechPlayer {
    protected SpeechEngine synthesizer;
    protected TtsMode ttsMode = TtsMode.MIX;
    /**
     * Bound to the main looper, so playList, callback and playIcon are touched on the main thread
     * when these messages run; SpeechListener and SpeechEngineImpl are both given this handler.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 收到语句 id，检查是否为当前批次的最后一条
                case 2:
                case 4:
                    // Both codes go through the same last-utterance check.
                    onBatchFinished((String) msg.obj);
                    break;
                case 7:
                    String first = (String) msg.obj;
                    // The id names the pair to report together with the pair before it.
                    playPrevious(first);
                    break;
                // 引擎初始化成功
                case 3:
                    // This records in preferences that initialization has succeeded at least once,
                    // then speaks any batch that was staged while the engine was being built.
                    SharedPreferencesUtil.putBoolean(App.getAppContext(), "speech_init_success_first", true);
                    if (PublicUtil.isNotEmpty(playList)) {
                        speakQueue();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private PlayCallback callback;
    /**
     * Current batch given to the engine; first of each pair is what callback receives, second is
     * the utterance id matched against engine messages.
     */
    private List<Pair<String, String>> playList = new ArrayList<>();
    /**
     * Batches not yet spoken, in order; index 0 is moved into playList each time the current batch
     * ends.
     */
    List<List<Pair<String, String>>> queue;
    private volatile boolean playing = false;
    private ImageView playIcon;
    /**
     * Text of the last started speak; the same text with a non-empty playList means resume rather
     * than restart.
     */
    private String currentText = "";
    private static SpeechPlayer instance;

    /**
     * Any non-zero engine result marks playback stopped and shows a toast; zero does nothing.
     */
    private void handleSpeakError(int code, String procedure) {
        if (code != 0) {
            playing = false;
            MyToastDefine.makeText(App.getAppContext(), "语音播放出错，请稍后再试", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Acts only when utteranceId is the batch's last id. It reports the last item with an empty
     * next, empties playList, and speaks queue[0] if a batch remains. Example: text split into A,
     * B, C plays A, then this runs twice to reach C.
     */
    private void onUtteranceDone(Pair<String, String> last, String utteranceId) {
        if (last.second.equals(utteranceId)) {
            playing = false;
            if (callback != null) {
                callback.onItemChanged("", last.first);
            }
            if (playIcon != null) {
                playIcon.setImageResource(R.drawable.icon_bf);
            }
            playList.clear();
            if (PublicUtil.isNotEmpty(queue) && queue.size() >= 1) {
                playList.addAll(queue.get(0));
                queue.remove(0);
                speakQueue();
            }
        }
    }

    /**
     * Ignores the id unless playList is non-empty and its last pair has an utterance id.
     */
    private void onBatchFinished(String utteranceId) {
        if (!PublicUtil.isNotEmpty(playList)) return;
        int childCount = playList.size();
        Pair<String, String> last = playList.get(childCount - 1);
        if (last == null || TextUtils.isEmpty(last.second)) return;
        onUtteranceDone(last, utteranceId);
    }


    /**
     * Loads the model files and reports a failing load; a failed asset copy yields null, and then
     * no model is loaded.
     */
    private void loadVoiceModel(String model) {
        ModelFiles modelFiles = copyModelFromAssets(model);
        if (modelFiles == null) return;
        int result = synthesizer.loadModel(modelFiles.getSpeechModelFile(), modelFiles.getTextModelFile());
        handleSpeakError(result, "loadModel");
    }

    /**
     * Reports the matched pair's first with the preceding pair's first; a match at index 0 reports
     * two empty strings, and an unknown id reports nothing.
     */
    private void playPrevious(String id) {
        if (!PublicUtil.isNotEmpty(playList) || TextUtils.isEmpty(id)) return;
        int childCount = playList.size();
        for (int i = 0; i < childCount; i++) {
            Pair<String, String> pair = playList.get(i);
            if (id.equals(pair.second)) {
                if (callback != null) {
                    if (i == 0) {
                        callback.onItemChanged("", "");
                    } else {
                        Pair<String, String> pair1 = playList.get(i - 1);
                        callback.onItemChanged(pair.first, pair1.first);
                    }
                }
                return;
            }
        }
    }

    public interface PlayCallback {
        void onItemChanged(String current, String next);
    }

    /**
     * Creates one shared player on first call; the repeated check inside the lock stops a thread
     * that waited on the lock from building a second one.
     */
    public static SpeechPlayer getInstance() {
        if (instance == null) {
            synchronized (SpeechPlayer.class) {
                if (instance == null) {
                    instance = new SpeechPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Params are read from preferences at build time; after release sets synthesizer to null, the
     * next speak builds a new engine here.
     */
    private void initSynthesizer() {
        if (synthesizer == null) {
            // 关闭 SDK 日志打印。
            LoggerProxy.printable(false);

            // 合成回调监听器，消息发往 handler。
            SpeechListener listener = new SpeechListener(handler);


            Map<String, String> params = buildSynthesizerParams();

            SpeechConfig config = new SpeechConfig(Constant.appId, Constant.appKey, Constant.secretKey, ttsMode,
                    params, listener);
            synthesizer = new SpeechEngineImpl(App.getAppContext(), config, handler);
        }
    }

    /**
     * Returns null instead of throwing when the files cannot be prepared from assets, so every
     * caller must check for null.
     */
    protected ModelFiles copyModelFromAssets(String model) {
        ModelFiles modelFiles = null;
        try {
            modelFiles = new ModelFiles(App.getAppContext(), model);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("【error】:copy files from assets failed." + e.getMessage());
        }
        return modelFiles;
    }

    /**
     * Exceptions from releasing the engine are swallowed so the reference is still cleared and the
     * next speak rebuilds it.
     */
    public void release() {
        playList.clear();
        playing = false;
        if (playIcon != null) {
            playIcon.setImageResource(R.drawable.icon_bf);
        }
        currentText = "";
        if (synthesizer != null) {
            try {
                synthesizer.release();
            } catch (Exception e) {
            }
            synthesizer = null;
        }
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * Works as a play/pause toggle. While playing, any call pauses, even with new text; with the
     * same text and a batch still held, it resumes; otherwise it starts the text from its first
     * batch. Example: three calls with one text give start, pause, resume.
     */
    public void speak(PlayCallback callback, String text, ImageView playIconView) {
        this.callback = callback;
        // An empty text has already replaced callback but leaves playback and the icon untouched.
        if (TextUtils.isEmpty(text)) return;
        this.playIcon = playIconView;
        if (playing && synthesizer != null) {
            synthesizer.pause();
            playing = false;
            if (playIcon != null) {
                playIcon.setImageResource(R.drawable.icon_bf);
            }
            return;
        }
        if (text.equals(currentText) && synthesizer != null && PublicUtil.isNotEmpty(playList)) {
            synthesizer.resume();
            playing = true;
            if (playIcon != null) {
                playIcon.setImageResource(R.drawable.icon_zt);
            }
            return;
        }
        // Starting new text replaces any batches left over from the previous text.
        currentText = text;
        playList.clear();
        queue = TextSplitter.split(text);
        if (PublicUtil.isNotEmpty(queue)) {
            if (queue.size() < 1) return;
            playList.addAll(queue.get(0));
            queue.remove(0);
        }
        // Without an engine the first batch is only staged; the handler's init-success case speaks
        // it.
        if (synthesizer == null) {
            playing = false;
            playIconView.setImageResource(R.drawable.icon_bf);
            initSynthesizer();
            return;
        }
        speakQueue();
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Reads speaker and speed from preferences (defaults "0" and "5") and fixes volume at "9". The
     * offline model paths are added only if copying them from assets succeeded; otherwise the map
     * has no model file entries.
     */
    protected Map<String, String> buildSynthesizerParams() {
        Map<String, String> params = new HashMap<String, String>();
        // 设置发音人
        params.put(SpeechSynthesizer.PARAM_SPEAKER, SharedPreferencesUtil.getString(App.getAppContext(),
                "specch_voice1", "0"));
        // 设置合成的音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速
        params.put(SpeechSynthesizer.PARAM_SPEED, SharedPreferencesUtil.getString(App.getAppContext(), "speech_speed1", "5"));
        // 设置合成的语调
        params.put(SpeechSynthesizer.PARAM_PITCH, SharedPreferencesUtil.getString(App.getAppContext(), "speech_speed1", "5"));

        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // 离线资源文件
        ModelFiles modelFiles = copyModelFromAssets(SharedPreferencesUtil.getString(App.getAppContext(), "specch_voice_offline", "F"));

        if (modelFiles != null) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, modelFiles.getTextModelFile());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, modelFiles.getSpeechModelFile());
        }
        return params;
    }


    public void pause() {
        if (playing && synthesizer != null) {
            synthesizer.pause();
            playing = false;
            if (playIcon != null) {
                playIcon.setImageResource(R.drawable.icon_bf);
            }
        }
    }

    /**
     * Expects synthesizer to be non-null; speak and updateParams check it first. playing is set
     * before the result is looked at, and handleSpeakError clears it if batchSpeak returned
     * non-zero.
     */
    public void speakQueue() {
        int result = synthesizer.batchSpeak(playList);
        playing = true;
        if (playIcon != null) {
            playIcon.setImageResource(R.drawable.icon_zt);
        }
        handleSpeakError(result, "batchSpeak");
    }

    /**
     * Does nothing without an engine. Otherwise it stops playback, applies freshly built params
     * and reloads the offline voice model. Then it restarts the current batch from its beginning,
     * leaving queued batches in place.
     */
    public void updateParams() {
        if (null == synthesizer) return;
        synthesizer.stop();
        playing = false;
        if (playIcon != null) {
            playIcon.setImageResource(R.drawable.icon_bf);
        }
        Map<String, String> newParams = buildSynthesizerParams();
        synthesizer.setParams(newParams);
        loadVoiceModel(SharedPreferencesUtil.getString(App.getAppContext(), "specch_voice_offline", "F"));
        if (PublicUtil.isNotEmpty(playList)) {
            speakQueue();
        }
    }

    /**
     * Clearing playList makes later batch-end messages return early in onBatchFinished, so no
     * queued batch starts; playing and the icon are reset only when an engine exists.
     */
    public void stop() {
        playList.clear();
        if (synthesizer != null) {
            synthesizer.stop();
            playing = false;
            if (playIcon != null) {
                playIcon.setImageResource(R.drawable.icon_bf);
            }
        }
    }

}
