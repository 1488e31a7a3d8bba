/*
 * Describes a priced trip package parsed from JSON by Gson and computes a fare for a trip from it.
 * CalculatePackTripFare reads the base distance, duration and fare, the slot size, slot charge and
 * per-km rate through the getters. It charges extra slots for time beyond the base duration and
 * charges leftover distance per km, then adds 20 percent. Distance, duration and slotDistance are
 * stored as strings and parsed on each call, so they must hold numeric text.
 */
package com.landarel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class TripPackage {
    @SerializedName("packageId")
    @Expose
    private long packageId;
    @SerializedName("packageName")
    @Expose
    private String packageName;
    /**
     * Numeric value held as text, which CalculatePackTripFare parses with Double.parseDouble.
     */
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("fare")
    @Expose
    private BigDecimal fare;
    @SerializedName("isPickupChargeable")
    @Expose
    private boolean isPickupChargeable;
    @SerializedName("isReturnChargeable")
    @Expose
    private boolean isReturnChargeable;
    @SerializedName("slotDistance")
    @Expose
    private String slotDistance;
    @SerializedName("slotDuration")
    @Expose
    private Integer slotDuration;
    @SerializedName("fareKm")
    @Expose
    private BigDecimal fareKm;
    @SerializedName("avgTimeKm")
    @Expose
    private Short avgTimeKm;

    @SerializedName("isPrimary")
    @Expose
    private boolean isPrimary;

    @SerializedName("slotCharge")
    @Expose
    private Double slotCharge;

    /**
     * Worked example with distance 100, duration 480, fare 2000, slotDistance 10, slotDuration 60,
     * slotCharge 100 and fareKm 12, for a trip of 600 time and 150 km. The time is 120 over,
     * giving 2 slots, +200 charge and a 20 km allowance. The distance is 30 km over, giving +360.
     * The total is 2560, plus 20 percent, which is 3072. Non-numeric strings throw
     * NumberFormatException. A null field that the fare uses throws NullPointerException.
     */
    public long CalculatePackTripFare(double tripTime, double tripDistance, boolean isOneway) {

        // Every input is read before any branch, so a missing or malformed value fails even when
        // the trip stays within the base duration and distance.
        double distance = Double.parseDouble(getDistance());
        double duration = Double.parseDouble(getDuration());
        double fare = getFare().doubleValue();
        double slotDistance = Double.parseDouble(getSlotDistance());
        double slotTime = getSlotDuration();
        double slotCharge = getSlotCharge();
        double fareKm = getFareKm().doubleValue();

        double fareTimeKm = 0;
        int extraSlots = 0;
        double fareDistanceKm = 0;

        if (tripTime > duration) {

            double timediff = tripTime - duration;

            // Partial slots round up. With duration 480 and slotDuration 60, a tripTime of 481
            // gives timediff 1 and still counts one full slot.
            extraSlots = (int) Math.ceil(timediff / slotTime);
            // Each extra slot also widens the free distance by slotDistance, so longer trips get
            // more kilometres before the per-km rate applies.
            fareTimeKm = extraSlots * slotDistance;
        }

        // Negative when the trip stays within the allowance. It only affects the fare inside the
        // check below.
        fareDistanceKm = (tripDistance - (distance + fareTimeKm));

        double tripFare = fare + (extraSlots * slotCharge);

        // A trip exactly at the allowance adds nothing. With 100 base km and 20 slot km, 120 km
        // costs no distance fare and 121 km costs one fareKm.
        if (tripDistance > distance + fareTimeKm) {

            tripFare = tripFare + (fareDistanceKm * fareKm);

        }

        // The 20 percent uplift applies to the sum of base, slot and distance charges, not to the
        // base fare alone.
        tripFare = tripFare + (tripFare * 0.20);

        // Math.round rounds half up to a long, so 2560.5 becomes 2561.
        return Math.round(tripFare);
    }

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

    public long getPackageId() {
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

    /**
     * Widens the Integer field to long, so reading it while the field is null throws on unboxing.
     */
    public long getSlotDuration() {
        return slotDuration;
    }

    public boolean isIsPickupChargeable() {
        return isPickupChargeable;
    }

    public boolean isIsPrimary() {
        return isPrimary;
    }

    public boolean isIsReturnChargeable() {
        return isReturnChargeable;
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

    public void setIsPickupChargeable(boolean isPickupChargeable) {
        this.isPickupChargeable = isPickupChargeable;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public void setIsReturnChargeable(boolean isReturnChargeable) {
        this.isReturnChargeable = isReturnChargeable;
    }

    public void setPackageId(long packageId) {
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

    public void setSlotDuration(Integer slotDuration) {
        this.slotDuration = slotDuration;
    }
}
