/*
 * Binds the activity_followers layout: a MultiStateView container and the rvFollowers
 * RecyclerView, exposed as followersList, with the LinearLayout root available through getRoot.
 * inflate creates the tree and hands it to bind. bind requires container and then rvFollowers, and
 * throws a NullPointerException naming the first missing ID.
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

public final class FollowersBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MultiStateView container;
    @NonNull
    public final RecyclerView followersList;

    private FollowersBinding(@NonNull LinearLayout rootView, @NonNull MultiStateView container, @NonNull RecyclerView followersList) {
        this.rootView = rootView;
        this.container = container;
        this.followersList = followersList;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FollowersBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent for layout params but not attached. The manual add below runs
        // only for a true attachToParent and then needs a non-null parent.
        View view = inflater.inflate(R.layout.activity_followers, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FollowersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FollowersBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it holds the ID of the view that was not found.
        int missingId;
        lookup: {
        // container
        missingId = R.id.container;
        MultiStateView container = rootView.findViewById(missingId);
        if (container == null) {
            break lookup;
        }
        // rvFollowers
        missingId = R.id.rvFollowers;
        RecyclerView followersList = rootView.findViewById(missingId);
        if (followersList == null) {
            break lookup;
        }
        // The cast requires the root to be a LinearLayout. Any other root type throws
        // ClassCastException.
        return new FollowersBinding((LinearLayout) rootView, container, followersList);
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
