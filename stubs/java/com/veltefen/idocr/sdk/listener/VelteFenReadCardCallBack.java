// Stand-in for the vendor eID SDK's card channel (com.veltefen.idocr.sdk, not served here): the
// SDK hands each command for the card to the app, which sends it over NFC-A or NFC-B and returns
// the card's answer, or null when the exchange failed.
package com.veltefen.idocr.sdk.listener;

public interface VelteFenReadCardCallBack {
    byte[] transceiveTypeA(byte[] command);

    byte[] transceiveTypeB(byte[] command);
}
