package app.ui.callback;

/**
 * Callback with no arguments, called when the object is dismissed.
 */
public interface DismissListener {

    /**
     * Fired when an object is dismissed.
     */
    void onDismiss();
}
