/*
 * Pairs a location name with a boxed Long id; both fields are package-private and stay null until
 * they are set.
 */
package com.landarel.model;

public class CommonBean {

    String locationName;
    Long locationId;

    public Long getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
