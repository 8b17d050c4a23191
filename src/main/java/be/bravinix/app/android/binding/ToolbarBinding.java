/*
 * Binds a toolbar view whose root is itself the Toolbar and contains pbToolbar and tvToolbarTitle.
 * bind finds the progress bar, casts the root to Toolbar, then finds the title. A missing child
 * throws a NullPointerException naming it, and a root that is not a Toolbar throws
 * ClassCastException.
 */
package be.bravinix.app.android.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import be.bravinix.app.android.R;

public final class ToolbarBinding {
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarTitle;

    private ToolbarBinding(
            @NonNull Toolbar rootView,
            @NonNull ProgressBar progressBar,
            @NonNull Toolbar toolbar,
            @NonNull TextView toolbarTitle
    ) {
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    public static ToolbarBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so the exception message names the child that was
        // missing.
        int id = R.id.pbToolbar;
        lookup: {
        ProgressBar progressBar = rootView.findViewById(id);
        if (progressBar == null) {
            break lookup;
        }

        Toolbar toolbar = (Toolbar) rootView;

        id = R.id.tvToolbarTitle;
        TextView toolbarTitle = rootView.findViewById(id);
        if (toolbarTitle == null) {
            break lookup;
        }

        // The root is passed twice: once as rootView, which is dropped, and once as the stored
        // toolbar field.
        return new ToolbarBinding(toolbar, progressBar, toolbar, toolbarTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
