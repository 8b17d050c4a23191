package be.bravinix.app.android.ui;

/**
 * Callback fired when the user asks for the group search.
 */
public interface ActionListener {
    void showGroupSearch();
}
