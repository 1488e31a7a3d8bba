/*
 * Flattens an Android geocoder Address into the flat keyed form Gson writes for a trip end.
 * Everything is copied once in the constructor.
 */
package com.landarel.model;

import android.location.Address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A trip's source or destination address as sent with the booking, in the same keys as a
 * favourite address: address (the first address line), city, state, country, pincode, landmark,
 * addrLat, addrLng and addressId (the favourite's id, or 0 for an address that is not one).
 * Only Gson reads the fields.
 */
public class TripAddress {

    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("pincode")
    @Expose
    private String pincode;
    @SerializedName("landmark")
    @Expose
    private String landmark;
    @SerializedName("addrLat")
    @Expose
    private double addrLat;
    @SerializedName("addrLng")
    @Expose
    private double addrLng;
    @SerializedName("addressId")
    @Expose
    private long addressId;

    /**
     * Every text field is copied from the Address as it stands, so any part the geocoder did not
     * fill stays null here.
     */
    public TripAddress(Address geoAddress, long addressId) {
        // Only the first address line is kept; any further lines are dropped.
        this.address = geoAddress.getAddressLine(0);
        this.city = geoAddress.getLocality();
        this.state = geoAddress.getAdminArea();
        this.country = geoAddress.getCountryName();
        this.pincode = geoAddress.getPostalCode();
        this.landmark = geoAddress.getSubLocality();
        // Address.getLatitude and getLongitude throw IllegalStateException when the Address has no
        // latitude or longitude set, so geoAddress must carry a position.
        this.addrLat = geoAddress.getLatitude();
        this.addrLng = geoAddress.getLongitude();
        // The caller chooses 0 or a favourite's id; it is stored unchanged.
        this.addressId = addressId;
    }
}
