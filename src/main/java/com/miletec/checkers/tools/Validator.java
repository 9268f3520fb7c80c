/*
 * Predicate on a single value; ArrayListCleaner removes each element for which it returns true.
 */
package com.miletec.checkers.tools;

public interface Validator<T>
{
    boolean process(T t);
}
