/*
 * Linear search of an array by reference identity; returns the array length when nothing matches.
 */
package com.miletec.checkers.tools;

public final class ArrayUtils
{
    public static <T> int indexOf(T[] array, T object)
    {
        if (array == null)
            throw new IllegalArgumentException("'array' must be non-null reference");

        for (int i = 0, length = array.length; i < length; ++i)
        {
            // Uses == rather than equals, so an equal but distinct object is not found; a null
            // object matches the first null slot.
            if (array[i] == object)
                return i;
        }
        return array.length;
    }
}
