package app.view.transform;

import android.view.View;

/**
 * ViewProperties provides access to view state in a backwards-compatible
 * manner.  On Android versions Honeycomb and newer, this simply delegates to
 * the view's properties directly; however, under previous versions, these
 * properties are set using animations that directly manipulate the view
 * and the view's matrix and alpha.
 */
public final class ViewProperties {

    /**
     * Returns the X translation value of the specified view.
     * 
     * See {@link ViewPropertyAnimation#getTranslationX()}.
     * 
     */
    public static float getTranslationX(View view) {
        // Below API 11 the value lives in the view's emulating animation. If forView has to attach
        // a fresh one, this returns 0.
        return (ViewPropertyAnimation.preHoneycomb) ? ViewPropertyAnimation
                .forView(view).getTranslationX() : view.getTranslationX();
    }

    /**
     * Sets the horizontal scaling factor.
     * 
     * {@link View#setScaleX(float)}.
     * 
     */
    public static void setScaleX(View view, float scale) {
        // The emulated setter invalidates the parent itself and does nothing when the value is
        // unchanged.
        if (ViewPropertyAnimation.preHoneycomb) {
            ViewPropertyAnimation.forView(view).setScaleX(scale);
        } else
            view.setScaleX(scale);
    }

    /**
     * Returns the Y translation value of the specified view.
     * 
     * See {@link ViewPropertyAnimation#getTranslationY()}.
     * 
     */
    public static float getTranslationY(View view) {
        // Same fallback as getTranslationX: a freshly attached animation reports 0.
        return (ViewPropertyAnimation.preHoneycomb) ? ViewPropertyAnimation
                .forView(view).getTranslationY() : view.getTranslationY();
    }

    /**
     * Sets the vertical scaling factor.
     * 
     * {@link View#setScaleY(float)}.
     * 
     */
    public static void setScaleY(View view, float scale) {
        if (ViewPropertyAnimation.preHoneycomb) {
            ViewPropertyAnimation.forView(view).setScaleY(scale);
        } else
            view.setScaleY(scale);
    }

    /**
     * Sets the X translation value of the specified view.
     * 
     * See {@link ViewPropertyAnimation#setTranslationX(float)}.
     * 
     */
    public static void setTranslationX(View view, float translationX) {
        // Below API 11 this goes through the emulating animation, which redraws the old and new
        // bounds.
        if (ViewPropertyAnimation.preHoneycomb) {
            ViewPropertyAnimation.forView(view).setTranslationX(translationX);
        } else
            view.setTranslationX(translationX);
    }

    /**
     * Sets the Y translation value of the specified view.
     * 
     * See {@link ViewPropertyAnimation#setTranslationY(float)}.
     * 
     */
    public static void setTranslationY(View view, float translationY) {
        // Same dispatch as setTranslationX, for the vertical axis.
        if (ViewPropertyAnimation.preHoneycomb) {
            ViewPropertyAnimation.forView(view).setTranslationY(translationY);
        } else
            view.setTranslationY(translationY);
    }

}
