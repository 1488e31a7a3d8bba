// Stand-in for Play services' Auth: the credentials API entry points the phone-number hint uses.
package com.google.android.gms.auth.api;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {

    public static final Api<Void> CREDENTIALS_API = new Api<>();

    /**
     * The hint picker is an Intent with action CredentialsApi.ACTION_HINT_PICKER for the Play
     * services package; nothing answers it, so a test feeds the result (a Credential under
     * Credential.EXTRA_KEY) to the activity that started it.
     */
    public static final CredentialsApi CredentialsApi = new CredentialsApi() {
        @Override
        public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
            // Nothing from the HintRequest reaches this Intent, whereas Play services builds the
            // picker from it.
            Intent intent = new Intent(ACTION_HINT_PICKER).setPackage("com.google.android.gms");
            return PendingIntent.getActivity(client.getContext(), 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
    };

    private Auth() {
    }
}
