// Stand-in for CityPicker's com.zaaach.citypicker.model.LocatedCity (not served here): the city
// the app located, listed first.
package com.zaaach.citypicker.model;

public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}
