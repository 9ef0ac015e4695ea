/*
 * Extends BusLineItem with two BusStationItem values, a list of LatLonPoint, a list of
 * BusStationItem, an int and a float, and moves them through a Parcel after the superclass fields.
 * Equality and hashing extend the superclass versions with only the two single BusStationItem
 * fields, s and q.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import com.amap.api.services.busline.BusStationItem;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class x extends com.amap.api.services.busline.BusLineItem implements Parcelable {
    public static final Parcelable.Creator<x> CREATOR = new Parcelable.Creator() {
        private static x a(Parcel parcel) {
            return new x(parcel);
        }

        public final Object createFromParcel(Parcel parcel) {
            return a(parcel);
        }

        public final Object[] newArray(int size) {
            return null;
        }
    };
    private BusStationItem s;
    private BusStationItem q;
    private List<com.amap.api.services.core.LatLonPoint> t = new ArrayList();
    private int v;
    private float x;
    private List<BusStationItem> w = new ArrayList();

    public int describeContents() {
        return 0;
    }

    /**
     * super(parcel) must consume the BusLineItem fields first. Then q is read before s, matching
     * writeToParcel, even though s is declared first.
     */
    public x(Parcel parcel) {
        super(parcel);
        this.q = (BusStationItem) parcel.readParcelable(BusStationItem.class.getClassLoader());
        this.s = (BusStationItem) parcel.readParcelable(BusStationItem.class.getClassLoader());
        this.t = parcel.createTypedArrayList(com.amap.api.services.core.LatLonPoint.CREATOR);
        this.v = parcel.readInt();
        this.w = parcel.createTypedArrayList(BusStationItem.CREATOR);
        this.x = parcel.readFloat();
    }

    /**
     * Two objects are equal only when the superclass says so, both are exactly x (a subclass never
     * matches), and s and q are each either both null or equal; t, v, w and x play no part.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (x.class != obj.getClass()) {
            return false;
        }
        x other = (x) obj;
        BusStationItem value = this.s;
        if (value == null) {
            if (other.s != null) {
                return false;
            }
        } else if (!value.equals(other.s)) {
            return false;
        }
        value = this.q;
        if (value == null) {
            if (other.q != null) {
                return false;
            }
        } else if (!value.equals(other.q)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result;
        // Mixes the same fields that equals checks, so equal objects hash alike. For example, with
        // a superclass hash H, s null and q hashing to 7, the result is (H*31 + 0)*31 + 7.
        int hashCode = super.hashCode() * 31;
        BusStationItem value = this.s;
        if (value == null) {
            result = 0;
        } else {
            result = value.hashCode();
        }
        result = (hashCode + result) * 31;
        BusStationItem secondValue = this.q;
        hashCode = secondValue == null ? 0 : secondValue.hashCode();
        return result + hashCode;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(this.q, flags);
        parcel.writeParcelable(this.s, flags);
        parcel.writeTypedList(this.t);
        parcel.writeInt(this.v);
        parcel.writeTypedList(this.w);
        parcel.writeFloat(this.x);
    }

    public x() {
    }
}
