/*
 * Inflates the manual performance dialog layout and resolves nine required child views, exposing
 * each as a final field beside the root. inflate creates the tree and passes it to bind; bind can
 * also wrap a tree from elsewhere. Lookups run in a fixed order and the first absent ID aborts
 * binding with a NullPointerException naming that resource, so a returned binding never holds a
 * null view.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.bravinix.app.android.R;

public final class ManualPerformanceDialogBinding {
  /**
   * The view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final EditText editDate;

  @NonNull
  public final EditText editDuration;

  @NonNull
  public final EditText editSteps;

  @NonNull
  public final LinearLayout llDuration;

  @NonNull
  public final LinearLayout llSteps;

  @NonNull
  public final ProgressBar pbAdd;

  @NonNull
  public final Spinner spinnerType;

  @NonNull
  public final TextView tvTitle;

  private ManualPerformanceDialogBinding(@NonNull LinearLayout rootView, @NonNull Button btnAdd,
      @NonNull EditText editDate, @NonNull EditText editDuration, @NonNull EditText editSteps,
      @NonNull LinearLayout llDuration, @NonNull LinearLayout llSteps, @NonNull ProgressBar pbAdd,
      @NonNull Spinner spinnerType, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.editDate = editDate;
    this.editDuration = editDuration;
    this.editSteps = editSteps;
    this.llDuration = llDuration;
    this.llSteps = llSteps;
    this.pbAdd = pbAdd;
    this.spinnerType = spinnerType;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManualPerformanceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the inflated view itself is returned;
    // parent, if non-null, only supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_fragment_manual_performance, parent, false);
    // With true, parent must be non-null since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManualPerformanceDialogBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump straight to the error path below with id still set to
    // that view's ID.
    missingId: {
      id = R.id.btnAdd;
      Button btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.editDate;
      EditText editDate = rootView.findViewById(id);
      if (editDate == null) {
        break missingId;
      }

      id = R.id.editDuration;
      EditText editDuration = rootView.findViewById(id);
      if (editDuration == null) {
        break missingId;
      }

      id = R.id.editSteps;
      EditText editSteps = rootView.findViewById(id);
      if (editSteps == null) {
        break missingId;
      }

      // Both layouts are looked up after the three text fields, so a missing edit field is
      // reported before a missing layout.
      id = R.id.llDuration;
      LinearLayout llDuration = rootView.findViewById(id);
      if (llDuration == null) {
        break missingId;
      }

      id = R.id.llSteps;
      LinearLayout llSteps = rootView.findViewById(id);
      if (llSteps == null) {
        break missingId;
      }

      id = R.id.pbAdd;
      ProgressBar pbAdd = rootView.findViewById(id);
      if (pbAdd == null) {
        break missingId;
      }

      id = R.id.spinnerType;
      Spinner spinnerType = rootView.findViewById(id);
      if (spinnerType == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast happens only once every child is found; a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new ManualPerformanceDialogBinding((LinearLayout) rootView, btnAdd, editDate,
          editDuration, editSteps, llDuration, llSteps, pbAdd, spinnerType, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
