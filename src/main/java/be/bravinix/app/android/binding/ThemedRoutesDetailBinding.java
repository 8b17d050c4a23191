/*
 * Inflates the themed route detail layout, whose root is a MultiStateView, and binds fourteen
 * required child views found by ID, keeping some in final fields. The root is exposed both by
 * getRoot and as the container field. The one-argument inflate creates a detached tree, while the
 * three-argument form can add it to a parent. Both end in bind, which checks each ID in order and
 * throws on the first one absent, so a returned binding has no null field.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.bravinix.app.android.R;
import be.bravinix.app.android.view.MultiStateView;
import be.bravinix.app.android.view.ThemedRouteMapView;

public final class ThemedRoutesDetailBinding {
  /**
   * Same object as container; both are the view passed to bind.
   */
  @NonNull
  private final MultiStateView rootView;

  /**
   * Refers to the root itself rather than a child found by ID.
   */
  @NonNull
  public final MultiStateView container;

  @NonNull
  public final LinearLayout llGroups;

  @NonNull
  public final LinearLayout llTitlebar;

  @NonNull
  public final ThemedRouteMapView map;

  @NonNull
  public final ProgressBar pbDistance;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVia;

  private ThemedRoutesDetailBinding(@NonNull MultiStateView rootView,
      @NonNull MultiStateView container, @NonNull FrameLayout flMap,
      @NonNull LinearLayout llGroups, @NonNull LinearLayout llProgress,
      @NonNull LinearLayout llTitlebar, @NonNull ThemedRouteMapView map,
      @NonNull ProgressBar pbDistance, @NonNull ScrollView scrollContainer,
      @NonNull TextView tvDescription, @NonNull TextView tvEnd, @NonNull TextView tvProgress,
      @NonNull TextView tvStart, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle,
      @NonNull TextView tvVia) {
    this.rootView = rootView;
    this.container = container;
    this.llGroups = llGroups;
    this.llTitlebar = llTitlebar;
    this.map = map;
    this.pbDistance = pbDistance;
    this.tvDescription = tvDescription;
    this.tvEnd = tvEnd;
    this.tvProgress = tvProgress;
    this.tvStart = tvStart;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.tvVia = tvVia;
  }

  @NonNull
  public MultiStateView getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemedRoutesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the tree is neither attached nor given parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemedRoutesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so the returned root is always the inflated view; attaching
    // happens below.
    View root = inflater.inflate(R.layout.activity_themed_routes_detail, parent, false);
    // True needs a non-null parent, since addView is called on it; the no-parent overload always
    // passes false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemedRoutesDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a MultiStateView throws
      // ClassCastException before any ID is checked.
      MultiStateView container = (MultiStateView) rootView;

      // From here each step sets id before searching, so a break leaves id on the first absent
      // view; e.g. if llProgress and tvVia are both missing, llProgress is reported.
      id = R.id.flMap;
      FrameLayout flMap = rootView.findViewById(id);
      if (flMap == null) {
        break missingId;
      }

      id = R.id.llGroups;
      LinearLayout llGroups = rootView.findViewById(id);
      if (llGroups == null) {
        break missingId;
      }

      // llProgress, like flMap and scrollContainer, must exist for bind to succeed though no field
      // keeps it.
      id = R.id.llProgress;
      LinearLayout llProgress = rootView.findViewById(id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.llTitlebar;
      LinearLayout llTitlebar = rootView.findViewById(id);
      if (llTitlebar == null) {
        break missingId;
      }

      // findViewById returns whatever type the variable asks for, so a view with this ID of
      // another class throws ClassCastException instead of breaking out.
      id = R.id.map;
      ThemedRouteMapView map = rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      id = R.id.pbDistance;
      ProgressBar pbDistance = rootView.findViewById(id);
      if (pbDistance == null) {
        break missingId;
      }

      id = R.id.scrollContainer;
      ScrollView scrollContainer = rootView.findViewById(id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvEnd;
      TextView tvEnd = rootView.findViewById(id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvStart;
      TextView tvStart = rootView.findViewById(id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = rootView.findViewById(id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVia;
      TextView tvVia = rootView.findViewById(id);
      if (tvVia == null) {
        break missingId;
      }

      // rootView and container receive the same object.
      return new ThemedRoutesDetailBinding((MultiStateView) rootView, container, flMap, llGroups,
          llProgress, llTitlebar, map, pbDistance, scrollContainer, tvDescription, tvEnd,
          tvProgress, tvStart, tvSubtitle, tvTitle, tvVia);
    }
    // getResourceName gives the package:type/entry form of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
