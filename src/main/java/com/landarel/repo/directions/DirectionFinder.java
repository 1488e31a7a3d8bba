package com.landarel.repo.directions;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landarel.helper.ApiClient;
import com.landarel.model.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the directions web service under ApiClient.getMapsUrl() for the route between two
 * "lat,lng" points and hands the parsed routes to the listener on the main thread.
 */
public class DirectionFinder {

    private static final String TAG = "DirectionFinder";
    /**
     * Request types: the routes go to onTripStatusFinder, or to onTripTrafficDurationFinder. Any
     * other type ("" for a plain route) sends them to onDirectionFinderSuccess.
     */
    public static final String REQUEST_TRIP_STATUS = "TripStatus";
    public static final String REQUEST_TRAFFIC_DURATION = "TrafficDuration";

    private static final OkHttpClient sClient = new OkHttpClient();

    private final DirectionFinderListener listener;
    private final String origin;
    private final String destination;
    private final String requestType;
    private final long departure;

    /**
     * activity and map are those of the screen the route is for; the listener draws it.
     * departure is in seconds since the epoch, sent as the departure time for traffic estimates.
     */
    public DirectionFinder(Activity activity, GoogleMap map, DirectionFinderListener listener,
                           String origin, String destination, String requestType, long departure) {
        this.listener = listener;
        this.origin = origin;
        this.destination = destination;
        this.requestType = requestType;
        this.departure = departure;
    }

    /**
     * Calls onDirectionFinderStart at once, then looks the route up on an io thread.
     */
    public void execute() throws UnsupportedEncodingException {
        listener.onDirectionFinderStart();
        final String url = ApiClient.getMapsUrl() + "directions/json?origin=" + URLEncoder.encode(origin, "utf-8")
                + "&destination=" + URLEncoder.encode(destination, "utf-8")
                + "&departure_time=" + departure;
        Observable.fromCallable(new Callable<JsonObject>() {
            @Override
            public JsonObject call() throws Exception {
                try (Response response = sClient.newCall(new Request.Builder().url(url).build()).execute()) {
                    return new JsonParser().parse(response.body().string()).getAsJsonObject();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject body) {
                        String status = body.has("status") ? body.get("status").getAsString() : Constants.UNKNOWN_ERROR;
                        if (!Constants.OK.equals(status)) {
                            listener.onDirectionFinderError(status);
                            return;
                        }
                        List<Route> routes = parseRoutes(body.getAsJsonArray("routes"));
                        if (REQUEST_TRIP_STATUS.equals(requestType)) {
                            listener.onTripStatusFinder(routes);
                        } else if (REQUEST_TRAFFIC_DURATION.equals(requestType)) {
                            listener.onTripTrafficDurationFinder(routes);
                        } else {
                            listener.onDirectionFinderSuccess(routes);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(TAG, "directions failed: " + throwable);
                        listener.onDirectionFinderError(Constants.UNKNOWN_ERROR);
                    }
                });
    }

    private static List<Route> parseRoutes(JsonArray jsonRoutes) {
        List<Route> routes = new ArrayList<>();
        for (int i = 0; i < jsonRoutes.size(); i++) {
            JsonObject jsonRoute = jsonRoutes.get(i).getAsJsonObject();
            JsonObject leg = jsonRoute.getAsJsonArray("legs").get(0).getAsJsonObject();
            JsonObject distance = leg.getAsJsonObject("distance");
            JsonObject duration = leg.getAsJsonObject("duration");
            Route route = new Route();
            route.distance = new Route.Distance(distance.get("text").getAsString(), distance.get("value").getAsInt());
            route.duration = new Route.Duration(duration.get("text").getAsString(), duration.get("value").getAsInt());
            route.startAddress = leg.get("start_address").getAsString();
            route.endAddress = leg.get("end_address").getAsString();
            route.startLocation = toLatLng(leg.getAsJsonObject("start_location"));
            route.endLocation = toLatLng(leg.getAsJsonObject("end_location"));
            route.points = decodePolyLine(jsonRoute.getAsJsonObject("overview_polyline").get("points").getAsString());
            routes.add(route);
        }
        return routes;
    }

    private static LatLng toLatLng(JsonObject location) {
        return new LatLng(location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
    }

    /**
     * The encoded-polyline format: per point, latitude then longitude deltas in 1e-5 degrees,
     * zig-zag signed, in 5-bit chunks with 0x20 as the continue bit, each plus 63.
     */
    private static List<LatLng> decodePolyLine(String poly) {
        List<LatLng> decoded = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < poly.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int b;
                int shift = 0;
                int result = 0;
                do {
                    b = poly.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            decoded.add(new LatLng(lat / 100000d, lng / 100000d));
        }
        return decoded;
    }
}
