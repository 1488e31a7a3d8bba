/*
 * Holds a customer record decoded by Gson from JSON. Each field is bound to a key through
 * @SerializedName, and @Expose marks every field for inclusion when Gson is set to honour that
 * annotation. The keys keep the server's mixed case, as in "CustomerAppVersion", "MESSAGE" and
 * "VehicleGroups", so a rename must leave the annotation strings untouched. Besides profile data,
 * the record carries intResult and MESSAGE alongside nested region and vehicle-group lists. Plain
 * getters and setters pass every value and list reference through without checks.
 */
package com.landarel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Customer {

@SerializedName("altMobile")
@Expose
private String altMobile;
@SerializedName("customerAddresses")
@Expose
private List<Object> customerAddresses = null;
@SerializedName("CustomerAppVersion")
@Expose
private String CustomerAppVersion;
/**
 * Primitive numeric fields such as this one read 0 when their key is absent, which cannot be told
 * apart from a real 0.
 */
@SerializedName("customerId")
@Expose
private long customerId;
@SerializedName("dob")
@Expose
private String dob;
@SerializedName("email")
@Expose
private String email;
@SerializedName("firstName")
@Expose
private String firstName;
@SerializedName("firstRideAmt")
@Expose
private int firstRideAmt;
@SerializedName("gender")
@Expose
private String gender;
@SerializedName("intResult")
@Expose
private long intResult;
/**
 * Boxed, so it is null when the key is missing; unboxing the getMandatoryUpdate result in a
 * condition would then throw NullPointerException.
 */
@SerializedName("isMandatoryUpdate")
@Expose
private Boolean isMandatoryUpdate;
@SerializedName("lastName")
@Expose
private String lastName;
/**
 * Its element type is this package's LocationRegionList class, so each entry is one region record,
 * not a list.
 */
@SerializedName("LocationRegionList")
@Expose
private List<LocationRegionList> locationRegionList = null;
@SerializedName("MESSAGE")
@Expose
private String mESSAGE;
@SerializedName("mobile")
@Expose
private String mobile;
@SerializedName("myRefCode")
@Expose
private String myRefCode;
@SerializedName("promocodeId")
@Expose
private long promocodeId;
@SerializedName("referralAmt")
@Expose
private int referralAmt;
@SerializedName("VehicleGroups")
@Expose
private List<VehicleGroup> vehicleGroups = null;

public String getAltMobile() {
return altMobile;
}

public List<Object> getCustomerAddresses() {
return customerAddresses;
}

public String getCustomerAppVersion() {
return CustomerAppVersion;
}

public long getCustomerId() {
return customerId;
}

public String getDob() {
return dob;
}

public String getEmail() {
return email;
}

public String getFirstName() {
return firstName;
}

public int getFirstRideAmt() {
return firstRideAmt;
}

public String getGender() {
return gender;
}

public long getIntResult() {
return intResult;
}

public String getLastName() {
return lastName;
}

public List<LocationRegionList> getLocationRegionList() {
return locationRegionList;
}

public String getMESSAGE() {
return mESSAGE;
}

public Boolean getMandatoryUpdate() {
return isMandatoryUpdate;
}

public String getMobile() {
return mobile;
}

public String getMyRefCode() {
return myRefCode;
}

public long getPromocodeId() {
return promocodeId;
}

public int getReferralAmt() {
return referralAmt;
}

public List<VehicleGroup> getVehicleGroups() {
return vehicleGroups;
}

public void setAltMobile(String altMobile) {
this.altMobile = altMobile;
}

public void setCustomerAddresses(List<Object> customerAddresses) {
this.customerAddresses = customerAddresses;
}

/**
 * The parameter is lower-case while the field is not, so the plain assignment still reaches the
 * field without this.
 */
public void setCustomerAppVersion(String customerAppVersion) {
CustomerAppVersion = customerAppVersion;
}

public void setCustomerId(long customerId) {
this.customerId = customerId;
}

public void setDob(String dob) {
this.dob = dob;
}

public void setEmail(String email) {
this.email = email;
}

public void setFirstName(String firstName) {
this.firstName = firstName;
}

public void setFirstRideAmt(int firstRideAmt) {
this.firstRideAmt = firstRideAmt;
}

public void setGender(String gender) {
this.gender = gender;
}

public void setIntResult(long intResult) {
this.intResult = intResult;
}

public void setLastName(String lastName) {
this.lastName = lastName;
}

public void setLocationRegionList(List<LocationRegionList> locationRegionList) {
this.locationRegionList = locationRegionList;
}

public void setMESSAGE(String mESSAGE) {
this.mESSAGE = mESSAGE;
}

public void setMandatoryUpdate(Boolean isMandatoryUpdate) {
this.isMandatoryUpdate = isMandatoryUpdate;
}

public void setMobile(String mobile) {
this.mobile = mobile;
}

public void setMyRefCode(String myRefCode) {
this.myRefCode = myRefCode;
}

public void setPromocodeId(long promocodeId) {
this.promocodeId = promocodeId;
}

public void setReferralAmt(int referralAmt) {
this.referralAmt = referralAmt;
}

public void setVehicleGroups(List<VehicleGroup> vehicleGroups) {
this.vehicleGroups = vehicleGroups;
}

}
