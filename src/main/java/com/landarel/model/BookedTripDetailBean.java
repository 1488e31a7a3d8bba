/*
 * Models the detail record of a booked trip as a tree of Gson-bound objects: the outer object
 * holds the trip's endpoints, traveller and ids, vehicleGroup leads to a list of trip packages
 * that each carry a location, and driverDetails leads to per-driver entries that nest a driver
 * with personal info and a vehicle. Gson builds the whole tree in one pass from nested JSON
 * objects and arrays, filling fields directly by reflection and leaving any key it does not find
 * at the field's default. Several values appear at more than one level, such as driverId,
 * vehicleId, locationId, make or mobile, and nothing here keeps those copies equal. Every getter
 * returns the stored reference, so nested objects and lists are shared with whoever reads them.
 */
package com.landarel.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

public class BookedTripDetailBean {

    /**
     * Primitive int, so a missing createdBy key reads as 0, which cannot be told apart from a real
     * 0. BookedTripStatusBean maps the same key to a boxed Long, so a value above 2147483647 that
     * fits there cannot be read into this field.
     */
    @SerializedName("createdBy")
    private int createdBy;

    @SerializedName("destAddr")
    private String destAddr;

    /**
     * Both destination coordinates are primitive doubles, so an absent key leaves 0.0 rather than
     * null, and a missing destination shows up as the point 0.0, 0.0.
     */
    @SerializedName("destLat")
    private double destLat;

    @SerializedName("destLng")
    private double destLng;

    /**
     * Gson fills this from a JSON array, creating a List of DriverDetailsEntity objects. When the
     * key is absent the field stays null, not empty, so callers iterating over getDriverDetails
     * need a null check.
     */
    @SerializedName("driverDetails")
    private List<DriverDetailsEntity> driverDetails;

    /**
     * Held separately from the driverId inside each DriverDetailsEntity and its DriverEntity; the
     * setter changes only this copy.
     */
    @SerializedName("driverId")
    private int driverId;

    @SerializedName("pickupType")
    private String pickupType;

    /**
     * Boxed Long, unlike the primitive coordinates, so an absent start time is null; the value is
     * stored exactly as sent, with no unit or time zone applied here.
     */
    @SerializedName("reqStartTime")
    private Long reqStartTime;

    @SerializedName("srcAddr")
    private String srcAddr;

    /**
     * Source coordinates, like the destination ones, default to 0.0 when their keys are missing.
     */
    @SerializedName("srcLat")
    private double srcLat;

    /**
     * Bound to the key srcLndmrk. BookedTripStatusBean has both this key and a separate
     * sourceLandMark key, while this class reads only this one.
     */
    @SerializedName("srcLndmrk")
    private String srcLndmrk;

    @SerializedName("srcLng")
    private double srcLng;

    @SerializedName("state")
    private String state;

    @SerializedName("travellerMob")
    private String travellerMob;

    @SerializedName("travellerName")
    private String travellerName;

    @SerializedName("tripType")
    private String tripType;

    /**
     * Nested object parsed into VehicleGroupEntity; its groupId is a separate field from
     * vehicleGroupId below and is not checked against it.
     */
    @SerializedName("vehicleGroup")
    private VehicleGroupEntity vehicleGroup;

    @SerializedName("vehicleGroupId")
    private int vehicleGroupId;

    @SerializedName("vehicleId")
    private int vehicleId;

    public int getCreatedBy() {
        return createdBy;
    }

    public String getDestAddr() {
        return destAddr;
    }

    public double getDestLat() {
        return destLat;
    }

    public double getDestLng() {
        return destLng;
    }

    /**
     * Returns the list Gson created, not a copy, so adding or removing entries through it changes
     * this bean's data.
     */
    public List<DriverDetailsEntity> getDriverDetails() {
        return driverDetails;
    }

    public int getDriverId() {
        return driverId;
    }

    public String getPickupType() {
        return pickupType;
    }

    public Long getReqStartTime() {
        return reqStartTime;
    }

    public String getSrcAddr() {
        return srcAddr;
    }

    public double getSrcLat() {
        return srcLat;
    }

    public String getSrcLndmrk() {
        return srcLndmrk;
    }

    public double getSrcLng() {
        return srcLng;
    }

    public String getState() {
        return state;
    }

    public String getTravellerMob() {
        return travellerMob;
    }

    public String getTravellerName() {
        return travellerName;
    }

    public String getTripType() {
        return tripType;
    }

    public VehicleGroupEntity getVehicleGroup() {
        return vehicleGroup;
    }

    public int getVehicleGroupId() {
        return vehicleGroupId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setDestAddr(String destAddr) {
        this.destAddr = destAddr;
    }

    public void setDestLat(double destLat) {
        this.destLat = destLat;
    }

    public void setDestLng(double destLng) {
        this.destLng = destLng;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show up here.
     */
    public void setDriverDetails(List<DriverDetailsEntity> driverDetails) {
        this.driverDetails = driverDetails;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setPickupType(String pickupType) {
        this.pickupType = pickupType;
    }

    public void setReqStartTime(Long reqStartTime) {
        this.reqStartTime = reqStartTime;
    }

    public void setSrcAddr(String srcAddr) {
        this.srcAddr = srcAddr;
    }

    public void setSrcLat(double srcLat) {
        this.srcLat = srcLat;
    }

    public void setSrcLndmrk(String srcLndmrk) {
        this.srcLndmrk = srcLndmrk;
    }

    public void setSrcLng(double srcLng) {
        this.srcLng = srcLng;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTravellerMob(String travellerMob) {
        this.travellerMob = travellerMob;
    }

    public void setTravellerName(String travellerName) {
        this.travellerName = travellerName;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public void setVehicleGroup(VehicleGroupEntity vehicleGroup) {
        this.vehicleGroup = vehicleGroup;
    }

    public void setVehicleGroupId(int vehicleGroupId) {
        this.vehicleGroupId = vehicleGroupId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * Location attached to a trip package; in this tree it is reached through
     * TripPackagesEntity.location.
     */
    public static class LocationEntity {
        @SerializedName("helpLine")
        private String helpLine;

        /**
         * The JSON key is isDelete and Gson sets this field by name, so the getIsDelete accessor
         * name plays no part in parsing. A missing key reads as false.
         */
        @SerializedName("isDelete")
        private boolean isDelete;

        @SerializedName("locationId")
        private int locationId;

        @SerializedName("locationName")
        private String locationName;

        /**
         * Kept as the raw string from JSON; nothing here parses or validates it as a time zone
         * identifier.
         */
        @SerializedName("timezone")
        private String timezone;

        public String getHelpLine() {
            return helpLine;
        }

        public boolean getIsDelete() {
            return isDelete;
        }

        public int getLocationId() {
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

        public void setIsDelete(boolean isDelete) {
            this.isDelete = isDelete;
        }

        public void setLocationId(int locationId) {
            this.locationId = locationId;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }
    }

    /**
     * One fare package of a vehicle group, holding distance, duration and charge settings plus the
     * location it applies to.
     */
    public static class TripPackagesEntity {
        /**
         * Stored and returned as a boxed Short, so getAvgTimeKm gives null when the key was
         * absent. Gson writes the field directly and never calls the getter.
         */
        @SerializedName("avgTimeKm")
        private Short avgTimeKm;

        /**
         * distance and duration stay as the JSON text; no numeric parsing or unit handling happens
         * in this class.
         */
        @SerializedName("distance")
        private String distance;

        @SerializedName("duration")
        private String duration;

        /**
         * Gson reads a JSON number into BigDecimal from its text, so 12.10 keeps scale 2 with no
         * binary rounding. BigDecimal.equals treats 12.10 and 12.1 as different, while compareTo
         * returns 0 for them.
         */
        @SerializedName("fare")
        private BigDecimal fare;

        @SerializedName("fareKm")
        private BigDecimal fareKm;

        /**
         * All four flags are primitive booleans, so a package whose JSON omits one reads it as
         * false.
         */
        @SerializedName("isDelete")
        private boolean isDelete;

        @SerializedName("isPickupChargeable")
        private boolean isPickupChargeable;

        @SerializedName("isPrimary")
        private boolean isPrimary;

        @SerializedName("isReturnChargeable")
        private boolean isReturnChargeable;

        @SerializedName("location")
        private LocationEntity location;

        /**
         * Separate from location.getLocationId(); both come straight from JSON, and nothing here
         * compares them.
         */
        @SerializedName("locationId")
        private int locationId;

        /**
         * maxTime and slotDuration are primitive ints that read as 0 when absent.
         */
        @SerializedName("maxTime")
        private int maxTime;

        @SerializedName("packageId")
        private int packageId;

        @SerializedName("packageName")
        private String packageName;

        /**
         * Unlike fare and fareKm, this charge is a boxed Double. It can be null when absent and
         * carries binary floating-point rounding; for example, 0.1 is not stored exactly.
         */
        @SerializedName("slotCharge")
        private Double slotCharge;

        @SerializedName("slotDistance")
        private String slotDistance;

        @SerializedName("slotDuration")
        private int slotDuration;

        public Short getAvgTimeKm() {
            return avgTimeKm;
        }

        public String getDistance() {
            return distance;
        }

        public String getDuration() {
            return duration;
        }

        public BigDecimal getFare() {
            return fare;
        }

        public BigDecimal getFareKm() {
            return fareKm;
        }

        public boolean getIsDelete() {
            return isDelete;
        }

        public boolean getIsPickupChargeable() {
            return isPickupChargeable;
        }

        public boolean getIsPrimary() {
            return isPrimary;
        }

        public boolean getIsReturnChargeable() {
            return isReturnChargeable;
        }

        public LocationEntity getLocation() {
            return location;
        }

        public int getLocationId() {
            return locationId;
        }

        public int getMaxTime() {
            return maxTime;
        }

        public int getPackageId() {
            return packageId;
        }

        public String getPackageName() {
            return packageName;
        }

        public Double getSlotCharge() {
            return slotCharge;
        }

        public String getSlotDistance() {
            return slotDistance;
        }

        public int getSlotDuration() {
            return slotDuration;
        }

        public void setAvgTimeKm(Short avgTimeKm) {
            this.avgTimeKm = avgTimeKm;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setFare(BigDecimal fare) {
            this.fare = fare;
        }

        public void setFareKm(BigDecimal fareKm) {
            this.fareKm = fareKm;
        }

        public void setIsDelete(boolean isDelete) {
            this.isDelete = isDelete;
        }

        public void setIsPickupChargeable(boolean isPickupChargeable) {
            this.isPickupChargeable = isPickupChargeable;
        }

        public void setIsPrimary(boolean isPrimary) {
            this.isPrimary = isPrimary;
        }

        public void setIsReturnChargeable(boolean isReturnChargeable) {
            this.isReturnChargeable = isReturnChargeable;
        }

        public void setLocation(LocationEntity location) {
            this.location = location;
        }

        public void setLocationId(int locationId) {
            this.locationId = locationId;
        }

        public void setMaxTime(int maxTime) {
            this.maxTime = maxTime;
        }

        public void setPackageId(int packageId) {
            this.packageId = packageId;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setSlotCharge(Double slotCharge) {
            this.slotCharge = slotCharge;
        }

        public void setSlotDistance(String slotDistance) {
            this.slotDistance = slotDistance;
        }

        public void setSlotDuration(int slotDuration) {
            this.slotDuration = slotDuration;
        }
    }

    /**
     * Vehicle group chosen for the trip, listing its trip packages. Gson builds tripPackages as a
     * List from a JSON array and leaves it null when the key is absent.
     */
    public static class VehicleGroupEntity {
        @SerializedName("comment")
        private String comment;

        /**
         * Each element is stored as a String, so any fare values arrive as text and are not
         * converted to numbers here.
         */
        @SerializedName("fares")
        private List<String> fares;

        @SerializedName("groupId")
        private int groupId;

        @SerializedName("name")
        private String name;

        @SerializedName("tripPackages")
        private List<TripPackagesEntity> tripPackages;

        public String getComment() {
            return comment;
        }

        public List<String> getFares() {
            return fares;
        }

        public int getGroupId() {
            return groupId;
        }

        public String getName() {
            return name;
        }

        public List<TripPackagesEntity> getTripPackages() {
            return tripPackages;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setFares(List<String> fares) {
            this.fares = fares;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTripPackages(List<TripPackagesEntity> tripPackages) {
            this.tripPackages = tripPackages;
        }
    }

    /**
     * Personal details nested under DriverEntity.personalInfo; its firstname and mobile are
     * distinct fields from the same-named ones on DriverEntity and DriverDetailsEntity.
     */
    public static class PersonalInfoEntity {
        @SerializedName("firstname")
        private String firstname;

        @SerializedName("infoAddresses")
        private List<String> infoAddresses;

        @SerializedName("mobile")
        private String mobile;

        public String getFirstname() {
            return firstname;
        }

        public List<String> getInfoAddresses() {
            return infoAddresses;
        }

        public String getMobile() {
            return mobile;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public void setInfoAddresses(List<String> infoAddresses) {
            this.infoAddresses = infoAddresses;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    /**
     * Driver record nested in DriverDetailsEntity.driver. It repeats driverId, firstname and
     * mobile, which the enclosing entry also holds.
     */
    public static class DriverEntity {
        @SerializedName("driverId")
        private int driverId;

        @SerializedName("firstname")
        private String firstname;

        @SerializedName("mobile")
        private String mobile;

        @SerializedName("personalInfo")
        private PersonalInfoEntity personalInfo;

        public int getDriverId() {
            return driverId;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getMobile() {
            return mobile;
        }

        public PersonalInfoEntity getPersonalInfo() {
            return personalInfo;
        }

        public void setDriverId(int driverId) {
            this.driverId = driverId;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setPersonalInfo(PersonalInfoEntity personalInfo) {
            this.personalInfo = personalInfo;
        }
    }

    /**
     * Vehicle record nested in DriverDetailsEntity.vehicle; color, make, model and regNo are also
     * present directly on the enclosing entry as separate fields.
     */
    public static class VehicleEntity {
        @SerializedName("color")
        private String color;

        @SerializedName("make")
        private String make;

        @SerializedName("model")
        private String model;

        @SerializedName("regNo")
        private String regNo;

        public String getColor() {
            return color;
        }

        public String getMake() {
            return make;
        }

        public String getModel() {
            return model;
        }

        public String getRegNo() {
            return regNo;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setMake(String make) {
            this.make = make;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setRegNo(String regNo) {
            this.regNo = regNo;
        }
    }

    /**
     * One entry of the trip's driverDetails list, carrying flat copies of driver and vehicle
     * fields alongside the nested driver and vehicle objects. A value may be filled in either
     * place, and the getters never fall back from one to the other.
     */
    public static class DriverDetailsEntity {
        @SerializedName("color")
        private String color;

        @SerializedName("driver")
        private DriverEntity driver;

        @SerializedName("driverId")
        private int driverId;

        @SerializedName("firstname")
        private String firstname;

        @SerializedName("make")
        private String make;

        @SerializedName("mobile")
        private String mobile;

        @SerializedName("model")
        private String model;

        @SerializedName("regNo")
        private String regNo;

        /**
         * Its own state key, independent of the trip-level state on BookedTripDetailBean.
         */
        @SerializedName("state")
        private String state;

        @SerializedName("vehicle")
        private VehicleEntity vehicle;

        /**
         * Primitive, so a missing key reads as 0; the outer bean's vehicleId is a separate copy.
         */
        @SerializedName("vehicleId")
        private int vehicleId;

        public String getColor() {
            return color;
        }

        public DriverEntity getDriver() {
            return driver;
        }

        public int getDriverId() {
            return driverId;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getMake() {
            return make;
        }

        public String getMobile() {
            return mobile;
        }

        public String getModel() {
            return model;
        }

        public String getRegNo() {
            return regNo;
        }

        public String getState() {
            return state;
        }

        public VehicleEntity getVehicle() {
            return vehicle;
        }

        public int getVehicleId() {
            return vehicleId;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setDriver(DriverEntity driver) {
            this.driver = driver;
        }

        public void setDriverId(int driverId) {
            this.driverId = driverId;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public void setMake(String make) {
            this.make = make;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setRegNo(String regNo) {
            this.regNo = regNo;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setVehicle(VehicleEntity vehicle) {
            this.vehicle = vehicle;
        }

        public void setVehicleId(int vehicleId) {
            this.vehicleId = vehicleId;
        }
    }
}
