/*
 * Holds the fields of a trip, each mapped to a JSON key by its SerializedName so Gson can convert
 * it to and from the wire format. There is no logic beyond getters and setters, and the setters
 * overwrite without checks. Nested Location and TripAddress objects sit beside flat string
 * addresses and numeric location and package ids.
 */
package com.landarel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Trip {
    /**
     * The SerializedName string is the JSON key, so renaming a Java field keeps the wire format
     * but editing the string changes it.
     */
    @SerializedName("location")
    @Expose
    private Location location;

    @SerializedName("sourceAddress")
    @Expose
    private TripAddress sourceAddress;
    @SerializedName("destinationAddress")
    @Expose

    private TripAddress destinationAddress;


    @SerializedName("travellerName")
    @Expose
    private String travellerName;
    @SerializedName("travellerMob")
    @Expose
    private String travellerMob;
    /**
     * NOW, P2P and CUSTOMERAPP come from field initializers. A Trip built in code sends them
     * unless a setter replaces them, and a key missing from input JSON leaves them in place.
     */
    @SerializedName("pickupType")
    @Expose
    private String pickupType = "NOW";
    @SerializedName("tripType")
    @Expose
    private String tripType = "P2P";

    @SerializedName("regType")
    @Expose
    private String regType = "CUSTOMERAPP";
    @SerializedName("destAddr")
    @Expose
    private String destAddr;
    @SerializedName("srcAddr")
    @Expose
    private String srcAddr;

    /**
     * Primitive long ids read 0 when unset or absent from JSON, and Gson always writes them, so 0
     * is sent rather than an omitted key.
     */
    @SerializedName("customerId")
    @Expose
    private long customerId;
    /**
     * pcId is a boxed Long so it can stay null, and Gson by default leaves null fields out of its
     * output.
     */
    @SerializedName("pcId")
    @Expose
    private Long pcId;

    @SerializedName("reqStartTime")
    @Expose
    private String reqStartTime;
    @SerializedName("packageId")
    @Expose
    private String packageId;
    @SerializedName("preferdpackageId")
    @Expose
    private long preferdpackageId;

    @SerializedName("originLocId")
    @Expose
    private long originLocId;
    @SerializedName("destLocId")
    @Expose
    private long destLocId;
    /**
     * estDistance and estFare are boxed Doubles that may be null, while estTime is a primitive int
     * that reads 0 when unset.
     */
    @SerializedName("estDistance")
    @Expose
    private Double estDistance;
    @SerializedName("estTime")
    @Expose
    private int estTime;
    @SerializedName("estFare")
    @Expose
    private Double estFare;


    @SerializedName("groupId")
    @Expose
    private String groupId;

    public long getCustomerId() {
        return customerId;
    }

    public String getDestAddr() {
        return destAddr;
    }

    public long getDestLocId() {
        return destLocId;
    }

    public TripAddress getDestinationAddress() {
        return destinationAddress;
    }

    /**
     * Returns null if no estimate was set or parsed, so unboxing the result into a double would
     * throw.
     */
    public Double getEstDistance() {
        return estDistance;
    }

    public Double getEstFare() {
        return estFare;
    }

    public int getEstTime() {
        return estTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public Location getLocation() {
        return location;
    }

    public long getOriginLocId() {
        return originLocId;
    }

    public String getPackageId() {
        return packageId;
    }

    public Long getPcId() {
        return pcId;
    }

    public String getPickupType() {
        return pickupType;
    }

    public long getPreferdpackageId() {
        return preferdpackageId;
    }

    public String getRegType() {
        return regType;
    }

    public String getReqStartTime() {
        return reqStartTime;
    }

    public TripAddress getSourceAddress() {
        return sourceAddress;
    }

    public String getSrcAddr() {
        return srcAddr;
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

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setDestAddr(String destAddr) {
        this.destAddr = destAddr;
    }

    public void setDestLocId(long destLocId) {
        this.destLocId = destLocId;
    }

    public void setDestinationAddress(TripAddress destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setEstDistance(Double estDistance) {
        this.estDistance = estDistance;
    }

    public void setEstFare(Double estFare) {
        this.estFare = estFare;
    }

    public void setEstTime(int estTime) {
        this.estTime = estTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setOriginLocId(long originLocId) {
        this.originLocId = originLocId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    /**
     * Accepts null, which leaves the pcId key out of default Gson output.
     */
    public void setPcId(Long pcId) {
        this.pcId = pcId;
    }

    /**
     * Replaces the NOW default, and no check limits the value.
     */
    public void setPickupType(String pickupType) {
        this.pickupType = pickupType;
    }

    public void setPreferdpackageId(long preferdpackageId) {
        this.preferdpackageId = preferdpackageId;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public void setReqStartTime(String reqStartTime) {
        this.reqStartTime = reqStartTime;
    }

    public void setSourceAddress(TripAddress sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public void setSrcAddr(String srcAddr) {
        this.srcAddr = srcAddr;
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


}
