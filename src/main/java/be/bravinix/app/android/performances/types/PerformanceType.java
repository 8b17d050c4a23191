/*
 * Lists the kinds of performance that can be added. Each kind pairs a string resource for its
 * title with a drawable resource for its icon.
 */
package be.bravinix.app.android.performances.types;

import be.bravinix.app.android.R;

/**
 * Type of performance that can be added.
 */

public enum PerformanceType {


    WALKING(R.string.add_performance_type_walk, R.drawable.icon_walk),
    // No icon resource
    OTHER(R.string.add_performance_type_other, 0);

    private final int titleResId;
    private final int iconResId;

    PerformanceType(int titleResId, int iconResId) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    /**
     * Returns 0 for OTHER, which has no icon; Android never assigns 0 as a resource id.
     */
    public final int getIconResId() {
        return iconResId;
    }

    public final int getTitleResId() {
        return this.titleResId;
    }
}
