/*
 * Keeps a two-way mapping between button ids and strings in two Trove primitive maps, updated
 * together by addMapping. Adding a string or id that is already present overwrites that key, but
 * the other map keeps the old pair's entry.
 */
package com.miletec.checkers.gui.wizard;

import gnu.trove.iterator.TObjectIntIterator;
import gnu.trove.map.hash.TIntObjectHashMap;
import gnu.trove.map.hash.TObjectIntHashMap;

public final class StringIdMapping
{
    private final TObjectIntHashMap<String> buttonIdByString = new TObjectIntHashMap<String>();
    private final TIntObjectHashMap<String> stringByButtonId = new TIntObjectHashMap<String>();

    public void addMapping(final int buttonId, final String s)
    {
        buttonIdByString.put(s, buttonId);
        stringByButtonId.put(buttonId, s);
    }

    int getId(final String s)
    {
        // A missing string returns the map's no-entry value, which is 0 by default in Trove.
        return buttonIdByString.get(s);
    }

    String getString(final int id)
    {
        return stringByButtonId.get(id);
    }

    TObjectIntIterator<String> getRecords()
    {
        return buttonIdByString.iterator();
    }
}
