// Stand-in for the Baidu TTS SDK's TtsMode (com.baidu.tts), which no registry serves here.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
