package com.miletec.checkers.gui.wizard;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that does nothing, so subclasses override only the callback they need.
 */
class EmptyTextWatcher implements TextWatcher
{
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* do nothing */ }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { /* do nothing */ }

    @Override public void afterTextChanged(Editable s) { /* do nothing */ }
}
