// Stand-in for Google Play services sign-in (no Play services here); written from this project's callers.
// The token and the account id are derived from the account name (and the scope), so that the
// same account always gets the same ones.
package com.google.android.gms.auth;

import android.content.Context;

import java.util.UUID;

public final class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null || !accountName.contains("@")) {
            throw new GoogleAuthException("BadUsername");
        }
        return "ya29." + UUID.nameUUIDFromBytes((accountName + " " + scope).getBytes());
    }

    public static String getAccountId(Context context, String accountName) throws GoogleAuthException {
        if (accountName == null || !accountName.contains("@")) {
            throw new GoogleAuthException("BadUsername");
        }
        return String.valueOf(UUID.nameUUIDFromBytes(accountName.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
    }
}
