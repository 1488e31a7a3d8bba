/*
 * Carries one saved address between JSON and Java: Gson matches each field to the JSON key named
 * in its @SerializedName and reads or writes the field directly, so the getters and setters serve
 * only Java callers. All ten fields are reference types, so any key missing from the JSON leaves
 * its field null instead of a zero or false.
 */
package com.landarel.model;

import com.google.gson.annotations.SerializedName;

public class AddFavAddressBean {

    @SerializedName("country")
    String country;

    @SerializedName("city")
    String city;

    @SerializedName("state")
    String state;

    @SerializedName("pincode")
    String pincode;

    @SerializedName("address")
    String address;

    /**
     * Boxed Double, so an absent key gives null; a caller writing double lat = bean.getAddrLat()
     * would throw a NullPointerException in that case, so check for null before unboxing either
     * coordinate.
     */
    @SerializedName("addrLat")
    Double addrLat;

    @SerializedName("addrLng")
    Double addrLng;

    @SerializedName("srcLandmark")
    String srcLandmark;

    @SerializedName("favTag")
    String favTag;

    @SerializedName("addressId")
    String addressId;

    public Double getAddrLat() {
        return addrLat;
    }

    public Double getAddrLng() {
        return addrLng;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getFavTag() {
        return favTag;
    }

    public String getPincode() {
        return pincode;
    }

    public String getSrcLandmark() {
        return srcLandmark;
    }

    public String getState() {
        return state;
    }

    public void setAddrLat(Double addrLat) {
        this.addrLat = addrLat;
    }

    public void setAddrLng(Double addrLng) {
        this.addrLng = addrLng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFavTag(String favTag) {
        this.favTag = favTag;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setSrcLandmark(String srcLandmark) {
        this.srcLandmark = srcLandmark;
    }

    public void setState(String state) {
        this.state = state;
    }
}
