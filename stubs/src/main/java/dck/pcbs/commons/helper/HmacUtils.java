// Stand-in for the dck.pcbs.commons library, which no registry serves: only what this project calls.
package dck.pcbs.commons.helper;

import org.apache.commons.codec.digest.HmacAlgorithms;

public class HmacUtils {

    /**
     * HMAC-SHA256 of data under key, as lowercase hex.
     */
    public static String generateHmac256(String data, byte[] key) {
        return new org.apache.commons.codec.digest.HmacUtils(HmacAlgorithms.HMAC_SHA_256, key).hmacHex(data);
    }
}
