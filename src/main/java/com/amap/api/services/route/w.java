/*
 * Holds three strings, two floats, a list of LatLonPoint and two more strings, and copies them to
 * and from a Parcel field by field through its CREATOR.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class w implements Parcelable {
    private String g;
    private String h;
    private float d;
    private float e;
    private String b;
    private List<com.amap.api.services.core.LatLonPoint> f = new ArrayList();
    private String c;
    private String a;

    public int describeContents() {
        return 0;
    }

    /**
     * Fields are read in name order a to h, not declaration order, and writeToParcel writes them
     * in exactly that order. Changing one side alone makes every later field read the wrong bytes.
     */
    protected w(Parcel parcel) {
        this.a = parcel.readString();
        this.b = parcel.readString();
        this.c = parcel.readString();
        this.d = parcel.readFloat();
        this.e = parcel.readFloat();
        // A list written as null comes back null here, replacing the empty default list set at
        // declaration.
        this.f = parcel.createTypedArrayList(com.amap.api.services.core.LatLonPoint.CREATOR);
        this.g = parcel.readString();
        this.h = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.a);
        parcel.writeString(this.b);
        parcel.writeString(this.c);
        parcel.writeFloat(this.d);
        parcel.writeFloat(this.e);
        parcel.writeTypedList(this.f);
        parcel.writeString(this.g);
        parcel.writeString(this.h);
    }

    public static final Parcelable.Creator<w> CREATOR = new Parcelable.Creator() {
        private static w a(Parcel parcel) {
            return new w(parcel);
        }

        private static w[] b(int size) {
            return new w[size];
        }

        public final Object createFromParcel(Parcel parcel) {
            return a(parcel);
        }

        public final Object[] newArray(int size) {
            return b(size);
        }
    };
}
