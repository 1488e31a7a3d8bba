/*
 * Maps one JSON object onto a tree of plain Java objects; each Gson @SerializedName gives the
 * exact, case-sensitive key a field is read from. The root holds the strings "MESSAGE" and
 * "intResult" and four nested objects under "Closure", "Driver", "Register" and "Vehicle". Closure
 * carries the numeric "tripStats" block, and Driver and Vehicle carry their own location,
 * personal-info and group objects. Gson builds each object and writes its fields directly, then
 * callers walk the tree through getters. No class holds logic or shared state, but an object whose
 * key was absent comes back null, so each chained getter needs a check.
 */
package com.landarel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root type. Nothing here initialises a field and every root field is a reference type, so a fresh
 * instance, or one parsed from JSON lacking a key, returns null from the matching getter.
 */
public class CompletedTripDetailBean{
    /**
     * Field names copy the JSON keys, capitals included, but Gson matches on the annotation value
     * alone. A field can therefore be renamed to Java style as long as its annotation string stays
     * unchanged.
     */
    @SerializedName("Closure")
    private ClosureEntity Closure;
    @SerializedName("Driver")
    private DriverEntity Driver;
    /**
     * The key is all capitals; a payload sending "message" in lower case leaves this field null,
     * because key matching is exact.
     */
    @SerializedName("MESSAGE")
    private String MESSAGE;
    @SerializedName("Register")
    private RegisterEntity Register;
    @SerializedName("Vehicle")
    private VehicleEntity Vehicle;
    /**
     * Stored as text even though it reads like a number, so callers must parse it or compare
     * strings, and must allow for null when the key is missing; for example "1" and "01" are
     * different strings.
     */
    @SerializedName("intResult")
    private String intResult;

    /**
     * Returns the stored reference, which is null when "Closure" was absent. A chain such as
     * getClosure().getTripStats().getFinalCharges() throws NullPointerException at the first null
     * level.
     */
    public ClosureEntity getClosure(){
        return Closure;
    }

    public DriverEntity getDriver(){
        return Driver;
    }

    public String getIntResult(){
        return intResult;
    }

    public String getMESSAGE(){
        return MESSAGE;
    }

    /**
     * Null when "Register" was absent; in that case the RegisterEntity primitives cannot be
     * reached at all, rather than reading as 0.
     */
    public RegisterEntity getRegister(){
        return Register;
    }

    public VehicleEntity getVehicle(){
        return Vehicle;
    }

    /**
     * Stores the caller's object itself rather than a copy, so later changes made through either
     * reference are seen by both.
     */
    public void setClosure(ClosureEntity Closure){
        this.Closure = Closure;
    }

    public void setDriver(DriverEntity Driver){
        this.Driver = Driver;
    }

    public void setIntResult(String intResult){
        this.intResult = intResult;
    }

    public void setMESSAGE(String MESSAGE){
        this.MESSAGE = MESSAGE;
    }

    public void setRegister(RegisterEntity Register){
        this.Register = Register;
    }

    public void setVehicle(VehicleEntity Vehicle){
        this.Vehicle = Vehicle;
    }

    /**
     * Holds the "Register" block: source and destination coordinates with their address strings,
     * the srcLndmrk text, the travellerName and travellerMob strings, and a few descriptive
     * strings. The coordinates are primitive doubles, so a missing key leaves 0.0, and only
     * reqStartTime can signal absence by being null.
     */
    public static class RegisterEntity{
        /**
         * A primitive int, so an absent key reads as 0 and cannot be told apart from a real 0. A
         * JSON number with a fraction, such as 3.5, makes Gson reject the whole parse.
         */
        @SerializedName("createdBy")
        private int createdBy;
        @SerializedName("destAddr")
        private String destAddr;
        /**
         * The destLat/destLng pair, like srcLat/srcLng, defaults to 0.0 per field when missing. A
         * check such as destLat == 0 && destLng == 0 is the only way here to spot an absent point,
         * and it also matches a genuine point at 0,0.
         */
        @SerializedName("destLat")
        private double destLat;
        @SerializedName("destLng")
        private double destLng;
        @SerializedName("groupName")
        private String groupName;
        @SerializedName("pickupType")
        private String pickupType;
        /**
         * Boxed Long, so absence stays visible as null. The unit of the number is not fixed by
         * this class, and unboxing it, as in long t = getReqStartTime(), throws
         * NullPointerException when it is null.
         */
        @SerializedName("reqStartTime")
        private Long reqStartTime;
        @SerializedName("srcAddr")
        private String srcAddr;
        @SerializedName("srcLat")
        private double srcLat;
        @SerializedName("srcLndmrk")
        private String srcLndmrk;
        @SerializedName("srcLng")
        private double srcLng;
        @SerializedName("travellerMob")
        private String travellerMob;
        @SerializedName("travellerName")
        private String travellerName;
        @SerializedName("tripType")
        private String tripType;

        public int getCreatedBy(){
            return createdBy;
        }

        public String getDestAddr(){
            return destAddr;
        }

        public double getDestLat(){
            return destLat;
        }

        public double getDestLng(){
            return destLng;
        }

        public String getGroupName(){
            return groupName;
        }

        public String getPickupType(){
            return pickupType;
        }

        /**
         * May return null; compare with null before arithmetic, since auto-unboxing in an
         * expression such as getReqStartTime() + 60 fails on null.
         */
        public Long getReqStartTime(){
            return reqStartTime;
        }

        public String getSrcAddr(){
            return srcAddr;
        }

        public double getSrcLat(){
            return srcLat;
        }

        public String getSrcLndmrk(){
            return srcLndmrk;
        }

        public double getSrcLng(){
            return srcLng;
        }

        public String getTravellerMob(){
            return travellerMob;
        }

        public String getTravellerName(){
            return travellerName;
        }

        public String getTripType(){
            return tripType;
        }

        public void setCreatedBy(int createdBy){
            this.createdBy = createdBy;
        }

        public void setDestAddr(String destAddr){
            this.destAddr = destAddr;
        }

        public void setDestLat(double destLat){
            this.destLat = destLat;
        }

        public void setDestLng(double destLng){
            this.destLng = destLng;
        }

        public void setGroupName(String groupName){
            this.groupName = groupName;
        }

        public void setPickupType(String pickupType){
            this.pickupType = pickupType;
        }

        /**
         * Accepts null, which restores the same absent state that parsing a payload without this
         * key gives.
         */
        public void setReqStartTime(Long reqStartTime){
            this.reqStartTime = reqStartTime;
        }

        public void setSrcAddr(String srcAddr){
            this.srcAddr = srcAddr;
        }

        public void setSrcLat(double srcLat){
            this.srcLat = srcLat;
        }

        public void setSrcLndmrk(String srcLndmrk){
            this.srcLndmrk = srcLndmrk;
        }

        public void setSrcLng(double srcLng){
            this.srcLng = srcLng;
        }

        public void setTravellerMob(String travellerMob){
            this.travellerMob = travellerMob;
        }

        public void setTravellerName(String travellerName){
            this.travellerName = travellerName;
        }

        public void setTripType(String tripType){
            this.tripType = tripType;
        }
    }

    /**
     * Holds the "tripStats" block reached through ClosureEntity.getTripStats(): distances,
     * charges, counts and times as numbers, plus one error string. Fields ending in _min are ints
     * except returnDistanceTime_min, which is a double. The three Long time fields can be null,
     * while every other numeric field defaults to 0 or 0.0 when its key is absent.
     */
    public static class TripStatsEntity{
        @SerializedName("callServiceCharge")
        private double callServiceCharge;
        @SerializedName("chargeableExtraDistance")
        private double chargeableExtraDistance;
        /**
         * Underscores appear in both the field and the key. The key must match exactly, so a
         * camel-case "chargeableWaitTimeMin" from the sender would leave this at 0.
         */
        @SerializedName("chargeable_wait_time_min")
        private int chargeable_wait_time_min;
        @SerializedName("dayChargeDistance")
        private double dayChargeDistance;
        @SerializedName("discount")
        private double discount;
        /**
         * The only String in the block, null when its key is absent. The class ties no other field
         * to it, so callers decide how to treat numbers that arrive beside a non-null value.
         */
        @SerializedName("error")
        private String error;
        @SerializedName("extraCharges")
        private double extraCharges;
        @SerializedName("extraDistanceCharge")
        private double extraDistanceCharge;
        @SerializedName("extraSlots")
        private int extraSlots;
        @SerializedName("extraSlotsDistance")
        private double extraSlotsDistance;
        /**
         * Read as given. The class does not derive it from the other charge fields, so no
         * relation, such as a sum of charges minus the discount, is enforced here.
         */
        @SerializedName("finalCharges")
        private double finalCharges;
        @SerializedName("inTripDistance")
        private double inTripDistance;
        @SerializedName("inTripTime_min")
        private int inTripTime_min;
        @SerializedName("netPaid")
        private double netPaid;
        @SerializedName("nightChargeDistance")
        private double nightChargeDistance;
        @SerializedName("offerAmount")
        private double offerAmount;
        @SerializedName("offerPercentage")
        private double offerPercentage;
        @SerializedName("pcId")
        private int pcId;
        /**
         * pickStartTime, tripStartTime and tripStopTime are boxed Longs, so each can be null. A
         * duration computed as getTripStopTime() - getTripStartTime() unboxes both and throws
         * NullPointerException if either is missing; start 1000 and stop 4000 give 3000, in
         * whatever unit the source uses.
         */
        @SerializedName("pickStartTime")
        private Long pickStartTime;
        @SerializedName("pickUpDistance")
        private double pickUpDistance;
        @SerializedName("pickUpTime_min")
        private int pickUpTime_min;
        @SerializedName("pmcash")
        private double pmcash;
        @SerializedName("pmxmoney")
        private double pmxmoney;
        @SerializedName("returnDistance")
        private double returnDistance;
        @SerializedName("returnDistanceCharges")
        private double returnDistanceCharges;
        /**
         * Unlike the int _min counters, this one is a double, so a value such as 7.5 parses here.
         * The same 7.5 sent for waitTime_min would make Gson reject the parse.
         */
        @SerializedName("returnDistanceTime_min")
        private double returnDistanceTime_min;
        /**
         * Stored as a double, but its setter takes an int. Code that sets it can only store whole
         * numbers, while parsed JSON can carry fractions.
         */
        @SerializedName("totalChargeableTime")
        private double totalChargeableTime;
        @SerializedName("totalDistanceCharges")
        private double totalDistanceCharges;
        @SerializedName("totalSlotCharges")
        private double totalSlotCharges;
        @SerializedName("totalTripDistance")
        private double totalTripDistance;
        @SerializedName("totalTripTime_min")
        private int totalTripTime_min;
        @SerializedName("trafficDelay_min")
        private int trafficDelay_min;
        @SerializedName("tripDistanceCharges")
        private double tripDistanceCharges;
        @SerializedName("tripStartTime")
        private Long tripStartTime;
        @SerializedName("tripStopTime")
        private Long tripStopTime;
        /**
         * Kept separately from chargeable_wait_time_min; each is filled from its own key, and
         * nothing here keeps one within the other.
         */
        @SerializedName("waitTime_min")
        private int waitTime_min;
        @SerializedName("waitingCharge")
        private double waitingCharge;

        public double getCallServiceCharge(){
            return callServiceCharge;
        }

        public double getChargeableExtraDistance(){
            return chargeableExtraDistance;
        }

        public int getChargeable_wait_time_min(){
            return chargeable_wait_time_min;
        }

        public double getDayChargeDistance(){
            return dayChargeDistance;
        }

        public double getDiscount(){
            return discount;
        }

        public String getError(){
            return error;
        }

        public double getExtraCharges(){
            return extraCharges;
        }

        public double getExtraDistanceCharge(){
            return extraDistanceCharge;
        }

        public int getExtraSlots(){
            return extraSlots;
        }

        public double getExtraSlotsDistance(){
            return extraSlotsDistance;
        }

        public double getFinalCharges(){
            return finalCharges;
        }

        public double getInTripDistance(){
            return inTripDistance;
        }

        public int getInTripTime_min(){
            return inTripTime_min;
        }

        public double getNetPaid(){
            return netPaid;
        }

        public double getNightChargeDistance(){
            return nightChargeDistance;
        }

        public double getOfferAmount(){
            return offerAmount;
        }

        public double getOfferPercentage(){
            return offerPercentage;
        }

        public int getPcId(){
            return pcId;
        }

        public Long getPickStartTime(){
            return pickStartTime;
        }

        public double getPickUpDistance(){
            return pickUpDistance;
        }

        public int getPickUpTime_min(){
            return pickUpTime_min;
        }

        public double getPmcash(){
            return pmcash;
        }

        public double getPmxmoney(){
            return pmxmoney;
        }

        public double getReturnDistance(){
            return returnDistance;
        }

        public double getReturnDistanceCharges(){
            return returnDistanceCharges;
        }

        public double getReturnDistanceTime_min(){
            return returnDistanceTime_min;
        }

        public double getTotalChargeableTime(){
            return totalChargeableTime;
        }

        public double getTotalDistanceCharges(){
            return totalDistanceCharges;
        }

        public double getTotalSlotCharges(){
            return totalSlotCharges;
        }

        public double getTotalTripDistance(){
            return totalTripDistance;
        }

        public int getTotalTripTime_min(){
            return totalTripTime_min;
        }

        public int getTrafficDelay_min(){
            return trafficDelay_min;
        }

        public double getTripDistanceCharges(){
            return tripDistanceCharges;
        }

        public Long getTripStartTime(){
            return tripStartTime;
        }

        public Long getTripStopTime(){
            return tripStopTime;
        }

        public int getWaitTime_min(){
            return waitTime_min;
        }

        public double getWaitingCharge(){
            return waitingCharge;
        }

        public void setCallServiceCharge(double callServiceCharge){
            this.callServiceCharge = callServiceCharge;
        }

        /**
         * Takes an int for a double field: the argument widens, so setChargeableExtraDistance(3)
         * stores 3.0. Gson writes fields directly and never calls setters, so parsed fractional
         * values are unaffected, and only code-built instances are limited to whole numbers. The
         * same widening applies to the other setters here whose parameter is int while the field
         * is double, such as setDiscount, setNetPaid and setOfferPercentage.
         */
        public void setChargeableExtraDistance(int chargeableExtraDistance){
            this.chargeableExtraDistance = chargeableExtraDistance;
        }

        public void setChargeable_wait_time_min(int chargeable_wait_time_min){
            this.chargeable_wait_time_min = chargeable_wait_time_min;
        }

        public void setDayChargeDistance(double dayChargeDistance){
            this.dayChargeDistance = dayChargeDistance;
        }

        /**
         * Same int-to-double widening: setDiscount(25) stores 25.0, and a value such as 12.5
         * cannot be passed through this method.
         */
        public void setDiscount(int discount){
            this.discount = discount;
        }

        public void setError(String error){
            this.error = error;
        }

        public void setExtraCharges(int extraCharges){
            this.extraCharges = extraCharges;
        }

        public void setExtraDistanceCharge(int extraDistanceCharge){
            this.extraDistanceCharge = extraDistanceCharge;
        }

        public void setExtraSlots(int extraSlots){
            this.extraSlots = extraSlots;
        }

        public void setExtraSlotsDistance(int extraSlotsDistance){
            this.extraSlotsDistance = extraSlotsDistance;
        }

        public void setFinalCharges(double finalCharges){
            this.finalCharges = finalCharges;
        }

        public void setInTripDistance(double inTripDistance){
            this.inTripDistance = inTripDistance;
        }

        public void setInTripTime_min(int inTripTime_min){
            this.inTripTime_min = inTripTime_min;
        }

        public void setNetPaid(int netPaid){
            this.netPaid = netPaid;
        }

        public void setNightChargeDistance(double nightChargeDistance){
            this.nightChargeDistance = nightChargeDistance;
        }

        public void setOfferAmount(int offerAmount){
            this.offerAmount = offerAmount;
        }

        /**
         * Widens like the others. offerPercentage and offerAmount are stored independently, so
         * setting one never updates the other; 10 and 50 can sit side by side with no check that
         * they agree.
         */
        public void setOfferPercentage(int offerPercentage){
            this.offerPercentage = offerPercentage;
        }

        public void setPcId(int pcId){
            this.pcId = pcId;
        }

        public void setPickStartTime(Long pickStartTime){
            this.pickStartTime = pickStartTime;
        }

        public void setPickUpDistance(double pickUpDistance){
            this.pickUpDistance = pickUpDistance;
        }

        public void setPickUpTime_min(int pickUpTime_min){
            this.pickUpTime_min = pickUpTime_min;
        }

        public void setPmcash(double pmcash){
            this.pmcash = pmcash;
        }

        /**
         * Takes an int while setPmcash takes a double, although both fields are doubles. Only
         * setPmcash keeps a fractional argument such as 10.5.
         */
        public void setPmxmoney(int pmxmoney){
            this.pmxmoney = pmxmoney;
        }

        public void setReturnDistance(double returnDistance){
            this.returnDistance = returnDistance;
        }

        public void setReturnDistanceCharges(double returnDistanceCharges){
            this.returnDistanceCharges = returnDistanceCharges;
        }

        public void setReturnDistanceTime_min(double returnDistanceTime_min){
            this.returnDistanceTime_min = returnDistanceTime_min;
        }

        public void setTotalChargeableTime(int totalChargeableTime){
            this.totalChargeableTime = totalChargeableTime;
        }

        public void setTotalDistanceCharges(int totalDistanceCharges){
            this.totalDistanceCharges = totalDistanceCharges;
        }

        public void setTotalSlotCharges(int totalSlotCharges){
            this.totalSlotCharges = totalSlotCharges;
        }

        public void setTotalTripDistance(double totalTripDistance){
            this.totalTripDistance = totalTripDistance;
        }

        public void setTotalTripTime_min(int totalTripTime_min){
            this.totalTripTime_min = totalTripTime_min;
        }

        public void setTrafficDelay_min(int trafficDelay_min){
            this.trafficDelay_min = trafficDelay_min;
        }

        public void setTripDistanceCharges(double tripDistanceCharges){
            this.tripDistanceCharges = tripDistanceCharges;
        }

        public void setTripStartTime(Long tripStartTime){
            this.tripStartTime = tripStartTime;
        }

        public void setTripStopTime(Long tripStopTime){
            this.tripStopTime = tripStopTime;
        }

        public void setWaitTime_min(int waitTime_min){
            this.waitTime_min = waitTime_min;
        }

        public void setWaitingCharge(double waitingCharge){
            this.waitingCharge = waitingCharge;
        }
    }

    /**
     * Holds the "Closure" block: three Long times, a state string, int driverId, vehicleId and
     * tripregId, and the nested tripStats object. The driverId and vehicleId here are separate
     * copies of ids that DriverEntity and VehicleEntity also carry, and nothing in the class
     * checks that they agree.
     */
    public static class ClosureEntity{
        @SerializedName("accepttime")
        private Long accepttime;
        /**
         * Held as free text rather than an enum, so any string the payload sends is accepted, and
         * comparisons must match its exact case.
         */
        @SerializedName("closureState")
        private String closureState;
        @SerializedName("driverId")
        private int driverId;
        @SerializedName("starttime")
        private Long starttime;
        @SerializedName("stoptime")
        private Long stoptime;
        /**
         * Null when the key is absent or JSON null, which makes every TripStatsEntity getter
         * unreachable until a caller checks it.
         */
        @SerializedName("tripStats")
        private TripStatsEntity tripStats;
        @SerializedName("tripregId")
        private int tripregId;
        @SerializedName("vehicleId")
        private int vehicleId;

        public Long getAccepttime(){
            return accepttime;
        }

        public String getClosureState(){
            return closureState;
        }

        public int getDriverId(){
            return driverId;
        }

        public Long getStarttime(){
            return starttime;
        }

        public Long getStoptime(){
            return stoptime;
        }

        public TripStatsEntity getTripStats(){
            return tripStats;
        }

        public int getTripregId(){
            return tripregId;
        }

        public int getVehicleId(){
            return vehicleId;
        }

        public void setAccepttime(Long accepttime){
            this.accepttime = accepttime;
        }

        public void setClosureState(String closureState){
            this.closureState = closureState;
        }

        public void setDriverId(int driverId){
            this.driverId = driverId;
        }

        public void setStarttime(Long starttime){
            this.starttime = starttime;
        }

        public void setStoptime(Long stoptime){
            this.stoptime = stoptime;
        }

        public void setTripStats(TripStatsEntity tripStats){
            this.tripStats = tripStats;
        }

        public void setTripregId(int tripregId){
            this.tripregId = tripregId;
        }

        public void setVehicleId(int vehicleId){
            this.vehicleId = vehicleId;
        }
    }

    /**
     * Fuller location record used only by VehicleEntity.location. DriverEntity.location uses the
     * two-field LocationEntity instead, so the same "location" key is read into different types
     * depending on which parent holds it.
     */
    public static class VehicleLocationEntity{
        @SerializedName("helpLine")
        private String helpLine;
        /**
         * Defaults to false when absent, so an absent flag and an explicit false read the same.
         * The accessor is getIsDelete; Gson ignores accessor names and reads the field.
         */
        @SerializedName("isDelete")
        private boolean isDelete;
        @SerializedName("locationId")
        private int locationId;
        @SerializedName("locationName")
        private String locationName;
        /**
         * Kept as a raw string. Nothing here parses or checks it, so an unknown zone name only
         * surfaces where a caller converts it.
         */
        @SerializedName("timezone")
        private String timezone;

        public String getHelpLine(){
            return helpLine;
        }

        public boolean getIsDelete(){
            return isDelete;
        }

        public int getLocationId(){
            return locationId;
        }

        public String getLocationName(){
            return locationName;
        }

        public String getTimezone(){
            return timezone;
        }

        public void setHelpLine(String helpLine){
            this.helpLine = helpLine;
        }

        public void setIsDelete(boolean isDelete){
            this.isDelete = isDelete;
        }

        public void setLocationId(int locationId){
            this.locationId = locationId;
        }

        public void setLocationName(String locationName){
            this.locationName = locationName;
        }

        public void setTimezone(String timezone){
            this.timezone = timezone;
        }
    }

    /**
     * Element type of PersonalInfoEntity.infoAddresses. pincode is a String, so the text is kept
     * exactly as sent, and addressId defaults to 0 when absent.
     */
    public static class InfoAddressesEntity{
        @SerializedName("address")
        private String address;
        @SerializedName("addressId")
        private int addressId;
        @SerializedName("city")
        private String city;
        @SerializedName("country")
        private String country;
        @SerializedName("pincode")
        private String pincode;
        @SerializedName("state")
        private String state;

        public String getAddress(){
            return address;
        }

        public int getAddressId(){
            return addressId;
        }

        public String getCity(){
            return city;
        }

        public String getCountry(){
            return country;
        }

        public String getPincode(){
            return pincode;
        }

        public String getState(){
            return state;
        }

        public void setAddress(String address){
            this.address = address;
        }

        public void setAddressId(int addressId){
            this.addressId = addressId;
        }

        public void setCity(String city){
            this.city = city;
        }

        public void setCountry(String country){
            this.country = country;
        }

        public void setPincode(String pincode){
            this.pincode = pincode;
        }

        public void setState(String state){
            this.state = state;
        }
    }

    /**
     * Reached through DriverEntity.getPersonalInfo(). Its name and mobile fields are independent
     * of the same-named fields on DriverEntity, so the two can differ; dob is an unparsed string.
     */
    public static class PersonalInfoEntity{
        @SerializedName("altMobile")
        private String altMobile;
        @SerializedName("dob")
        private String dob;
        @SerializedName("firstname")
        private String firstname;
        @SerializedName("gender")
        private String gender;
        /**
         * Typed as a list of InfoAddressesEntity objects, unlike the List<String> under the same
         * key in the two PersonalInfoBy classes. A missing key leaves null, and an empty JSON
         * array gives an empty list.
         */
        @SerializedName("infoAddresses")
        private List<InfoAddressesEntity> infoAddresses;
        @SerializedName("infoId")
        private int infoId;
        @SerializedName("isDelete")
        private boolean isDelete;
        @SerializedName("lastname")
        private String lastname;
        @SerializedName("mobile")
        private String mobile;

        public String getAltMobile(){
            return altMobile;
        }

        public String getDob(){
            return dob;
        }

        public String getFirstname(){
            return firstname;
        }

        public String getGender(){
            return gender;
        }

        /**
         * Returns the list held by the bean, not a copy, so adding or removing items through it
         * changes this object.
         */
        public List<InfoAddressesEntity> getInfoAddresses(){
            return infoAddresses;
        }

        public int getInfoId(){
            return infoId;
        }

        public boolean getIsDelete(){
            return isDelete;
        }

        public String getLastname(){
            return lastname;
        }

        public String getMobile(){
            return mobile;
        }

        public void setAltMobile(String altMobile){
            this.altMobile = altMobile;
        }

        public void setDob(String dob){
            this.dob = dob;
        }

        public void setFirstname(String firstname){
            this.firstname = firstname;
        }

        public void setGender(String gender){
            this.gender = gender;
        }

        /**
         * Keeps the passed list itself, so a later change to that list shows up here.
         */
        public void setInfoAddresses(List<InfoAddressesEntity> infoAddresses){
            this.infoAddresses = infoAddresses;
        }

        public void setInfoId(int infoId){
            this.infoId = infoId;
        }

        public void setIsDelete(boolean isDelete){
            this.isDelete = isDelete;
        }

        public void setLastname(String lastname){
            this.lastname = lastname;
        }

        public void setMobile(String mobile){
            this.mobile = mobile;
        }
    }

    /**
     * Holds the "Driver" block: ids and flags, name and mobile strings, a LocationEntity and a
     * nested PersonalInfoEntity. driverId is a primitive int, so a missing key reads as 0, which
     * ClosureEntity.driverId also defaults to. Two zeros therefore match without proving a real
     * link.
     */
    public static class DriverEntity{
        @SerializedName("driverId")
        private int driverId;
        @SerializedName("firstname")
        private String firstname;
        @SerializedName("isDelete")
        private boolean isDelete;
        @SerializedName("lastname")
        private String lastname;
        @SerializedName("licenseNo")
        private String licenseNo;
        /**
         * Read into the two-field LocationEntity. Extra keys inside the JSON location object, such
         * as a timezone, are skipped by Gson rather than causing an error.
         */
        @SerializedName("location")
        private LocationEntity location;
        @SerializedName("mobile")
        private String mobile;
        @SerializedName("password")
        private String password;
        @SerializedName("personalInfo")
        private PersonalInfoEntity personalInfo;
        @SerializedName("profileDp")
        private String profileDp;
        @SerializedName("username")
        private String username;

        public int getDriverId(){
            return driverId;
        }

        public String getFirstname(){
            return firstname;
        }

        public boolean getIsDelete(){
            return isDelete;
        }

        public String getLastname(){
            return lastname;
        }

        public String getLicenseNo(){
            return licenseNo;
        }

        public LocationEntity getLocation(){
            return location;
        }

        public String getMobile(){
            return mobile;
        }

        public String getPassword(){
            return password;
        }

        public PersonalInfoEntity getPersonalInfo(){
            return personalInfo;
        }

        public String getProfileDp(){
            return profileDp;
        }

        public String getUsername(){
            return username;
        }

        public void setDriverId(int driverId){
            this.driverId = driverId;
        }

        public void setFirstname(String firstname){
            this.firstname = firstname;
        }

        public void setIsDelete(boolean isDelete){
            this.isDelete = isDelete;
        }

        public void setLastname(String lastname){
            this.lastname = lastname;
        }

        public void setLicenseNo(String licenseNo){
            this.licenseNo = licenseNo;
        }

        public void setLocation(LocationEntity location){
            this.location = location;
        }

        public void setMobile(String mobile){
            this.mobile = mobile;
        }

        public void setPassword(String password){
            this.password = password;
        }

        public void setPersonalInfo(PersonalInfoEntity personalInfo){
            this.personalInfo = personalInfo;
        }

        public void setProfileDp(String profileDp){
            this.profileDp = profileDp;
        }

        public void setUsername(String username){
            this.username = username;
        }
    }

    /**
     * Only the id and name of a location. Its two fields match locationId and locationName on
     * VehicleLocationEntity, but it is a separate type, so values pass between the two only by
     * copying field by field.
     */
    public static class LocationEntity{
        @SerializedName("locationId")
        private int locationId;
        @SerializedName("locationName")
        private String locationName;

        public int getLocationId(){
            return locationId;
        }

        public String getLocationName(){
            return locationName;
        }

        public void setLocationId(int locationId){
            this.locationId = locationId;
        }

        public void setLocationName(String locationName){
            this.locationName = locationName;
        }
    }

    /**
     * Same five keys and types as PersonalInfoByOwnerInfoIdEntity, kept as a separate class. Here
     * infoAddresses is a list of strings, so a payload that sends address objects under this key
     * makes Gson fail with a type mismatch instead of producing InfoAddressesEntity values.
     */
    public static class PersonalInfoByContactInfoIdEntity{
        @SerializedName("firstname")
        private String firstname;
        /**
         * Null when absent; holds whatever string elements arrive, with no parsing into fields.
         */
        @SerializedName("infoAddresses")
        private List<String> infoAddresses;
        @SerializedName("infoId")
        private int infoId;
        @SerializedName("lastname")
        private String lastname;
        @SerializedName("mobile")
        private String mobile;

        public String getFirstname(){
            return firstname;
        }

        public List<String> getInfoAddresses(){
            return infoAddresses;
        }

        public int getInfoId(){
            return infoId;
        }

        public String getLastname(){
            return lastname;
        }

        public String getMobile(){
            return mobile;
        }

        public void setFirstname(String firstname){
            this.firstname = firstname;
        }

        public void setInfoAddresses(List<String> infoAddresses){
            this.infoAddresses = infoAddresses;
        }

        public void setInfoId(int infoId){
            this.infoId = infoId;
        }

        public void setLastname(String lastname){
            this.lastname = lastname;
        }

        public void setMobile(String mobile){
            this.mobile = mobile;
        }
    }

    /**
     * Mirror of PersonalInfoByContactInfoIdEntity for the "personalInfoByOwnerInfoId" key. A
     * change to one class's fields does not carry over to the other, so both need the same edit
     * when the shared shape changes.
     */
    public static class PersonalInfoByOwnerInfoIdEntity{
        @SerializedName("firstname")
        private String firstname;
        @SerializedName("infoAddresses")
        private List<String> infoAddresses;
        @SerializedName("infoId")
        private int infoId;
        @SerializedName("lastname")
        private String lastname;
        @SerializedName("mobile")
        private String mobile;

        public String getFirstname(){
            return firstname;
        }

        public List<String> getInfoAddresses(){
            return infoAddresses;
        }

        public int getInfoId(){
            return infoId;
        }

        public String getLastname(){
            return lastname;
        }

        public String getMobile(){
            return mobile;
        }

        public void setFirstname(String firstname){
            this.firstname = firstname;
        }

        public void setInfoAddresses(List<String> infoAddresses){
            this.infoAddresses = infoAddresses;
        }

        public void setInfoId(int infoId){
            this.infoId = infoId;
        }

        public void setLastname(String lastname){
            this.lastname = lastname;
        }

        public void setMobile(String mobile){
            this.mobile = mobile;
        }
    }

    /**
     * Holds "vehicleGroup": an id, a name and two string lists. fares and tripPackages accept only
     * JSON arrays of strings; an array of objects stops the parse, and a missing key leaves null
     * rather than an empty list.
     */
    public static class VehicleGroupEntity{
        @SerializedName("fares")
        private List<String> fares;
        /**
         * Separate from VehicleEntity.groupId; each is filled from its own key, and they may
         * differ.
         */
        @SerializedName("groupId")
        private int groupId;
        @SerializedName("name")
        private String name;
        @SerializedName("tripPackages")
        private List<String> tripPackages;

        public List<String> getFares(){
            return fares;
        }

        public int getGroupId(){
            return groupId;
        }

        public String getName(){
            return name;
        }

        public List<String> getTripPackages(){
            return tripPackages;
        }

        public void setFares(List<String> fares){
            this.fares = fares;
        }

        public void setGroupId(int groupId){
            this.groupId = groupId;
        }

        public void setName(String name){
            this.name = name;
        }

        public void setTripPackages(List<String> tripPackages){
            this.tripPackages = tripPackages;
        }
    }

    /**
     * Holds the "Vehicle" block. Group and location appear twice: as flat groupId/groupName and
     * locationId/locationName, and as the nested vehicleGroup and location objects. Each copy is
     * filled from its own key, so one can be present while the other is null or 0, and the class
     * never reconciles them. For example, groupId 4 with a null vehicleGroup is a valid state.
     */
    public static class VehicleEntity{
        @SerializedName("color")
        private String color;
        /**
         * deviceId and gpsDeviceId are separate strings from separate keys; neither is derived
         * from the other.
         */
        @SerializedName("deviceId")
        private String deviceId;
        @SerializedName("gpsDeviceId")
        private String gpsDeviceId;
        @SerializedName("groupId")
        private int groupId;
        @SerializedName("groupName")
        private String groupName;
        @SerializedName("location")
        private VehicleLocationEntity location;
        @SerializedName("locationId")
        private int locationId;
        @SerializedName("locationName")
        private String locationName;
        @SerializedName("make")
        private String make;
        @SerializedName("model")
        private String model;
        @SerializedName("personalInfoByContactInfoId")
        private PersonalInfoByContactInfoIdEntity personalInfoByContactInfoId;
        @SerializedName("personalInfoByOwnerInfoId")
        private PersonalInfoByOwnerInfoIdEntity personalInfoByOwnerInfoId;
        @SerializedName("regNo")
        private String regNo;
        /**
         * An int defaulting to 0 when absent, so 0 cannot be told from a missing value.
         */
        @SerializedName("seatCapacity")
        private int seatCapacity;
        @SerializedName("vehicleGroup")
        private VehicleGroupEntity vehicleGroup;
        @SerializedName("vehicleId")
        private int vehicleId;

        public String getColor(){
            return color;
        }

        public String getDeviceId(){
            return deviceId;
        }

        public String getGpsDeviceId(){
            return gpsDeviceId;
        }

        public int getGroupId(){
            return groupId;
        }

        public String getGroupName(){
            return groupName;
        }

        /**
         * Returns the nested VehicleLocationEntity or null. getLocationId() reads the flat field
         * instead and gives 0, not an exception, when that key is missing.
         */
        public VehicleLocationEntity getLocation(){
            return location;
        }

        public int getLocationId(){
            return locationId;
        }

        public String getLocationName(){
            return locationName;
        }

        public String getMake(){
            return make;
        }

        public String getModel(){
            return model;
        }

        public PersonalInfoByContactInfoIdEntity getPersonalInfoByContactInfoId(){
            return personalInfoByContactInfoId;
        }

        public PersonalInfoByOwnerInfoIdEntity getPersonalInfoByOwnerInfoId(){
            return personalInfoByOwnerInfoId;
        }

        public String getRegNo(){
            return regNo;
        }

        public int getSeatCapacity(){
            return seatCapacity;
        }

        /**
         * Null when "vehicleGroup" is absent, even if the flat groupId and groupName were filled.
         */
        public VehicleGroupEntity getVehicleGroup(){
            return vehicleGroup;
        }

        public int getVehicleId(){
            return vehicleId;
        }

        public void setColor(String color){
            this.color = color;
        }

        public void setDeviceId(String deviceId){
            this.deviceId = deviceId;
        }

        public void setGpsDeviceId(String gpsDeviceId){
            this.gpsDeviceId = gpsDeviceId;
        }

        public void setGroupId(int groupId){
            this.groupId = groupId;
        }

        public void setGroupName(String groupName){
            this.groupName = groupName;
        }

        public void setLocation(VehicleLocationEntity location){
            this.location = location;
        }

        public void setLocationId(int locationId){
            this.locationId = locationId;
        }

        public void setLocationName(String locationName){
            this.locationName = locationName;
        }

        public void setMake(String make){
            this.make = make;
        }

        public void setModel(String model){
            this.model = model;
        }

        /**
         * Takes the caller's object by reference, as every setter here does, so later edits to it
         * are visible through this vehicle.
         */
        public void setPersonalInfoByContactInfoId(PersonalInfoByContactInfoIdEntity personalInfoByContactInfoId){
            this.personalInfoByContactInfoId = personalInfoByContactInfoId;
        }

        public void setPersonalInfoByOwnerInfoId(PersonalInfoByOwnerInfoIdEntity personalInfoByOwnerInfoId){
            this.personalInfoByOwnerInfoId = personalInfoByOwnerInfoId;
        }

        public void setRegNo(String regNo){
            this.regNo = regNo;
        }

        public void setSeatCapacity(int seatCapacity){
            this.seatCapacity = seatCapacity;
        }

        public void setVehicleGroup(VehicleGroupEntity vehicleGroup){
            this.vehicleGroup = vehicleGroup;
        }

        public void setVehicleId(int vehicleId){
            this.vehicleId = vehicleId;
        }
    }
}
