/*
 * Holds one vehicle group as parsed by Gson: its name, id, comment and the TripPackage and Fare
 * lists offered for it. Each TripPackage in the list can price a trip through
 * CalculatePackTripFare.
 */
package com.landarel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleGroup_ {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * groupId is numeric here while Trip stores groupId as a String, so copying one into the other
     * needs a conversion.
     */
    @SerializedName("groupId")
    @Expose
    private long groupId;
    @SerializedName("comment")
    @Expose
    private String comment;
    /**
     * Both lists start null and remain null when the JSON omits them. The getters return the
     * stored list itself, so changes made through them alter this group.
     */
    @SerializedName("tripPackages")
    @Expose
    private List<TripPackage> tripPackages = null;
    @SerializedName("fares")
    @Expose
    private List<Fare> fares = null;

    public String getComment() {
        return comment;
    }

    public List<Fare> getFares() {
        return fares;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public List<TripPackage> getTripPackages() {
        return tripPackages;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFares(List<Fare> fares) {
        this.fares = fares;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTripPackages(List<TripPackage> tripPackages) {
        this.tripPackages = tripPackages;
    }
}
