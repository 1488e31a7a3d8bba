// Stand-in for Play services' GoogleSignInClient: gives the Intent of the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /**
     * An Intent with action GoogleSignIn.ACTION_SIGN_IN for the Play services package. Nothing
     * answers it; a test feeds the result, which GoogleSignIn.getSignedInAccountFromIntent reads.
     */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).setPackage("com.google.android.gms");
    }
}
