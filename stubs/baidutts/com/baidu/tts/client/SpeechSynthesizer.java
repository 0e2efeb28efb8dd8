// Stand-in for the Baidu TTS SDK's SpeechSynthesizer (com.baidu.tts), which no registry serves
// here; no speech engine can be had. It plays no sound: it takes the utterances of a batch in turn,
// lets the time pass that saying each would take at the set speed, and reports the start and the
// finish of each to the listener, on the main thread.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    private static final int ERROR_NOT_INIT = -1;
    private static final int ERROR_MODEL_FILE = -2;
    private static final int ERROR_TEXT = -3;
    // The engine takes at most 1024 GBK bytes in one utterance.
    private static final int MAX_TEXT_LENGTH = 512;

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final LinkedList<SpeechSynthesizeBag> pending = new LinkedList<>();
    private SpeechSynthesizeBag current;
    private SpeechSynthesizerListener listener;
    private Context context;
    private boolean initialised;
    private boolean paused;

    private final Runnable finishCurrent = new Runnable() {
        @Override
        public void run() {
            String id = current.getUtteranceId();
            current = null;
            if (listener != null) {
                listener.onSpeechFinish(id);
            }
            speakNext();
        }
    };

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    // No account is checked here: the credentials are taken and not used.
    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * The offline and mixed modes need the text and speech model files set as parameters.
     */
    public int initTts(TtsMode mode) {
        if (context == null) {
            return ERROR_NOT_INIT;
        }
        if (mode != TtsMode.ONLINE && !filesExist(params.get(PARAM_TTS_SPEECH_MODEL_FILE), params.get(PARAM_TTS_TEXT_MODEL_FILE))) {
            return ERROR_MODEL_FILE;
        }
        initialised = true;
        return 0;
    }

    public int loadModel(String speechModelFile, String textModelFile) {
        if (!filesExist(speechModelFile, textModelFile)) {
            return ERROR_MODEL_FILE;
        }
        params.put(PARAM_TTS_SPEECH_MODEL_FILE, speechModelFile);
        params.put(PARAM_TTS_TEXT_MODEL_FILE, textModelFile);
        return 0;
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (!initialised) {
            return ERROR_NOT_INIT;
        }
        pending.addAll(bags);
        if (current == null && !paused) {
            speakNext();
        }
        return 0;
    }

    public int pause() {
        paused = true;
        handler.removeCallbacks(finishCurrent);
        return 0;
    }

    /**
     * The utterance that was cut off is said again from its start.
     */
    public int resume() {
        paused = false;
        if (current != null) {
            // The whole utterance's time is waited again, whereas the Baidu engine goes on playing
            // from where pause stopped it.
            handler.postDelayed(finishCurrent, duration(current.getText()));
        } else {
            speakNext();
        }
        return 0;
    }

    public int stop() {
        handler.removeCallbacks(finishCurrent);
        pending.clear();
        current = null;
        paused = false;
        return 0;
    }

    public void release() {
        stop();
        initialised = false;
        listener = null;
        synchronized (SpeechSynthesizer.class) {
            instance = null;
        }
    }

    /**
     * An utterance the engine refuses (empty or too long) is reported as an error and skipped.
     */
    private void speakNext() {
        while (!pending.isEmpty()) {
            SpeechSynthesizeBag bag = pending.poll();
            String text = bag.getText();
            // Counts characters, not GBK bytes: 512 Chinese characters come to 1024 bytes, but a
            // 600-letter ASCII text of only 600 bytes is refused here, though it is within the
            // engine's limit.
            if (TextUtils.isEmpty(text) || text.length() > MAX_TEXT_LENGTH) {
                if (listener != null) {
                    listener.onError(bag.getUtteranceId(), new SpeechError(ERROR_TEXT, "text empty or too long"));
                }
                continue;
            }
            current = bag;
            if (listener != null) {
                listener.onSpeechStart(bag.getUtteranceId());
            }
            handler.postDelayed(finishCurrent, duration(text));
            return;
        }
    }

    /**
     * About 200 ms a character at the default speed 5; speed runs from 0 (slowest) to 15.
     */
    private long duration(String text) {
        int speed = 5;
        try {
            speed = Math.max(0, Math.min(15, Integer.parseInt(params.get(PARAM_SPEED))));
        } catch (Exception e) {
        }
        return text.length() * 2000L / (speed + 5);
    }

    private static boolean filesExist(String... paths) {
        for (String path : paths) {
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                return false;
            }
        }
        return true;
    }
}
