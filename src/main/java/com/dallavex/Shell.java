/*
 * Drives a card reader over a Bluetooth link and decodes the 256-byte text block it returns into
 * readable fields. searchCard, selectCard and readCard each send one framed command through
 * sendCommand, then parse the reply map that BluetoothConnection.receiveMessage returns. readCard
 * saves the text, photo and optional fingerprint blocks as files. readSavedData then takes the
 * text back out and derives the static cardCode from requestCode and handleCode. getPhotoBitmap
 * later passes that code, the saved photo file and a license file to Wlt100W. So readCard,
 * readSavedData and getPhotoBitmap must run in that order for a photo to decode.
 */
package com.dallavex;

import ToBmp.Wlt100W;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class Shell {


    static {
        // A missing native library raises UnsatisfiedLinkError, an Error, so it is caught by name
        // and Shell still loads; only the photo decoding then fails.
        try {
            System.loadLibrary("Wlt");
            System.out.println("load wlt ok");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so every Shell instance shares it: readSavedData writes it and getPhotoBitmap reads
     * it through getLastCode.
     */
    public static String cardCode = "";
    private BluetoothDevice device;
    private BluetoothConnection link;
    /**
     * handleCode and requestCode are set by callers before readSavedData. buildSid packs the low
     * 32 bits of each into the code seed.
     */
    public long handleCode;
    public long requestCode;
    private boolean initialized = false;
    private Context context;
    private byte serialBuffer[] = new byte[32];
    private static Files files;
    private byte authBuffer[] = new byte[36];
    private byte cardBuffer[] = new byte[1280];
    public byte sidBytes[] = new byte[8];
    /**
     * Reused by every command; each call clears the previous map and then replaces the reference
     * with the link's new reply.
     */
    private HashMap<String, Object> response = new HashMap<String, Object>();
    public byte cardData[] = new byte[256];
    /**
     * Seven byte orders, one picked by the current second modulo 7 in scrambleWithTime. Positions
     * 0 to 6 of each row hold 0 to 6 exactly once, so column 7 and mask[7] are never read.
     */
    private static byte[][] shuffleTable = new byte[][]{
            new byte[]{1, 2, 4, 3, 6, 5, 0, 7},
            new byte[]{4, 2, 1, 6, 5, 0, 3, 7},
            new byte[]{2, 5, 4, 6, 0, 3, 1, 7},
            new byte[]{5, 1, 0, 4, 2, 6, 3, 7},
            new byte[]{3, 5, 1, 0, 6, 2, 4, 7},
            new byte[]{5, 0, 2, 3, 4, 6, 1, 7},
            new byte[]{6, 3, 5, 2, 1, 4, 0, 7}
    };

    /**
     * Builds an 8-byte seed: bytes 0 to 3 are rq and bytes 4 to 7 are bh, each little-endian. For
     * example, rq 0x01020304 gives 04 03 02 01 at the front.
     */
    public static byte[] buildSid(long rq, long bh) {
        byte r[] = new byte[8];
        Log.w("GetSID", "rq is:" + rq);
        Log.w("GetSID", "bh is:" + bh);
        byte[] a1 = toBytes(rq);
        byte[] a2 = toBytes(bh);
        // toBytes always returns 4 bytes, so both copies fill the 8-byte result exactly.
        System.arraycopy(a1, 0, r, 0, 4);
        System.arraycopy(a2, 0, r, 4, 4);
        return r;
    }

    private String getLastCode() throws IOException {
        return cardCode;
    }

    /**
     * Byte 数组 转换成 HexString（）
     */
    public static String bytesToHex(byte[] b, int len) {
        // Only the first len bytes are converted, so len must not exceed b.length.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            sb.append(byteToHex(b[i]));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 将一字节转化为16进制字符串
     */
    static String byteToHex(byte b) {
        // Masking after the shift drops the sign bits of negative bytes. For example, byte 0x9F
        // (-97) gives digits 9 and f, which bytesToHex then upper-cases to "9F".
        char[] array = {Character.forDigit((b >> 4) & 0x0f, 16),//将byte转换成16进制
                Character.forDigit(b & 0x0f, 16)};
        return new String(array);
    }

    /**
     * Changes the caller's array in place and returns it as 16 upper-case hex characters, so the
     * result depends on the device clock down to the second.
     */
    public static String scrambleWithTime(byte[] sidBytes) throws IOException {
        byte mask[] = new byte[8];
        Time t = new Time();
        t.setToNow();
        int tyear = t.year;
        // android.text.format.Time counts months from 0, so one is added to get the calendar
        // month.
        int tmon = t.month + 1;
        int tday = t.monthDay;
        int thour = t.hour;
        int tmin = t.minute;
        int tsec = t.second;

        // Packs the date as the decimal number year*10000 + month*100 + day, and the time of day
        // the same way as hour*10000 + minute*100 + second.
        int year = ((tyear * 100 + tmon) * 100) + tday;
        int sec = ((thour * 100 + tmin) * 100) + tsec;
        // Bytes 0 to 3 take all four bytes of the date number, little-endian.
        mask[0] = (byte) (year & 0xFF);
        mask[1] = (byte) ((year >> 8) & 0xFF);
        mask[2] = (byte) ((year >> 16) & 0xFF);
        mask[3] = (byte) ((year >> 24) & 0xFF);
        // A time number is at most 235959, which is 0x039A37, so three bytes hold it. For example,
        // 13:45:30 gives 134530 = 0x020D82 and bytes 82 0D 02.
        mask[4] = (byte) ((sec & 0xFF));
        mask[5] = (byte) ((sec >> 8) & 0xFF);
        mask[6] = (byte) ((sec >> 16) & 0xFF);
        // Never read, because no shuffle row uses index 7 in positions 0 to 6.
        mask[7] = 0;
        // Byte 3 is the only byte not XORed below; instead it gets the current second added,
        // wrapping modulo 256.
        sidBytes[3] = (byte) (tsec + sidBytes[3]);
        // For example, second 30 gives 30 % 7 = 2, so row {2,5,4,6,0,3,1} is used.
        int code = tsec % 7;
        // The first three mask picks go to sid bytes 0 to 2, and the rest skip byte 3 and go to
        // bytes 4 to 7. With row 2 this gives sid[0]^=mask[2], sid[1]^=mask[5], sid[2]^=mask[4],
        // sid[4]^=mask[6], sid[5]^=mask[0], sid[6]^=mask[3] and sid[7]^=mask[1].
        for (int i = 0; i < 7; i++) {
            if (i < 3)
                sidBytes[i] = (byte) (sidBytes[i] ^ mask[shuffleTable[code][i]]);
            else sidBytes[i + 1] = (byte) (sidBytes[i + 1] ^ mask[shuffleTable[code][i]]);
        }
        String a1 = bytesToHex(sidBytes, 8);
        return a1;
    }

    /**
     * Keeps only the low 32 bits of i, least significant byte first. For example, 0x12345678 gives
     * 78 56 34 12.
     */
    private static byte[] toBytes(long i) {
        byte[] result = new byte[4];
        result[0] = (byte) (i & 0xFF);
        result[1] = (byte) ((i & 0xFF00) >> 8);
        result[2] = (byte) ((i & 0xFF0000) >> 16);
        // The int literal 0xFF000000 is negative and widens to a long mask that also keeps the
        // high bits. After the shift, the byte cast still keeps only bits 24 to 31.
        result[3] = (byte) ((i & 0xFF000000) >> 24);
        return result;
    }

    /**
     * 初始化 开启蓝牙服务(Initialization)
     */
    public Shell(final Context context, final BluetoothDevice device) throws IOException {
        this.device = device;
        this.context = context;
        // Common.init runs before the link is opened.
        Common.init(this.context);

        // If BluetoothConnection throws, the error is only printed and link stays null.
        // isConnected then reports false, and any later command fails when it uses link.
        try {
            link = new BluetoothConnection(this.device);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared static Files for all instances and always reports INITIAL_SUCCESS.
     */
    public globalEnum initialize() throws IOException, InterruptedException {
        files = new Files(this.context);
        this.initialized = true;
        return globalEnum.INITIAL_SUCCESS;
    }

    /**
     * Reports only whether the constructor managed to create a link object, not whether the
     * Bluetooth connection is still up.
     */
    public boolean isConnected() throws Exception {
        if (link != null) {
            return true;
        }
        return false;
    }

    /**
     * Maps three-letter nationality codes read from the card to display names; getNationality is
     * its only reader here.
     */
    public static final HashMap<String, String> countryNames;

    static {
        // Filled once through an anonymous HashMap subclass whose initializer block runs the put
        // calls at class load.
        countryNames = new HashMap<String, String>() {{
            put("AFG", "阿富汗");
            put("ALA", "奥兰群岛");
            put("ALB", "阿尔巴尼亚");
            put("DZA", "阿尔及利亚");
            put("ASM", "美属萨摩亚");
            put("AND", "安道尔");
            put("AGO", "安哥拉");
            put("AIA", "安圭拉");
            put("ATA", "南极洲");
            put("ATG", "安提瓜和巴布达");
            put("ARG", "阿根廷");
            put("ARM", "亚美尼亚");
            put("ABW", "阿鲁巴");
            put("AUS", "澳大利亚");
            put("AUT", "奥地利");
            put("AZE", "阿塞拜疆");
            put("BHS", "巴哈马");
            put("BHR", "巴林");
            put("BGD", "孟加拉国");
            put("BRB", "巴巴多斯");
            put("BLR", "白俄罗斯");
            put("BEL", "比利时");
            put("BLZ", "伯利兹");
            put("BEN", "贝宁");
            put("BMU", "百慕大");
            put("BTN", "不丹");
            put("BOL", "多民族玻利维亚国");
            put("BES", "博内尔岛、圣尤斯特歇斯岛和萨巴岛");
            put("BIH", "波斯尼亚和黑塞哥维那");
            put("BWA", "博茨瓦纳");
            put("BVT", "布韦岛");
            put("BRA", "巴西");
            put("IOT", "英属印度洋领地");
            put("BRN", "文莱达鲁萨兰国");
            put("BGR", "保加利亚");
            put("BFA", "布基纳法索");
            put("BDI", "布隆迪");
            put("CPV", "佛得角");
            put("KHM", "柬埔寨");
            put("CMR", "喀麦隆");
            put("CAN", "加拿大");
            put("CYM", "开曼群岛");
            put("CAF", "中非共和国");
            put("TCD", "乍得");
            put("CHL", "智利");
            put("CHN", "中国");
            put("CXR", "圣诞岛");
            put("CCK", "科科斯（基灵）群岛");
            put("COL", "哥伦比亚");
            put("COM", "科摩罗");
            put("COG", "刚果");
            put("COD", "刚果民主共和国");
            put("COK", "库克群岛");
            put("CRI", "哥斯达黎加");
            put("CIV", "科特迪瓦");
            put("HRV", "克罗地亚");
            put("CUB", "古巴");
            put("CUW", "库拉索");
            put("CYP", "塞浦路斯");
            put("CZE", "捷克共和国");
            put("DNK", "丹麦");
            put("DJI", "吉布提");
            put("DMA", "多米尼加");
            put("DOM", "多米尼加共和国");
            put("ECU", "厄瓜多尔");
            put("EGY", "埃及");
            put("SLV", "萨尔瓦多");
            put("GNQ", "赤道几内亚");
            put("ERI", "厄立特里亚");
            put("EST", "爱沙尼亚");
            put("ETH", "埃塞俄比亚");
            put("FLK", "福克兰群岛（马尔维纳斯）");
            put("FRO", "法罗群岛");
            put("FJI", "斐济");
            put("FIN", "芬兰");
            put("FRA", "法国");
            put("GUF", "法属圭亚那");
            put("PYF", "法属玻利尼西亚");
            put("ATF", "法属南领地");
            put("GAB", "加蓬");
            put("GMB", "冈比亚");
            put("GEO", "格鲁吉亚");
            put("DEU", "德国");
            put("GHA", "加纳");
            put("GIB", "直布罗陀");
            put("GRC", "希腊");
            put("GRL", "格陵兰");
            put("GRD", "格林纳达");
            put("GLP", "瓜德罗普");
            put("GUM", "关岛");
            put("GTM", "危地马拉");
            put("GGY", "根西岛");
            put("GIN", "几内亚");
            put("GNB", "几内亚—比绍");
            put("GUY", "圭亚那");
            put("HTI", "海地");
            put("HMD", "赫德岛和麦克唐纳群岛");
            put("VAT", "教廷（梵蒂冈城国）");
            put("HND", "洪都拉斯");
            put("HKG", "中国香港特别行政区");
            put("HUN", "匈牙利");
            put("ISL", "冰岛");
            put("IND", "印度");
            put("IDN", "印度尼西亚");
            put("IRN", "伊朗（伊斯兰共和国）");
            put("IRQ", "伊拉克");
            put("IRL", "爱尔兰");
            put("IMN", "马恩岛");
            put("ISR", "以色列");
            put("ITA", "意大利");
            put("JAM", "牙买加");
            put("JPN", "日本");
            put("JEY", "泽西");
            put("JOR", "约旦");
            put("KAZ", "哈萨克斯坦");
            put("KEN", "肯尼亚");
            put("KIR", "基里巴斯");
            put("PRK", "朝鲜民主主义人民共和国");
            put("KOR", "大韩民国");
            put("KWT", "科威特");
            put("KGZ", "吉尔吉斯斯坦");
            put("LAO", "老挝人民民主共和国");
            put("LVA", "拉脱维亚");
            put("LBN", "黎巴嫩");
            put("LSO", "莱索托");
            put("LBR", "利比里亚");
            put("LBY", "利比亚");
            put("LIE", "列支敦士登");
            put("LTU", "立陶宛");
            put("LUX", "卢森堡");
            put("MAC", "中国澳门特别行政区");
            put("MKD", "前南斯拉夫马其顿共和国");
            put("MDG", "马达加斯加");
            put("MWI", "马拉维");
            put("MYS", "马来西亚");
            put("MDV", "马尔代夫");
            put("MLI", "马里");
            put("MLT", "马耳他");
            put("MHL", "马绍尔群岛");
            put("MTQ", "马提尼克");
            put("MRT", "毛里塔尼亚");
            put("MUS", "毛里求斯");
            put("MYT", "马约特");
            put("MEX", "墨西哥");
            put("FSM", "密克罗尼西亚（联邦）");
            put("MDA", "摩尔多瓦共和国");
            put("MCO", "摩纳哥");
            put("MNG", "蒙古");
            put("MNE", "黑山");
            put("MSR", "蒙特塞拉特");
            put("MAR", "摩洛哥");
            put("MOZ", "莫桑比克");
            put("MMR", "缅甸");
            put("NAM", "纳米尼亚");
            put("NRU", "瑙鲁");
            put("NPL", "尼泊尔");
            put("NLD", "荷兰");
            put("ANT", "荷属安的列斯");
            put("NTZ", "中立区");
            put("NCL", "新喀里多尼亚");
            put("NZL", "新西兰");
            put("NIC", "尼加拉瓜");
            put("NER", "尼日尔");
            put("NGA", "尼日利亚");
            put("NIU", "纽埃");
            put("NFK", "诺福克岛");
            put("MNP", "北马里亚纳群岛");
            put("NOR", "挪威");
            put("OMN", "阿曼");
            put("PAK", "巴基斯坦");
            put("PLW", "帕劳");
            put("PSE", "巴勒斯坦国");
            put("PAN", "巴拿马");
            put("PNG", "巴布亚新几内亚");
            put("PRY", "巴拉圭");
            put("PER", "秘鲁");
            put("PHL", "菲律宾");
            put("PCN", "皮特凯恩");
            put("POL", "波兰");
            put("PRT", "葡萄牙");
            put("PRI", "波多黎各");
            put("QAT", "卡塔尔");
            put("REU", "留尼汪岛");
            put("ROU", "罗马尼亚");
            put("RUS", "俄罗斯联邦");
            put("RWA", "卢旺达");
            put("BLM", "圣巴泰勒米岛");
            put("SHN", "圣赫勒拿岛、阿森松岛和特里斯坦达库尼亚群岛");
            put("KNA", "圣基茨和尼维斯");
            put("LCA", "圣卢西亚");
            put("MAF", "圣马丁岛（法属）");
            put("SPM", "圣皮埃尔和密克隆");
            put("VCT", "圣文森特和格林纳丁斯");
            put("WSM", "萨摩亚");
            put("SMR", "圣马力诺");
            put("STP", "圣多美和普林西比");
            put("SAU", "沙特阿拉伯");
            put("SEN", "塞内加尔");
            put("SRB", "塞尔维亚");
            put("SYC", "塞舌尔");
            put("SLE", "塞拉利昂");
            put("SGP", "新加坡");
            put("SXM", "圣马丁岛（荷属）");
            put("SVK", "斯洛伐克");
            put("SVN", "斯洛文尼亚");
            put("SLB", "所罗门群岛");
            put("SOM", "索马里");
            put("ZAF", "南非");
            put("SGS", "南乔治亚和南桑威奇群岛");
            put("SSD", "南苏丹");
            put("ESP", "西班牙");
            put("LKA", "斯里兰卡");
            put("SDN", "苏丹");
            put("SUR", "苏里南");
            put("SJM", "斯瓦尔巴和扬马延群岛");
            put("SWZ", "斯威士兰");
            put("SWE", "瑞典");
            put("CHE", "瑞士");
            put("SYR", "阿拉伯叙利亚共和国");
            put("TWN", "中国台湾省");
            put("TJK", "塔吉克斯坦");
            put("TZA", "坦桑尼亚联合共和国");
            put("THA", "泰国");
            put("TLS", "东蒂汶");
            put("TGO", "多哥");
            put("TKL", "托克劳群岛");
            put("TON", "汤加");
            put("TTO", "特里尼达和多巴哥");
            put("TUN", "突尼斯");
            put("TUR", "土耳其");
            put("TKM", "土库曼斯坦");
            put("TCA", "特克斯和凯科斯群岛");
            put("TUV", "图瓦卢");
            put("UGA", "乌干达");
            put("UKR", "乌克兰");
            put("ARE", "阿拉伯联合酋长国");
            put("GBR", "英国公民");
            put("GBD", "英国海外领土公民");
            put("GBN", "英国国民（海外）");
            put("GBO", "英国海外公民");
            put("GBP", "英国被保护人");
            put("GBS", "英国臣民");
            put("USA", "美国");
            put("UMI", "美国本土外小岛屿");
            put("URY", "乌拉圭");
            put("UZB", "乌兹别克斯坦");
            put("VUT", "瓦努阿图");
            put("VEN", "委内瑞拉玻利瓦尔共和国");
            put("VNM", "越南");
            put("VGB", "维尔京群岛（英属）");
            put("VIR", "维尔京群岛（美属）");
            put("WLF", "瓦利斯和富图纳群岛");
            put("ESH", "西撒哈拉");
            put("YEM", "也门");
            put("ZMB", "赞比亚");
            put("ZWE", "津巴布韦");
        }};
    }

    /**
     * 检查连接状态(CheckConnection)
     */
    public boolean checkReady() throws IOException, InterruptedException {
        // isAvailable always returns true, so this check never fails.
        return this.isAvailable();
    }

    /**
     * 解析地址(AnalyseAddress)
     */
    public String getAddress(byte[] cardData) throws UnsupportedEncodingException {

        // Text fields are UTF-16LE, two bytes per character. This copies 70 bytes from offset 52,
        // which is 35 characters.
        byte[] addressData = new byte[70];
        ByteUtils.copyBytes(addressData, 0, cardData, 52, 70);

        String StrData = new String(addressData, "UTF-16LE");

        // trim removes the space padding at the end of the fixed-width field.
        String Address = StrData.trim();
        return Address;
    }

    /**
     * 解析出生日期(AnalyseBirthDate)
     */
    public String getBirthDate(byte[] cardData) throws UnsupportedEncodingException {
        // 16 bytes at offset 188 decode to 8 characters in the form YYYYMMDD.
        byte[] birthDateData = new byte[16];
        ByteUtils.copyBytes(birthDateData, 0, cardData, 188, 16);

        String StrData = new String(birthDateData, "UTF-16LE");

        // Splits the 8 characters into 4, 2 and 2 and inserts the 年, 月 and 日 markers. Non-digit
        // content is passed through unchanged.
        String BirthDate = String.format("%s年%s月%s日", StrData.substring(0, 4), StrData.substring(4, 6), StrData.substring(6, 8));
        return BirthDate;
    }

    /**
     * 解析出生日期(AnalyseBirthDate)
     */
    public String getBirthDateFormatted(byte[] cardData) throws UnsupportedEncodingException {
        // Same offset, length and format as getBirthDate, so both return identical strings.
        byte[] birthDateData = new byte[16];
        ByteUtils.copyBytes(birthDateData, 0, cardData, 188, 16);

        String StrData = new String(birthDateData, "UTF-16LE");

        String BirthDate = String.format("%s年%s月%s日", StrData.substring(0, 4), StrData.substring(4, 6), StrData.substring(6, 8));

        return BirthDate;
    }

    /**
     * 解析签发日期(AnalyseSigningDate)
     */
    public String getSignStart(byte[] cardData) throws UnsupportedEncodingException {
        // Reads 8 characters at offset 36, not at 188 as the birth date methods do, and formats
        // them the same way.
        byte[] signStartData = new byte[16];
        ByteUtils.copyBytes(signStartData, 0, cardData, 36, 16);

        String StrData = new String(signStartData, "UTF-16LE");

        String SignStart = String.format("%s年%s月%s日", StrData.substring(0, 4), StrData.substring(4, 6), StrData.substring(6, 8));
        return SignStart;
    }

    /**
     * 解析民族代码并转换为民族名字
     */
    public String getEthnicity(byte[] cardData) throws UnsupportedEncodingException {
        // Two characters at offset 32 hold a numeric code, for example "01".
        byte[] nationData = new byte[4];
        ByteUtils.copyBytes(nationData, 0, cardData, 32, 4);
        String StrData = new String(nationData, "UTF-16LE");
        // getNationName turns the text into an int, so non-digit content throws
        // NumberFormatException.
        return getNationName(StrData);
    }

    /**
     * 将照片文件解码为位图
     */
    public int getPhotoBitmap(String path, String mLicenseFilePath) throws IOException {

        // The photo decodes correctly only after readCard has written zp.wlt under path and
        // readSavedData has set cardCode.
        Wlt100W mWltSdk = new Wlt100W();
        // path is joined to the file name as is, so it must already end with a separator; the same
        // holds for mLicenseFilePath.
        String filename = path + "zp" + ".wlt";
        String sq = mLicenseFilePath + "Termb" + ".Lic";
        String TmpStr = "";
        try {
            // getLastCode only returns the static field, so the catch does not run in practice.
            TmpStr = getLastCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.w("GetPic", "filename is:" + filename);
        Log.w("GetPic", "sq is:" + sq);
        Log.w("GetPic", "TmpStr is:" + TmpStr);

        // The result of Wlt100W.GetBmp is returned unchanged; its meaning comes from that library.
        return mWltSdk.GetBmp(filename, TmpStr, sq);
    }

    /**
     * The first 30 bytes, which is 15 characters, taken from the same start as getPersonName.
     */
    public String getShortName(byte[] cardData) throws UnsupportedEncodingException {
        byte[] shortNameData = new byte[30];
        ByteUtils.copyBytes(shortNameData, 0, cardData, 0, 30);

        String StrData = new String(shortNameData, "UTF-16LE");

        String ShortName = StrData.trim();
        return ShortName;
    }

    /**
     * 120 bytes from offset 0, which is 60 characters, so it runs past offset 30 that getSexByte
     * reads.
     */
    public String getPersonName(byte[] cardData) throws UnsupportedEncodingException {

        byte[] personNameData = new byte[120];
        ByteUtils.copyBytes(personNameData, 0, cardData, 0, 120);

        String StrData = new String(personNameData, "UTF-16LE");

        String PersonName = StrData.trim();
        return PersonName;
    }

    /**
     * Both birth place methods start at offset 122. This one takes 15 characters and
     * getBirthPlaceFull takes 18.
     */
    public String getBirthPlace(byte[] cardData) throws UnsupportedEncodingException {
        byte[] birthPlaceData = new byte[30];
        ByteUtils.copyBytes(birthPlaceData, 0, cardData, 122, 30);
        String StrData = new String(birthPlaceData, "UTF-16LE");
        String birthPlace = StrData.trim();
        return birthPlace;
    }

    public String getBirthPlaceFull(byte[] cardData) throws UnsupportedEncodingException {
        byte[] birthPlaceData = new byte[36];
        ByteUtils.copyBytes(birthPlaceData, 0, cardData, 122, 36);
        String StrData = new String(birthPlaceData, "UTF-16LE");
        String birthPlace = StrData.trim();
        return birthPlace;
    }

    /**
     * Reads one character at offset 120. Integer.valueOf needs a digit there, and 1 gives 男 while
     * any other number gives 女.
     */
    public String getGender(byte[] cardData) throws UnsupportedEncodingException {
        byte[] sexCodeData = new byte[2];
        ByteUtils.copyBytes(sexCodeData, 0, cardData, 120, 2);
        String StrData = new String(sexCodeData, "UTF-16LE");
        String sex;
        if (Integer.valueOf(StrData) == 1) sex = "男";
        else sex = "女";
        return sex;
    }

    /**
     * Same decoding as getGender but at offset 30.
     */
    public String getSexByte(byte[] cardData) throws UnsupportedEncodingException {
        byte sexCodeData[] = new byte[2];
        ByteUtils.copyBytes(sexCodeData, 0, cardData, 30, 2);
        String StrData = new String(sexCodeData, "UTF-16LE");
        String sex;
        if (Integer.valueOf(StrData) == 1) sex = "男";
        else sex = "女";
        return sex;
    }

    /**
     * Same offset and logic as getEndDateText: 8 characters at offset 204, formatted only when at
     * least 5 remain after trimming.
     */
    public String getEndDate(byte[] cardData) throws UnsupportedEncodingException {
        byte[] endDateData = new byte[16];
        ByteUtils.copyBytes(endDateData, 0, cardData, 204, 16);
        String StrData = new String(endDateData, "UTF-16LE");
        String mEndDate = StrData.substring(0, 4);
        if (StrData.trim().length() >= 5) {
            mEndDate = String.format("%s年%s月%s日", StrData.substring(0, 4), StrData.substring(4, 6), StrData.substring(6, 8));
        }
        Log.w("777", "mEnd is:" + mEndDate);
        return mEndDate;
    }

    /**
     * Reads 8 characters at offset 220 and always formats them, with no short-text fallback like
     * the one in getEndDate.
     */
    public String getIssueDate(byte[] cardData) throws UnsupportedEncodingException {
        byte[] endDateData = new byte[16];
        ByteUtils.copyBytes(endDateData, 0, cardData, 220, 16);
        // Logs the whole 256-byte block, so cardData must hold at least 256 bytes.
        Log.w("ComShell", "data is:" + ByteUtils.toHexString(cardData, 256));
        Log.w("ComShell", "buff is:" + ByteUtils.toHexString(endDateData, 16));
        String StrData = new String(endDateData, "UTF-16LE");
        String mEndDate = String.format("%s年%s月%s日", StrData.substring(0, 4), StrData.substring(4, 6), StrData.substring(6, 8));
        return mEndDate;
    }

    public String getEndDateText(byte[] cardData) throws UnsupportedEncodingException {
        byte[] endDateData = new byte[16];
        ByteUtils.copyBytes(endDateData, 0, cardData, 204, 16);
        String StrData = new String(endDateData, "UTF-16LE");
        String mEndDate = StrData.substring(0, 4);
        // The length check uses the trimmed text, so a short word padded with spaces is returned
        // as its first 4 characters instead of a formatted date.
        if (StrData.trim().length() >= 5) {
            mEndDate = String.format("%s年%s月%s日", StrData.substring(0, 4), StrData.substring(4, 6), StrData.substring(6, 8));
        }
        Log.w("777", "mEnd is:" + mEndDate);
        return mEndDate;
    }

    /**
     * getIssuer and getIssuingAuthority read the same 30 bytes at offset 158 and return the same
     * trimmed text.
     */
    public String getIssuer(byte[] cardData) throws UnsupportedEncodingException {
        byte[] endDateData = new byte[30];
        ByteUtils.copyBytes(endDateData, 0, cardData, 158, 30);
        String StrData = new String(endDateData, "UTF-16LE");
        String Issuer = StrData.trim();
        return Issuer;
    }

    public String getIssuingAuthority(byte[] cardData) throws UnsupportedEncodingException {
        byte[] endDateData = new byte[30];
        ByteUtils.copyBytes(endDateData, 0, cardData, 158, 30);
        String StrData = new String(endDateData, "UTF-16LE");
        String Issuer = StrData.trim();
        return Issuer;
    }

    /**
     * Four characters at offset 240. Only the trimmed value "1500", compared without regard to
     * case, is mapped to a name; anything else is returned untrimmed.
     */
    public String getSecurityOffice(byte[] cardData) throws UnsupportedEncodingException {
        byte[] endDateData = new byte[8];
        ByteUtils.copyBytes(endDateData, 0, cardData, 240, 8);
        String StrData = new String(endDateData, "UTF-16LE");
        if (StrData.trim().equalsIgnoreCase("1500")) {
            return "公安部";
        }
        return StrData;
    }

    /**
     * Three characters at offset 152, used as the key into countryNames.
     */
    public String getNationalityCode(byte[] cardData) throws UnsupportedEncodingException {
        byte endDateData[] = new byte[6];
        ByteUtils.copyBytes(endDateData, 0, cardData, 152, 6);
        String StrData = new String(endDateData, "UTF-16LE");
        String NationalityCode = StrData.trim();
        return NationalityCode;
    }

    public String getNationality(byte[] cardData) throws UnsupportedEncodingException {
        String NationNationality = getNationalityCode(cardData);
        // The code must be a key of countryNames. Otherwise get returns null and the trim call
        // throws NullPointerException.
        String Nationality = countryNames.get(NationNationality).trim();
        return Nationality;
    }

    private boolean isAvailable() throws IOException, InterruptedException {
        return true;
    }


    /**
     * 根据民族代码，获取民族名字
     */
    private String getNationName(String Code) {
        // Leading zeros drop out, so "01" and "1" both select case 1.
        int CodeNo = Integer.valueOf(Code);
        String nationName = "";
        switch (CodeNo) {
            case 1:
                nationName = "汉族";
                break;
            case 2:
                nationName = "蒙古族";
                break;
            case 3:
                nationName = "回族";
                break;
            case 4:
                nationName = "藏族";
                break;
            case 5:
                nationName = "维吾尔族";
                break;
            case 6:
                nationName = "苗族";
                break;
            case 7:
                nationName = "彝族";
                break;
            case 8:
                nationName = "壮族";
                break;
            case 9:
                nationName = "布依族";
                break;
            case 10:
                nationName = "朝鲜族";
                break;
            case 11:
                nationName = "满族";
                break;
            case 12:
                nationName = "侗族";
                break;
            case 13:
                nationName = "瑶族";
                break;
            case 14:
                nationName = "白族";
                break;
            case 15:
                nationName = "土家族";
                break;
            case 16:
                nationName = "哈尼族";
                break;
            case 17:
                nationName = "哈萨克族";
                break;
            case 18:
                nationName = "傣族";
                break;
            case 19:
                nationName = "黎族";
                break;
            case 20:
                nationName = "傈僳族";
                break;
            case 21:
                nationName = "佤族";
                break;
            case 22:
                nationName = "畲族";
                break;
            case 23:
                nationName = "高山族";
                break;
            case 24:
                nationName = "拉祜族";
                break;
            case 25:
                nationName = "水族";
                break;
            case 26:
                nationName = "东乡族";
                break;
            case 27:
                nationName = "纳西族";
                break;
            case 28:
                nationName = "景颇族";
                break;
            case 29:
                nationName = "柯尔克孜族";
                break;
            case 30:
                nationName = "土族";
                break;
            case 31:
                nationName = "达斡尔族";
                break;
            case 32:
                nationName = "仫佬族";
                break;
            case 33:
                nationName = "羌族";
                break;
            case 34:
                nationName = "布朗族";
                break;
            case 35:
                nationName = "撒拉族";
                break;
            case 36:
                nationName = "毛难族";
                break;
            case 37:
                nationName = "仡佬族";
                break;
            case 38:
                nationName = "锡伯族";
                break;
            case 39:
                nationName = "阿昌族";
                break;
            case 40:
                nationName = "普米族";
                break;
            case 41:
                nationName = "塔吉克族";
                break;
            case 42:
                nationName = "怒族";
                break;
            case 43:
                nationName = "乌孜别克族";
                break;
            case 44:
                nationName = "俄罗斯族";
                break;
            case 45:
                nationName = "鄂温克族";
                break;
            case 46:
                nationName = "崩龙族";
                break;
            case 47:
                nationName = "保安族";
                break;
            case 48:
                nationName = "裕固族";
                break;
            case 49:
                nationName = "京族";
                break;
            case 50:
                nationName = "塔塔尔族";
                break;
            case 51:
                nationName = "独龙族";
                break;
            case 52:
                nationName = "鄂伦春族";
                break;
            case 53:
                nationName = "赫哲族";
                break;
            case 54:
                nationName = "门巴族";
                break;
            case 55:
                nationName = "珞巴族";
                break;
            case 56:
                nationName = "基诺族";
                break;
            default:
                break;
        }
        // A code outside 1 to 56 leaves nationName as the same empty literal it started with, so
        // the identity test matches and 其他 is returned.
        return (nationName == "" ? "其他" : nationName);
    }


    /**
     * Safe to call after a failed constructor, because a null link is skipped.
     */
    public void close() throws IOException {
        if (link != null)
            link.disconnect();

    }

    /**
     * Returns true only when byte 9 of the reply equals 0x9F. An empty reply map, an empty payload
     * or any other status gives false.
     */
    public boolean searchCard() {
        sendCommand(0x2001, 10);
        response.clear();
        // receiveMessage returns a new map, so the cleared one is discarded.
        response = link.receiveMessage(15, 600);
        if (response.size() == 0)
            return false;
        byte[] rOutData = this.getOutData(response);
        if (rOutData.length > 0) {
            // The two comparisons are the same value, so one match is enough.
            if (rOutData[9] == (byte) 0x9F || rOutData[9] == (byte) 0x9f) {
                return true;
            } else {
                ByteUtils.appendToSdLog("SearchCard 33");
            }
        } else {
            ByteUtils.appendToSdLog("SearchCard 44");
            return false;
        }

        return false;
    }

    /**
     * Same reply handling as searchCard, but the accepted status byte is 0x90.
     */
    public boolean selectCard() {
        sendCommand(0x2002, 10);
        response.clear();
        response = link.receiveMessage(19, 600);
        if (response.size() == 0)
            return false;
        byte[] rOutData = this.getOutData(response);
        if (rOutData.length > 0) {
            if (rOutData[9] == (byte) 0x90 || rOutData[9] == (byte) 0x90) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Returns 1 when the reply holds text and photo, 2 when it also holds fingerprint data, and -1
     * for no reply, an empty payload, a non-0x90 status or a failed file write.
     */
    public int readCard() {

        int mCardType = 0;
        byte buffer_data[] = new byte[256];
        byte buffer_data_pic[] = new byte[1024];
        byte buffer_data_fprint[] = new byte[1024];

        Files file_tx = new Files(this.context);
        String _tx_FileName = "zw.txt";
        // Removes the fingerprint file left by a previous card first, so readSavedFile cannot
        // return stale data after a card without one.
        file_tx.deleteFile(_tx_FileName);//删除指纹文件

        sendCommand(0x3010, 10);

        response.clear();
        // A reply of 2321 bytes is the longest layout this method handles; shorter replies with
        // status 0x90 carry no fingerprint.
        response = link.receiveMessage(2321, 2700);
        if (response.size() == 0)
            return -1;
        // Each getOutData call makes a new copy of the payload, so the three calls here return
        // equal but separate arrays.
        int mlen = this.getOutData(response).length;
        Log.w("ComShell", "ReadALL len:" + mlen);
        if (this.getOutData(response).length > 0) {
            byte[] rOutData = this.getOutData(response);
            if (rOutData[9] == (byte) 0x90 || rOutData[9] == (byte) 0x90) {
                // Layout after the 16-byte prefix: text at 16 to 271, photo at 272 to 1295, and
                // fingerprint at 1296 to 2319 when present. The text also goes into the public
                // cardData field.
                System.arraycopy(rOutData, 16, buffer_data, 0, 256);//文字信息
                System.arraycopy(rOutData, 16, cardData, 0, 256);//文字信息
                System.arraycopy(rOutData, 272, buffer_data_pic, 0, 1024);//照片
                mCardType = 1;
                // Only a reply of exactly 2321 bytes is treated as having a fingerprint block.
                if (mlen == 2321) {
                    System.arraycopy(rOutData, 1296, buffer_data_fprint, 0, 1024);//指纹
                    mCardType = 2;
                }
            } else {
                Log.w("ComShell", "ReadCard error 00");
                return -1;
            }

            // At this point mCardType is always 1 or 2, because the non-0x90 branch has already
            // returned.
            if (mCardType == 1 || mCardType == 2) {
                try {
                    file_tx.writeFile("wz.txt", buffer_data, 0, 256, false);
                    file_tx.writeFile("zp.wlt", buffer_data_pic, 0, 1024, false);
                    // Also saves the first 1295 raw reply bytes, prefix included, under a second
                    // photo file name.
                    file_tx.writeFile("zp2.wlt", rOutData, 0, 1295, false);
                    if (mCardType == 2) {
                        file_tx.writeFile("zw.txt", buffer_data_fprint, 0, 1024, false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
            Log.w("ComShell", "ReadCard ok");
            return mCardType;
        } else {
            Log.w("ComShell", "ReadCard error 11");
            return -1;
        }
    }

    /**
     * Returns the 256-byte text block saved by readCard, or an empty array when it could not be
     * read, and consumes the file.
     */
    public byte[] readSavedData() throws IOException {
        Files file = new Files(this.context);
        String _tx_FileName = "wz.txt";
        byte buffer[] = new byte[256];
        int errorFlag = -1;
        // Only a positive result from readFile counts as success.
        errorFlag = file.readFile(_tx_FileName, buffer);
        if (errorFlag > 0) {
            // Deleting the file means a second call returns an empty array until readCard runs
            // again.
            file.deleteFile(_tx_FileName);//删除文字信息文件
            // serialBuffer is assigned at construction and never reassigned here, so this branch
            // runs on every successful read.
            if (serialBuffer != null) {
                String st = new String(serialBuffer);
                byte sbuff[] = buildSid(requestCode, handleCode);
                String mtmpCode = scrambleWithTime(sbuff);
                // The code depends on the clock second and is kept in the static field for
                // getPhotoBitmap, so readSavedData must run before the photo is decoded.
                cardCode = mtmpCode;
            }
            return buffer;
        }
        // An empty array tells the caller that no saved text was available.
        return new byte[0];
    }

    /**
     * Fills the caller's buffer from zw.txt and deletes the file on success. A missing file or a
     * non-positive read result gives false.
     */
    public boolean readSavedFile(byte[] buffer_fprint) throws IOException {
        Files file = new Files(this.context);
        String _wz_FileName = "zw.txt";
        if (!file.fileExists(_wz_FileName)) {
            return false;
        }
        int errorFlag = file.readFile(_wz_FileName, buffer_fprint);
        if (errorFlag > 0) {
            file.deleteFile(_wz_FileName);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decodes the character at offsets 248 and 249 and returns 1 if it is "I", 0 if not, and -1
     * for arrays of 250 bytes or fewer.
     */
    public int getCardType(byte[] cardData) throws IOException {
        // Requiring more than 250 bytes guarantees that offsets 248 and 249 exist.
        if (cardData.length > 250) {
            byte[] temp = new byte[2];
            ByteUtils.copyBytes(temp, 0, cardData, 248, 2);
            String str = new String(temp, "UTF-16LE");
            if (str.endsWith("I")) {
                return 1;
            }
            return 0;
        } else {
            return -1;//其他异常信息
        }
    }

    /**
     * String.valueOf lets nReadBytes be stored either as a number or as text; a missing key
     * becomes "null" and parseInt then throws.
     */
    private int getReadBytes(HashMap<String, Object> message) {
        return Integer.parseInt(String.valueOf(message.get("nReadBytes")));
    }

    /**
     * Copies exactly nReadBytes bytes out of the reply's outData array. A count of 0 gives an
     * empty array, which the command methods treat as failure.
     */
    private byte[] getOutData(HashMap<String, Object> message) {
        byte[] reading = new byte[getReadBytes(message)];
        try {
            // If the copy throws, the exception is only printed and a zero-filled array of the
            // same length is returned.
            ByteUtils.copyBytes(reading, 0, (byte[]) message.get("outData"), 0, getReadBytes(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reading;
    }

    /**
     * Builds a command frame around a 16-bit command code and hands it to the link. It always
     * returns 0, so a send failure shows up only as an empty reply afterwards.
     */
    private int sendCommand(int command, int tmFlag) {

        byte[] bCData = new byte[256];
        // Bytes 0 to 4 are a fixed header, and bytes 5 and 6 are fixed values that come before the
        // command.
        bCData[0] = (byte) 0xAA;
        bCData[1] = (byte) 0xAA;
        bCData[2] = (byte) 0xAA;
        bCData[3] = (byte) 0x96;
        bCData[4] = (byte) 0x69;
        bCData[5] = (byte) 0;
        bCData[6] = (byte) 3;
        // The command code is written high byte first, so 0x2001 becomes 20 01.
        bCData[7] = (byte) ((command >> 8) & 0xff);
        bCData[8] = (byte) (command & 0xff);

        // XOR of bytes 6 to 9; byte 9 is still 0 here, so only bytes 6 to 8 count. For 0x2001 that
        // is 0x03 ^ 0x20 ^ 0x01 = 0x22, and for 0x3010 it is 0x23.
        byte check = 0;
        for (int i = 0; i < 4; i++) {
            check ^= bCData[6 + i];
        }
        bCData[9] = (byte) check;//checksum
        bCData[10] = 0;
        try {
            // The whole 256-byte array is passed along with tmFlag; any bytes past index 10 are
            // still zero.
            link.sendData(bCData, tmFlag);
        } catch (IOException e) {
            Log.w("sendCommand", "sendCommand SendMessage error:" + e);
            e.printStackTrace();
        }
        return 0;
    }

}
