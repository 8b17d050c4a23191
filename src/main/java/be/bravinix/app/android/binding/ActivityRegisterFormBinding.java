/*
 * Binds the activity_register_form layout: a ScrollView root with name, birth-date and city
 * inputs, a circular photo view, a progress bar and a RelativeLayout. inflate builds the layout
 * and passes its root to bind. bind finds the seven children by ID in a fixed order and constructs
 * the binding only when every one exists. Otherwise it throws a NullPointerException naming the
 * first ID it could not find.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.bravinix.app.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityRegisterFormBinding {
  @NonNull
  private final ScrollView root;

  @NonNull
  public final EditText birthDateField;

  /**
   * An AutoCompleteTextView rather than a plain EditText, so it can take a suggestion adapter.
   */
  @NonNull
  public final AutoCompleteTextView cityField;

  @NonNull
  public final EditText firstNameField;

  @NonNull
  public final EditText lastNameField;

  /**
   * CircleImageView comes from the de.hdodenhof circleimageview library, and the layout must
   * declare that class under R.id.imgPhoto.
   */
  @NonNull
  public final CircleImageView photoImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout registerLayout;

  private ActivityRegisterFormBinding(@NonNull ScrollView root, @NonNull EditText birthDateField,
      @NonNull AutoCompleteTextView cityField, @NonNull EditText firstNameField,
      @NonNull EditText lastNameField, @NonNull CircleImageView photoImage,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout registerLayout) {
    this.root = root;
    this.birthDateField = birthDateField;
    this.cityField = cityField;
    this.firstNameField = firstNameField;
    this.lastNameField = lastNameField;
    this.photoImage = photoImage;
    this.progressBar = progressBar;
    this.registerLayout = registerLayout;
  }

  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ActivityRegisterFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is what bind receives; if attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_register_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterFormBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
    missingId: {
      id = R.id.editBirthDate;
      EditText birthDateField = rootView.findViewById(id);
      if (birthDateField == null) {
        break missingId;
      }

      id = R.id.editCity;
      // findViewById casts its result to the declared type, so a view of another class under this
      // ID throws ClassCastException instead of taking the missing-view path.
      AutoCompleteTextView cityField = rootView.findViewById(id);
      if (cityField == null) {
        break missingId;
      }

      id = R.id.editFirstname;
      EditText firstNameField = rootView.findViewById(id);
      if (firstNameField == null) {
        break missingId;
      }

      id = R.id.editLastname;
      EditText lastNameField = rootView.findViewById(id);
      if (lastNameField == null) {
        break missingId;
      }

      id = R.id.imgPhoto;
      CircleImageView photoImage = rootView.findViewById(id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.pbRegister;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlRegister;
      RelativeLayout registerLayout = rootView.findViewById(id);
      if (registerLayout == null) {
        break missingId;
      }

      // The root cast runs only after all seven lookups succeed; a non-ScrollView root throws
      // ClassCastException here.
      return new ActivityRegisterFormBinding((ScrollView) rootView, birthDateField, cityField,
          firstNameField, lastNameField, photoImage, progressBar, registerLayout);
    }
    // Example: if imgPhoto is missing, the first four lookups pass, id holds R.id.imgPhoto at the
    // break, and the message ends in id/imgPhoto.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
