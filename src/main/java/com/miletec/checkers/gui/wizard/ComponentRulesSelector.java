/*
 * Finds the rules RadioGroup and checks the button of the starting rules set. It then walks every
 * record of GameRulesHelpers.RULES_SET_MAPPING, giving each button its localized rules name and a
 * callback to the listener through ComponentLabeledRadioGroup. The options come from that shared
 * mapping rather than from local arrays. getRulesSetAsString reads the checked button back through
 * the same mapping.
 */
package com.miletec.checkers.gui.wizard;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miletec.checkers.R;
import com.miletec.checkers.game.GameRulesHelpers;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.delegate.Code0;

import gnu.trove.iterator.TObjectIntIterator;

/**
 * The rules set choice (component_rules_selector_*). Values are GameRulesSet persistent strings,
 * mapped to the option buttons through GameRulesHelpers.RULES_SET_MAPPING. The listener hears
 * only the user's changes, not the initial value.
 */
public final class ComponentRulesSelector
{
    public interface RulesChangedListener
    {
        void setRulesSet(String rulesSet);
    }

    private final RadioGroup group;

    public ComponentRulesSelector(View root, final RulesChangedListener listener, String initialRulesSet)
    {
        Guard.nonNullArgument(root, "root");
        Guard.nonNullArgument(listener, "listener");

        group = (RadioGroup) root.findViewById(R.id.component_rules_selector_group);

        // null or unknown values fall back to the rules of the current locale
        GameRulesSet initial = GameRulesHelpers.rulesFromId(initialRulesSet);
        if (null == initial)
            initial = GameRulesHelpers.getRulesForCurrentLocale();
        // The button is checked before the labels are added, so the label shows the starting rules
        // set and the listener is not called for it.
        group.check(GameRulesHelpers.RULES_SET_MAPPING.getId(initial.getPersistentString()));

        final ComponentLabeledRadioGroup labeledGroup = new ComponentLabeledRadioGroup(group,
                (TextView) root.findViewById(R.id.component_rules_selector_text_rules_set));

        final TObjectIntIterator<String> records = GameRulesHelpers.RULES_SET_MAPPING.getRecords();
        while (records.hasNext())
        {
            // A Trove iterator must be advanced before key() and value() read the current record.
            records.advance();
            // The key is the persistent string and the value is the button id. rulesFromId is used
            // on every key without a null check, so each mapped string must name a known rules
            // set.
            final String rulesSet = records.key();
            labeledGroup.addLabel(records.value(),
                    root.getContext().getString(GameRulesHelpers.rulesFromId(rulesSet).getNameId()),
                    new Code0()
                    {
                        @Override
                        public void invoke()
                        {
                            // rulesSet is a final local of this pass, so each button reports its
                            // own rules set.
                            listener.setRulesSet(rulesSet);
                        }
                    });
        }
    }

    public String getRulesSetAsString()
    {
        return GameRulesHelpers.RULES_SET_MAPPING.getString(group.getCheckedRadioButtonId());
    }
}
