/*
 * Binds the activity_performances_day layout: a LinearLayout root with a MultiStateView container,
 * a FrameLayout under R.id.flFab and the day-performances RecyclerView. inflate creates the view
 * tree and passes its root to bind. bind finds the three children by ID in a fixed order and calls
 * the private constructor only when all exist; otherwise it throws a NullPointerException naming
 * the missing ID.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import be.bravinix.app.android.R;
import be.bravinix.app.android.view.MultiStateView;

public final class ActivityPerformancesDayBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final MultiStateView container;

  @NonNull
  public final FrameLayout fabLayout;

  /**
   * Found under R.id.rvDayPerformances, while container and fabLayout use the same IDs as the
   * activity_performances layout.
   */
  @NonNull
  public final RecyclerView dayPerformancesList;

  private ActivityPerformancesDayBinding(@NonNull LinearLayout root,
      @NonNull MultiStateView container, @NonNull FrameLayout fabLayout,
      @NonNull RecyclerView dayPerformancesList) {
    this.root = root;
    this.container = container;
    this.fabLayout = fabLayout;
    this.dayPerformancesList = dayPerformancesList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityPerformancesDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPerformancesDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root comes back for bind; the manual addView below needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_performances_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPerformancesDayBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
    missingId: {
      id = R.id.container;
      MultiStateView container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // Checked after container, so if both are missing the reported ID is R.id.container.
      id = R.id.flFab;
      FrameLayout fabLayout = rootView.findViewById(id);
      if (fabLayout == null) {
        break missingId;
      }

      id = R.id.rvDayPerformances;
      RecyclerView dayPerformancesList = rootView.findViewById(id);
      if (dayPerformancesList == null) {
        break missingId;
      }

      // Unlike activity_performances, this layout's root must be a LinearLayout; another type
      // throws ClassCastException at this cast.
      return new ActivityPerformancesDayBinding((LinearLayout) rootView, container, fabLayout,
          dayPerformancesList);
    }
    // Example: with flFab missing, id holds R.id.flFab at the break and the message ends in
    // id/flFab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
