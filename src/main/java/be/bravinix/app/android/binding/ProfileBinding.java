/*
 * Inflates the profile layout and binds its required views: nineteen are looked up by ID under the
 * root, and the root itself, a SwipeRefreshLayout, is exposed both through getRoot and as
 * srFragmentProfile. inflate creates the tree and passes it to bind; bind checks each ID in a
 * fixed order and throws on the first one absent, so a returned binding never has a null field.
 * container, ivFollowersArrow, ivFollowingArrow and tvGroups are required for binding but get no
 * field.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import be.bravinix.app.android.R;
import be.bravinix.app.android.view.ActivityChartView;
import be.bravinix.app.android.view.BadgesCollectionView;
import be.bravinix.app.android.view.MultiStateView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ProfileBinding {
  /**
   * Same object as srFragmentProfile; both come from the view given to bind.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final BadgesCollectionView badgesCollectionView;

  @NonNull
  public final Button btnFindGroup;

  @NonNull
  public final FrameLayout flFab;

  @NonNull
  public final CircleImageView imgUser;

  @NonNull
  public final LinearLayout llGroupsEmpty;

  @NonNull
  public final LinearLayout llSummaries;

  /**
   * Bound from R.id.performanceChartView; the layout's view with that ID has to be an
   * ActivityChartView.
   */
  @NonNull
  public final ActivityChartView performanceChartView;

  @NonNull
  public final RelativeLayout rlFollowers;

  @NonNull
  public final RelativeLayout rlFollowing;

  @NonNull
  public final RecyclerView rvGroups;

  /**
   * Refers to the root, not to a child found by ID.
   */
  @NonNull
  public final SwipeRefreshLayout srFragmentProfile;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvFollowers;

  @NonNull
  public final TextView tvFollowing;

  @NonNull
  public final TextView tvGroupsEmpty;

  @NonNull
  public final TextView tvName;

  private ProfileBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull BadgesCollectionView badgesCollectionView, @NonNull Button btnFindGroup,
      @NonNull MultiStateView container, @NonNull FrameLayout flFab,
      @NonNull CircleImageView imgUser, @NonNull ImageView ivFollowersArrow,
      @NonNull ImageView ivFollowingArrow, @NonNull LinearLayout llGroupsEmpty,
      @NonNull LinearLayout llSummaries, @NonNull ActivityChartView performanceChartView,
      @NonNull RelativeLayout rlFollowers, @NonNull RelativeLayout rlFollowing,
      @NonNull RecyclerView rvGroups, @NonNull SwipeRefreshLayout srFragmentProfile,
      @NonNull TextView tvAddress, @NonNull TextView tvFollowers, @NonNull TextView tvFollowing,
      @NonNull TextView tvGroups, @NonNull TextView tvGroupsEmpty, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.badgesCollectionView = badgesCollectionView;
    this.btnFindGroup = btnFindGroup;
    this.flFab = flFab;
    this.imgUser = imgUser;
    this.llGroupsEmpty = llGroupsEmpty;
    this.llSummaries = llSummaries;
    this.performanceChartView = performanceChartView;
    this.rlFollowers = rlFollowers;
    this.rlFollowing = rlFollowing;
    this.rvGroups = rvGroups;
    this.srFragmentProfile = srFragmentProfile;
    this.tvAddress = tvAddress;
    this.tvFollowers = tvFollowers;
    this.tvFollowing = tvFollowing;
    this.tvGroupsEmpty = tvGroupsEmpty;
    this.tvName = tvName;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the inflated root, not parent, is what bind receives; parent, if
    // present, supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // Needs a non-null parent when true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its ID to id first, so a break leaves id on the first absent view; e.g.
    // a layout lacking container reports container even if later views are also missing.
    missingId: {
      id = R.id.badgesCollectionView;
      BadgesCollectionView badgesCollectionView = rootView.findViewById(id);
      if (badgesCollectionView == null) {
        break missingId;
      }

      id = R.id.btnFindGroup;
      Button btnFindGroup = rootView.findViewById(id);
      if (btnFindGroup == null) {
        break missingId;
      }

      // findViewById returns the type the variable asks for, so a view with this ID but another
      // class throws ClassCastException rather than breaking out.
      id = R.id.container;
      MultiStateView container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.flFab;
      FrameLayout flFab = rootView.findViewById(id);
      if (flFab == null) {
        break missingId;
      }

      id = R.id.imgUser;
      CircleImageView imgUser = rootView.findViewById(id);
      if (imgUser == null) {
        break missingId;
      }

      id = R.id.ivFollowersArrow;
      ImageView ivFollowersArrow = rootView.findViewById(id);
      if (ivFollowersArrow == null) {
        break missingId;
      }

      id = R.id.ivFollowingArrow;
      ImageView ivFollowingArrow = rootView.findViewById(id);
      if (ivFollowingArrow == null) {
        break missingId;
      }

      id = R.id.llGroupsEmpty;
      LinearLayout llGroupsEmpty = rootView.findViewById(id);
      if (llGroupsEmpty == null) {
        break missingId;
      }

      id = R.id.llSummaries;
      LinearLayout llSummaries = rootView.findViewById(id);
      if (llSummaries == null) {
        break missingId;
      }

      id = R.id.performanceChartView;
      ActivityChartView performanceChartView = rootView.findViewById(id);
      if (performanceChartView == null) {
        break missingId;
      }

      id = R.id.rlFollowers;
      RelativeLayout rlFollowers = rootView.findViewById(id);
      if (rlFollowers == null) {
        break missingId;
      }

      id = R.id.rlFollowing;
      RelativeLayout rlFollowing = rootView.findViewById(id);
      if (rlFollowing == null) {
        break missingId;
      }

      id = R.id.rvGroups;
      RecyclerView rvGroups = rootView.findViewById(id);
      if (rvGroups == null) {
        break missingId;
      }

      // The root is cast here, between lookups; a root that is not a SwipeRefreshLayout throws
      // ClassCastException before the remaining IDs are checked, so that error can hide a later
      // missing view.
      SwipeRefreshLayout srFragmentProfile = (SwipeRefreshLayout) rootView;

      id = R.id.tvAddress;
      TextView tvAddress = rootView.findViewById(id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvFollowers;
      TextView tvFollowers = rootView.findViewById(id);
      if (tvFollowers == null) {
        break missingId;
      }

      id = R.id.tvFollowing;
      TextView tvFollowing = rootView.findViewById(id);
      if (tvFollowing == null) {
        break missingId;
      }

      // tvGroups is required for binding to succeed even though no field keeps it.
      id = R.id.tvGroups;
      TextView tvGroups = rootView.findViewById(id);
      if (tvGroups == null) {
        break missingId;
      }

      id = R.id.tvGroupsEmpty;
      TextView tvGroupsEmpty = rootView.findViewById(id);
      if (tvGroupsEmpty == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView and once as srFragmentProfile.
      return new ProfileBinding((SwipeRefreshLayout) rootView, badgesCollectionView, btnFindGroup,
          container, flFab, imgUser, ivFollowersArrow, ivFollowingArrow, llGroupsEmpty, llSummaries,
          performanceChartView, rlFollowers, rlFollowing, rvGroups, srFragmentProfile, tvAddress,
          tvFollowers, tvFollowing, tvGroups, tvGroupsEmpty, tvName);
    }
    // Reached only through a break; getResourceName turns id into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
