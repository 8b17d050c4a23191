/*
 * Holds one static int array indexed by ErrorCode ordinal. GENERAL_NO_CONNECTION maps to 1,
 * REGISTER_USER_EMAIL_ALREADY_EXISTS maps to 2, and every other code stays 0.
 */
package be.bravinix.app.android.authentication;

import be.bravinix.app.android.errors.ErrorCode;

// Ordinal lookup table used when switching over error codes.
public final class ErrorSwitchMap {
    public static final int[] $SwitchMap$be$bravinix$app$android$errors$ErrorCode = new int[ErrorCode.values().length];

    static {
        $SwitchMap$be$bravinix$app$android$errors$ErrorCode[ErrorCode.GENERAL_NO_CONNECTION.ordinal()] = 1;
        $SwitchMap$be$bravinix$app$android$errors$ErrorCode[ErrorCode.REGISTER_USER_EMAIL_ALREADY_EXISTS.ordinal()] = 2;
    }
}
