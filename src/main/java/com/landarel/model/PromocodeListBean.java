/*
 * Holds a Gson-decoded list of promo codes plus a request time, with each code held in the nested
 * PromoCodeEntitys class.
 */
package com.landarel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PromocodeListBean {

    private long setRequestTime;

    @SerializedName("PromoCodeEntity")
    private List<PromoCodeEntitys> PromoCodeEntity;

    public List<PromoCodeEntitys> getPromoCodeEntity() {
        return PromoCodeEntity;
    }

    public long getSetRequestTime() {
        return setRequestTime;
    }

    /**
     * Stores the given list reference, the same one getPromoCodeEntity returns; a null argument
     * clears it.
     */
    public void setPromoCodeEntities(List<PromoCodeEntitys> PromoCodeEntity) {
        this.PromoCodeEntity = PromoCodeEntity;
    }

    public void setSetRequestTime(long setRequestTime) {
        this.setRequestTime = setRequestTime;
    }

    public static class PromoCodeEntitys {
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("offerAmount")
        private int offerAmount;
        @SerializedName("pcId")
        @Expose
        private int pcId;
        @SerializedName("pcName")
        @Expose
        private String pcName;

        public String getDescription() {
            return description;
        }

        public int getOfferAmount() {
            return offerAmount;
        }

        public int getPcId() {
            return pcId;
        }

        public String getPcName() {
            return pcName;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setOfferAmount(int offerAmount) {
            this.offerAmount = offerAmount;
        }

        public void setPcId(int pcId) {
            this.pcId = pcId;
        }

        public void setPcName(String pcName) {
            this.pcName = pcName;
        }
    }
}
