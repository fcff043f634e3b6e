package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Compares the signing certificate of the running package with an expected one.
 */
public class SignatureVerifier {

    /**
     * @param expected SHA-256 fingerprint of the expected signing certificate, in hex; colons and
     *                 letter case are ignored
     * @return true only when one of the package's signing certificates has that fingerprint; an
     * empty expected value never matches
     */
    public static boolean hasSignature(Context context, String expected) {
        if (context == null || TextUtils.isEmpty(expected)) {
            return false;
        }
        String wanted = expected.replace(":", "").trim();
        if (wanted.isEmpty()) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = info.signingInfo;
            if (signingInfo == null) {
                return false;
            }
            Signature[] signatures = signingInfo.hasMultipleSigners()
                    ? signingInfo.getApkContentsSigners()
                    : signingInfo.getSigningCertificateHistory();
            if (signatures == null) {
                return false;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (Signature signature : signatures) {
                if (wanted.equalsIgnoreCase(toHex(digest.digest(signature.toByteArray())))) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            Logger.logException(e);
        }
        return false;
    }

    /**
     * Same check as hasSignature: true only when one of the package's signing certificates has
     * the expected SHA-256 fingerprint.
     */
    public static boolean matches(Context context, String expected) {
        return hasSignature(context, expected);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
