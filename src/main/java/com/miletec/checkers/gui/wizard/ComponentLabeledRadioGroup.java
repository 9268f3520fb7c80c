package com.miletec.checkers.gui.wizard;

import android.util.SparseArray;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.delegate.Code0;

/**
 * Shows the label of the checked option of a RadioGroup in a TextView and runs the option's code
 * when the check changes. Check the initial option before adding labels: addLabel shows the label
 * of an already checked option but does not run its code.
 */
final class ComponentLabeledRadioGroup
{
    private final RadioGroup group;
    private final TextView label;
    private final SparseArray<String> texts = new SparseArray<String>();
    private final SparseArray<Code0> actions = new SparseArray<Code0>();

    ComponentLabeledRadioGroup(RadioGroup group, TextView label)
    {
        Guard.nonNullArgument(group, "group");
        Guard.nonNullArgument(label, "label");

        this.group = group;
        this.label = label;

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // clearCheck and unknown ids leave the label as it is
                final String text = texts.get(checkedId);
                if (null == text)
                    return;

                ComponentLabeledRadioGroup.this.label.setText(text);
                actions.get(checkedId).invoke();
            }
        });
    }

    void addLabel(int buttonId, String text, Code0 onChecked)
    {
        Guard.nonNullArgument(text, "text");
        Guard.nonNullArgument(onChecked, "onChecked");

        texts.put(buttonId, text);
        actions.put(buttonId, onChecked);

        if (group.getCheckedRadioButtonId() == buttonId)
            label.setText(text);
    }
}
