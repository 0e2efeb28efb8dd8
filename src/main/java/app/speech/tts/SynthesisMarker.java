/*
 * Empty marker interface with no members to implement.
 */
package app.speech.tts;

public interface SynthesisMarker {
}
