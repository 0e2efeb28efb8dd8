/*
 * Holds the credentials, synthesis mode, parameter map and listener that a speech engine is built
 * from. Every field is set once through the public constructor and only read back through getters.
 * The private no-argument constructor keeps outside code from making an empty instance. The params
 * map is stored as passed, not copied.
 */
package app.speech.tts;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

public class SpeechConfig {
    private String appId;

    private String appKey;

    private String secretKey;

    private Map<String, String> params;

    private SpeechSynthesizerListener listener;

    private TtsMode ttsMode;

    public SpeechConfig(String appId, String appKey, String secretKey, TtsMode ttsMode, Map<String, String> params,
                        SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }

    private SpeechConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }
}
