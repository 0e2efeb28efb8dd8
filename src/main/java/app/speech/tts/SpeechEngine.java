/*
 * Lists the engine calls the player needs, so the player can work against this interface rather
 * than the synthesizer itself.
 */
package app.speech.tts;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * The speech engine as SpeechPlayer drives it. Results are the engine's codes, 0 meaning success.
 */
public interface SpeechEngine {

    /**
     * Pairs are (text, utterance id); the engine reports each id as it starts and finishes.
     */
    int batchSpeak(List<Pair<String, String>> texts);

    /**
     * Takes the speech model path first and the text model path second, matching ModelFiles' two
     * getters.
     */
    int loadModel(String speechModelFile, String textModelFile);

    void setParams(Map<String, String> params);

    void pause();

    void resume();

    void stop();

    void release();
}
