/*
 * Gives versioned items a since app version code and an ascending comparator over it.
 */
package com.miletec.checkers.network.data;

import java.util.Comparator;

interface Versionable {
    int getSinceAppVersionCode();
    
    public static final Comparator<Versionable> COMPARATOR = new Comparator<Versionable>() {
        @Override
        public int compare(Versionable x, Versionable y) {
            final int xVersionCode = x.getSinceAppVersionCode();
            final int yVersionCode = y.getSinceAppVersionCode();
            
            // Compares instead of subtracting, because a difference involving Integer.MIN_VALUE
            // would overflow.
            return xVersionCode < yVersionCode ? -1 : xVersionCode > yVersionCode ? 1 : 0;
        }
    };
}
