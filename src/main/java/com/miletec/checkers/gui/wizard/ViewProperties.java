/*
 * Maps arbitrary keys to text colors, falling back to a default color, white until setDefaultColor
 * is called, for keys never added.
 */
package com.miletec.checkers.gui.wizard;

import android.graphics.Color;

import gnu.trove.map.hash.TObjectIntHashMap;

final class ViewProperties
{
    private final TObjectIntHashMap<Object> textColors = new TObjectIntHashMap<Object>();
    private int defaultColor = Color.WHITE;

    void addTextColor(final Object identifier, final int textColor)
    {
        textColors.put(identifier, textColor);
    }

    void setDefaultColor(final int defaultColor)
    {
        this.defaultColor = defaultColor;
    }

    int getTextColor(final Object identifier)
    {
        // containsKey is checked first because a Trove get on a missing key returns the no-entry
        // value instead of signalling that the key is absent.
        return textColors.containsKey(identifier) ? textColors.get(identifier) : defaultColor;
    }
}
