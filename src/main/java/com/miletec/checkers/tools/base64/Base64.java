package com.miletec.checkers.tools.base64;

/**
 * Lenient Base64 decoding in the manner of commons-codec: characters outside the alphabet are
 * skipped, the URL-safe '-' and '_' are read as '+' and '/', and padding is optional.
 */
public final class Base64
{
    /**
     * Returns null for null input. Decoding stops at the first '='.
     */
    public static byte[] decodeBase64(String base64)
    {
        if (base64 == null)
            return null;

        StringBuilder clean = new StringBuilder(base64.length());
        for (int i = 0, length = base64.length(); i < length; ++i)
        {
            char c = base64.charAt(i);
            if (c == '=')
                break;
            if (c == '-')
                c = '+';
            else if (c == '_')
                c = '/';
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/')
                clean.append(c);
        }
        // A single trailing character holds less than a byte, so it is dropped.
        if (clean.length() % 4 == 1)
            clean.setLength(clean.length() - 1);

        return java.util.Base64.getDecoder().decode(clean.toString());
    }
}
