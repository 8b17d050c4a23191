/*
 * Binds the activity_performances layout: a ConstraintLayout root holding a MultiStateView
 * container, a FrameLayout under R.id.flFab and the performances RecyclerView. inflate creates the
 * layout and hands its root to bind. bind looks up the three children by ID and builds the binding
 * only when all are present; otherwise it throws a NullPointerException naming the first missing
 * ID.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import be.bravinix.app.android.R;
import be.bravinix.app.android.view.MultiStateView;

public final class ActivityPerformancesBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final MultiStateView container;

  /**
   * The binding exposes the FrameLayout itself, not any view inside it.
   */
  @NonNull
  public final FrameLayout fabLayout;

  @NonNull
  public final RecyclerView performancesList;

  private ActivityPerformancesBinding(@NonNull ConstraintLayout root,
      @NonNull MultiStateView container, @NonNull FrameLayout fabLayout,
      @NonNull RecyclerView performancesList) {
    this.root = root;
    this.container = container;
    this.fabLayout = fabLayout;
    this.performancesList = performancesList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityPerformancesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPerformancesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the layout root, not the parent, reaches bind; with
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_performances, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPerformancesBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
    missingId: {
      // The order only matters for reporting: container, then flFab, then rvPerformances.
      id = R.id.container;
      MultiStateView container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.flFab;
      FrameLayout fabLayout = rootView.findViewById(id);
      if (fabLayout == null) {
        break missingId;
      }

      id = R.id.rvPerformances;
      RecyclerView performancesList = rootView.findViewById(id);
      if (performancesList == null) {
        break missingId;
      }

      // The root of this layout must be a ConstraintLayout; any other type throws
      // ClassCastException here.
      return new ActivityPerformancesBinding((ConstraintLayout) rootView, container, fabLayout,
          performancesList);
    }
    // Example: if rvPerformances is the only missing view, the two earlier lookups succeed and the
    // message ends in id/rvPerformances.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
