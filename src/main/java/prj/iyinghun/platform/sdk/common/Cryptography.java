/*
 * Gives HashUtils.md5 under this package's name, with the same empty-string result on failure.
 */
package prj.iyinghun.platform.sdk.common;

import com.jaltano.sdk.utils.HashUtils;

public class Cryptography {
    public static String md5(String str) {
        return HashUtils.md5(str);
    }
}
