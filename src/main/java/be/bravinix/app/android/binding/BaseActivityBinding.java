/*
 * Binds the activity_base layout: a content_frame FrameLayout and a nested toolbar view that
 * ToolbarBinding binds in turn. inflate creates the tree and calls bind. bind finds content_frame,
 * then the toolbar view, then lets ToolbarBinding.bind resolve that view's own children. A missing
 * content_frame or toolbar raises a NullPointerException here, while a missing child inside the
 * toolbar raises one from ToolbarBinding with that child's name.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.bravinix.app.android.R;

public final class BaseActivityBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final ToolbarBinding toolbarBinding;

    private BaseActivityBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentFrame, @NonNull ToolbarBinding toolbarBinding) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.toolbarBinding = toolbarBinding;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
    boolean attachToParent) {
        // Attaches to parent only below, when attachToParent is true, so parent must then be
        // non-null.
        View view = inflater.inflate(R.layout.activity_base, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static BaseActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseActivityBinding bind(@NonNull View rootView) {
        // Tracks the ID being searched, so a break reports the right view.
        int missingId;
        lookup: {
        // content_frame
        missingId = R.id.content_frame;
        FrameLayout contentFrame = rootView.findViewById(missingId);
        if (contentFrame == null) {
            break lookup;
        }
        // toolbar
        missingId = R.id.toolbar;
        // Fetched as a plain View because its children are resolved by ToolbarBinding, not here.
        View toolbarView = rootView.findViewById(missingId);
        if (toolbarView == null) {
            break lookup;
        }
        // ToolbarBinding.bind casts this view to Toolbar, so the view with the toolbar ID must be
        // a Toolbar.
        ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);

        return new BaseActivityBinding((LinearLayout) rootView, contentFrame, toolbarBinding);
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
