// Stand-in for the Google Maps web services the app calls (directions, place autocomplete and
// place details): answers in their JSON shape from the places data, with straight routes.
package com.landarel.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves /maps/api/ for BackendServer, and holds the route and distance rules the trips use.
 */
final class MapsService {

    /** Assumed driving speed for durations. */
    static final double SPEED_KMH = 30.0;
    /** Straight route split into this many segments. */
    private static final int ROUTE_SEGMENTS = 4;

    private final JsonArray places;

    MapsService(JsonArray places) {
        this.places = places;
    }

    /** Answers directions/json, place/autocomplete/json and place/details/json. */
    JsonObject handle(String endpoint, Map<String, String> query) {
        // No API key is read, so no request is ever answered with REQUEST_DENIED, unlike the
        // Google web services, which refuse a request without a valid key.
        JsonObject out = new JsonObject();
        if (endpoint.equals("directions/json")) {
            // Only LAT,LNG text is read; an address or place_id: value gives NOT_FOUND here,
            // whereas the Directions API also accepts those.
            double[] from = parseLatLng(query.get("origin"));
            double[] to = parseLatLng(query.get("destination"));
            if (from == null || to == null) {
                out.addProperty("status", "NOT_FOUND");
                return out;
            }
            // The route is a straight line in four segments driven at a steady 30 km/h, whereas
            // Google's directions follow roads and estimate travel time from them.
            List<double[]> points = route(from, to);
            double metres = pathKm(points) * 1000;
            long seconds = Math.round(metres / 1000 / SPEED_KMH * 3600);
            JsonObject leg = new JsonObject();
            leg.add("distance", textValue(distanceText(metres), Math.round(metres)));
            leg.add("duration", textValue(durationText(seconds), seconds));
            JsonArray legs = new JsonArray();
            legs.add(leg);
            JsonObject polyline = new JsonObject();
            polyline.addProperty("points", encode(points));
            JsonObject r = new JsonObject();
            r.add("overview_polyline", polyline);
            r.add("legs", legs);
            JsonArray routes = new JsonArray();
            routes.add(r);
            out.addProperty("status", "OK");
            out.add("routes", routes);
        } else if (endpoint.equals("place/autocomplete/json")) {
            String input = query.get("input") == null ? "" : query.get("input").trim().toLowerCase(Locale.ROOT);
            JsonArray predictions = new JsonArray();
            // Every place whose name and address contain the input anywhere matches, with no
            // limit; Google's autocomplete ranks its predictions and returns at most five.
            for (int i = 0; i < places.size() && !input.isEmpty(); i++) {
                JsonObject p = places.get(i).getAsJsonObject();
                String description = fullAddress(p);
                if (description.toLowerCase(Locale.ROOT).contains(input)) {
                    JsonObject pr = new JsonObject();
                    pr.addProperty("description", description);
                    pr.addProperty("place_id", p.get("place_id").getAsString());
                    predictions.add(pr);
                }
            }
            out.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
            out.add("predictions", predictions);
        } else if (endpoint.equals("place/details/json")) {
            JsonObject p = place(query.get("place_id"));
            if (p == null) {
                out.addProperty("status", "NOT_FOUND");
                return out;
            }
            JsonObject location = new JsonObject();
            location.add("lat", p.get("lat"));
            location.add("lng", p.get("lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            // Only place_id, name, formatted_address and geometry are given; a Places API details
            // result has many more fields.
            JsonObject result = new JsonObject();
            result.addProperty("place_id", p.get("place_id").getAsString());
            result.addProperty("name", p.get("name").getAsString());
            result.addProperty("formatted_address", fullAddress(p));
            result.add("geometry", geometry);
            out.addProperty("status", "OK");
            out.add("result", result);
        } else {
            return null;
        }
        return out;
    }

    private JsonObject place(String placeId) {
        for (int i = 0; i < places.size(); i++) {
            if (places.get(i).getAsJsonObject().get("place_id").getAsString().equals(placeId)) {
                return places.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    /** The nearest place's address within 300 m, else the coordinates as text. */
    String addressNear(double[] p) {
        JsonObject best = nearest(p[0], p[1]);
        return km(p[0], p[1], best.get("lat").getAsDouble(), best.get("lng").getAsDouble()) <= 0.3
                ? fullAddress(best)
                : String.format(Locale.ROOT, "%.5f,%.5f", p[0], p[1]);
    }

    /** A place's name and address, as suggestions, details and addresses show it. */
    static String fullAddress(JsonObject place) {
        return place.get("name").getAsString() + ", " + place.get("address").getAsString();
    }

    /** The place nearest to the point. */
    JsonObject nearest(double lat, double lng) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (int i = 0; i < places.size(); i++) {
            JsonObject pl = places.get(i).getAsJsonObject();
            double d = km(lat, lng, pl.get("lat").getAsDouble(), pl.get("lng").getAsDouble());
            if (d < bestKm) {
                best = pl;
                bestKm = d;
            }
        }
        return best;
    }

    /** "LAT,LNG" as two numbers, or null. */
    private static double[] parseLatLng(String s) {
        try {
            String[] parts = s.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The route's points: a straight line from one point to the other in a few segments. */
    static List<double[]> route(double[] from, double[] to) {
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i <= ROUTE_SEGMENTS; i++) {
            double f = (double) i / ROUTE_SEGMENTS;
            points.add(new double[]{from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f});
        }
        return points;
    }

    static double pathKm(List<double[]> points) {
        double sum = 0;
        for (int i = 1; i < points.size(); i++) {
            sum += km(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]);
        }
        return sum;
    }

    /** Great-circle (haversine) distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The standard encoded-polyline format (1e5 precision, zig-zag, 5-bit chunks). */
    private static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    private static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000);
    }

    private static String durationText(long seconds) {
        long mins = Math.max(1, Math.round(seconds / 60.0));
        String m = (mins % 60) + ((mins % 60) == 1 ? " min" : " mins");
        return mins < 60 ? m : (mins / 60) + ((mins / 60) == 1 ? " hour " : " hours ") + m;
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }
}
