/*
 * Shows a menu whose one button opens AarReadCardActivity; it inherits the NFC base class but
 * ignores tags and NFC status.
 */
package com.veltefen.aar.activity;

import android.content.Intent;
import android.nfc.Tag;
import android.view.View;

import com.veltefen.aar.R;
import com.veltefen.aar.common.BaseNfcActivity;

public class FunctionMenuActivity extends BaseNfcActivity implements View.OnClickListener {

    public View aar_bt_card_api;

    @Override
    public int getViewId() {
        return R.layout.activity_function_ment;
    }

    @Override
    public void initEvent() {
        aar_bt_card_api = findViewById(R.id.aar_bt_card_api);
        aar_bt_card_api.setOnClickListener(this);
    }

    @Override
    public void onNfcEvent(Tag tag) {

    }

    @Override
    public void onNfcNotEnabled(Boolean aBoolean) {

    }

    @Override
    public void onClick(View v) {
        // The id check routes only the card-reading button; other clicks do nothing.
        if (v.getId() == R.id.aar_bt_card_api) {
            Intent intent = new Intent(this, AarReadCardActivity.class);
            startActivity(intent);

        }
    }
}
