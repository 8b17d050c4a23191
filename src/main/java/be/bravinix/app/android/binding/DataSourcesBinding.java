/*
 * Binds the activity_data_sources layout, exposing its ScrollView root and the container
 * RelativeLayout. inflate builds the tree and passes it to bind. bind requires container,
 * errorContainer and loaderContainer in that order, and throws a NullPointerException naming the
 * first one not found. errorContainer and loaderContainer are checked and passed to the
 * constructor but not kept in fields.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.bravinix.app.android.R;

public final class DataSourcesBinding {
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final RelativeLayout container;

    /**
     * Only container is stored. The error and loader containers are required to exist but are
     * dropped here.
     */
    private DataSourcesBinding(@NonNull ScrollView rootView, @NonNull RelativeLayout container, @NonNull RelativeLayout errorContainer, @NonNull RelativeLayout loaderContainer) {
        this.rootView = rootView;
        this.container = container;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DataSourcesBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params for the root but is not attached here. Attaching happens
        // below and needs a non-null parent.
        View view = inflater.inflate(R.layout.activity_data_sources, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static DataSourcesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DataSourcesBinding bind(@NonNull View rootView) {
        // Updated before every lookup, so after a break it names the container that was missing.
        // For example, an absent loaderContainer is reported after the first two were found.
        int missingId;
        lookup: {
        // container
        missingId = R.id.container;
        RelativeLayout container = rootView.findViewById(missingId);
        if (container == null) {
            break lookup;
        }
        // errorContainer
        missingId = R.id.errorContainer;
        RelativeLayout errorContainer = rootView.findViewById(missingId);
        if (errorContainer == null) {
            break lookup;
        }
        // loaderContainer
        missingId = R.id.loaderContainer;
        RelativeLayout loaderContainer = rootView.findViewById(missingId);
        if (loaderContainer == null) {
            break lookup;
        }
        // The cast requires the root to be a ScrollView. Any other root type throws
        // ClassCastException.
        return new DataSourcesBinding((ScrollView) rootView, container, errorContainer, loaderContainer);
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
