/*
 * Wraps the settings layout so callers reach its rows and notification switch through typed fields
 * instead of repeated findViewById calls. inflate builds the view tree from
 * R.layout.fragment_settings and hands it to bind, which looks up each required child by ID and
 * fails fast if any is absent. Once built, the instance only holds references and does nothing
 * when the views later change.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import be.bravinix.app.android.R;

public final class SettingsBinding {
  /**
   * The root of the inflated tree. bind casts the passed view to ScrollView, so the layout's top
   * element must be one.
   */
  private final ScrollView rootView;

  public final RelativeLayout aboutRow;

  public final RelativeLayout connectServicesRow;

  public final RelativeLayout languageRow;

  public final RelativeLayout logoutRow;

  public final RelativeLayout personalInfoRow;

  public final Switch notificationsSwitch;

  private SettingsBinding(ScrollView rootView, ImageView ivAbout,
      ImageView ivConnectServices, ImageView ivLanguage,
      ImageView ivLogout, ImageView ivPersonalInfo,
      RelativeLayout aboutRow, RelativeLayout connectServicesRow,
      RelativeLayout languageRow, RelativeLayout logoutRow,
      RelativeLayout notificationsRow, RelativeLayout personalInfoRow,
      Switch notificationsSwitch) {
    this.rootView = rootView;
    this.aboutRow = aboutRow;
    this.connectServicesRow = connectServicesRow;
    this.languageRow = languageRow;
    this.logoutRow = logoutRow;
    this.personalInfoRow = personalInfoRow;
    this.notificationsSwitch = notificationsSwitch;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static SettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view by hand afterwards. A null parent is
    // therefore fine when attachToParent is false, but addView throws on it when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Looks up the IDs in a fixed order: image views first, then rows, then the switch. The first
   * null lookup breaks out of the labelled block with id still holding that ID.
   */
  public static SettingsBinding bind(View rootView) {
    int id;
    // The label lets any failed lookup skip the constructor call and reach the throw below without
    // a separate flag.
    missingId: {
      id = R.id.ivAbout;
      ImageView ivAbout = rootView.findViewById(id);
      if (ivAbout == null) {
        break missingId;
      }

      id = R.id.ivConnectServices;
      ImageView ivConnectServices = rootView.findViewById(id);
      if (ivConnectServices == null) {
        break missingId;
      }

      id = R.id.ivLanguage;
      ImageView ivLanguage = rootView.findViewById(id);
      if (ivLanguage == null) {
        break missingId;
      }

      id = R.id.ivLogout;
      ImageView ivLogout = rootView.findViewById(id);
      if (ivLogout == null) {
        break missingId;
      }

      id = R.id.ivPersonalInfo;
      ImageView ivPersonalInfo = rootView.findViewById(id);
      if (ivPersonalInfo == null) {
        break missingId;
      }

      id = R.id.rlAbout;
      RelativeLayout rlAbout = rootView.findViewById(id);
      if (rlAbout == null) {
        break missingId;
      }

      id = R.id.rlConnectServices;
      RelativeLayout rlConnectServices = rootView.findViewById(id);
      if (rlConnectServices == null) {
        break missingId;
      }

      id = R.id.rlLanguage;
      RelativeLayout rlLanguage = rootView.findViewById(id);
      if (rlLanguage == null) {
        break missingId;
      }

      id = R.id.rlLogout;
      RelativeLayout rlLogout = rootView.findViewById(id);
      if (rlLogout == null) {
        break missingId;
      }

      id = R.id.rlNotifications;
      RelativeLayout rlNotifications = rootView.findViewById(id);
      if (rlNotifications == null) {
        break missingId;
      }

      id = R.id.rlPersonalInfo;
      RelativeLayout rlPersonalInfo = rootView.findViewById(id);
      if (rlPersonalInfo == null) {
        break missingId;
      }

      id = R.id.switchNotifications;
      Switch switchNotifications = rootView.findViewById(id);
      if (switchNotifications == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The cast throws ClassCastException if
      // rootView is not a ScrollView.
      return new SettingsBinding((ScrollView) rootView, ivAbout, ivConnectServices, ivLanguage,
          ivLogout, ivPersonalInfo, rlAbout, rlConnectServices, rlLanguage, rlLogout,
          rlNotifications, rlPersonalInfo, switchNotifications);
    }
    // Turns the numeric ID into its resource name, so an absent rlLogout, for example, is reported
    // by name rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
