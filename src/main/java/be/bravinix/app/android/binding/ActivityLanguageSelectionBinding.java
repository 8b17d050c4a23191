/*
 * Binds the three language buttons of the activity_language_selection layout to final fields.
 * inflate builds the layout and hands its root to bind. bind finds the buttons under R.id.btnEn,
 * R.id.btnFr and R.id.btnNl in that order, and builds the binding only when all three exist. A
 * missing button ends in a NullPointerException naming its ID.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.bravinix.app.android.R;

public final class ActivityLanguageSelectionBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button englishButton;

  @NonNull
  public final Button frenchButton;

  @NonNull
  public final Button dutchButton;

  /**
   * Private, so instances come only from bind, and the three button fields are never null.
   */
  private ActivityLanguageSelectionBinding(@NonNull LinearLayout root, @NonNull Button englishButton,
      @NonNull Button frenchButton, @NonNull Button dutchButton) {
    this.root = root;
    this.englishButton = englishButton;
    this.frenchButton = frenchButton;
    this.dutchButton = dutchButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is returned instead of the parent because attachToRoot is false; an
    // attachToParent of true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_language_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageSelectionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
    missingId: {
      // The IDs are checked in English, French, Dutch order, so with several buttons missing the
      // English one is reported first.
      id = R.id.btnEn;
      Button englishButton = rootView.findViewById(id);
      if (englishButton == null) {
        break missingId;
      }

      id = R.id.btnFr;
      Button frenchButton = rootView.findViewById(id);
      if (frenchButton == null) {
        break missingId;
      }

      id = R.id.btnNl;
      Button dutchButton = rootView.findViewById(id);
      if (dutchButton == null) {
        break missingId;
      }

      // The root of this layout must be a LinearLayout, or the cast throws ClassCastException.
      return new ActivityLanguageSelectionBinding((LinearLayout) rootView, englishButton,
          frenchButton, dutchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
