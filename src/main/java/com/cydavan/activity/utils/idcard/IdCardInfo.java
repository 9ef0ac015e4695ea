/*
 * Holds the fields read from one identity card, including the holder photo as a Bitmap, and
 * normalises the three date fields as they are set. Each date setter passes its argument through
 * formatDate with style 1, so callers hand in eight-digit dates and the object stores them in
 * 年/月/日 form.
 */
package com.cydavan.activity.utils.idcard;

import android.graphics.Bitmap;

public class IdCardInfo {
    private String name;
    private String sex;
    private String nation;
    private String birthDate;
    private String address;
    private String idNumber;
    private String issuingAuthority;
    private String startDate;
    private String expiryDate;
    /**
     * Stored as given; the reader sets it from zp.bmp, and it can be null if that file could not
     * be decoded.
     */
    private Bitmap photo;
    private String cardType;

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = formatDate(birthDate, 1);
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setStartDate(String startDate) {
        this.startDate = formatDate(startDate, 1);
    }

    public void setIssuingAuthority(String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = formatDate(expiryDate, 1);
    }

    /**
     * Splits an eight-character date by position, so 20150601 gives 2015年06月01日 in style 1 and
     * 2015.06.01 in any other style. The text 长期 is returned unchanged, and any other length,
     * including the empty string, gives the fixed 2099年12月31日. A null date throws
     * NullPointerException at the length check.
     */
    static String formatDate(String date, int style) {
        if(date.length() == 8) {
            String year = date.substring(0,4);
            String month = date.substring(4,6);
            String day = date.substring(6, 8);
            if (style == 1) {
                return year + "年" + month + "月" + day + "日";
            } else {
                return year + "." + month + "." + day;
            }
        } else if(date.equals("长期")) {
            return date;
        } else {
            return "2099年12月31日";
        }
    }


    private final String[] nations = {
            "解码错", "汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜", "满", "侗", "瑶", "白", "土家", "哈尼",
            "哈萨克", "傣", "黎", "傈僳", "佤", "畲", "高山", "拉祜", "水", "东乡", "纳西", "景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌",
            "布朗", "撒拉", "毛南", "仡佬", "锡伯", "阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昴", "保安", "裕固", "京",
            "塔塔尔", "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺", "编码错", "其他", "外国血统"};
}
