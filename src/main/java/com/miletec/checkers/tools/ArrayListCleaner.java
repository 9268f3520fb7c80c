package com.miletec.checkers.tools;

import com.miletec.framework.tools.ColtArrayList;

import java.util.ArrayList;

public final class ArrayListCleaner
{
    // removes items for which validator returns true: the slot of a removed item is filled with the last item.
    // returns true if list was changed.
    // Caution: index of existing items can be changed to decrease
    public static <T> boolean removeInvalidObjects(ArrayList<T> list, Validator<T> validator)
    {
        if (list == null || list.isEmpty() || validator == null)
            return false;

        boolean listWasChanged = false;
        int fast = list.size() - 1;
        // The loop never tests the last element (slow < fast); it is checked after the loop. After
        // a removal, --slow rechecks the slot that was just filled. Example: [a, b, c] with a
        // invalid becomes [c, b], and index 0 is tested again.
        for (int slow = 0; slow < fast; ++slow)
        {
            if (validator.process(list.get(slow)))
            {
                listWasChanged = true;
                list.set(slow, list.get(fast));
                list.remove(fast);
                --fast;
                --slow;
            }
        }

        // fast is always at least 0 here, so get(fast) is in range. For a one-item list this is
        // the only check.
        if (validator.process(list.get(fast)))
        {
            listWasChanged = true;
            list.remove(fast);
        }
        return listWasChanged;
    }

    /**
     * Same algorithm as the ArrayList overload; keep the two in step.
     */
    public static <T> boolean removeInvalidObjects(ColtArrayList<T> list, Validator<T> validator)
    {
        if (list == null || list.isEmpty() || validator == null)
            return false;

        boolean listWasChanged = false;
        int fast = list.size() - 1;
        for (int slow = 0; slow < fast; ++slow)
        {
            if (validator.process(list.get(slow)))
            {
                listWasChanged = true;
                list.set(slow, list.get(fast));
                list.remove(fast);
                --fast;
                --slow;
            }
        }

        if (validator.process(list.get(fast)))
        {
            listWasChanged = true;
            list.remove(fast);
        }
        return listWasChanged;
    }
}
