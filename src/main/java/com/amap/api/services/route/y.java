/*
 * Extends WalkPath with two LatLonPoint values, e and f, and passes them through a Parcel after
 * the WalkPath fields.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public class y extends WalkPath implements Parcelable {
    public static final Parcelable.Creator<y> CREATOR = new Parcelable.Creator() {
        private static y a(Parcel parcel) {
            return new y(parcel);
        }

        public final Object createFromParcel(Parcel parcel) {
            return a(parcel);
        }

        public final Object[] newArray(int size) {
            return null;
        }
    };
    private com.amap.api.services.core.LatLonPoint f;
    private com.amap.api.services.core.LatLonPoint e;

    public int describeContents() {
        return 0;
    }

    /**
     * The WalkPath constructor must read its fields before e and f are taken, and e comes before f
     * as in writeToParcel. Swapping either side alone would give each point the other's value.
     */
    public y(Parcel parcel) {
        super(parcel);
        this.e = (com.amap.api.services.core.LatLonPoint) parcel.readParcelable(com.amap.api.services.core.LatLonPoint.class.getClassLoader());
        this.f = (com.amap.api.services.core.LatLonPoint) parcel.readParcelable(com.amap.api.services.core.LatLonPoint.class.getClassLoader());
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(this.e, flags);
        parcel.writeParcelable(this.f, flags);
    }

    /**
     * A blank instance leaves e and f null; writeParcelable records the nulls, so they read back
     * as null.
     */
    public y() {
    }
}
