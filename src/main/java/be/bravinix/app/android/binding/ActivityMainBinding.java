/*
 * Binds the activity_main layout, whose root is a DrawerLayout, and nests a ToolbarBinding for the
 * toolbar view. inflate hands the inflated root to bind. bind finds the add button, content frame,
 * navigation view and toolbar by ID, binds the toolbar view through ToolbarBinding.bind, and only
 * then builds the object. Any absent view makes bind throw a NullPointerException naming that
 * view's ID.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import be.bravinix.app.android.R;

import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding {
  /**
   * The DrawerLayout root; the drawerLayout field holds the same object.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final Button addActivityButton;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navigationView;

  /**
   * A nested binding over the toolbar view rather than the view itself; its own fields give access
   * to the toolbar's children.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull Button addActivityButton,
      @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout contentFrame,
      @NonNull NavigationView navigationView, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.addActivityButton = addActivityButton;
    this.drawerLayout = drawerLayout;
    this.navigationView = navigationView;
    this.toolbar = toolbar;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
    missingId: {
      id = R.id.btnAddActivity;
      Button addActivityButton = rootView.findViewById(id);
      if (addActivityButton == null) {
        break missingId;
      }

      // The cast runs after the button lookup, so a missing btnAddActivity is reported before a
      // root of the wrong type fails with ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // The frame must exist for bind to succeed; if it is absent, it is reported like any other
      // view.
      id = R.id.fl_content;
      FrameLayout contentFrame = rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.navView;
      NavigationView navigationView = rootView.findViewById(id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // Binding the toolbar view is left to ToolbarBinding, so any exception raised there leaves
      // this method directly rather than through the missing-ID message below.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityMainBinding((DrawerLayout) rootView, addActivityButton, drawerLayout,
          contentFrame, navigationView, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
