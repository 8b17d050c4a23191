/*
 * Three display strings for one summary entry: label, value and unit.
 */
package be.bravinix.app.android.model

data class StepSummary(val label: String, val value: String, val unit: String)
