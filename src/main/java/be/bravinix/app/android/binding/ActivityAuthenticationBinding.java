/*
 * Binds the views of the activity_authentication layout to typed fields. inflate builds the view
 * tree and hands its root to bind. bind finds each required child by ID in a fixed order and
 * throws a NullPointerException naming the first one it cannot find. The root must be a
 * ScrollView, or the cast in bind fails.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.bravinix.app.android.R;

public final class ActivityAuthenticationBinding {
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final Button btnLogin;
    @NonNull
    public final Button btnRegister;
    @NonNull
    public final TextView tvMotivationMessage;

    /**
     * tvTitle must be present for bind to succeed, but the constructor does not store it, so it
     * has no field.
     */
    private ActivityAuthenticationBinding(@NonNull ScrollView rootView, @NonNull Button btnLogin, @NonNull Button btnRegister, @NonNull TextView tvMotivationMessage, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.btnRegister = btnRegister;
        this.tvMotivationMessage = tvMotivationMessage;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
    boolean attachToParent) {
        // Inflates with attach set to false and adds the view manually below. The result is
        // therefore always the layout's own root, and a true attachToParent requires a non-null
        // parent.
        View view = inflater.inflate(R.layout.activity_authentication, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated tree gets no layout params from a parent and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAuthenticationBinding bind(@NonNull View rootView) {
        // missingId is updated before each lookup, so after a break it still holds the ID that was
        // not found.
        int missingId;
        lookup: {
        // btnLogin
        missingId = R.id.btnLogin;
        android.widget.Button btnLogin = rootView.findViewById(missingId);
        if (btnLogin == null) {
            break lookup;
        }
        // btnRegister
        missingId = R.id.btnRegister;
        android.widget.Button btnRegister = rootView.findViewById(missingId);
        if (btnRegister == null) {
            break lookup;
        }
        // tvMotivationMessage
        missingId = R.id.tvMotivationMessage;
        android.widget.TextView tvMotivationMessage = rootView.findViewById(missingId);
        if (tvMotivationMessage == null) {
            break lookup;
        }
        // tvTitle
        missingId = R.id.tvTitle;
        android.widget.TextView tvTitle = rootView.findViewById(missingId);
        if (tvTitle == null) {
            break lookup;
        }
        return new ActivityAuthenticationBinding((ScrollView) rootView, btnLogin, btnRegister, tvMotivationMessage, tvTitle);
        }
        // Reached only through break lookup. getResourceName turns the numeric ID into a readable
        // name of the form package:id/btnLogin for the message.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
