/*
 * Turns each speech-engine callback into a handler message. The message's what is the event code
 * and its obj is the utterance id, so the player reacts on the handler's thread.
 */
package app.feature.speech.listener;

import android.os.Handler;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * Passes the engine's callbacks to the player's handler, each carrying its utterance id: 7 when an
 * utterance starts, 2 when it has been spoken, 4 when it failed.
 */
public class SpeechListener implements SpeechSynthesizerListener {
    private Handler handler;

    public SpeechListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        send(7, utteranceId);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        send(2, utteranceId);
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        // The SpeechError is dropped; the player learns only which utterance failed.
        send(4, utteranceId);
    }

    private void send(int what, String utteranceId) {
        // obtainMessage takes a pooled message instead of allocating a new one each time.
        handler.sendMessage(handler.obtainMessage(what, utteranceId));
    }
}
