// Stand-in for the vendor eID SDK's identity record (com.veltefen.idocr.sdk, not served here): the
// fields of a read ID card, the photo as base64 image data.
package com.veltefen.idocr.sdk.bean;

import java.io.Serializable;

public class IdentityBean implements Serializable {
    String name, sex, nation, birthDate, address, idnum, signingOrganization, beginTime, endTime, picture;

    public String getName() { return name; }

    public String getSex() { return sex; }

    public String getNation() { return nation; }

    public String getBirthDate() { return birthDate; }

    public String getAddress() { return address; }

    public String getIdnum() { return idnum; }

    public String getSigningOrganization() { return signingOrganization; }

    public String getBeginTime() { return beginTime; }

    public String getEndTime() { return endTime; }

    public String getPicture() { return picture; }
}
