/*
 * Declares two hooks, one for the start of an animation and one for its finish.
 */
package app.animation;

public interface AnimationCallback {
    void start();

    void onAnimationFinished();
}
