package com.dorravik.foundation.component.map.base.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * LatLng封装类
 */
public class LatLngWrapper extends BaseResult implements Parcelable {

    private double mLat;
    private double mLng;

    public LatLngWrapper(double lat, double lng) {
        mLat = lat;
        mLng = lng;
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double mLat) {
        this.mLat = mLat;
    }

    public double getLng() {
        return mLng;
    }

    public void setLng(double mLng) {
        this.mLng = mLng;
    }

    /**
     * Compares doubles exactly, so values that differ in the last bit are unequal. A NaN
     * coordinate is never equal, even to itself. Subclasses pass the instanceof check.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof LatLngWrapper) {
            LatLngWrapper wrapper = (LatLngWrapper) other;
            return wrapper.getLat() == mLat && wrapper.getLng() == mLng;
        } else {
            return false;
        }
    }

    /******************************************************************************
     **************************** Implements Parcelable ***************************
     ******************************************************************************/

    protected LatLngWrapper(Parcel in) {
        // Must read in the same order writeToParcel writes: lat, then lng.
        this.mLat = in.readDouble();
        this.mLng = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the two coordinates are written, so a copy read back from a Parcel has a null
        // primitiveResult.
        dest.writeDouble(this.mLat);
        dest.writeDouble(this.mLng);
    }

    public static final Creator<LatLngWrapper> CREATOR = new Creator<LatLngWrapper>() {
        @Override
        public LatLngWrapper createFromParcel(Parcel in) {
            return new LatLngWrapper(in);
        }

        @Override
        public LatLngWrapper[] newArray(int size) {
            return new LatLngWrapper[size];
        }
    };
}
