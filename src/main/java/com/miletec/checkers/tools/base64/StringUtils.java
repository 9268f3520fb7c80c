/*
 * Converts between strings and byte arrays in a named charset, with UTF-8 shortcuts for both
 * directions. A null input passes through as null either way. A charset failure is handled
 * differently in each direction: encoding prints the stack trace and returns null, while decoding
 * throws IllegalStateException.
 */
package com.miletec.checkers.tools.base64;

import java.io.UnsupportedEncodingException;

public final class StringUtils
{
    private static byte[] getBytes(String string, String charsetName)
    {
        if (string == null)
            return null;
        try
        {
            return string.getBytes(charsetName);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            // Callers receive null both for a null string and for an unsupported charset.
            return null;
        }
    }

    public static byte[] getBytesUtf8(String string)
    {
        return getBytes(string, "UTF-8");
    }

    private static IllegalStateException newIllegalStateException(String charsetName, UnsupportedEncodingException e)
    {
        return new IllegalStateException(charsetName + ": " + e);
    }

    public static String newString(byte[] bytes, String charsetName)
    {
        if (bytes == null)
            return null;

        try
        {
            return new String(bytes, charsetName);
        }
        catch (UnsupportedEncodingException e)
        {
            // Wraps the checked exception so callers need no throws clause. Through newStringUtf8
            // this cannot happen, since Java requires every platform to support UTF-8.
            throw newIllegalStateException(charsetName, e);
        }
    }

    public static String newStringUtf8(byte[] bytes)
    {
        return newString(bytes, "UTF-8");
    }
}
