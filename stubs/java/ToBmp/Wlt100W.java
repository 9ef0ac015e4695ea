package ToBmp;

import java.io.File;

/**
 * Stand-in for the reader vendor's native WLT photo decoder (libWlt, loaded by com.dallavex.Shell),
 * which is not available on this host. GetBmp keeps its result codes: -5 when the licence file is
 * missing (IdCardReader: "照片解码授权文件不正确"), otherwise -1, since no decoder is here to turn
 * the card's zp.wlt into zp.bmp.
 */
public class Wlt100W {

    /**
     * Only licPath is checked here: wltPath and code are never read and no bitmap is written,
     * unlike the vendor decoder, which decodes the card photo.
     */
    public int GetBmp(String wltPath, String code, String licPath) {
        if (!new File(licPath).isFile()) {
            return -5;
        }
        return -1;
    }
}
