/*
 * Scans the text once, building each sentence in a StringBuilder. addSentence trims, filters and
 * clears that builder. The kept sentences are then numbered and dealt into batches.
 */
package app.feature.speech.util;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a text for the speech engine into sentences, at line breaks and after 。！？；!?; (a longer
 * run is cut at MAX_LENGTH characters). Each sentence stays a piece of the text as written, so the
 * reader can find it again to highlight it; pieces without a letter or digit are dropped. The
 * sentences are paired with their utterance ids (their index in the text) and grouped into batches
 * of at most BATCH_SIZE, the most the engine takes at once.
 */
public class TextSplitter {
    private static final String SENTENCE_ENDS = "。！？；!?;";
    private static final int MAX_LENGTH = 500;
    private static final int BATCH_SIZE = 100;

    public static List<List<Pair<String, String>>> split(String text) {
        List<String> sentences = new ArrayList<>();
        StringBuilder sentence = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Line breaks end a sentence but are not kept in it. "\r\n" ends a sentence only once,
            // because the second break finds an empty builder.
            if (c == '\n' || c == '\r') {
                addSentence(sentences, sentence);
                continue;
            }
            sentence.append(c);
            // The end mark stays in the sentence. A run with no marks is cut by length, so 1200
            // characters become pieces of 500, 500 and 200.
            if (SENTENCE_ENDS.indexOf(c) >= 0 || sentence.length() >= MAX_LENGTH) {
                addSentence(sentences, sentence);
            }
        }
        addSentence(sentences, sentence);

        List<List<Pair<String, String>>> batches = new ArrayList<>();
        for (int i = 0; i < sentences.size(); i++) {
            // A new batch starts every 100 sentences, so 250 sentences give batches of 100, 100
            // and 50. Their ids run on from "0" to "249" across the batches.
            if (i % BATCH_SIZE == 0) {
                batches.add(new ArrayList<Pair<String, String>>());
            }
            batches.get(batches.size() - 1).add(new Pair<>(sentences.get(i), String.valueOf(i)));
        }
        return batches;
    }

    private static void addSentence(List<String> sentences, StringBuilder sentence) {
        String s = sentence.toString().trim();
        sentence.setLength(0);
        // A sentence with no letter or digit, such as "……" or "！", is dropped, so the ids count
        // kept sentences only.
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLetterOrDigit(s.charAt(i))) {
                sentences.add(s);
                return;
            }
        }
    }
}
