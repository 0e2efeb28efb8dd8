// Stand-in for the Baidu TTS SDK's SpeechSynthesizerListener (com.baidu.tts), which no registry
// serves here; only the callbacks the stand-in engine reports.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSpeechStart(String utteranceId);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
