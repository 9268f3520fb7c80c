/*
 * Wraps a RadioGroup of three difficulty buttons. Parallel static arrays pair each difficulty
 * string with its button id and label text, and a StringIdMapping built once from them converts
 * between string and button id. setup checks the starting button and then gives each button its
 * label and callback through ComponentLabeledRadioGroup. getDifficultyAsString reads the checked
 * button back through the same mapping.
 */
package com.miletec.checkers.gui.wizard;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miletec.checkers.R;
import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.delegate.Code0;
import com.miletec.framework.tools.delegate.Code1;

/**
 * The AI difficulty choice (component_difficulty_selector_*): "DIFFICULTY_EASY",
 * "DIFFICULTY_MEDIUM" or "DIFFICULTY_HARD", as GameConfigController.difficultyFromString reads
 * them. The callback hears only the user's changes, not the initial value.
 */
public final class ComponentDifficultySelector
{
    /**
     * The three arrays are parallel: index i of DIFFICULTIES, BUTTON_IDS and TEXT_IDS describes
     * one option, so they must keep the same length and order.
     */
    private static final String[] DIFFICULTIES = {"DIFFICULTY_EASY", "DIFFICULTY_MEDIUM", "DIFFICULTY_HARD"};
    private static final int[] BUTTON_IDS = {R.id.component_difficulty_selector_difficulty_easy,
            R.id.component_difficulty_selector_difficulty_medium, R.id.component_difficulty_selector_difficulty_hard};
    private static final int[] TEXT_IDS = {R.string.difficulty_kind_easy, R.string.difficulty_kind_medium,
            R.string.difficulty_kind_hard};
    /**
     * Filled once by the static block below and shared by every instance; it maps each button id
     * to its difficulty string and back.
     */
    private static final StringIdMapping DIFFICULTY_MAPPING = new StringIdMapping();
    static {
        for (int i = 0; i < DIFFICULTIES.length; ++i)
            DIFFICULTY_MAPPING.addMapping(BUTTON_IDS[i], DIFFICULTIES[i]);
    }

    private final View root;
    private final RadioGroup group;

    public ComponentDifficultySelector(View root)
    {
        Guard.nonNullArgument(root, "root");

        this.root = root;
        this.group = (RadioGroup) root.findViewById(R.id.component_difficulty_selector_group);
    }

    public void setup(String initialDifficulty, final Code1<String> onChanged)
    {
        Guard.nonNullArgument(onChanged, "onChanged");

        // null or unknown values select medium
        final int initialId = null == initialDifficulty ? 0 : DIFFICULTY_MAPPING.getId(initialDifficulty);
        // The code treats id 0 as no match. For example, "DIFFICULTY_HARD" checks the hard button,
        // while null or an unmapped string gives 0 and checks medium.
        group.check(0 != initialId ? initialId : R.id.component_difficulty_selector_difficulty_medium);

        // The button is checked before any label is added, so the label shows the starting choice
        // and onChanged is not called for it.
        final ComponentLabeledRadioGroup labeledGroup = new ComponentLabeledRadioGroup(group,
                (TextView) root.findViewById(R.id.component_difficulty_selector_text_difficulty_kind));
        for (int i = 0; i < DIFFICULTIES.length; ++i)
        {
            // Copied into a final local on each pass, so each callback reports its own difficulty.
            final String difficulty = DIFFICULTIES[i];
            labeledGroup.addLabel(BUTTON_IDS[i], root.getContext().getString(TEXT_IDS[i]), new Code0()
            {
                @Override
                public void invoke()
                {
                    onChanged.invoke(difficulty);
                }
            });
        }
    }

    public void setVisible(boolean visible)
    {
        // GONE rather than INVISIBLE, so a hidden selector takes no layout space.
        root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public String getDifficultyAsString()
    {
        // getCheckedRadioButtonId gives -1 when no button is checked, and that value was never
        // added to the mapping.
        return DIFFICULTY_MAPPING.getString(group.getCheckedRadioButtonId());
    }
}
