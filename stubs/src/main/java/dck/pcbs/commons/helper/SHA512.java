// Stand-in for the dck.pcbs.commons library, which no registry serves: only what this project calls.
package dck.pcbs.commons.helper;

import org.apache.commons.codec.digest.DigestUtils;

public class SHA512 {

    /**
     * SHA-512 digest, as lowercase hex.
     */
    public static String encrypt(String value) {
        return DigestUtils.sha512Hex(value);
    }
}
