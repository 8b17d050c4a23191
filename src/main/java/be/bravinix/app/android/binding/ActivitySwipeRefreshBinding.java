/*
 * Binds the activity_swipe_refresh layout, whose only bound view is its SwipeRefreshLayout root.
 * inflate builds the layout and passes the root to bind, which makes no ID lookups and only checks
 * and casts the root.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import be.bravinix.app.android.R;

public final class ActivitySwipeRefreshBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private ActivitySwipeRefreshBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwipeRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySwipeRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_swipe_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySwipeRefreshBinding bind(@NonNull View rootView) {
    // Casting null succeeds, so without this check a null root would be stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

    return new ActivitySwipeRefreshBinding((SwipeRefreshLayout) rootView, refreshLayout);
  }
}
