/*
 * Works like the difficulty selector. Parallel arrays build a static side-to-button
 * StringIdMapping, and the constructor checks the starting side. ComponentLabeledRadioGroup then
 * shows each side's label and sends the user's picks to the controller. serializeLocalPlayerSide
 * reads the checked button back as its side string.
 */
package com.miletec.checkers.gui.wizard;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miletec.checkers.R;
import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.delegate.Code0;

/**
 * The leading player's side (component_side_selector_*): "SIDE_WHITE", "SIDE_BLACK" or
 * "SIDE_RANDOM". The user's changes go to GameConfigController.setLeadingPlayerSide; the initial
 * value is not sent.
 */
final class ComponentSideSelector
{
    /**
     * Parallel arrays: index i of SIDES, BUTTON_IDS and TEXT_IDS describes one option, so their
     * lengths and order must match.
     */
    private static final String[] SIDES = {"SIDE_WHITE", "SIDE_BLACK", "SIDE_RANDOM"};
    private static final int[] BUTTON_IDS = {R.id.component_side_selector_side_white,
            R.id.component_side_selector_side_black, R.id.component_side_selector_side_random};
    private static final int[] TEXT_IDS = {R.string.side_kind_white, R.string.side_kind_black, R.string.side_kind_random};
    private static final StringIdMapping SIDE_MAPPING = new StringIdMapping();
    static {
        for (int i = 0; i < SIDES.length; ++i)
            SIDE_MAPPING.addMapping(BUTTON_IDS[i], SIDES[i]);
    }

    private final RadioGroup group;

    ComponentSideSelector(View root, final GameConfigController controller, String initialSide)
    {
        Guard.nonNullArgument(root, "root");
        Guard.nonNullArgument(controller, "controller");

        group = (RadioGroup) root.findViewById(R.id.component_side_selector_group);

        // null or unknown values select white
        final int initialId = null == initialSide ? 0 : SIDE_MAPPING.getId(initialSide);
        // Id 0 means no match. For example, a null starting side gives 0 and checks white, while
        // "SIDE_RANDOM" checks the random button.
        group.check(0 != initialId ? initialId : R.id.component_side_selector_side_white);

        // The check happens before the labels are added, so setLeadingPlayerSide is not called for
        // the starting value.
        final ComponentLabeledRadioGroup labeledGroup = new ComponentLabeledRadioGroup(group,
                (TextView) root.findViewById(R.id.component_side_selector_text_side));
        for (int i = 0; i < SIDES.length; ++i)
        {
            // Copied into a final local on each pass, so each callback sends its own side.
            final String side = SIDES[i];
            labeledGroup.addLabel(BUTTON_IDS[i], root.getContext().getString(TEXT_IDS[i]), new Code0()
            {
                @Override
                public void invoke()
                {
                    controller.setLeadingPlayerSide(side);
                }
            });
        }
    }

    String serializeLocalPlayerSide()
    {
        // Returns the side string that SIDE_MAPPING holds for the checked button id.
        return SIDE_MAPPING.getString(group.getCheckedRadioButtonId());
    }
}
