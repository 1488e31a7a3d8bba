/*
 * Holds one fare tariff decoded by Gson and turns a trip's distance and elapsed minutes into a
 * whole-number price. FareCalc first gets billable waiting minutes from getChargeableWaitTime,
 * which compares elapsed time with the time the tariff allows for the distance. It then adds the
 * distance price, the minimum-charge rule, a convenience fee and a percentage service charge. Both
 * methods write intermediate results into instance fields, so a Fare keeps state from its last
 * calculation. isNightCharge is a separate time-window test that FareCalc does not call.
 */
package com.landarel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Fare {

    /**
     * avgTimeKm and creditTimeKm are boxed; their getters unbox them and throw
     * NullPointerException when the key was missing.
     */
    @SerializedName("avgTimeKm")
    @Expose
    private Short avgTimeKm;
    @SerializedName("convenienceFee")
    @Expose
    private BigDecimal convenienceFee;
    @SerializedName("creditTimeKm")
    @Expose
    private Short creditTimeKm;
    @SerializedName("fareId")
    @Expose
    private long fareId;
    @SerializedName("fareName")
    @Expose
    private String fareName;
    @SerializedName("isPickupChargeable")
    @Expose
    private boolean isPickupChargeable;
    @SerializedName("isReturnChargeable")
    @Expose
    private boolean isReturnChargeable;
    @SerializedName("minimumCharge")
    @Expose
    private BigDecimal minimumCharge;
    /**
     * A String parsed by Double.parseDouble at each use; null or non-numeric text throws inside
     * the try blocks and makes the fare 0.
     */
    @SerializedName("minimumChargeDistance")
    @Expose
    private String minimumChargeDistance;
    @SerializedName("nightCharge")
    @Expose
    private BigDecimal nightCharge;
    @SerializedName("nightEndTime")
    @Expose
    private String nightEndTime;
    @SerializedName("nightFixedCharge")
    @Expose
    private BigDecimal nightFixedCharge;
    @SerializedName("nightStartTime")
    @Expose
    private String nightStartTime;
    @SerializedName("priceKm")
    @Expose
    private BigDecimal priceKm;
    @SerializedName("serviceChargePercent")
    @Expose
    private BigDecimal serviceChargePercent;
    @SerializedName("waitCharge")
    @Expose
    private BigDecimal waitCharge;

/**
 * Working values written by FareCalc and getChargeableWaitTime and left in place afterwards, so
 * overlapping calculations on one instance overwrite each other.
 */
private  double waitTime_min = 0;
    private  double chargeable_wait_time_min = 0;
    private  double trafficDelay_min = 0;
    private double finalCharges=0;
    private double convenienceFeecharge=0;
    /**
     * Transient, so Gson skips this formatter. "###.##" keeps at most two decimals, written with
     * a point in every locale so that Double.parseDouble reads it back.
     */
    private transient DecimalFormat DF= new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
    private double callServiceCharge=0;

    /**
     *
     * @param distance distance in kms
     * @param waitTime total time in minutes including travel time
     * @param isTwowayTrip passed on to the wait time calculation, which does not use it
     * @return total fare rounded to a whole amount, or 0 if the fare data is incomplete
     */
    public long FareCalc(double distance, double waitTime, boolean isTwowayTrip){

        double retval = 0;

        // Any RuntimeException below, such as a null tariff field, skips to the catch and the
        // method returns 0.
        try {
            chargeable_wait_time_min = getChargeableWaitTime(distance,waitTime,isTwowayTrip);

            double wCharge = 0;
            // 5 chargeable minutes at waitCharge 2 give 10; with no chargeable minutes waitCharge
            // is never read.
            if (chargeable_wait_time_min > 0) {
                wCharge = chargeable_wait_time_min * getWaitCharge().doubleValue();
            }

            //return trip is applicable
            //calculate return distance
            if (isReturnChargeable) {
                // Doubled before every later use, so the minimum-distance test also sees twice the
                // distance.
                distance = 2 * distance;
            }
            //get distance price
            double total_price = getPriceKm().doubleValue() * distance;

            //check if night charges apply
            if (getNightFixedCharge() != null && getNightFixedCharge().doubleValue() > 0) {
                total_price = getPriceKm().doubleValue() * distance + wCharge;
            } else {
                total_price = wCharge + total_price;
            }

            // Under the minimum distance only the fixed minimum charge is kept, without wCharge.
            // Otherwise the minimum charge replaces the price of the minimum distance:
            // minimumCharge 50, minimum 2 km, priceKm 10, 5 km and wCharge 0 give 50 − 20 + 50 =
            // 80.
            if (distance < Double.parseDouble(getMinimumChargeDistance())) {
                //add fixed minimum charge
                retval = getMinimumCharge().doubleValue();
            } else {
                //get per km charge for additional distance distance
                retval = getMinimumCharge().doubleValue() - (Double.parseDouble(getMinimumChargeDistance()) * getPriceKm().doubleValue()) + total_price;
            }

            //add convenience fee
            if (getConvenienceFee() != null && getConvenienceFee().doubleValue() > 0) {
                convenienceFeecharge=getConvenienceFee().doubleValue();
                retval += convenienceFeecharge;
            }
            //add extra service charges percent
            if (getServiceChargePercent() != null && getServiceChargePercent().doubleValue() > 0) {
                // Taken on the fare that already includes the convenience fee: 80 + 5 = 85 at 10%
                // adds 8.5.
                callServiceCharge = (getServiceChargePercent().doubleValue() * retval) / 100;
            }
           finalCharges= retval+callServiceCharge;
            finalCharges=Double.parseDouble(DF.format(finalCharges)); // RND upto 2 places
            // Math.round then gives the whole amount: 93.5 becomes 94.
            return Math.round(finalCharges);

        } catch (RuntimeException e) {
        }


        return 0;
    }

    /**
     *
     * @param distanceKM distance in kms
     * @param totalTime total time in minutes including time to destination
     * @param isReturnTrip not used
     * @return chargeable wait time in whole minutes, or 0 on error
     */
    private double getChargeableWaitTime( double distanceKM,  double totalTime,  boolean isReturnTrip
    ){

        double time_to_compensate_min; //in minutes
        double distanceCovered = 0;
        double total_minimum_time = 0;
        double time_covering_distance_min_obtained = 0;

        distanceCovered = distanceKM;
        try {
            // The credit uses at least the minimum distance: creditTimeKm 120 over 5 km gives 120
            // × 5 / 60 = 10 minutes, and 1 km under a 2 km minimum gives 4.
            if (distanceKM < Double.parseDouble(getMinimumChargeDistance())) {
                distanceCovered = Double.parseDouble(getMinimumChargeDistance());
                total_minimum_time = getCreditTimeKm() * distanceCovered;
            } else {
                total_minimum_time = getCreditTimeKm() * distanceKM;
            }
            total_minimum_time /= 60; //convert to minute
            //calculate time taken to cover provided distance
            long time_in_one_Km_minute = getAvgTimeKm();
            // Expected driving time uses the real distance: avgTimeKm 180 over 5 km gives 15
            // minutes.
            time_covering_distance_min_obtained = distanceKM * time_in_one_Km_minute / 60; //in minutes

            // With waitTime_min at its initial 0, a 30-minute, 5 km trip leaves 30 − 0 − 15 = 15
            // extra minutes.
            time_to_compensate_min = (totalTime - waitTime_min - time_covering_distance_min_obtained);
            total_minimum_time = Math.ceil(total_minimum_time);
            time_to_compensate_min = Math.ceil(time_to_compensate_min);
            time_covering_distance_min_obtained = Math.ceil(time_covering_distance_min_obtained);
            // Positive extra time is added to waitTime_min minus the credit and kept as
            // trafficDelay_min, giving (0 − 10) + 15 = 5 chargeable minutes; otherwise only
            // waitTime_min minus the credit remains.
            if (time_to_compensate_min > 0) {
                chargeable_wait_time_min = (waitTime_min - total_minimum_time) + time_to_compensate_min;
                trafficDelay_min = time_to_compensate_min;
            } else {
                chargeable_wait_time_min = (waitTime_min - total_minimum_time);
                trafficDelay_min = 0;
            }
            // A 20-minute trip gives (0 − 10) + 5 = −5, which is clamped here to 0.
            chargeable_wait_time_min = (chargeable_wait_time_min <= 0) ? 0 : chargeable_wait_time_min;
            chargeable_wait_time_min = Math.ceil(chargeable_wait_time_min);
            return chargeable_wait_time_min;
        }catch(RuntimeException e ){
            // On failure the method reports 0 minutes, so FareCalc carries on without a wait
            // charge.
            e.printStackTrace();
        }

        return 0;
    }

    public long getAvgTimeKm() {
    return avgTimeKm.shortValue();
}

    public BigDecimal getConvenienceFee() {
        return convenienceFee;
    }

    public long getCreditTimeKm() {
        return creditTimeKm.shortValue();
    }

    public long getFareId() {
        return fareId;
    }

    public String getFareName() {
        return fareName;
    }

    public BigDecimal getMinimumCharge() {
        return minimumCharge;
    }

    public String getMinimumChargeDistance() {
        return minimumChargeDistance;
    }

    public BigDecimal getNightCharge() {
        return nightCharge;
    }

    public String getNightEndTime() {
        return nightEndTime;
    }

    public BigDecimal getNightFixedCharge() {
        return nightFixedCharge;
    }

    public String getNightStartTime() {
        return nightStartTime;
    }

    public BigDecimal getPriceKm() {
        return priceKm;
    }

    public BigDecimal getServiceChargePercent() {
        return serviceChargePercent;
    }

    public BigDecimal getWaitCharge() {
        return waitCharge;
    }

    public boolean isIsPickupChargeable() {
        return isPickupChargeable;
    }

    public boolean isIsReturnChargeable() {
        return isReturnChargeable;
    }


    /**
     * Returns true when currenTime lies inside the window from startTime to endTime, including
     * windows that run past midnight. Only endTime is moved to 1 January 1970 in the default time
     * zone, keeping its time of day; currenTime and startTime are compared as given, so times line
     * up only when they carry that same date. With start 22:00 and end 06:00, 23:00 passes the
     * first test and 03:00 the second, while 12:00 fails both. With start 08:00 and end 18:00,
     * 12:00 passes the first. Any exception, such as a null argument, gives false.
     */
    public boolean isNightCharge(Date currenTime, Date startTime, Date endTime) {

        try {

            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endTime);
            endCal.set(1970, Calendar.JANUARY, 1);
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startTime);
            if ((currenTime.after(startTime) && (currenTime.before(endCal.getTime()) || startCal.getTime().after(endCal.getTime())))) {
                return true;
            } else if (currenTime.before(startTime) && currenTime.before(endCal.getTime()) && startCal.getTime().after(endCal.getTime())) {
                return true;
            }

        } catch (Exception e) {
        }
        return false;
    }

    public void setAvgTimeKm(Short avgTimeKm) {
        this.avgTimeKm = avgTimeKm;
    }

    public void setConvenienceFee(BigDecimal convenienceFee) {
        this.convenienceFee = convenienceFee;
    }

    public void setCreditTimeKm(Short creditTimeKm) {
        this.creditTimeKm = creditTimeKm;
    }

    public void setFareId(long fareId) {
        this.fareId = fareId;
    }

    public void setFareName(String fareName) {
        this.fareName = fareName;
    }

    public void setIsPickupChargeable(boolean isPickupChargeable) {
        this.isPickupChargeable = isPickupChargeable;
    }

    public void setIsReturnChargeable(boolean isReturnChargeable) {
        this.isReturnChargeable = isReturnChargeable;
    }

    public void setMinimumCharge(BigDecimal minimumCharge) {
        this.minimumCharge = minimumCharge;
    }

    public void setMinimumChargeDistance(String minimumChargeDistance) {
        this.minimumChargeDistance = minimumChargeDistance;
    }

    public void setNightCharge(BigDecimal nightCharge) {
        this.nightCharge = nightCharge;
    }

    public void setNightEndTime(String nightEndTime) {
        this.nightEndTime = nightEndTime;
    }

    public void setNightFixedCharge(BigDecimal nightFixedCharge) {
        this.nightFixedCharge = nightFixedCharge;
    }

    public void setNightStartTime(String nightStartTime) {
        this.nightStartTime = nightStartTime;
    }

    public void setPriceKm(BigDecimal priceKm) {
        this.priceKm = priceKm;
    }

    public void setServiceChargePercent(BigDecimal serviceChargePercent) {
        this.serviceChargePercent = serviceChargePercent;
    }

    public void setWaitCharge(BigDecimal waitCharge) {
        this.waitCharge = waitCharge;
    }

}
