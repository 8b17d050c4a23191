/*
 * Checked exception with no message, cause or fields of its own, so callers can tell it apart only
 * by its type.
 */
package be.bravinix.app.android.profile.dashboard;

public final class ProfileException extends Exception {}
