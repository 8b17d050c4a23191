/*
 * Wraps the views of the activity_group_detail layout in one object, so callers reach them through
 * typed final fields instead of repeated lookups. inflate builds the layout and hands its root to
 * bind. bind casts that root to MultiStateView, finds each required child by ID in a fixed order,
 * and only then calls the private constructor, so every instance it returns holds non-null views.
 * When a child is absent, bind throws a NullPointerException that names the child's resource ID
 * instead of returning a partial binding.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.bravinix.app.android.R;
import be.bravinix.app.android.view.ActivityChartView;
import be.bravinix.app.android.view.MultiStateView;

public final class ActivityGroupDetailBinding {
  @NonNull
  private final MultiStateView root;

  @NonNull
  public final MultiStateView container;

  @NonNull
  public final ImageView groupImage;

  @NonNull
  public final LinearLayout summaries;

  @NonNull
  public final ActivityChartView performanceChart;

  @NonNull
  public final RelativeLayout membersLayout;

  @NonNull
  public final RelativeLayout themedRoutesLayout;

  @NonNull
  public final TextView membersText;

  @NonNull
  public final TextView membersHeader;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView themedRoutesText;

  @NonNull
  public final TextView typeText;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityGroupDetailBinding(@NonNull MultiStateView root, @NonNull MultiStateView container,
      @NonNull ImageView groupImage, @NonNull ImageView membersArrow,
      @NonNull ImageView themedRoutesArrow, @NonNull LinearLayout summaries,
      @NonNull ActivityChartView performanceChart, @NonNull RelativeLayout membersLayout,
      @NonNull RelativeLayout themedRoutesLayout, @NonNull TextView membersText,
      @NonNull TextView membersHeader, @NonNull TextView nameText,
      @NonNull TextView themedRoutesText, @NonNull TextView typeText) {
    this.root = root;
    this.container = container;
    this.groupImage = groupImage;
    this.summaries = summaries;
    this.performanceChart = performanceChart;
    this.membersLayout = membersLayout;
    this.themedRoutesLayout = themedRoutesLayout;
    this.membersText = membersText;
    this.membersHeader = membersHeader;
    this.nameText = nameText;
    this.themedRoutesText = themedRoutesText;
    this.typeText = typeText;
  }

  @NonNull
  public MultiStateView getRoot() {
    return root;
  }

  @NonNull
  public static ActivityGroupDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given: the parent still supplies layout
    // parameters, and the call returns the layout's own root rather than the parent, which is the
    // view bind must receive. When attachToParent is true the root is added by hand, so parent
    // must then be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_group_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupDetailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
    missingId: {
      // The cast comes before any lookup, so a layout whose root is not a MultiStateView fails
      // with ClassCastException rather than the missing-view message.
      MultiStateView container = (MultiStateView) rootView;

      // Each step stores its ID in id before the lookup, so a break leaves id naming the view that
      // was not found. The order of the steps decides which ID is reported when several views are
      // absent.
      id = R.id.imgGroup;
      ImageView groupImage = rootView.findViewById(id);
      if (groupImage == null) {
        break missingId;
      }

      id = R.id.ivMembersArrow;
      ImageView membersArrow = rootView.findViewById(id);
      if (membersArrow == null) {
        break missingId;
      }

      id = R.id.ivThemedRoutesArrow;
      ImageView themedRoutesArrow = rootView.findViewById(id);
      if (themedRoutesArrow == null) {
        break missingId;
      }

      id = R.id.llSummaries;
      LinearLayout summaries = rootView.findViewById(id);
      if (summaries == null) {
        break missingId;
      }

      id = R.id.performanceChartView;
      ActivityChartView performanceChart = rootView.findViewById(id);
      if (performanceChart == null) {
        break missingId;
      }

      id = R.id.rlMembers;
      RelativeLayout membersLayout = rootView.findViewById(id);
      if (membersLayout == null) {
        break missingId;
      }

      id = R.id.rlThemedRoutes;
      RelativeLayout themedRoutesLayout = rootView.findViewById(id);
      if (themedRoutesLayout == null) {
        break missingId;
      }

      id = R.id.tvMembers;
      TextView membersText = rootView.findViewById(id);
      if (membersText == null) {
        break missingId;
      }

      id = R.id.tvMembersHeader;
      TextView membersHeader = rootView.findViewById(id);
      if (membersHeader == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tvThemedRoutes;
      TextView themedRoutesText = rootView.findViewById(id);
      if (themedRoutesText == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView typeText = rootView.findViewById(id);
      if (typeText == null) {
        break missingId;
      }

      // Reached only after all twelve lookups found their view. rootView is cast again for the
      // root parameter, and it names the same object as container.
      return new ActivityGroupDetailBinding((MultiStateView) rootView, container, groupImage,
          membersArrow, themedRoutesArrow, summaries, performanceChart, membersLayout,
          themedRoutesLayout, membersText, membersHeader, nameText, themedRoutesText, typeText);
    }
    // Example: if tvName is absent, id still holds R.id.tvName at the break, so getResourceName
    // yields a full name ending in id/tvName, and the exception message carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
