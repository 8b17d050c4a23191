package be.bravinix.app.android.ui;

/**
 * Callback fired when the user asks to retry a failed action.
 */
public interface ActionListener {
    void onRetry();
}
