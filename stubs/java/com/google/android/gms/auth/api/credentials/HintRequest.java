// Stand-in for Play services' HintRequest: what the hint picker should offer (the stand-in
// picker does not read it).
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {

    HintRequest() {
    }

    public static final class Builder {

        /**
         * The flag is ignored here; the Play services builder keeps it in the request.
         */
        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            return this;
        }

        public HintRequest build() {
            return new HintRequest();
        }
    }
}
