package com.miletec.checkers.tools.base64;

/**
 * Base64 decoding of the how-to board codes, through android.util.Base64.
 */
public final class Base64
{
    /**
     * Returns null for null input.
     */
    public static byte[] decodeBase64(String base64)
    {
        if (base64 == null)
            return null;

        return android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
    }
}
