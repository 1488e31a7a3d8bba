/*
 * Lazily created singleton wrapping one place-details request per call. Each call is an Observable
 * that does the HTTP work on an io thread and emits on the main thread. Every failure, from a bad
 * status to a missing field, is logged and swallowed, so a subscriber sees either one Place or a
 * completion with no item.
 */
package com.landarel.repo.location;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.JsonObject;
import com.landarel.helper.ApiClient;
import com.landarel.model.Constants;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Resolves a suggestion's place id to the place (name, address, position) through the place
 * details web service under ApiClient.getMapsUrl().
 */
public class PlaceRepository {

    private static final String TAG = "PlaceRepository";
    /**
     * Created on first getInstance; synchronized there so threads share one instance.
     */
    private static PlaceRepository sInstance;

    public static synchronized PlaceRepository getInstance() {
        if (sInstance == null) {
            sInstance = new PlaceRepository();
        }
        return sInstance;
    }

    /**
     * The place, fetched on an io thread and delivered on the main thread. An unknown id or a
     * failed look-up is logged and completes with no place, so callers need no error handler.
     */
    public Observable<Place> getPlaceByID(Context context, final String placeId) {
        return Observable.fromCallable(new Callable<Place>() {
            @Override
            public Place call() throws Exception {
                JsonObject body = ApiClient.getMapsJson("place/details/json", "place_id", placeId);
                // A body without status makes get return null and this line throw; that, too, ends
                // in the empty result below.
                String status = body.get("status").getAsString();
                if (!Constants.OK.equals(status)) {
                    // A status such as NOT_FOUND or INVALID_REQUEST is turned into an exception so
                    // it takes the same path as a network failure.
                    throw new IOException("place " + placeId + ": " + status);
                }
                JsonObject result = body.getAsJsonObject("result");
                // Each field read below must be present; a missing one throws and also yields no
                // place.
                JsonObject location = result.getAsJsonObject("geometry").getAsJsonObject("location");
                return new Place(result.get("place_id").getAsString(),
                        result.get("name").getAsString(),
                        result.get("formatted_address").getAsString(),
                        new LatLng(location.get("lat").getAsDouble(), location.get("lng").getAsDouble()));
            }
        }).onErrorResumeNext(new Function<Throwable, ObservableSource<Place>>() {
            @Override
            public ObservableSource<Place> apply(Throwable throwable) {
                Log.e(TAG, "place look-up failed: " + throwable);
                // empty completes without onNext, so code that only reacts to onNext does nothing
                // when the lookup fails.
                return Observable.empty();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
