// Stand-in for the eID reader module's base screen, com.veltefen.aar.common.BaseNfcActivity (part of
// the vendor's module that is not in the tree). It shows getViewId(), runs initEvent(), tells the
// screen whether NFC is there and on (onNfcNotEnabled), and while resumed delivers each tag the
// NFC reader finds to onNfcEvent on the main thread. It also keeps the screen's progress dialog.
package com.veltefen.aar.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseNfcActivity extends Activity {
    private NfcAdapter nfcAdapter;
    private ProgressDialog progressDialog;

    public abstract int getViewId();

    public abstract void initEvent();

    public abstract void onNfcEvent(Tag tag);

    /** true when the device has NFC and it is switched on. */
    public abstract void onNfcNotEnabled(Boolean enabled);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getViewId());
        initEvent();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        onNfcNotEnabled(nfcAdapter != null && nfcAdapter.isEnabled());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.enableReaderMode(this, new NfcAdapter.ReaderCallback() {
                @Override
                public void onTagDiscovered(final Tag tag) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onNfcEvent(tag);
                        }
                    });
                }
            }, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.disableReaderMode(this);
        }
    }

    public byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message == null || message.isEmpty() ? "读卡中…" : message);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isShowProgressDialog() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
