// Stand-in for Play services' CredentialsApi: gives the phone-number hint picker.
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface CredentialsApi {

    /** Action of the hint picker Intent inside getHintPickerIntent's PendingIntent. */
    String ACTION_HINT_PICKER = "com.google.android.gms.auth.api.credentials.HINT_PICKER";

    PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request);
}
