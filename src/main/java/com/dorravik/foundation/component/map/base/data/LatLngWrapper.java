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

    @Override
    public int hashCode() {
        // Adding 0.0 maps -0.0 to 0.0, which equals treats as the same value.
        long lat = Double.doubleToLongBits(mLat + 0.0);
        long lng = Double.doubleToLongBits(mLng + 0.0);
        return 31 * (int) (lat ^ (lat >>> 32)) + (int) (lng ^ (lng >>> 32));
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
