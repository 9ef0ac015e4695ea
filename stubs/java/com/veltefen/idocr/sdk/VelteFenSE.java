// Stand-in for the vendor eID SDK's reader, com.veltefen.idocr.sdk.VelteFenSE (not served here). The
// real SDK talks to the card through the app's NFC channel and decodes it through the vendor's
// cloud; neither a card nor that cloud is on this host. A read opens the card with an ISO 7816
// SELECT on a worker thread and reports on the main thread through the caller's listener:
// ERROR_NO_CARD when nothing answers (no card, or it moved away), ERROR_NO_SERVICE when a card
// answers, since the cloud that would decode it cannot be reached.
package com.veltefen.idocr.sdk;

import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Handler;
import android.os.Looper;

import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;

public class VelteFenSE {
    public static final int ERROR_NO_CARD = -53001;
    public static final int ERROR_NO_SERVICE = -13001;

    /** SELECT the master file (ID card, NFC-B) and the ICAO travel-document application (NFC-A). */
    private static final byte[] SELECT_MF = {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x3F, 0x00};
    private static final byte[] SELECT_TRAVEL = {0x00, (byte) 0xA4, 0x04, 0x0C, 0x07,
            (byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};

    private final Handler main = new Handler(Looper.getMainLooper());
    final VeltefenInitParams params;
    private boolean readPicture;
    private int readCount;

    VelteFenSE(VeltefenInitParams params) {
        this.params = params;
    }

    public void setReadPicture(boolean readPicture) {
        this.readPicture = readPicture;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    /** Holds no connection between reads, so there is nothing to free. */
    public void release() {
    }

    /** type 1 reads over NFC-B (transceiveTypeB), any other over NFC-A. */
    public void readIDCard(int type, VelteFenReadCardCallBack callBack, OnGetResultListener listener) {
        read(type == 1, SELECT_MF, callBack, listener);
    }

    /** Reads the tag over its own NFC-B connection. */
    public void readIDCard(Tag tag, OnGetResultListener listener) {
        final NfcB nfcB = NfcB.get(tag);
        readIDCard(1, new VelteFenReadCardCallBack() {
            @Override
            public byte[] transceiveTypeA(byte[] command) {
                return null;
            }

            @Override
            public byte[] transceiveTypeB(byte[] command) {
                try {
                    if (!nfcB.isConnected()) {
                        nfcB.connect();
                    }
                    return nfcB.transceive(command);
                } catch (Exception e) {
                    return null;
                }
            }
        }, listener);
    }

    /** A travel permit opens over NFC-A; number, birth and validity would key its access. */
    public void readTravel(Tag tag, String number, String birth, String validity, boolean readPhoto,
                           VelteFenReadCardCallBack callBack, OnGetResultListener listener) {
        read(false, SELECT_TRAVEL, callBack, listener);
    }

    private void read(final boolean typeB, final byte[] select, final VelteFenReadCardCallBack callBack,
                      final OnGetResultListener listener) {
        readCount++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] answer = typeB ? callBack.transceiveTypeB(select) : callBack.transceiveTypeA(select);
                final boolean answered = answer != null && answer.length >= 2
                        && answer[answer.length - 2] == (byte) 0x90 && answer[answer.length - 1] == 0x00;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answered) {
                            listener.onFailed(ERROR_NO_SERVICE, "无法连接读卡服务");
                        } else {
                            listener.onFailed(ERROR_NO_CARD, "未读到证件，请将证件紧贴感应区");
                        }
                    }
                });
            }
        }, "eid-read").start();
    }
}
