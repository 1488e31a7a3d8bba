// Stand-in for the host's geocoding service behind android.location.Geocoder, which answers on a
// device but not under Robolectric: a shadow, listed in src/test/resources/robolectric.properties,
// that reverse-geocodes a point to the nearest place of the maps stand-in's data (places.json).
package com.landarel.stubs.backend;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Geocoder.getFromLocation: the address of the place nearest the point (its name and address as
 * the first line, the address's last part as the locality), at the point asked.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    private static final MapsService PLACES = new MapsService(BackendServer.load("places.json").getAsJsonArray());

    /**
     * max is ignored and exactly one Address always comes back, and out-of-range coordinates don't
     * throw IllegalArgumentException as Android's Geocoder does.
     */
    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        JsonObject place = PLACES.nearest(lat, lng);
        String address = place.get("address").getAsString();
        Address found = new Address(Locale.getDefault());
        found.setAddressLine(0, MapsService.fullAddress(place));
        found.setLocality(address.substring(address.lastIndexOf(',') + 1).trim());
        found.setLatitude(lat);
        found.setLongitude(lng);
        return Collections.singletonList(found);
    }
}
