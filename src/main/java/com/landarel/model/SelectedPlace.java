/*
 * Carries a chosen map point with its name and address between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle latLng, placeName and placeAddress in the
 * same order, because a Parcel is read back in the order it was written.
 */
package com.landarel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class SelectedPlace implements Parcelable {
    LatLng latLng;
    String placeName;
    String placeAddress;


    protected SelectedPlace(Parcel in) {
        latLng = in.readParcelable(LatLng.class.getClassLoader());
        placeName = in.readString();
        placeAddress = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR when rebuilding the object. newArray serves
     * typed array creation.
     */
    public static final Creator<SelectedPlace> CREATOR = new Creator<SelectedPlace>() {
        @Override
        public SelectedPlace createFromParcel(Parcel in) {
            return new SelectedPlace(in);
        }

        @Override
        public SelectedPlace[] newArray(int size) {
            return new SelectedPlace[size];
        }
    };

    public SelectedPlace(LatLng latLng, String placeName, String address) {
        this.latLng = latLng;
        this.placeName = placeName;
        this.placeAddress = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getPlaceAddress() {
        return placeAddress;
    }

    @Override
    public int describeContents() {
        // Zero declares that the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(latLng, flags);
        parcel.writeString(placeName);
        parcel.writeString(placeAddress);
    }
}
