/*
 * Lists the app's error conditions, each with a fixed integer code that getCode returns. The
 * hundreds digit groups them: general errors below 100, login from 101, registration from 201 and
 * themed routes from 301.
 */
package be.bravinix.app.android.errors;

/**
 * Error codes with their numeric value.
 */

public enum ErrorCode {

    // General
    GENERAL(1),
    GENERAL_NO_CONNECTION(2),
    GENERAL_WS_UNABLE_TO_PARSE(3),
    GENERAL_WS_INTERNAL_SERVER_ERROR(4),

    // Login
    LOGIN_INVALID_EMAIL(101),
    LOGIN_INVALID_PASSWORD(102),
    LOGIN_UNAUTHORIZED(103),
    LOGIN_EMAIL_UNCONFIRMED(104),

    // Register
    REGISTER_INVALID_EMAIL(201),
    REGISTER_INVALID_PASSWORD(202),
    REGISTER_USER_EMAIL_ALREADY_EXISTS(203),

    // Theme routes
    THEMED_ROUTES_NO_PROGRESS_FOR_GROUP(301);




    /**
     * Set once by the constructor.
     */
    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
