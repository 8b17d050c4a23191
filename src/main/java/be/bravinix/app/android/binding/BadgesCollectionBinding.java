/*
 * Binds the two TableRow children of the view_badges_collection layout, rowBadge1 and rowBadge2.
 * inflate builds the tree and hands its root to bind. bind requires both rows and throws a
 * NullPointerException naming the first missing ID. The root must be a TableLayout.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.bravinix.app.android.R;

public final class BadgesCollectionBinding {
    @NonNull
    public final TableRow rowBadge1;
    @NonNull
    public final TableRow rowBadge2;

    /**
     * The TableLayout root only has to pass the cast in bind. It is not stored, so only the two
     * rows are reachable through this object.
     */
    private BadgesCollectionBinding(@NonNull TableLayout rootView, TableRow rowBadge1,
TableRow rowBadge2) {
        this.rowBadge1 = rowBadge1;
        this.rowBadge2 = rowBadge2;
    }

    @NonNull
    public static BadgesCollectionBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is added to parent only when attachToParent is true, which then requires parent
        // to be non-null.
        View view = inflater.inflate(R.layout.view_badges_collection, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static BadgesCollectionBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup, so the exception message names the row that was missing.
        int missingId;
        lookup: {
        // rowBadge1
        missingId = R.id.rowBadge1;
        TableRow rowBadge1 = rootView.findViewById(missingId);
        if (rowBadge1 == null) {
            break lookup;
        }
        // rowBadge2
        missingId = R.id.rowBadge2;
        TableRow rowBadge2 = rootView.findViewById(missingId);
        if (rowBadge2 == null) {
            break lookup;
        }
        return new BadgesCollectionBinding((TableLayout) rootView, rowBadge1, rowBadge2);
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
