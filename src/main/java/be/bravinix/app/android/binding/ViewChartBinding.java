/*
 * Binds the barchart BarChart from the view_activity_chart layout. inflate creates the tree, and
 * bind requires the chart, throwing a NullPointerException with its resource name when it is
 * absent.
 */
package be.bravinix.app.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.bravinix.app.android.R;

import com.github.mikephil.charting.charts.BarChart;

public final class ViewChartBinding {
    @NonNull
    public final BarChart barChart;

    private ViewChartBinding(
            @NonNull LinearLayout rootView,
            BarChart barChart
    ) {
        this.barChart = barChart;
    }

    public static ViewChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                     boolean attachToParent) {
        // Inflated unattached and added to parent only when attachToParent is true, which then
        // requires parent to be non-null.
        View view = inflater.inflate(R.layout.view_activity_chart, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ViewChartBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.barchart;
        lookup: {
        BarChart barChart = rootView.findViewById(id);
        if (barChart == null) {
            break lookup;
        }

        // The LinearLayout root only has to pass the cast and is not kept. Any other root type
        // throws ClassCastException.
        return new ViewChartBinding((LinearLayout) rootView, barChart);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
