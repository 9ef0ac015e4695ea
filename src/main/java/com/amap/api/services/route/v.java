/*
 * Carries a route result made of a list of u plus a RouteSearch.RideRouteQuery, and moves it
 * through a Parcel. Its CREATOR rebuilds instances from the same layout that writeToParcel
 * produces.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class v extends RouteResult implements Parcelable {
    public static final Parcelable.Creator<v> CREATOR = new Parcelable.Creator() {
        private static v a(Parcel parcel) {
            return new v(parcel);
        }

        private static v[] b(int size) {
            return new v[size];
        }

        public final Object createFromParcel(Parcel parcel) {
            return a(parcel);
        }

        // Returns a v array of the requested length for Parcel code that restores arrays.
        public final Object[] newArray(int size) {
            return b(size);
        }
    };
    private List<u> c;
    private RouteSearch.RideRouteQuery d;

    public int describeContents() {
        return 0;
    }

    /**
     * Read order mirrors writeToParcel: superclass fields, the list of u, then the RouteSearch.RideRouteQuery
     * value. Reordering either side shifts every later field.
     */
    public v(Parcel parcel) {
        super(parcel);
        this.c = parcel.createTypedArrayList(u.CREATOR);
        this.d = (RouteSearch.RideRouteQuery) parcel.readParcelable(RouteSearch.RideRouteQuery.class.getClassLoader());
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(this.c);
        parcel.writeParcelable(this.d, flags);
    }

    /**
     * A fresh instance starts with an empty list of u but a null query; writeParcelable records
     * the null, and readParcelable then yields null again.
     */
    public v() {
        this.c = new ArrayList();
    }
}
