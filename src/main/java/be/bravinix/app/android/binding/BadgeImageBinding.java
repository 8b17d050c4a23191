/*
 * Binds the imgBadge CircleImageView inside an already inflated view. bind throws a
 * NullPointerException with the resource name when the image is absent. The root must be a
 * LinearLayout for the cast.
 */
package be.bravinix.app.android.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import be.bravinix.app.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class BadgeImageBinding {
    @NonNull
    public final CircleImageView badgeImage;

    /**
     * rootView is required by the signature but not stored, so only the image is exposed.
     */
    private BadgeImageBinding(
            @NonNull LinearLayout rootView,
            @NonNull CircleImageView badgeImage
    ) {
        this.badgeImage = badgeImage;
    }

    public static BadgeImageBinding bind(@NonNull View rootView) {
        int id = R.id.imgBadge;
        lookup: {
        CircleImageView imgBadge = rootView.findViewById(id);
        if (imgBadge == null) {
            break lookup;
        }

        return new BadgeImageBinding((LinearLayout) rootView, imgBadge);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
