/*
 * Binds the activity_login layout: a ScrollView root with the email and password fields, a
 * progress bar and several clickable layouts. inflate builds the layout and passes its root to
 * bind. bind looks up each of the seven child views by ID in a fixed order and calls the private
 * constructor only when all are found. The first missing view stops the lookups and leads to a
 * NullPointerException that names its resource ID.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.bravinix.app.android.R;

public final class ActivityLoginBinding {
  @NonNull
  private final ScrollView root;

  /**
   * Typed as LinearLayout, not Button: the view under R.id.btnLoginFb is a layout container, so
   * click listeners are set on the layout.
   */
  @NonNull
  public final LinearLayout loginFacebookButton;

  @NonNull
  public final EditText emailField;

  @NonNull
  public final EditText passwordField;

  @NonNull
  public final LinearLayout registerLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A RelativeLayout found under R.id.rlLogin, distinct from the LinearLayout under
   * R.id.llRegister held in registerLayout.
   */
  @NonNull
  public final RelativeLayout loginLayout;

  @NonNull
  public final TextView forgotPasswordText;

  private ActivityLoginBinding(@NonNull ScrollView root,
      @NonNull LinearLayout loginFacebookButton, @NonNull EditText emailField,
      @NonNull EditText passwordField, @NonNull LinearLayout registerLayout,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout loginLayout,
      @NonNull TextView forgotPasswordText) {
    this.root = root;
    this.loginFacebookButton = loginFacebookButton;
    this.emailField = emailField;
    this.passwordField = passwordField;
    this.registerLayout = registerLayout;
    this.progressBar = progressBar;
    this.loginLayout = loginLayout;
    this.forgotPasswordText = forgotPasswordText;
  }

  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; when attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
    missingId: {
      // The lookups run in the order below, so when several views are missing the first in this
      // order is the one reported.
      id = R.id.btnLoginFb;
      LinearLayout loginFacebookButton = rootView.findViewById(id);
      if (loginFacebookButton == null) {
        break missingId;
      }

      id = R.id.editLoginEmail;
      EditText emailField = rootView.findViewById(id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.editLoginPassword;
      EditText passwordField = rootView.findViewById(id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.llRegister;
      LinearLayout registerLayout = rootView.findViewById(id);
      if (registerLayout == null) {
        break missingId;
      }

      id = R.id.pbLogin;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlLogin;
      RelativeLayout loginLayout = rootView.findViewById(id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.tvForgotPassword;
      TextView forgotPasswordText = rootView.findViewById(id);
      if (forgotPasswordText == null) {
        break missingId;
      }

      // The root must be a ScrollView; the cast runs only after all seven lookups succeed.
      return new ActivityLoginBinding((ScrollView) rootView, loginFacebookButton, emailField,
          passwordField, registerLayout, progressBar, loginLayout, forgotPasswordText);
    }
    // Example: if pbLogin is missing, id holds R.id.pbLogin at the break, so the message ends in
    // id/pbLogin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
