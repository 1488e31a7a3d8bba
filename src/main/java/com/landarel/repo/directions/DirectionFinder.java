/*
 * Fetches and parses driving routes for one origin and destination pair. The constructor keeps
 * only the listener, the two points and the departure time. execute reports start right away on
 * the calling thread. It then runs the web request on an RxJava io thread and switches to the main
 * thread for the result. The JSON status is checked there, then the routes array is parsed, with
 * the overview polyline decoded into LatLng points, before success or error goes to the listener.
 */
package com.landarel.repo.directions;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landarel.helper.ApiClient;
import com.landarel.model.Constants;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the directions web service under ApiClient.getMapsUrl() for the route between two
 * "lat,lng" points and hands the parsed routes to the listener on the main thread.
 */
public class DirectionFinder {

    private static final String TAG = "DirectionFinder";

    private final DirectionFinderListener listener;
    private final String origin;
    private final String destination;
    /**
     * Seconds since the epoch; sent as its decimal text in departure_time.
     */
    private final long departure;

    /**
     * activity and map are those of the screen the route is for; the listener draws it. Callers
     * pass requestType "" (a plain route), the only type there is. departure is in seconds since
     * the epoch, sent as the departure time for traffic estimates.
     */
    public DirectionFinder(Activity activity, GoogleMap map, DirectionFinderListener listener,
                           String origin, String destination, String requestType, long departure) {
        // activity, map and requestType are not stored; nothing else in this class reads them.
        this.listener = listener;
        this.origin = origin;
        this.destination = destination;
        this.departure = departure;
    }

    /**
     * Calls onDirectionFinderStart at once, then looks the route up on an io thread. The
     * UnsupportedEncodingException is declared for the callers' catch; it is not thrown.
     */
    public void execute() throws UnsupportedEncodingException {
        // Runs synchronously before the request is even built, so a listener always sees start
        // before success or error.
        listener.onDirectionFinderStart();
        // fromCallable defers the HTTP call until subscribe below, and subscribeOn moves it off
        // the main thread.
        Observable.fromCallable(new Callable<JsonObject>() {
            @Override
            public JsonObject call() throws Exception {
                return ApiClient.getMapsJson("directions/json", "origin", origin, "destination", destination,
                        "departure_time", String.valueOf(departure));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject body) {
                        // A body without a status key is treated as UNKNOWN_ERROR instead of
                        // failing on a missing member.
                        String status = body.has("status") ? body.get("status").getAsString() : Constants.UNKNOWN_ERROR;
                        // Any status other than OK, such as ZERO_RESULTS, goes to the listener
                        // unchanged and the routes are not parsed.
                        if (!Constants.OK.equals(status)) {
                            listener.onDirectionFinderError(status);
                            return;
                        }
                        // Parsing runs on the main thread; an empty routes array reaches
                        // onDirectionFinderSuccess as an empty list.
                        listener.onDirectionFinderSuccess(parseRoutes(body.getAsJsonArray("routes")));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(TAG, "directions failed: " + throwable);
                        // A network failure or a throw in the success consumer arrives here, and
                        // the listener gets UNKNOWN_ERROR; the cause only goes to the log.
                        listener.onDirectionFinderError(Constants.UNKNOWN_ERROR);
                    }
                });
    }

    /**
     * One Route per routes entry, in the server's order; each route needs legs[0] with distance
     * and duration, and an overview_polyline.
     */
    private static List<Route> parseRoutes(JsonArray jsonRoutes) {
        List<Route> routes = new ArrayList<>();
        for (int i = 0; i < jsonRoutes.size(); i++) {
            JsonObject jsonRoute = jsonRoutes.get(i).getAsJsonObject();
            // Only the first leg is read, so a route with several legs reports just that leg's
            // distance and duration.
            JsonObject leg = jsonRoute.getAsJsonArray("legs").get(0).getAsJsonObject();
            JsonObject distance = leg.getAsJsonObject("distance");
            JsonObject duration = leg.getAsJsonObject("duration");
            Route route = new Route();
            // value is taken as an int, which holds metres here and seconds in the next line.
            route.distance = new Route.Measure(distance.get("text").getAsString(), distance.get("value").getAsInt());
            route.duration = new Route.Measure(duration.get("text").getAsString(), duration.get("value").getAsInt());
            route.points = decodePolyLine(jsonRoute.getAsJsonObject("overview_polyline").get("points").getAsString());
            routes.add(route);
        }
        return routes;
    }

    /**
     * The encoded-polyline format: per point, latitude then longitude deltas in 1e-5 degrees,
     * zig-zag signed, in 5-bit chunks with 0x20 as the continue bit, each plus 63.
     */
    private static List<LatLng> decodePolyLine(String poly) {
        // lat and lng are running totals in 1e-5 degree units, because each encoded pair is a
        // delta from the previous point.
        List<LatLng> decoded = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < poly.length()) {
            int[] delta = new int[2];
            // Two values per point: k = 0 reads the latitude delta, k = 1 the longitude delta.
            for (int k = 0; k < 2; k++) {
                int b;
                int shift = 0;
                int result = 0;
                do {
                    // Each char minus 63 gives six bits: the low five are data, placed at
                    // increasing shifts, and 0x20 marks that more chunks follow.
                    b = poly.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zig-zag decoding: an even result r gives r/2 and an odd one gives ~(r>>1), so 4
                // gives 2, 1 gives -1 and 3 gives -2.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // Scales back to degrees; for example a total of 3850000 becomes 38.5.
            decoded.add(new LatLng(lat / 100000d, lng / 100000d));
        }
        return decoded;
    }
}
