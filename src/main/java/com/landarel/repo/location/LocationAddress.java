/*
 * Turns a latitude and longitude into one Address with the platform Geocoder. The blocking lookup
 * runs on an io thread and the result comes back on the main thread.
 */
package com.landarel.repo.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Reverse geocoding of a map position with the device's Geocoder.
 */
public class LocationAddress {

    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    public static final LocationAddress sharedLocationAddressInstance = new LocationAddress();

    /**
     * The first address the Geocoder finds at lat, lng, looked up on an io thread and delivered on
     * the main thread. No address, or a Geocoder failure, comes as an IOException through onError,
     * so callers pass an error handler.
     */
    public Observable<Address> getObservableAddressFromLocation(final double lat, final double lng, Context context) {
        // Built when the Observable is created, with the locale current at that moment, so the
        // address text is in that language.
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // fromCallable defers the lookup until something subscribes, and each subscription looks
        // it up again.
        return Observable.fromCallable(new Callable<Address>() {
            @Override
            public Address call() throws Exception {
                // Blocking call, hence the io scheduler; maxResults 1 asks for at most one match.
                List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                if (addresses == null || addresses.isEmpty()) {
                    throw new IOException("No address found at " + lat + "," + lng);
                }
                return addresses.get(0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
