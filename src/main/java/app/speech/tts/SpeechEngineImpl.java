/*
 * Wraps the synthesizer. The constructor configures it from SpeechConfig and initialises it. Each
 * SpeechEngine call then passes straight through, and batchSpeak first turns the (text, id) pairs
 * into bags.
 */
package app.speech.tts;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Baidu synthesizer behind SpeechEngine. It is set up from the config when created; once it is
 * ready, code 3 goes to the handler. A failed set-up sends nothing.
 */
public class SpeechEngineImpl implements SpeechEngine {
    private SpeechSynthesizer synthesizer;

    public SpeechEngineImpl(Context context, SpeechConfig config, Handler handler) {
        init(context, config, handler);
    }

    private void init(Context context, SpeechConfig config, Handler handler) {
        // getInstance supplies the synthesizer, and every later call goes through this one field.
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        // The listener, credentials and params are set before initTts, so the engine starts with
        // them in place.
        synthesizer.setSpeechSynthesizerListener(config.getListener());
        synthesizer.setAppId(config.getAppId());
        synthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        setParams(config.getParams());
        // initTts returns 0 on success. Any other code means the handler never receives message 3.
        if (synthesizer.initTts(config.getTtsMode()) == 0) {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public int batchSpeak(List<Pair<String, String>> texts) {
        List<SpeechSynthesizeBag> bags = new ArrayList<>();
        for (Pair<String, String> pair : texts) {
            // pair.first is the text, and pair.second is the utterance id that the listener
            // reports back.
            SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
            bag.setText(pair.first);
            bag.setUtteranceId(pair.second);
            bags.add(bag);
        }
        // The engine's code is returned as it is, with 0 meaning success.
        return synthesizer.batchSpeak(bags);
    }

    @Override
    public int loadModel(String speechModelFile, String textModelFile) {
        return synthesizer.loadModel(speechModelFile, textModelFile);
    }

    @Override
    public void setParams(Map<String, String> params) {
        // Each entry becomes one setParam call, made in the map's iteration order.
        for (Map.Entry<String, String> param : params.entrySet()) {
            synthesizer.setParam(param.getKey(), param.getValue());
        }
    }

    @Override
    public void pause() {
        synthesizer.pause();
    }

    @Override
    public void resume() {
        synthesizer.resume();
    }

    @Override
    public void stop() {
        synthesizer.stop();
    }

    @Override
    public void release() {
        synthesizer.release();
    }
}
