/*
 * Binds the activity_group_themed_routes layout: a LinearLayout root holding a MultiStateView
 * container and the themed-routes RecyclerView. inflate builds the view tree and passes its root
 * to bind. bind finds both children by ID, container first, and constructs the binding only when
 * both are present; otherwise it throws a NullPointerException with the resource name of the first
 * one missing.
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

public final class ActivityGroupThemedRoutesBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final MultiStateView container;

  @NonNull
  public final RecyclerView themedRoutesList;

  private ActivityGroupThemedRoutesBinding(@NonNull LinearLayout root,
      @NonNull MultiStateView container, @NonNull RecyclerView themedRoutesList) {
    this.root = root;
    this.container = container;
    this.themedRoutesList = themedRoutesList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityGroupThemedRoutesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupThemedRoutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root; attaching happens
    // below only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_group_themed_routes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupThemedRoutesBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
    missingId: {
      id = R.id.container;
      MultiStateView container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // Looked up after container, so when both are absent the error names R.id.container.
      id = R.id.rvThemedRoutes;
      RecyclerView themedRoutesList = rootView.findViewById(id);
      if (themedRoutesList == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another type throws ClassCastException at this cast
      // rather than the missing-view error.
      return new ActivityGroupThemedRoutesBinding((LinearLayout) rootView, container,
          themedRoutesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
