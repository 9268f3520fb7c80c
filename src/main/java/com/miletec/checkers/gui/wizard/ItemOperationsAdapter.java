/*
 * No-op implementation of the AdapterView click and selection listeners, so a subclass overrides
 * only the callbacks it needs; every method here ignores its arguments.
 */
package com.miletec.checkers.gui.wizard;

import android.view.View;
import android.widget.AdapterView;

public class ItemOperationsAdapter implements
    AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) { /* do nothing */ }

    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { /* do nothing */ }

    @Override public void onNothingSelected(AdapterView<?> parent) { /* do nothing */ }
}
