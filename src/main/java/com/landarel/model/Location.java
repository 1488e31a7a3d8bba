/*
 * Holds a location decoded by Gson from the keys named in @SerializedName, with plain accessors;
 * timezone and helpLine are kept as raw strings with no parsing or checks.
 */
package com.landarel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Location {

    @SerializedName("helpLine")
    @Expose
    private String helpLine;

    /**
     * Primitive long, so a missing locationId key reads as 0.
     */
    @SerializedName("locationId")
    @Expose
    private long   locationId;

    @SerializedName("locationName")
    @Expose
    private String locationName;

    @SerializedName("timezone")
    @Expose
    private String timezone;

    public String getHelpLine() {
        return helpLine;
    }

    public long getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setHelpLine(String helpLine) {
        this.helpLine = helpLine;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
