/*
 * Holds one exam question whose topic, answer, answerdisplay and topiccontent are decoded in place
 * by decodString through TextDecoder, which also splits topiccontent into answerList. The getters
 * return the fields in whatever state they are in, so decodString must run before decoded text can
 * be read; topicid is never decoded.
 */
package com.prirozo.Learn.entity;

import app.core.codec.text.TextDecoder;

public class ExamList {

    private String answer;
    private String answerdisplay;
    private String topic;
    private String topicid;
    private String topiccontent;
    private String[] answerList;

    // Decodes the encoded fields in place; options in topiccontent are separated by "**"
    public void decodString(){
        TextDecoder textDecoder = new TextDecoder();
        try {
            // The fields are decoded in this order; if one decode throws, the catch ignores it, so
            // fields before it keep their decoded text and the rest stay as received.
            topic = new String(textDecoder.decode(topic)).trim();
            answer = new String(textDecoder.decode(answer)).trim();
            answerdisplay = new String(textDecoder.decode(answerdisplay)).trim();
            topiccontent = new String(textDecoder.decode(topiccontent)).trim();
            if (topiccontent != null&&topiccontent.contains("**")){
                 // split takes a regex, so the asterisks are escaped: "A**B**C" gives [A, B, C],
                 // and trailing empty parts are dropped. Without "**", answerList keeps its
                 // previous value, which starts as null.
                 answerList = topiccontent.split("\\*\\*");
            }
        }catch (Exception e){

        }
    }

    public String getAnswer() {
        return answer;
    }

    public String[] getAnswerList() {
        return answerList;
    }

    public String getAnswerdisplay() {
        return answerdisplay;
    }

    public String getTopic() {
        return topic;
    }

    public String getTopiccontent() {
        return topiccontent;
    }

    public String getTopicid() {
        return topicid;
    }

}
