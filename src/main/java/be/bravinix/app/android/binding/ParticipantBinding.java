/*
 * Inflates the participant layout and resolves six required child views, keeping five in final
 * fields along with the root. inflate passes the new tree to bind; bind checks the IDs in order,
 * stops at the first absent one and throws, so a returned binding has no null field.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import be.bravinix.app.android.R;

public final class ParticipantBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final ProgressBar pbSearch;

  @NonNull
  public final RecyclerView rvParticipants;

  @NonNull
  public final TextView tvEmpty;

  private ParticipantBinding(@NonNull LinearLayout rootView, @NonNull EditText editSearch,
      @NonNull FrameLayout flSearch, @NonNull ImageView imgSearch, @NonNull ProgressBar pbSearch,
      @NonNull RecyclerView rvParticipants, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.editSearch = editSearch;
    this.imgSearch = imgSearch;
    this.pbSearch = pbSearch;
    this.rvParticipants = rvParticipants;
    this.tvEmpty = tvEmpty;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ParticipantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so the result is the inflated root; parent only
    // lends layout parameters.
    View root = inflater.inflate(R.layout.fragment_participant, parent, false);
    // True requires a non-null parent, which addView is then called on.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParticipantBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its ID in id, so breaking out leaves the ID of the first view not
    // found; e.g. if only pbSearch is absent, id ends as R.id.pbSearch.
    missingId: {
      id = R.id.editSearch;
      EditText editSearch = rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      // flSearch has to be present for binding to succeed even though no field keeps it.
      id = R.id.flSearch;
      FrameLayout flSearch = rootView.findViewById(id);
      if (flSearch == null) {
        break missingId;
      }

      id = R.id.imgSearch;
      ImageView imgSearch = rootView.findViewById(id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.pbSearch;
      ProgressBar pbSearch = rootView.findViewById(id);
      if (pbSearch == null) {
        break missingId;
      }

      id = R.id.rvParticipants;
      RecyclerView rvParticipants = rootView.findViewById(id);
      if (rvParticipants == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Casting the root requires a LinearLayout; any other type throws ClassCastException after
      // the lookups pass.
      return new ParticipantBinding((LinearLayout) rootView, editSearch, flSearch, imgSearch,
          pbSearch, rvParticipants, tvEmpty);
    }
    // getResourceName gives the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
