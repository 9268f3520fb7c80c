/*
 * Runs the wizard page where the rules set, the leading player's side and the giveaway flag are
 * chosen, and keeps a GameConfigController in step with the widgets. Setup must supply pager, font
 * and controller before the view is created. An InitialState object loads values from the saved
 * bundle or from a shared preferences file, and setupController pushes them into the controller.
 * onCreateView then seeds the widgets from the same values. Widget changes go straight to the
 * controller, while onSaveInstanceState and onPause write the current choices back under the same
 * keys, and the static restoreState rebuilds the controller from that stored state without any
 * view.
 */
package com.miletec.checkers.gui.wizard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.miletec.checkers.R;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.framework.gui.UiUtils;
import com.miletec.framework.tools.SharedPreferencesUtils;

/**
 * Abstract, yet it has no abstract members, so a concrete subclass inherits the whole page
 * behaviour unchanged.
 */
abstract class FragmentGameRulesSelection extends Fragment implements GameSetupFragment {

    private PagerInterface pager;

    private Typeface font;

    private GameConfigController controller;

    /**
     * Mirrors the checkbox so save and pause can store the flag without looking the view up again;
     * the checkbox listener keeps it in step.
     */
    private boolean isGiveawayRulesKind;

    private ComponentRulesSelector rulesSelector;

    private ComponentSideSelector leadingPlayerSideSelector;

    /**
     * Set once the view is built; save and pause skip their writes while it is false, because the
     * selectors are still null then.
     */
    private boolean viewCreated = false;

    /**
     * Only stores references. It must run before onCreateView, whose checks reject a missing
     * controller or pager; the font may stay null.
     */
    @Override
    public void setup(FragmentContext fragmentContext) {
        this.pager = fragmentContext.getPager();
        this.font = fragmentContext.getFont();
        this.controller = fragmentContext.getController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentsHost fragmentsHost = (FragmentsHost) getActivity();

        // The null checks follow this call, so pager and controller need only be set by the time
        // it returns.
        fragmentsHost.onFragmentViewCreated(this);

        if (controller == null) {
            throw new IllegalArgumentException("'controller' must be non-null reference");
        }
        if (pager == null) {
            throw new IllegalArgumentException("'pager' must be non-null reference");
        }

        // Bundle values win over preferences, so a recreated page shows its last on-screen choices
        // rather than the persisted ones.
        InitialState initialState = new InitialState(getActivity(), savedInstanceState).invoke();

        // Primes the controller before any widget exists, so it already matches what the widgets
        // will show even if the user changes nothing.
        setupController(controller, initialState);

        View result = inflater.inflate(R.layout.fragment_game_rules_selection, container, false);

        this.rulesSelector = new ComponentRulesSelector(result, controller,
                initialState.getInitialRulesSet());

        this.leadingPlayerSideSelector = new ComponentSideSelector(
                result, controller,
                initialState.getInitialLeadingPlayerSide());

        isGiveawayRulesKind = initialState.isInitialGiveawayRulesKind();

        CheckBox isGiveawayRulesKindCheckbox = (CheckBox) result.findViewById(
                R.id.fragment_game_rules_selection_is_giveaway_rules_kind);
        // The box is checked before the listener is attached, so seeding it does not fire a
        // redundant controller update.
        isGiveawayRulesKindCheckbox.setChecked(isGiveawayRulesKind);
        isGiveawayRulesKindCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                controller.setGiveawayRulesKind(isChecked);
                isGiveawayRulesKind = isChecked;
            }
        });


        View nextButton = result.findViewById(R.id.fragment_game_rules_selection_button_next);
        nextButton.setSelected(true);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = pager.getCurrentItem();
                // Advances one page and wraps around: with 3 pages, index 2 goes back to 0.
                currentItem = (currentItem + 1) % pager.getItemsCount();
                pager.setCurrentItem(currentItem);
            }
        });

        // Without a font the listed views keep the layout's typeface.
        if (font != null) {
            UiUtils.setFont(font, result,
                    R.id.fragment_game_rules_selection_button_next,
                    R.id.fragment_game_rules_selection_is_giveaway_rules_kind_title,
                    R.id.component_rules_selector_text_rules_set,
                    R.id.component_rules_selector_title_rules_set,
                    R.id.component_side_selector_text_side,
                    R.id.component_side_selector_title_side);
        }


        viewCreated = true;
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Returns early when no view exists, because rulesSelector and leadingPlayerSideSelector
        // are only assigned in onCreateView.
        if (!viewCreated) {
            return;
        }

        // These key strings must stay identical to the ones InitialState reads from the bundle.
        outState.putString("com.miletec.checkers.gui.wizard.remote_rules_set",
                rulesSelector.getRulesSetAsString());

        outState.putString("com.miletec.checkers.gui.wizard.remote_leading_player_side",
                leadingPlayerSideSelector.serializeLocalPlayerSide());

        outState.putBoolean("com.miletec.checkers.gui.wizard.giveaway_rules_kind", isGiveawayRulesKind);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Same guard as on save: without a view there are no selectors to read.
        if (!viewCreated) {
            return;
        }

        // The file name and keys must match what InitialState reads when no bundle is given.
        SharedPreferences prefs = getActivity().getSharedPreferences("com.miletec.checkers.gui.state.pages_state", Context.MODE_PRIVATE);
        // Writes the same three keys as the bundle, so a later start with no bundle resumes the
        // last choices.
        SharedPreferencesUtils.commit(prefs.edit()
                .putString("com.miletec.checkers.gui.wizard.remote_rules_set",
                        rulesSelector.getRulesSetAsString())

                .putString("com.miletec.checkers.gui.wizard.remote_leading_player_side",
                        leadingPlayerSideSelector.serializeLocalPlayerSide())

                .putBoolean("com.miletec.checkers.gui.wizard.giveaway_rules_kind", isGiveawayRulesKind));
    }

    /**
     * Loads this page's stored state into a controller without creating the fragment or its view.
     * Context and controller are required, and a null bundle means preferences are read.
     */
    public static void restoreState(Context context, Bundle savedInstanceState, GameConfigController controller) {
        if (context == null || controller == null) {
            throw new IllegalArgumentException();
        }

        setupController(controller, new InitialState(context, savedInstanceState).invoke());
    }

    /**
     * Shared by view creation and restoreState, so both paths set the same three controller values
     * in the same way.
     */
    private static void setupController(GameConfigController controller, InitialState initialState) {
        controller.setRulesSet(initialState.getInitialRulesSet());
        controller.setLeadingPlayerSide(initialState.getInitialLeadingPlayerSide());
        controller.setGiveawayRulesKind(initialState.isInitialGiveawayRulesKind());
    }


    /**
     * Loads the page's starting values once; the getters return null or false until invoke has
     * run.
     */
    private static final class InitialState {
        private final Context context;

        private boolean initialGiveawayRulesKind;

        private String initialRulesSet;

        private String initialLeadingPlayerSide;

        private final Bundle savedInstanceState;

        InitialState(Context context, Bundle savedInstanceState) {
            this.context = context;
            this.savedInstanceState = savedInstanceState;
        }

        boolean isInitialGiveawayRulesKind() {
            return initialGiveawayRulesKind;
        }

        String getInitialRulesSet() {
            return initialRulesSet;
        }

        String getInitialLeadingPlayerSide() {
            return initialLeadingPlayerSide;
        }

        /**
         * A bundle holding the page's keys takes precedence over preferences. Preferences fall back
         * to Russian checkers, SIDE_WHITE and no giveaway. A bundle saved without a view lacks the
         * keys, so preferences are read then too.
         */
        InitialState invoke() {
            if (savedInstanceState == null || !savedInstanceState.containsKey("com.miletec.checkers.gui.wizard.remote_rules_set")) {
                SharedPreferences prefs = context.getSharedPreferences("com.miletec.checkers.gui.state.pages_state", Context.MODE_PRIVATE);

                initialRulesSet = prefs.getString("com.miletec.checkers.gui.wizard.remote_rules_set",
                        GameRulesSet.RUSSIAN_CHECKERS.getPersistentString());

                initialLeadingPlayerSide = prefs.getString(
                        "com.miletec.checkers.gui.wizard.remote_leading_player_side",
                        "SIDE_WHITE");

                initialGiveawayRulesKind =
                        prefs.getBoolean("com.miletec.checkers.gui.wizard.giveaway_rules_kind", false);


            } else {
                // Only the rules-set key is checked, so with a bundle all three values come from
                // it; a missing side would read as null and a missing flag as false.
                initialRulesSet = savedInstanceState.getString("com.miletec.checkers.gui.wizard.remote_rules_set");

                initialLeadingPlayerSide = savedInstanceState.getString(
                        "com.miletec.checkers.gui.wizard.remote_leading_player_side");

                initialGiveawayRulesKind =
                        savedInstanceState.getBoolean("com.miletec.checkers.gui.wizard.giveaway_rules_kind");

            }

            return this;
        }
    }
}
