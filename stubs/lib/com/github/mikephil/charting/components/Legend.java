// A plain stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer not served here.
package com.github.mikephil.charting.components;

/** The chart's legend; only whether it is shown is kept. */
public class Legend extends ComponentBase {
}
