/*
 * Minimal paging contract: read or move to the current position and get the number of items.
 */
package com.miletec.checkers.gui.wizard;

interface PagerInterface
{
    int getCurrentItem();
    void setCurrentItem(int position);
    int getItemsCount();
}
