/*
 * Holds the status record of a booked trip as Gson maps it from JSON, with each field bound to the
 * key in its @SerializedName and set directly by reflection. Every field is a boxed type, so each
 * key absent from the JSON leaves its field null. Any caller unboxing a coordinate or id into a
 * primitive must check for null first, or a NullPointerException follows. Getters and setters only
 * read or replace the stored value.
 */
package com.landarel.model;

import com.google.gson.annotations.SerializedName;

public class BookedTripStatusBean {

    /**
     * closureState, state and statusTrip are three separate string keys kept as sent; nothing here
     * derives one from another or restricts their values.
     */
    @SerializedName("closureState")
    private String closureState;

    @SerializedName("createdBy")
    private Long createdBy;

    @SerializedName("destAddr")
    private String destAddr;

    @SerializedName("destLat")
    private Double destLat;

    @SerializedName("destLng")
    private Double destLng;

    /**
     * lat and lng form a third coordinate pair next to the source and destination pairs, each read
     * from its own key.
     */
    @SerializedName("lat")
    private Double lat;

    @SerializedName("lng")
    private Double lng;

    @SerializedName("reqStartTime")
    private Long reqStartTime;

    /**
     * Both sourceLandMark and srcLndmrk are read, each from its own key, so a payload may fill
     * either, both or neither, and the getters return null for the ones missing.
     */
    @SerializedName("sourceLandMark")
    private String sourceLandMark;

    @SerializedName("srcAddr")
    private String srcAddr;

    @SerializedName("srcLat")
    private Double srcLat;

    @SerializedName("srcLndmrk")
    private String srcLndmrk;

    @SerializedName("srcLng")
    private Double srcLng;

    @SerializedName("state")
    private String state;

    @SerializedName("statusTrip")
    private String statusTrip;

    /**
     * Boxed Long, so an id above 2147483647 fits and an absent key gives null.
     */
    @SerializedName("tripregId")
    private Long tripregId;

    public String getClosureState() {
        return closureState;
    }

    public Long getCreatedBy() {
        return createdBy;
    }

    public String getDestAddr() {
        return destAddr;
    }

    public Double getDestLat() {
        return destLat;
    }

    public Double getDestLng() {
        return destLng;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public Long getReqStartTime() {
        return reqStartTime;
    }

    public String getSourceLandMark() {
        return sourceLandMark;
    }

    public String getSrcAddr() {
        return srcAddr;
    }

    public Double getSrcLat() {
        return srcLat;
    }

    public String getSrcLndmrk() {
        return srcLndmrk;
    }

    public Double getSrcLng() {
        return srcLng;
    }

    public String getState() {
        return state;
    }

    public String getStatusTrip() {
        return statusTrip;
    }

    public Long getTripregId() {
        return tripregId;
    }

    public void setClosureState(String closureState) {
        this.closureState = closureState;
    }

    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }

    public void setDestAddr(String destAddr) {
        this.destAddr = destAddr;
    }

    public void setDestLat(Double destLat) {
        this.destLat = destLat;
    }

    public void setDestLng(Double destLng) {
        this.destLng = destLng;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setReqStartTime(Long reqStartTime) {
        this.reqStartTime = reqStartTime;
    }

    public void setSourceLandMark(String sourceLandMark) {
        this.sourceLandMark = sourceLandMark;
    }

    public void setSrcAddr(String srcAddr) {
        this.srcAddr = srcAddr;
    }

    public void setSrcLat(Double srcLat) {
        this.srcLat = srcLat;
    }

    public void setSrcLndmrk(String srcLndmrk) {
        this.srcLndmrk = srcLndmrk;
    }

    public void setSrcLng(Double srcLng) {
        this.srcLng = srcLng;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatusTrip(String statusTrip) {
        this.statusTrip = statusTrip;
    }

    public void setTripregId(Long tripregId) {
        this.tripregId = tripregId;
    }
}
