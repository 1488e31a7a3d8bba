/*
 * Describes one region of a location as decoded by Gson: a centre point, a radius and identifying
 * data, with plain accessors. It carries locationId, locationName, helpLine and timezone both as
 * its own fields and inside the nested Location. Each copy is filled from its own JSON key, so
 * nothing here keeps the two in step, and setting one leaves the other unchanged.
 */
package com.landarel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationRegionList {

/**
 * The doubles read 0 when their keys are absent, so a missing centre or radius looks like a real
 * zero.
 */
@SerializedName("centerLat")
@Expose
private double centerLat;
@SerializedName("centerLng")
@Expose
private double centerLng;
@SerializedName("comment")
@Expose
private String comment;
@SerializedName("helpLine")
@Expose
private String helpLine;
/**
 * Null when the JSON has no "location" key, even if the flat location fields are present.
 */
@SerializedName("location")
@Expose
private Location location;
@SerializedName("locationId")
@Expose
private long locationId;
@SerializedName("locationName")
@Expose
private String locationName;
@SerializedName("regionId")
@Expose
private long regionId;
@SerializedName("regionRadius")
@Expose
private double regionRadius;
@SerializedName("timezone")
@Expose
private String timezone;

public double getCenterLat() {
return centerLat;
}

public double getCenterLng() {
return centerLng;
}

public String getComment() {
return comment;
}

public String getHelpLine() {
return helpLine;
}

public Location getLocation() {
return location;
}

public long getLocationId() {
return locationId;
}

public String getLocationName() {
return locationName;
}

public long getRegionId() {
return regionId;
}

public double getRegionRadius() {
return regionRadius;
}

public String getTimezone() {
return timezone;
}

public void setCenterLat(double centerLat) {
this.centerLat = centerLat;
}

public void setCenterLng(double centerLng) {
this.centerLng = centerLng;
}

public void setComment(String comment) {
this.comment = comment;
}

public void setHelpLine(String helpLine) {
this.helpLine = helpLine;
}

public void setLocation(Location location) {
this.location = location;
}

public void setLocationId(long locationId) {
this.locationId = locationId;
}

public void setLocationName(String locationName) {
this.locationName = locationName;
}

public void setRegionId(long regionId) {
this.regionId = regionId;
}

public void setRegionRadius(double regionRadius) {
this.regionRadius = regionRadius;
}

public void setTimezone(String timezone) {
this.timezone = timezone;
}

}
