// Stand-in for CityPicker's com.zaaach.citypicker.adapter.OnPickListener (not served here): a
// city was picked, the picker asks the app to locate, or it was closed without a pick.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    void onPick(int position, City data);

    void onLocate();

    void onCancel();
}
