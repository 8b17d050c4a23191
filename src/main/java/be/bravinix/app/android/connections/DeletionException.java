/*
 * A checked exception with no message, cause or fields; only its type tells it apart.
 */
package be.bravinix.app.android.connections;

public final class DeletionException extends Exception {}
