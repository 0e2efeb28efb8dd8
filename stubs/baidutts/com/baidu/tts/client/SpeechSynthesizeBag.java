// Stand-in for the Baidu TTS SDK's SpeechSynthesizeBag (com.baidu.tts), which no registry serves
// here: one utterance of a batch, its text and its id.
package com.baidu.tts.client;

public class SpeechSynthesizeBag {
    private String text;
    private String utteranceId;

    public String getText() {
        return text;
    }

    public String getUtteranceId() {
        return utteranceId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }
}
