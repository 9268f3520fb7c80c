package com.miletec.checkers.tools;

/**
 * A settable holder, e.g. for a value that an anonymous class fills in later. Starts out null.
 */
public final class MutableReference<T>
{
    private volatile T reference;

    public T getReference()
    {
        return reference;
    }

    public void setReference(T reference)
    {
        this.reference = reference;
    }
}
