/*
 * Extends Path with a list of w and makes the whole object Parcelable. The superclass writes and
 * reads its own fields first, then the list follows, so construction from a Parcel must read in
 * the same order that writeToParcel wrote.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class u extends Path implements Parcelable {
    private List<w> d = new ArrayList();

    public int describeContents() {
        return 0;
    }

    public u(Parcel parcel) {
        super(parcel);
        this.d = parcel.createTypedArrayList(w.CREATOR);
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(this.d);
    }

    public static final Parcelable.Creator<u> CREATOR = new Parcelable.Creator() {
        private static u a(Parcel parcel) {
            return new u(parcel);
        }

        public final Object createFromParcel(Parcel parcel) {
            return a(parcel);
        }

        public final Object[] newArray(int size) {
            return null;
        }
    };
}
