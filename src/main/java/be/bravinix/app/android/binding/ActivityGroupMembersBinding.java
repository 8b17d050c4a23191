/*
 * Holds the two required views of the activity_group_members layout, a MultiStateView container
 * and the members RecyclerView, behind a LinearLayout root. inflate creates the layout and passes
 * its root to bind. bind looks each view up by ID and builds the binding only when both exist;
 * otherwise it throws a NullPointerException naming the first absent ID.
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

public final class ActivityGroupMembersBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final MultiStateView container;

  @NonNull
  public final RecyclerView membersList;

  private ActivityGroupMembersBinding(@NonNull LinearLayout root,
      @NonNull MultiStateView container, @NonNull RecyclerView membersList) {
    this.root = root;
    this.container = container;
    this.membersList = membersList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityGroupMembersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root that bind needs. Passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_group_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupMembersBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
    missingId: {
      // container is searched for below the root here, unlike layouts whose root is the
      // MultiStateView itself.
      id = R.id.container;
      MultiStateView container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.rvMembers;
      RecyclerView membersList = rootView.findViewById(id);
      if (membersList == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout; any other type throws
      // ClassCastException here, after both lookups.
      return new ActivityGroupMembersBinding((LinearLayout) rootView, container, membersList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
