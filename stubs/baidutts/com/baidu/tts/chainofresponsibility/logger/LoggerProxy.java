// Stand-in for the Baidu TTS SDK's LoggerProxy (com.baidu.tts), which no registry serves here.
// The stand-in engine writes no log, so the switch has nothing to turn off.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {

    public static void printable(boolean enable) {
    }
}
