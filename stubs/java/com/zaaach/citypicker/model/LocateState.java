// Stand-in for CityPicker's com.zaaach.citypicker.model.LocateState (not served here): the state
// passed to CityPicker.locateComplete (the app passes SUCCESS as its value, 132).
package com.zaaach.citypicker.model;

public final class LocateState {
    public static final int LOCATING = 123;
    public static final int SUCCESS = 132;
    public static final int FAILURE = 321;

    private LocateState() {
    }
}
