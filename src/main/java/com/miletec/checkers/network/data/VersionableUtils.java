/*
 * Finds, by binary search, the element with the largest since code not above a given app version
 * code. The array must be sorted ascending by that code.
 */
package com.miletec.checkers.network.data;

import com.miletec.framework.tools.Guard;

import java.util.Arrays;

class VersionableUtils {
    static <T extends Versionable> T floorVersionForAppVersionCode(T[] versions, final int appVersionCode) {
        if ((null == versions) || (0 == versions.length)) {
            Guard.fail("Empty versions.");
            return null;
        }
        
        // A throwaway key that carries only the searched code, so the comparator can set it
        // against the real elements.
        Versionable searchKey = new Versionable() {
            @Override
            public int getSinceAppVersionCode() {
                return appVersionCode;
            }
        };
        
        int resultIndex = Arrays.binarySearch(versions, searchKey, Versionable.COMPARATOR);
        // On a miss the search returns -(insertion point) - 1. With codes {MIN, 3, 9} and 5, it
        // returns -3, giving index 1, the entry for 3. A code below the first element gives index
        // -1 and fails.
        if (0 > resultIndex) {
            // Not an exact match: take the element just before the insertion point
            resultIndex = -resultIndex - 1 - 1;
        }
        
        if ((0 <= resultIndex) && (versions.length > resultIndex)) {
            return versions[resultIndex];
        }
        
        Guard.fail("Bad floor index.");
        return null;
    }
}
