/*
 * Wraps a Gson-decoded reply carrying intResult, MESSAGE and a list of saved addresses, each held
 * in the nested CustomerFavAddressesEntity. Fields use @SerializedName without @Expose, so a Gson
 * set to require @Expose would skip them all. The entity adds two derived titles: getShortTitle
 * takes the text before the first comma of favTag, and getLongTitle takes the text after the first
 * comma of landmark.
 */
package com.landarel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavAddressListStoreBean {

    @SerializedName("intResult")
    private int intResult;
    @SerializedName("MESSAGE")
    private String MESSAGE;
    /**
     * Null when the key is absent; the setter and getter pass the list reference through
     * unchanged.
     */
    @SerializedName("CustomerFavAddresses")
    private List<CustomerFavAddressesEntity> CustomerFavAddresses;

    public List<CustomerFavAddressesEntity> getCustomerFavAddresses() {
        return CustomerFavAddresses;
    }

    public int getIntResult() {
        return intResult;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setCustomerFavAddresses(List<CustomerFavAddressesEntity> CustomerFavAddresses) {
        this.CustomerFavAddresses = CustomerFavAddresses;
    }

    public void setIntResult(int intResult) {
        this.intResult = intResult;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public static class CustomerFavAddressesEntity {

        @SerializedName("addrLat")
        private double addrLat;
        @SerializedName("addrLng")
        private double addrLng;
        @SerializedName("address")
        private String address;
        @SerializedName("addressId")
        private long addressId;
        @SerializedName("city")
        private String city;
        @SerializedName("country")
        private String country;
        @SerializedName("favTag")
        private String favTag;
        @SerializedName("landmark")
        private String landmark;
        @SerializedName("pincode")
        private String pincode;
        @SerializedName("state")
        private String state;
        @SerializedName("tripcount")
        private int tripcount;

        /**
         * The only constructor takes arguments, so Gson builds instances without running it, and
         * every field, favTag and landmark included, comes from the JSON or stays at its default.
         */
        public CustomerFavAddressesEntity(String favTag, String landmark) {
            this.favTag = favTag;
            this.landmark = landmark;
        }

        public double getAddrLat() {
            return addrLat;
        }

        public double getAddrLng() {
            return addrLng;
        }

        public String getAddress() {
            return address;
        }

        public long getAddressId() {
            return addressId;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getFavTag() {
            return favTag;
        }

        public String getLandmark() {
            return landmark;
        }

        /**
         * Splits at the first comma only, so later commas stay in the result: "Home, 12 Main St,
         * City" gives "12 Main St, City". A landmark without a comma, or a null one, gives null,
         * and "Home," gives an empty string.
         */
        public String getLongTitle() {
            if (getLandmark() != null) {
                String[] temp = getLandmark().split(",", 2);
                if (temp.length >= 2) {
                    return temp[1].trim();
                }
            }
            return null;
        }

        public String getPincode() {
            return pincode;
        }

        /**
         * Returns the trimmed text before the first comma, e.g. "Work, Office" gives "Work"; a tag
         * without commas comes back whole and trimmed. split drops trailing empty parts, so a tag
         * made only of commas yields an empty array and null.
         */
        public String getShortTitle() {
            if (getFavTag() != null) {
                String[] temp = getFavTag().split(",");
                if (temp.length >= 1) {
                    return temp[0].trim();
                }
            }
            return null;
        }

        public String getState() {
            return state;
        }

        public int getTripcount() {
            return tripcount;
        }

        public void setAddrLat(double addrLat) {
            this.addrLat = addrLat;
        }

        public void setAddrLng(double addrLng) {
            this.addrLng = addrLng;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAddressId(long addressId) {
            this.addressId = addressId;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setFavTag(String favTag) {
            this.favTag = favTag;
        }

        public void setLandmark(String landmark) {
            this.landmark = landmark;
        }

        public void setPincode(String pincode) {
            this.pincode = pincode;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTripcount(int tripcount) {
            this.tripcount = tripcount;
        }
    }
}
