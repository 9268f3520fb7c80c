/*
 * Maps each element of a list through a function into a new list with the same size and order.
 */
package com.miletec.checkers.tools;

import com.miletec.framework.tools.delegate.Func1;

import java.util.ArrayList;

public final class Linq
{
    public static <T, TResult> ArrayList<TResult> select(ArrayList<T> source, Func1<TResult, T> body)
    {
        if (source == null)
            throw new IllegalArgumentException("'source' must be non-null reference");

        ArrayList<TResult> list = new ArrayList<>(source.size());
        // With an empty source, body is never invoked, so an empty list comes back even when body
        // is null.
        for (int i = 0, size = source.size(); i < size; ++i)
            list.add(body.invoke(source.get(i)));

        return list;
    }
}
