/*
 * Binds the activity_following layout: a MultiStateView container and the rvFollowing
 * RecyclerView, exposed as followingList, with the LinearLayout root available through getRoot.
 * inflate creates the tree and passes it to bind. bind requires container first and rvFollowing
 * second, and throws a NullPointerException naming the first missing ID.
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

public final class FollowingBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MultiStateView container;
    @NonNull
    public final RecyclerView followingList;

    private FollowingBinding(@NonNull LinearLayout rootView, @NonNull MultiStateView container, @NonNull RecyclerView followingList) {
        this.rootView = rootView;
        this.container = container;
        this.followingList = followingList;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FollowingBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
        // parent provides layout params only. The view is added to it below, and only when
        // attachToParent is true, which then needs a non-null parent.
        View view = inflater.inflate(R.layout.activity_following, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FollowingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FollowingBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup, so the exception names the view that was absent.
        int missingId;
        lookup: {
        // container
        missingId = R.id.container;
        MultiStateView container = rootView.findViewById(missingId);
        if (container == null) {
            break lookup;
        }
        // rvFollowing
        missingId = R.id.rvFollowing;
        RecyclerView followingList = rootView.findViewById(missingId);
        if (followingList == null) {
            break lookup;
        }
        // The cast requires the root to be a LinearLayout. Any other root type throws
        // ClassCastException.
        return new FollowingBinding((LinearLayout) rootView, container, followingList);
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
