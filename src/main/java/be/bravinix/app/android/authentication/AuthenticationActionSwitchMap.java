/*
 * Holds two static int arrays indexed by enum ordinal. Looking up an enum's ordinal gives the case
 * number to switch on.
 */
package be.bravinix.app.android.authentication;

import be.bravinix.app.android.authentication.models.AuthMode;
import be.bravinix.app.android.errors.ErrorCode;

// Ordinal lookup tables used when switching over the authentication action and error codes.
public final class AuthenticationActionSwitchMap {
    /**
     * Sized to AuthMode.values(). LOGIN maps to 1, REGISTER maps to 2, and every other mode keeps
     * the default 0.
     */
    public static final int[] $SwitchMap$be$bravinix$app$android$authentication$AuthenticationFlow$Action = new int[AuthMode.values().length];
    public static final int[] $SwitchMap$be$bravinix$app$android$errors$ErrorCode;

    static {
        $SwitchMap$be$bravinix$app$android$authentication$AuthenticationFlow$Action[AuthMode.LOGIN.ordinal()] = 1;
        $SwitchMap$be$bravinix$app$android$authentication$AuthenticationFlow$Action[AuthMode.REGISTER.ordinal()] = 2;
        // Sized to ErrorCode.values(), so every ordinal is a valid index. Only three codes get
        // non-zero entries, numbered 1 to 3, and all others stay 0.
        $SwitchMap$be$bravinix$app$android$errors$ErrorCode = new int[ErrorCode.values().length];
        $SwitchMap$be$bravinix$app$android$errors$ErrorCode[ErrorCode.GENERAL_NO_CONNECTION.ordinal()] = 1;
        $SwitchMap$be$bravinix$app$android$errors$ErrorCode[ErrorCode.LOGIN_UNAUTHORIZED.ordinal()] = 2;
        $SwitchMap$be$bravinix$app$android$errors$ErrorCode[ErrorCode.LOGIN_EMAIL_UNCONFIRMED.ordinal()] = 3;
    }
}
