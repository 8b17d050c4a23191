/*
 * Binds the activity_badges layout: a MultiStateView container and the rvBadges RecyclerView,
 * exposed as badgesList, with the LinearLayout root available through getRoot. inflate creates the
 * tree and delegates to bind. bind looks up container first and rvBadges second, and throws a
 * NullPointerException naming the first ID it cannot find.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import be.bravinix.app.android.R;
import be.bravinix.app.android.view.MultiStateView;

public final class BadgesBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MultiStateView container;
    @NonNull
    public final RecyclerView badgesList;

    private BadgesBinding(@NonNull LinearLayout rootView, @NonNull MultiStateView container, @NonNull RecyclerView badgesList) {
        this.rootView = rootView;
        this.container = container;
        this.badgesList = badgesList;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BadgesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
    boolean attachToParent) {
        // parent supplies the root's layout params but is not attached here. Adding happens below,
        // so a true attachToParent needs a non-null parent.
        View view = inflater.inflate(R.layout.activity_badges, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static BadgesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BadgesBinding bind(@NonNull View rootView) {
        // Holds the ID currently being searched, so after a break it names the missing view.
        int missingId;
        lookup: {
        // container
        missingId = R.id.container;
        MultiStateView container = rootView.findViewById(missingId);
        if (container == null) {
            break lookup;
        }
        // rvBadges
        missingId = R.id.rvBadges;
        RecyclerView badgesList = rootView.findViewById(missingId);
        if (badgesList == null) {
            break lookup;
        }
        // The cast requires the root to be a LinearLayout. Any other root type throws
        // ClassCastException.
        return new BadgesBinding((LinearLayout) rootView, container, badgesList);
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
