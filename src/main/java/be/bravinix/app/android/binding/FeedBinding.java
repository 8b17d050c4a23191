/*
 * Inflates the feed layout and resolves its required child views once, keeping them in final
 * fields. inflate builds the view tree and passes it to bind, which can also wrap a tree inflated
 * elsewhere; bind checks each required ID in a fixed order and throws on the first one absent.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import be.bravinix.app.android.R;

public final class FeedBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flFab;

  @NonNull
  public final TextView tabFollowing;

  @NonNull
  public final TextView tabYou;

  @NonNull
  public final ViewPager vpTabs;

  private FeedBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flFab,
      @NonNull FrameLayout rootLayout, @NonNull LinearLayout llTabMenu,
      @NonNull TextView tabFollowing, @NonNull TextView tabYou, @NonNull ViewPager vpTabs) {
    this.rootView = rootView;
    this.flFab = flFab;
    this.tabFollowing = tabFollowing;
    this.tabYou = tabYou;
    this.vpTabs = vpTabs;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false still lets parent supply layout parameters; attaching is done below so the
    // returned root is always the inflated view.
    View root = inflater.inflate(R.layout.fragment_feed, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the first
    // missing view; e.g. with only tabYou absent, the message names tabYou's resource.
    missingId: {
      id = R.id.flFab;
      FrameLayout flFab = rootView.findViewById(id);
      if (flFab == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root of another type throws ClassCastException instead
      // of the missing-view error.
      FrameLayout rootLayout = (FrameLayout) rootView;

      // llTabMenu must exist for bind to succeed though no field keeps it.
      id = R.id.llTabMenu;
      LinearLayout llTabMenu = rootView.findViewById(id);
      if (llTabMenu == null) {
        break missingId;
      }

      id = R.id.tabFollowing;
      TextView tabFollowing = rootView.findViewById(id);
      if (tabFollowing == null) {
        break missingId;
      }

      id = R.id.tabYou;
      TextView tabYou = rootView.findViewById(id);
      if (tabYou == null) {
        break missingId;
      }

      id = R.id.vpTabs;
      ViewPager vpTabs = rootView.findViewById(id);
      if (vpTabs == null) {
        break missingId;
      }

      return new FeedBinding((FrameLayout) rootView, flFab, rootLayout, llTabMenu, tabFollowing,
          tabYou, vpTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
