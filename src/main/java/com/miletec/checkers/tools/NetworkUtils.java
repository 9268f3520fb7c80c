package com.miletec.checkers.tools;

public final class NetworkUtils
{
    // strips the scope suffix ("%...") from an IPv6 address
    public static String removeIPv6Scope(String IPv6)
    {
        // Null input throws. For example, "fe80::1%wlan0" becomes "fe80::1".
        int posOfScope = IPv6.indexOf('%');
        if (posOfScope < 0)
            return IPv6;

        return IPv6.substring(0, posOfScope);
    }
}
