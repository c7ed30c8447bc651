/*
 * Checks a hex license key and, when it passes, fills and applies the shared license record. check
 * decodes the key into bytes, reads the user and email from the 63-byte header, the type byte
 * after it and an 8-byte big-endian expiry. It then checks that the bytes after those 72 equal the
 * MD5 of the hex content joined to the MD5 of the license key. Type-specific date and domain rules
 * decide the result. The MD5, SHA-1 and abbreviate helpers are also public utilities.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicenseChecker2 {

    private static Log log = LogFactory.getLog(LicenseChecker2.class);
    
    // Stores the length of the license header.
    private static int headerLength = 63; //bytes

    // Stores the length of the expiry value.
    private static int hashLength = 8;      //bytes

    public LicenseChecker2() {
    }

    /**
     * The shared license record is applied only after check has filled it and returned true.
     */
    public static boolean verify(String keyString) {
        boolean valid = check(keyString);
        if (valid) {
            AppContext.getInstance().applyLicense(AppContext.getLicense());
        }
        return valid;
    }

    private static boolean check(String keyString) {
        if (keyString == null) {
            return false;
        }
        try {
            byte[] licenseBytes = null;
            try {
                licenseBytes = WindowUtil.fromHex(keyString);
            } catch (Exception ex) {
                log.error(ex.getMessage());
            }
            // Any key that yields fewer than 72 bytes, including those of 40 bytes or more, fails
            // when the bytes are read, and the outer catch returns false.
            if (licenseBytes == null || licenseBytes.length < 40) {
                return false;
            }
            int i = 0;

            // user and email
            byte[] userEmail = new byte[headerLength];
            int length = 0;
            // The scan stops at the first zero byte. Without one, length ends at 62, so the last
            // header byte is never part of the name. For example, bytes "ab|c" followed by 0 give
            // length 4.
            for (i = 0; i < userEmail.length; ++i) {
                if (licenseBytes[i] == 0) {
                    length = i;
                    break;
                } else {
                    length = i;
                }
            }
            byte[] userBytes = new byte[length];
            for (i = 0; i < userEmail.length && i < length; ++i) {
                userBytes[i] = licenseBytes[i];
            }
            try {
                String tmpUser = new String(userBytes, "UTF-8");
                int pos = tmpUser.indexOf("|");
                // A missing "|" or one at position 0 rejects the key, so the user part is never
                // empty.
                if (pos <= 0) return false;
                AppContext.getLicense().user = tmpUser.substring(0, pos);
                AppContext.getLicense().email = tmpUser.substring(pos + 1);
            } catch (UnsupportedEncodingException ex) {
                log.error(ex);
                return false;
            }

            // type
            AppContext.getLicense().type = licenseBytes[headerLength];

            // expiry date
            AppContext.getLicense().expiry = readLong(licenseBytes, headerLength + 1); // 8 bytes

            // to md5 hash
            byte[] contentBytes = new byte[headerLength + 1 + hashLength];
            for (i = 0; i < headerLength + 1 + hashLength; ++i) {
                contentBytes[i] = licenseBytes[i];
            }
            // The hashed content is the hex form of bytes 0 to 71, not the raw bytes.
            String tmpContent = WindowUtil.toHex(contentBytes);

            // md5 hash
            byte[] hashBytes = new byte[licenseBytes.length - headerLength - 1 - hashLength];
            for (i = headerLength + 1 + hashLength; i < licenseBytes.length; ++i) {
                hashBytes[i - headerLength - 1 - hashLength] = licenseBytes[i];
            }
            String md5Hash = WindowUtil.toHex(hashBytes);

            // compare license string
            if (md5Hash.equals(LicenseChecker2.md5(tmpContent + LicenseChecker2.md5(AppContext.getLicense().key)))) {
                long currentTime = System.currentTimeMillis();
                if (AppContext.getLicense().type == 1) {
                    AppContext.getLicense().valid = true;
                    return true;
                } else if (AppContext.getLicense().type == 0) {
                    // A type 0 license passes if it never expires, or if now falls in the 105 days
                    // (105 × 86400000 ms) before its expiry.
                    if (AppContext.getLicense().expiry == java.lang.Long.MAX_VALUE) {
                    } else if (currentTime < AppContext.getLicense().expiry && currentTime > (AppContext.getLicense().expiry - 105L * 24 * 3600 * 1000)) {
                    } else {
                        return false;
                    }
                    AppContext.getLicense().valid = true;
                    return true;
                } else if (AppContext.getLicense().type == 2) {
                    if (AppContext.getLicense().expiry != java.lang.Long.MAX_VALUE) {
                        return false;
                    }
                    // For a type 2 license, an email in this domain also requires the configured
                    // domain to match. Any other email passes as long as the expiry is unlimited.
                    if (AppContext.getLicense().email.endsWith("@vendor.example")) { // check domain
                        if (AppContext.getLicense().domain != null && AppContext.getLicense().domain.endsWith("vendor.example")) {
                            AppContext.getLicense().valid = true;
                            return true;
                        } else {
                            AppContext.getLicense().valid = false;
                            return false;
                        }
                    }
                    AppContext.getLicense().valid = true;
                    return true;
                } else if (AppContext.getLicense().type == 3) {
                    if (currentTime < AppContext.getLicense().expiry && currentTime > (AppContext.getLicense().expiry - 105L * 24 * 3600 * 1000)) {
                    } else {
                        return false;
                    }
                    AppContext.getLicense().valid = true;
                    return true;
                } else if (AppContext.getLicense().type == 4) {
                    // Type 4 returns true without setting valid.
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            // Any exception while reading, including an index past the end of a short key, marks
            // the license invalid.
            AppContext.getLicense().valid = false;
            return false;
        }
    }

    /**
     * Reads hashLength (8) bytes from i as an unsigned big-endian long. Bytes ending 01 02 give
     * 0x0102 = 258. The shift clears the low byte, so the XOR acts as an OR.
     */
    private static long readLong(byte[] buf, int i) {
        long ret = 0;
        for (int k = 0; k < hashLength; ++k) {
            ret = ret << 8;
            ret = ret ^ (buf[k + i] & 0xFF);
        }
        return ret;
    }

    private static String digest(String text, String alg) throws NoSuchAlgorithmException {
        // The text is encoded with the platform default charset, so the same string can hash
        // differently under another default.
        byte[] data = text.getBytes();
        MessageDigest md = MessageDigest.getInstance(alg);
        md.reset();
        md.update(data);
        byte[] result = md.digest();
        return WindowUtil.toHex(result);
    }

    public static final String md5(String str) {
        // A null input is hashed as the empty string. If MD5 is not available, the result is "".
        if (str == null) {
            str = "";
        }
        String result = "";
        try {
            result = LicenseChecker2.digest(str, "MD5");
        } catch (NoSuchAlgorithmException ex) {
            log.error(ex);
        }
        return result;
    }

    public static final String abbreviate(String str) {
        if (str == null) {
            return null;
        }
        // Strings under 13 characters come back unchanged. Longer ones keep the characters at
        // positions 1, 2, 4, 7 and 12, so "abcdefghijklm" becomes "bcehm".
        if (str.length() < 13) {
            return str;
        }
        String ret = "";
        ret += str.charAt(1);
        ret += str.charAt(2);
        ret += str.charAt(4);
        ret += str.charAt(7);
        ret += str.charAt(12);
        return ret;
    }

    public static final String sha1(String str) {
        if (str == null) {
            str = "";
        }
        String result = "";
        try {
            // "SHA" is the JDK's standard name for SHA-1. If it is not available, "" is returned.
            result = LicenseChecker2.digest(str, "SHA");
        } catch (NoSuchAlgorithmException ex) {
            log.error(ex.getMessage());
        }
        return result;
    }
}
