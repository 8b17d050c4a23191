/*
 * Binds the activity_register layout: a ScrollView root with a register button, email and password
 * fields, and two clickable LinearLayouts. inflate builds the layout and passes its root to bind.
 * bind looks up the five children by ID in a fixed order and constructs the binding only when
 * every one is present. The first missing view leads to a NullPointerException carrying its
 * resource name.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.bravinix.app.android.R;

public final class ActivityRegisterBinding {
  @NonNull
  private final ScrollView root;

  @NonNull
  public final Button registerButton;

  /**
   * Typed as LinearLayout, not Button: the view under R.id.btnRegisterFb is a layout container,
   * unlike registerButton.
   */
  @NonNull
  public final LinearLayout registerFacebookButton;

  @NonNull
  public final EditText emailField;

  @NonNull
  public final EditText passwordField;

  /**
   * Found under R.id.llLogin; it is a LinearLayout, so any tap handling is set on the layout.
   */
  @NonNull
  public final LinearLayout loginLayout;

  private ActivityRegisterBinding(@NonNull ScrollView root, @NonNull Button registerButton,
      @NonNull LinearLayout registerFacebookButton, @NonNull EditText emailField,
      @NonNull EditText passwordField, @NonNull LinearLayout loginLayout) {
    this.root = root;
    this.registerButton = registerButton;
    this.registerFacebookButton = registerFacebookButton;
    this.emailField = emailField;
    this.passwordField = passwordField;
    this.loginLayout = loginLayout;
  }

  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root that bind expects; attachToParent true
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
    missingId: {
      // The lookups follow the order below, which decides which ID is named when several views are
      // absent.
      id = R.id.btnRegister;
      Button registerButton = rootView.findViewById(id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.btnRegisterFb;
      LinearLayout registerFacebookButton = rootView.findViewById(id);
      if (registerFacebookButton == null) {
        break missingId;
      }

      id = R.id.editRegisterEmail;
      EditText emailField = rootView.findViewById(id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.editRegisterPassword;
      EditText passwordField = rootView.findViewById(id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.llLogin;
      LinearLayout loginLayout = rootView.findViewById(id);
      if (loginLayout == null) {
        break missingId;
      }

      // The root must be a ScrollView; a root of any other type throws ClassCastException at this
      // cast.
      return new ActivityRegisterBinding((ScrollView) rootView, registerButton,
          registerFacebookButton, emailField, passwordField, loginLayout);
    }
    // Example: if editRegisterPassword is absent, id holds R.id.editRegisterPassword at the break,
    // and the message ends in id/editRegisterPassword.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
