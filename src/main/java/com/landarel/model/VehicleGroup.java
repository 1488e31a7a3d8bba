/*
 * Groups vehicle options under one location as parsed by Gson from JSON. Each entry in
 * vehicleGroups is a VehicleGroup_ that carries its own trip packages and fares.
 */
package com.landarel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleGroup {

    @SerializedName("locationId")
    @Expose
    private long locationId;
    @SerializedName("locationName")
    @Expose
    private String locationName;
    /**
     * Starts null and stays null when the JSON has no vehicleGroups key, so callers must check
     * before iterating.
     */
    @SerializedName("vehicleGroups")
    @Expose
    private List<VehicleGroup_> vehicleGroups = null;

    public long getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public List<VehicleGroup_> getVehicleGroups() {
        return vehicleGroups;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setVehicleGroups(List<VehicleGroup_> vehicleGroups) {
        this.vehicleGroups = vehicleGroups;
    }
}
