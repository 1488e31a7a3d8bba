// Stand-in for Firebase's FirebaseInstanceId: the app only deletes its instance id on logout;
// the stand-in keeps none, so there is nothing to drop.
package com.google.firebase.iid;

import java.io.IOException;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public void deleteInstanceId() throws IOException {
    }
}
