/*
 * Binds the view_floating_action_button layout: the fabMenu FloatingActionMenu and two
 * FloatingActionButtons, fabAddPerformance and fabSyncFit. inflate builds the tree and calls bind.
 * bind looks up fabAddPerformance, fabMenu and fabSyncFit in that order and throws a
 * NullPointerException naming the first missing ID. The RelativeLayout root is checked by the cast
 * in bind but not kept, so only the three controls are exposed.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.bravinix.app.android.R;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public final class FloatingActionsBinding {
    @NonNull
    public final FloatingActionButton addPerformanceButton;
    @NonNull
    public final FloatingActionMenu actionMenu;
    @NonNull
    public final FloatingActionButton syncFitButton;

    /**
     * rootView is accepted but not stored. No getRoot exists on this binding.
     */
    private FloatingActionsBinding(@NonNull RelativeLayout rootView, @NonNull FloatingActionButton addPerformanceButton, @NonNull FloatingActionMenu actionMenu, @NonNull FloatingActionButton syncFitButton) {
        this.addPerformanceButton = addPerformanceButton;
        this.actionMenu = actionMenu;
        this.syncFitButton = syncFitButton;
    }

    @NonNull
    public static FloatingActionsBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added manually only when attachToParent is true, which then
        // requires a non-null parent.
        View view = inflater.inflate(R.layout.view_floating_action_button, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FloatingActionsBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up, so the exception after a break names the missing control.
        int missingId;
        lookup: {
        // fabAddPerformance
        missingId = R.id.fabAddPerformance;
        FloatingActionButton addPerformanceButton = rootView.findViewById(missingId);
        if (addPerformanceButton == null) {
            break lookup;
        }
        // fabMenu
        missingId = R.id.fabMenu;
        FloatingActionMenu actionMenu = rootView.findViewById(missingId);
        if (actionMenu == null) {
            break lookup;
        }
        // fabSyncFit
        missingId = R.id.fabSyncFit;
        FloatingActionButton syncFitButton = rootView.findViewById(missingId);
        if (syncFitButton == null) {
            break lookup;
        }
        // The cast requires the root to be a RelativeLayout. Any other root type throws
        // ClassCastException.
        return new FloatingActionsBinding((RelativeLayout) rootView, addPerformanceButton, actionMenu, syncFitButton);
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
