/*
 * Array-backed last-in-first-out stack with a capacity fixed at construction. A push beyond that
 * capacity is refused and the array never grows.
 */
package com.miletec.checkers.tools;

import com.miletec.framework.tools.Guard;

public final class FixedCapacityStack<T>
{
    private final int capacity;
    private final T[] stack;
    private int top;

    @SuppressWarnings("unchecked")
    public FixedCapacityStack(int capacity)
    {
        Guard.nonNegativeArgument(capacity, "capacity");

        this.capacity = capacity;
        top = 0;
        stack = (T[])new Object[capacity];
    }

    public boolean push(T item)
    {
        if (top < capacity)
        {
            stack[top++] = item;
            return true;
        }
        // When the stack is full the item is not stored, and false tells the caller.
        return false;
    }

    public T pop()
    {
        // An empty stack returns null, so a stored null cannot be told apart from emptiness by the
        // result alone.
        return top != 0 ? stack[--top] : null;
    }

    public boolean isEmpty()
    {
        return top == 0;
    }
}
