/*
 * Pairs two LatLonPoint values, a and b, in a Parcelable with no superclass state, so the Parcel
 * holds just the two points in a-then-b order.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public class z implements Parcelable {
    public static final Parcelable.Creator<z> CREATOR = new Parcelable.Creator() {
        private static z a(Parcel parcel) {
            return new z(parcel);
        }

        private static z[] b(int size) {
            return new z[size];
        }

        public final Object createFromParcel(Parcel parcel) {
            return a(parcel);
        }

        // Gives Parcel code a z array of the requested length, filled with nulls.
        public final Object[] newArray(int size) {
            return b(size);
        }
    };
    private com.amap.api.services.core.LatLonPoint b;
    private com.amap.api.services.core.LatLonPoint a;

    public int describeContents() {
        return 0;
    }

    public z(Parcel parcel) {
        this.a = (com.amap.api.services.core.LatLonPoint) parcel.readParcelable(com.amap.api.services.core.LatLonPoint.class.getClassLoader());
        this.b = (com.amap.api.services.core.LatLonPoint) parcel.readParcelable(com.amap.api.services.core.LatLonPoint.class.getClassLoader());
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.a, flags);
        parcel.writeParcelable(this.b, flags);
    }

    /**
     * A blank instance has both points null; writeParcelable records each null, and the Parcel
     * constructor then reads null back for it.
     */
    public z() {
    }
}
