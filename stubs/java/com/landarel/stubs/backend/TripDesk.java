// Stand-in for the app's server, trip side (the customer/trip/ paths of helper/Api.java): booking,
// trip lists and details, cancel, tracking, promo codes, and the dispatch of drivers to trips.
package com.landarel.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.landarel.stubs.backend.BackendServer.Customer;
import com.landarel.stubs.backend.BackendServer.Reply;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.landarel.stubs.backend.BackendServer.error;
import static com.landarel.stubs.backend.BackendServer.json;
import static com.landarel.stubs.backend.BackendServer.ok;
import static com.landarel.stubs.backend.BackendServer.result;
import static com.landarel.stubs.backend.BackendServer.str;

/**
 * Trips of all customers, held in memory. States: REGISTER, ACCEPTED, STARTED, then COMPLETE or
 * CANCELLED (the closure states).
 */
final class TripDesk {

    /** A LATER trip due within this many ms counts as ongoing, not booked. */
    private static final long ONGOING_WINDOW_MS = 30 * 60 * 1000L;
    /** Vehicles shown near a point within this many km. */
    private static final double NEAR_KM = 5.0;

    private final BackendServer s;
    private final Map<Long, Trip> trips = new LinkedHashMap<>();
    private final Map<Long, double[]> parked = new LinkedHashMap<>();
    private long nextTripId = 5001;

    /** One booked trip. */
    static final class Trip {
        long id, customerId, originLocId, groupId, packageId, reqStartTime, srcAddressId, destAddressId;
        long driverId, vehicleId;
        double[] src, dest, vehicleFrom;
        String srcAddr, destAddr, srcLandmark, tripType, pickupType, travellerName, travellerMob;
        String state = "REGISTER";
        Long pcId, acceptTime, startTime, stopTime;
        JsonObject stats;
        List<double[]> path = new ArrayList<>();
    }

    TripDesk(BackendServer s) {
        this.s = s;
        for (JsonElement e : s.vehicles) {
            JsonObject v = e.getAsJsonObject();
            parked.put(v.get("vehicleId").getAsLong(), new double[]{v.get("lat").getAsDouble(), v.get("lng").getAsDouble()});
        }
    }

    /** Answers customer/trip/OP/ARGS for the session's customer. */
    Reply handle(String method, String op, List<String> args, byte[] body, Customer c) {
        String key = method + " " + op;
        if (key.equals("POST VehicleLocations")) {
            return nearbyVehicles(json(body));
        } else if (key.equals("POST Register")) {
            return book(c, json(body));
        } else if (key.equals("GET Booked") && args.size() == 1) {
            return list(c, args.get(0));
        } else if (key.equals("GET HistoricalTrips")) {
            return list(c, "HistoricalTrips");
        } else if (key.equals("GET FirstRideReferalAmount")) {
            JsonObject o = result("SUCCESS");
            o.add("firstRideAmt", s.offers.get("firstRideAmt"));
            o.add("referralAmt", s.offers.get("referralAmt"));
            return ok(o);
        } else if (key.equals("GET DriverProfileDp")) {
            JsonObject d = BackendServer.byId(s.drivers, "driverId", Long.parseLong(args.get(0)));
            if (d == null) {
                return error(404, "Driver not found.");
            }
            JsonObject o = result("SUCCESS");
            o.addProperty("ProfileDp", "data:image/png;base64," + d.get("photo").getAsString());
            return ok(o);
        } else if (key.equals("PUT CustomerPC") || key.equals("DELETE DeletePCId") || key.equals("GET PromoAppliedCount")) {
            return customerPromo(c, key, args.get(0));
        } else if (key.equals("GET ValidatePCName")) {
            JsonObject offer = offer(0, args.get(0));
            String why = promoRefusal(c, offer, Long.parseLong(args.get(1)), time(args.get(3)));
            if (why != null) {
                return error(409, why);
            }
            JsonObject o = result("Promo code applied.");
            o.add("pcId", offer.get("pcId"));
            return ok(o);
        }
        if (!method.equals("GET") || args.isEmpty()) {
            return null;
        }
        Trip t = trips.get(Long.parseLong(args.get(0)));
        if (t == null || t.customerId != c.id) {
            return error(404, "Trip not found.");
        }
        boolean closed = t.state.equals("COMPLETE") || t.state.equals("CANCELLED");
        switch (op) {
            case "BookedTripDetail":
                return closed ? error(404, t.state) : ok(bookedDetail(t));
            case "CompletedTripDetail":
                return closed ? ok(completedDetail(t)) : error(404, t.state);
            case "Cancel":
                if (!t.state.equals("REGISTER") && !t.state.equals("ACCEPTED")) {
                    // The app checks for these two words.
                    return error(409, t.state.equals("STARTED") ? "STARTED" : t.state.equals("COMPLETE") ? "CLOSURE" : t.state);
                }
                release(t);
                t.state = "CANCELLED";
                t.stopTime = System.currentTimeMillis();
                return ok(result("Trip cancelled."));
            case "VehiclePosition":
                JsonArray active = new JsonArray();
                if (t.state.equals("ACCEPTED") || t.state.equals("STARTED")) {
                    double[] p = vehicleAt(t);
                    JsonObject v = new JsonObject();
                    v.addProperty("lat", p[0]);
                    v.addProperty("lng", p[1]);
                    v.addProperty("state", t.state.equals("ACCEPTED") ? "BUSYPICKUP" : "BUSYINTRIP");
                    active.add(v);
                }
                JsonObject o = result("SUCCESS");
                o.add("ActiveVehicles", active);
                return ok(o);
            case "mobile":
                List<double[]> path = t.state.equals("STARTED") ? MapsService.route(t.src, vehicleAt(t)) : t.path;
                JsonArray points = new JsonArray();
                for (double[] p : path) {
                    JsonObject pt = new JsonObject();
                    pt.addProperty("lat", p[0]);
                    pt.addProperty("lng", p[1]);
                    points.add(pt);
                }
                JsonObject m = result("SUCCESS");
                m.add("CustomerProfile", points);
                return ok(m);
            default:
                return null;
        }
    }

    // ---- booking and lists ----

    private Reply book(Customer c, JsonObject b) {
        double[] from = point(b.getAsJsonObject("sourceAddress"));
        double[] to = point(b.getAsJsonObject("destinationAddress"));
        String tripType = str(b, "tripType") == null ? "P2P" : str(b, "tripType");
        if (from == null || (to == null && tripType.equals("P2P"))) {
            return error(400, "Pickup and destination positions are needed.");
        }
        JsonObject loc = s.locationAt(from[0], from[1]);
        if (loc == null) {
            return error(409, "Pickup is outside our service area.");
        }
        Trip t = new Trip();
        t.originLocId = loc.get("locationId").getAsLong();
        t.groupId = str(b, "groupId") == null ? 0 : Long.parseLong(str(b, "groupId"));
        JsonObject group = s.group(t.originLocId, t.groupId);
        if (group == null) {
            return error(409, "This vehicle group is not offered at the pickup.");
        }
        t.tripType = tripType;
        t.pickupType = str(b, "pickupType") == null ? "NOW" : str(b, "pickupType");
        long now = System.currentTimeMillis();
        t.reqStartTime = t.pickupType.equals("LATER") ? time(str(b, "reqStartTime")) : now;
        if (t.reqStartTime < now - 60000) {
            return error(409, "Pickup time should be in the future.");
        }
        if (tripType.equals("PACK")) {
            String pack = str(b, "packageId") != null ? str(b, "packageId") : str(b, "preferdpackageId");
            t.packageId = pack == null ? 0 : Long.parseLong(pack);
            if (BackendServer.byId(group.getAsJsonArray("tripPackages"), "packageId", t.packageId) == null) {
                return error(409, "This package is not offered for the vehicle group.");
            }
        }
        t.pcId = b.has("pcId") && !b.get("pcId").isJsonNull() && b.get("pcId").getAsLong() > 0 ? b.get("pcId").getAsLong() : null;
        if (t.pcId != null) {
            String why = promoRefusal(c, offer(t.pcId, null), t.originLocId, t.reqStartTime);
            if (why != null) {
                return error(409, why);
            }
        }
        t.id = nextTripId++;
        t.customerId = c.id;
        t.src = from;
        t.dest = to;
        t.srcAddr = str(b, "srcAddr") != null ? str(b, "srcAddr") : s.maps.addressNear(from);
        t.destAddr = str(b, "destAddr") != null ? str(b, "destAddr") : to == null ? null : s.maps.addressNear(to);
        t.srcLandmark = str(b.getAsJsonObject("sourceAddress"), "landmark");
        t.srcAddressId = addressId(b.getAsJsonObject("sourceAddress"));
        t.destAddressId = addressId(b.getAsJsonObject("destinationAddress"));
        t.travellerName = str(b, "travellerName");
        t.travellerMob = str(b, "travellerMob");
        trips.put(t.id, t);
        JsonObject o = result("Trip booked.");
        o.addProperty("tripregId", t.id);
        return ok(o);
    }

    /** ONGOING, BOOKED (LATER trips not yet due nor accepted) or HistoricalTrips; 204 when none. */
    private Reply list(Customer c, String which) {
        JsonArray list = new JsonArray();
        long soon = System.currentTimeMillis() + ONGOING_WINDOW_MS;
        for (Trip t : trips.values()) {
            boolean closed = t.state.equals("COMPLETE") || t.state.equals("CANCELLED");
            boolean booked = !closed && t.state.equals("REGISTER") && t.pickupType.equals("LATER") && t.reqStartTime > soon;
            if (t.customerId == c.id && (which.equals("HistoricalTrips") ? closed
                    : which.equals("BOOKED") ? booked : which.equals("ONGOING") && !closed && !booked)) {
                list.add(statusJson(t));
            }
        }
        return list.size() == 0 ? new Reply(204, null) : ok(list);
    }

    private JsonObject statusJson(Trip t) {
        JsonObject o = new JsonObject();
        o.addProperty("tripregId", t.id);
        o.addProperty("state", t.state);
        o.addProperty("statusTrip", t.state);
        if (t.state.equals("COMPLETE") || t.state.equals("CANCELLED")) {
            o.addProperty("closureState", t.state);
        }
        addBooking(o, t);
        o.addProperty("sourceLandMark", t.srcLandmark);
        double[] here = t.state.equals("ACCEPTED") || t.state.equals("STARTED") ? vehicleAt(t) : t.src;
        o.addProperty("lat", here[0]);
        o.addProperty("lng", here[1]);
        return o;
    }

    /** What every trip answer tells of the booking: who, when, from where and to where. */
    private void addBooking(JsonObject o, Trip t) {
        o.addProperty("createdBy", t.customerId);
        o.addProperty("reqStartTime", t.reqStartTime);
        o.addProperty("srcAddr", t.srcAddr);
        o.addProperty("srcLat", t.src[0]);
        o.addProperty("srcLng", t.src[1]);
        o.addProperty("srcLndmrk", t.srcLandmark);
        o.addProperty("destAddr", t.destAddr);
        if (t.dest != null) {
            o.addProperty("destLat", t.dest[0]);
            o.addProperty("destLng", t.dest[1]);
        }
    }

    /** The booking with its kind and traveller: the base of both trip details. */
    private JsonObject registerJson(Trip t) {
        JsonObject o = new JsonObject();
        addBooking(o, t);
        o.addProperty("pickupType", t.pickupType);
        o.addProperty("tripType", t.tripType);
        o.addProperty("travellerName", t.travellerName);
        o.addProperty("travellerMob", t.travellerMob);
        return o;
    }

    /** model/BookedTripDetailBean. */
    private JsonObject bookedDetail(Trip t) {
        JsonObject o = registerJson(t);
        o.addProperty("state", t.state);
        JsonObject group = s.group(t.originLocId, t.groupId);
        JsonObject g = new JsonObject();
        g.addProperty("groupId", t.groupId);
        g.add("name", group.get("name"));
        g.add("comment", group.get("comment"));
        o.add("vehicleGroup", g);
        o.addProperty("vehicleGroupId", t.groupId);
        if (t.driverId != 0) {
            o.addProperty("driverId", t.driverId);
            o.addProperty("vehicleId", t.vehicleId);
            JsonObject d = driverJson(t.driverId);
            JsonObject v = vehicleJson(t.vehicleId);
            JsonObject entry = new JsonObject();
            for (String k : new String[]{"driverId", "firstname", "mobile"}) {
                entry.add(k, d.get(k));
            }
            for (String k : new String[]{"vehicleId", "regNo", "make", "model", "color"}) {
                entry.add(k, v.get(k));
            }
            entry.addProperty("state", t.state);
            entry.add("driver", d);
            entry.add("vehicle", v);
            JsonArray details = new JsonArray();
            details.add(entry);
            o.add("driverDetails", details);
        }
        return o;
    }

    /** model/CompletedTripDetailBean: Register, Closure with tripStats, Driver, Vehicle. */
    private JsonObject completedDetail(Trip t) {
        JsonObject reg = registerJson(t);
        reg.add("groupName", s.group(t.originLocId, t.groupId).get("name"));
        JsonObject closure = new JsonObject();
        closure.addProperty("tripregId", t.id);
        closure.addProperty("closureState", t.state);
        closure.addProperty("accepttime", t.acceptTime);
        closure.addProperty("starttime", t.startTime);
        closure.addProperty("stoptime", t.stopTime);
        closure.addProperty("driverId", t.driverId);
        closure.addProperty("vehicleId", t.vehicleId);
        closure.add("tripStats", t.stats);
        JsonObject o = result("SUCCESS");
        o.add("Register", reg);
        o.add("Closure", closure);
        if (t.driverId != 0) {
            o.add("Driver", driverJson(t.driverId));
            o.add("Vehicle", vehicleJson(t.vehicleId));
        }
        return o;
    }

    private JsonObject driverJson(long driverId) {
        JsonObject d = BackendServer.byId(s.drivers, "driverId", driverId).deepCopy();
        d.remove("photo");
        JsonObject info = new JsonObject();
        for (String k : new String[]{"firstname", "lastname", "mobile"}) {
            info.add(k, d.get(k));
        }
        info.add("infoAddresses", new JsonArray());
        d.add("personalInfo", info);
        return d;
    }

    private JsonObject vehicleJson(long vehicleId) {
        JsonObject v = BackendServer.byId(s.vehicles, "vehicleId", vehicleId).deepCopy();
        v.remove("lat");
        v.remove("lng");
        long loc = v.get("locationId").getAsLong();
        v.add("groupName", s.group(loc, v.get("groupId").getAsLong()).get("name"));
        v.add("locationName", s.location(loc).get("locationName"));
        return v;
    }

    private Reply nearbyVehicles(JsonObject b) {
        double[] p = point(b);
        if (p == null) {
            return error(400, "A position (lat, lng) is needed.");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, double[]> v : parked.entrySet()) {
            double[] at = v.getValue();
            if (!busy(v.getKey()) && MapsService.km(p[0], p[1], at[0], at[1]) <= NEAR_KM) {
                JsonObject o = new JsonObject();
                o.addProperty("lat", at[0]);
                o.addProperty("lng", at[1]);
                list.add(o);
            }
        }
        JsonObject o = result("SUCCESS");
        o.add("ActiveVehicles", list);
        return ok(o);
    }

    /** Trips of the customer (not cancelled) that start or end at this favourite address. */
    int tripsWithAddress(long customerId, long addressId) {
        int n = 0;
        for (Trip t : trips.values()) {
            if (t.customerId == customerId && !t.state.equals("CANCELLED") && (t.srcAddressId == addressId || t.destAddressId == addressId)) {
                n++;
            }
        }
        return n;
    }

    // ---- dispatch ----

    Map<String, String> accept(long tripId) {
        Trip t = trip(tripId, "REGISTER");
        long best = 0;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : s.vehicles) {
            JsonObject v = e.getAsJsonObject();
            long id = v.get("vehicleId").getAsLong();
            double[] at = parked.get(id);
            double km = MapsService.km(t.src[0], t.src[1], at[0], at[1]);
            if (v.get("groupId").getAsLong() == t.groupId && !busy(id) && km < bestKm) {
                best = id;
                bestKm = km;
            }
        }
        if (best == 0) {
            throw new IllegalStateException("No free vehicle of group " + t.groupId + " for trip " + tripId);
        }
        JsonObject v = BackendServer.byId(s.vehicles, "vehicleId", best);
        JsonObject d = BackendServer.byId(s.drivers, "driverId", v.get("driverId").getAsLong());
        t.vehicleId = best;
        t.driverId = d.get("driverId").getAsLong();
        t.vehicleFrom = parked.get(best);
        t.acceptTime = System.currentTimeMillis();
        t.state = "ACCEPTED";
        Map<String, String> push = push(t, "trip_accept_driver_detail", "Driver on the way",
                d.get("firstname").getAsString() + " is coming in a " + v.get("color").getAsString() + " "
                        + v.get("make").getAsString() + " " + v.get("model").getAsString() + " (" + v.get("regNo").getAsString() + ").");
        push.put("driverId", String.valueOf(t.driverId));
        push.put("driverMobile", d.get("mobile").getAsString());
        return push;
    }

    Map<String, String> start(long tripId) {
        Trip t = trip(tripId, "ACCEPTED");
        t.startTime = System.currentTimeMillis();
        t.state = "STARTED";
        return push(t, "trip_started", "Trip started", "Your trip " + t.id + " has started.");
    }

    Map<String, String> complete(long tripId) {
        Trip t = trip(tripId, "STARTED");
        t.stopTime = System.currentTimeMillis();
        t.path = MapsService.route(t.src, t.dest == null ? t.src : t.dest);
        double km = round2(MapsService.pathKm(t.path));
        int minutes = (int) Math.max(Math.ceil((t.stopTime - t.startTime) / 60000.0), Math.ceil(km / MapsService.SPEED_KMH * 60));
        JsonObject st = fare(t, km, minutes);
        double total = st.get("finalCharges").getAsDouble();
        Customer c = s.customers.get(t.customerId);
        JsonObject offer = t.pcId == null ? null : offer(t.pcId, null);
        double offerAmount = offer == null ? 0 : offer.get("offerAmount").getAsDouble();
        double offerPercentage = offer == null ? 0 : offer.get("offerPercentage").getAsDouble();
        if (c.referredBy != null && completedTrips(c.id) == 0) {
            // The referral's first-ride discount, and the referrer's reward.
            offerAmount += s.offers.get("firstRideAmt").getAsDouble();
            Customer referrer = s.customers.get(c.referredBy);
            referrer.xenMoney += s.offers.get("referralAmt").getAsDouble();
        }
        double discount = Math.min(total, round2(offerAmount + total * offerPercentage / 100));
        double net = round2(total - discount);
        double fromWallet = Math.min(c.xenMoney, net);
        c.xenMoney = round2(c.xenMoney - fromWallet);
        st.addProperty("pcId", t.pcId == null ? 0 : t.pcId);
        st.addProperty("offerAmount", offerAmount);
        st.addProperty("offerPercentage", offerPercentage);
        st.addProperty("discount", discount);
        st.addProperty("netPaid", net);
        st.addProperty("pmxmoney", fromWallet);
        st.addProperty("pmcash", round2(net - fromWallet));
        st.addProperty("pickStartTime", t.acceptTime);
        st.addProperty("tripStartTime", t.startTime);
        st.addProperty("tripStopTime", t.stopTime);
        t.stats = st;
        parked.put(t.vehicleId, t.path.get(t.path.size() - 1));
        t.state = "COMPLETE";
        Map<String, String> push = push(t, "trip_completed", "Trip completed",
                "Trip " + t.id + " completed. Amount to pay Rs " + Math.round(st.get("pmcash").getAsDouble()) + ".");
        push.put("netPaid", String.valueOf(net));
        return push;
    }

    private Trip trip(long tripId, String wantedState) {
        Trip t = trips.get(tripId);
        if (t == null || !t.state.equals(wantedState)) {
            throw new IllegalStateException("Trip " + tripId + (t == null ? " does not exist" : " is " + t.state + ", not " + wantedState));
        }
        return t;
    }

    private Map<String, String> push(Trip t, String type, String title, String body) {
        Map<String, String> push = new LinkedHashMap<>();
        push.put("type", type);
        push.put("title", title);
        push.put("body", body);
        push.put("tripId", String.valueOf(t.id));
        System.out.println("[backend] push to customer " + t.customerId + ": " + push);
        return push;
    }

    private int completedTrips(long customerId) {
        int n = 0;
        for (Trip t : trips.values()) {
            n += t.customerId == customerId && t.state.equals("COMPLETE") ? 1 : 0;
        }
        return n;
    }

    private boolean busy(long vehicleId) {
        for (Trip t : trips.values()) {
            if (t.vehicleId == vehicleId && (t.state.equals("ACCEPTED") || t.state.equals("STARTED"))) {
                return true;
            }
        }
        return false;
    }

    /** A cancelled trip's vehicle stays where it has got to. */
    private void release(Trip t) {
        if (t.state.equals("ACCEPTED")) {
            parked.put(t.vehicleId, vehicleAt(t));
        }
    }

    /** The vehicle's position now: driving at SPEED_KMH to the pickup, then to the drop. */
    private double[] vehicleAt(Trip t) {
        boolean toPickup = t.state.equals("ACCEPTED");
        double[] from = toPickup ? t.vehicleFrom : t.src;
        double[] to = toPickup ? t.src : t.dest == null ? t.src : t.dest;
        double hours = (System.currentTimeMillis() - (toPickup ? t.acceptTime : t.startTime)) / 3600000.0;
        double total = MapsService.km(from[0], from[1], to[0], to[1]);
        double f = total == 0 ? 1 : Math.min(1, hours * MapsService.SPEED_KMH / total);
        return new double[]{from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f};
    }

    // ---- fares ----

    /** The trip's fare by the group's rules (Fare.FareCalc, TripPackage.CalculatePackTripFare). */
    private JsonObject fare(Trip t, double km, double minutes) {
        JsonObject group = s.group(t.originLocId, t.groupId);
        JsonObject st = new JsonObject();
        st.addProperty("totalTripDistance", km);
        st.addProperty("inTripDistance", km);
        st.addProperty("totalTripTime_min", (int) Math.ceil(minutes));
        st.addProperty("inTripTime_min", (int) Math.ceil(minutes));
        if (t.tripType.equals("PACK")) {
            JsonObject p = BackendServer.byId(group.getAsJsonArray("tripPackages"), "packageId", t.packageId);
            int slots = 0;
            if (minutes > num(p, "duration")) {
                slots = (int) Math.ceil((minutes - num(p, "duration")) / num(p, "slotDuration"));
            }
            double allowance = num(p, "distance") + slots * num(p, "slotDistance");
            double extraKm = Math.max(0, km - allowance);
            double fare = (num(p, "fare") + slots * num(p, "slotCharge") + extraKm * num(p, "fareKm")) * 1.2;
            st.addProperty("extraSlots", slots);
            st.addProperty("totalSlotCharges", slots * num(p, "slotCharge"));
            st.addProperty("chargeableExtraDistance", extraKm);
            st.addProperty("extraDistanceCharge", round2(extraKm * num(p, "fareKm")));
            st.addProperty("finalCharges", Math.round(fare));
            return st;
        }
        JsonObject f = group.getAsJsonArray("fares").get(0).getAsJsonObject();
        double minKm = num(f, "minimumChargeDistance");
        double credited = Math.ceil(num(f, "creditTimeKm") * Math.max(km, minKm) / 60);
        double compensate = Math.ceil(minutes - km * num(f, "avgTimeKm") / 60);
        double waitMin = Math.ceil(Math.max(0, compensate > 0 ? compensate - credited : -credited));
        double waitCharge = waitMin * num(f, "waitCharge");
        double distance = f.get("isReturnChargeable").getAsBoolean() ? 2 * km : km;
        double distanceCharge = num(f, "priceKm") * distance;
        boolean minimum = distance < minKm;
        double fare = minimum ? num(f, "minimumCharge")
                : num(f, "minimumCharge") - minKm * num(f, "priceKm") + distanceCharge + waitCharge;
        fare += Math.max(0, num(f, "convenienceFee"));
        double service = Math.max(0, num(f, "serviceChargePercent")) * fare / 100;
        st.addProperty("chargeable_wait_time_min", (int) waitMin);
        st.addProperty("trafficDelay_min", (int) Math.max(0, compensate));
        st.addProperty("waitingCharge", minimum ? 0 : waitCharge);
        st.addProperty("tripDistanceCharges", round2(distanceCharge));
        st.addProperty("totalDistanceCharges", round2(distanceCharge));
        st.addProperty("returnDistance", distance - km);
        st.addProperty("callServiceCharge", round2(service));
        st.addProperty("finalCharges", Math.round(BigDecimal.valueOf(fare + service).setScale(2, RoundingMode.HALF_EVEN).doubleValue()));
        return st;
    }

    // ---- promo codes ----

    private Reply customerPromo(Customer c, String key, String arg) {
        String message;
        if (key.equals("PUT CustomerPC")) {
            JsonObject offer = offer(0, arg);
            if (offer == null) {
                return error(404, "Invalid promo code.");
            }
            String why = promoRefusal(c, offer, 0, System.currentTimeMillis());
            if (why != null) {
                return error(409, why);
            }
            if (!c.promoIds.add(offer.get("pcId").getAsLong())) {
                return error(409, "Promo code already added.");
            }
            message = "Promo code added.";
        } else if (key.equals("DELETE DeletePCId")) {
            if (!c.promoIds.remove(Long.parseLong(arg))) {
                return error(404, "Promo code not found.");
            }
            message = "Promo code removed.";
        } else {
            message = "SUCCESS";
        }
        JsonObject o = result(message);
        if (key.equals("GET PromoAppliedCount")) {
            o.addProperty("appliedCount", used(c, Long.parseLong(arg)));
        }
        JsonArray list = new JsonArray();
        for (long id : c.promoIds) {
            JsonObject offer = offer(id, null);
            JsonObject p = new JsonObject();
            for (String k : new String[]{"pcId", "pcName", "description", "offerAmount"}) {
                p.add(k, offer.get(k));
            }
            list.add(p);
        }
        o.add("PromoCodeEntity", list);
        return ok(o);
    }

    /** An offer by id, or by name (any case) when name is given; null when none. */
    private JsonObject offer(long pcId, String name) {
        for (JsonElement e : s.offers.getAsJsonArray("promoCodes")) {
            JsonObject o = e.getAsJsonObject();
            if (name != null ? o.get("pcName").getAsString().equalsIgnoreCase(name) : o.get("pcId").getAsLong() == pcId) {
                return o;
            }
        }
        return null;
    }

    /** Why the offer can't be used on a trip from this location (0: any) at this time, or null. */
    private String promoRefusal(Customer c, JsonObject offer, long locationId, long when) {
        if (offer == null) {
            return "Invalid promo code.";
        }
        String day = new SimpleDateFormat("yyyy-MM-dd").format(when);
        if (day.compareTo(offer.get("validFrom").getAsString()) < 0 || day.compareTo(offer.get("validTo").getAsString()) > 0) {
            return "Promo code has expired.";
        }
        JsonArray locations = offer.getAsJsonArray("locationIds");
        boolean here = locationId == 0 || locations.size() == 0;
        for (JsonElement l : locations) {
            here |= l.getAsLong() == locationId;
        }
        if (!here) {
            return "Promo code is not valid for this location.";
        }
        if (used(c, offer.get("pcId").getAsLong()) >= offer.get("maxUses").getAsInt()) {
            return "Promo code has already been used.";
        }
        return null;
    }

    private int used(Customer c, long pcId) {
        int n = 0;
        for (Trip t : trips.values()) {
            n += t.customerId == c.id && t.pcId != null && t.pcId == pcId && !t.state.equals("CANCELLED") ? 1 : 0;
        }
        return n;
    }

    // ---- parsing ----

    /** A position: addrLat/addrLng (model/TripAddress) or lat/lng. */
    private static double[] point(JsonObject o) {
        String[][] pairs = {{"addrLat", "addrLng"}, {"lat", "lng"}};
        for (String[] pair : pairs) {
            if (o != null && o.has(pair[0]) && o.has(pair[1]) && !o.get(pair[0]).isJsonNull() && !o.get(pair[1]).isJsonNull()) {
                return new double[]{o.get(pair[0]).getAsDouble(), o.get(pair[1]).getAsDouble()};
            }
        }
        return null;
    }

    private static long addressId(JsonObject o) {
        return o != null && o.has("addressId") && o.get("addressId").isJsonPrimitive() ? o.get("addressId").getAsLong() : 0;
    }

    /** A date-time as the app writes it; now when absent or unreadable. */
    private static long time(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        f.setLenient(false);
        try {
            return s == null ? System.currentTimeMillis() : f.parse(s).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    private static double num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? Double.parseDouble(o.get(key).getAsString()) : 0;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
