/*
 * Runs the wizard page that configures the leading player, either as a human with a name or as an
 * AI with a difficulty. As on the rules page, setup supplies pager, font and controller, and
 * InitialState loads values from the bundle or the shared preferences file. setupController pushes
 * those values into the controller before the widgets are seeded. Radio, text and difficulty
 * callbacks update the controller as the user edits, and the kind choice also toggles which of the
 * name editor and the difficulty selector is shown. Current values go back to the bundle on save
 * and to preferences on pause, and restoreState rebuilds the controller from them without a view.
 */
package com.miletec.checkers.gui.wizard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miletec.checkers.R;
import com.miletec.framework.gui.UiUtils;
import com.miletec.framework.tools.SharedPreferencesUtils;
import com.miletec.framework.tools.delegate.Code0;
import com.miletec.framework.tools.delegate.Code1;

public final class FragmentLeadingPlayerSetup extends Fragment implements GameSetupFragment {

    /**
     * Ties each radio button id to the string stored for it. One direction checks the saved kind,
     * and the other serializes the current selection.
     */
    private static final StringIdMapping LOCAL_PLAYER_KIND_MAPPING = new StringIdMapping();

    static {
        LOCAL_PLAYER_KIND_MAPPING.addMapping(R.id.fragment_player_setup_player_ai, "PLAYER_AI");
        LOCAL_PLAYER_KIND_MAPPING.addMapping(R.id.fragment_player_setup_player_human, "PLAYER_HUMAN");
    }

    private PagerInterface pager;

    private Typeface font;

    private TextView localPlayerNameEditor;

    private RadioGroup playerKindSelector;

    private ComponentDifficultySelector difficultySelector;

    private GameConfigController controller;

    /**
     * Guards save and pause, which read views that exist only after onCreateView.
     */
    private boolean viewCreated = false;

    @Override
    public void setup(FragmentContext fragmentContext) {
        this.pager = fragmentContext.getPager();
        this.font = fragmentContext.getFont();
        this.controller = fragmentContext.getController();
    }

    /**
     * Turns the checked radio id back into its stored string; for example, the AI button gives
     * "PLAYER_AI". The view must already exist.
     */
    private String serializePlayerKind() {
        int selectedButtonId = playerKindSelector.getCheckedRadioButtonId();
        return LOCAL_PLAYER_KIND_MAPPING.getString(selectedButtonId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentsHost fragmentsHost = (FragmentsHost) getActivity();

        // The null checks follow this call, so pager and controller may be supplied as late as
        // this notification.
        fragmentsHost.onFragmentViewCreated(this);

        if (pager == null) {
            throw new IllegalArgumentException("'pager' has not been provided");
        }
        if (controller == null) {
            throw new IllegalArgumentException("'controller' has not been provided");
        }

        InitialState initialState = new InitialState(getActivity(), savedInstanceState).invoke();

        // The controller is primed before inflation, so its values match the seeded widgets even
        // if nothing is edited.
        setupController(controller, initialState);

        View result = inflater.inflate(R.layout.fragment_player_setup, container, false);


        localPlayerNameEditor = (TextView) result.findViewById(R.id.fragment_player_setup_player_name);
        localPlayerNameEditor.setText(initialState.getInitialLocalPlayerName());
        localPlayerNameEditor.setHint(R.string.hint_leading_player_name);
        // Every text change sends the whole current text to the controller as the leading player's
        // name.
        localPlayerNameEditor.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                controller.setLeadingPlayerName(s.toString());
            }
        });


        ((TextView) result.findViewById(R.id.fragment_player_setup_title_player_kind))
                .setText(R.string.title_leading_player_kind);


        playerKindSelector = (RadioGroup) result.findViewById(R.id.fragment_player_setup_selector_player_kind);
        // The stored kind string is mapped back to its radio id so the matching button starts
        // checked.
        playerKindSelector.check(LOCAL_PLAYER_KIND_MAPPING.getId(initialState.getInitialLocalPlayerKind()));

        ComponentLabeledRadioGroup playerKindLabeledSelector = new ComponentLabeledRadioGroup(
                playerKindSelector,
                (TextView) result.findViewById(R.id.fragment_player_setup_text_player_kind));

        // Both callbacks read the difficultySelector field when they run; that field is assigned
        // further down.
        playerKindLabeledSelector.addLabel(R.id.fragment_player_setup_player_ai,
                getString(R.string.player_kind_ai),
                new Code0() {
                    @Override
                    public void invoke() {
                        // Choosing AI shows the difficulty picker and hides the name editor, the
                        // reverse of the human case.
                        difficultySelector.setVisible(true);
                        localPlayerNameEditor.setVisibility(View.GONE);
                        controller.setLeadingPlayerKind("PLAYER_AI");
                    }
                });

        playerKindLabeledSelector.addLabel(R.id.fragment_player_setup_player_human,
                getString(R.string.player_kind_human),
                new Code0() {
                    @Override
                    public void invoke() {
                        difficultySelector.setVisible(false);
                        localPlayerNameEditor.setVisibility(View.VISIBLE);
                        controller.setLeadingPlayerKind("PLAYER_HUMAN");
                    }
                });


        difficultySelector = new ComponentDifficultySelector(result.findViewById(R.id.fragment_player_setup_player_difficulty));
        // Seeds the selector with the stored difficulty and forwards each later pick to the
        // controller.
        difficultySelector.setup(initialState.getInitialDifficulty(),
                new Code1<String>() {
                    @Override
                    public void invoke(String difficulty) {
                        controller.setAiPlayerDifficulty(difficulty);
                    }
                });


        // Repeats the callbacks' visibility rule for the starting kind without touching the
        // controller. Any value other than PLAYER_HUMAN, null included, shows the AI controls.
        if ("PLAYER_HUMAN".equals(initialState.getInitialLocalPlayerKind())) {
            difficultySelector.setVisible(false);
            localPlayerNameEditor.setVisibility(View.VISIBLE);
        } else {
            difficultySelector.setVisible(true);
            localPlayerNameEditor.setVisibility(View.GONE);
        }


        Button nextButton = (Button) result.findViewById(R.id.fragment_player_setup_button_next);
        nextButton.setText(R.string.button_next_title);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = pager.getCurrentItem();
                // Wraps to the first page after the last; for example, index 3 of 4 pages becomes
                // 0.
                currentItem = (currentItem + 1) % pager.getItemsCount();
                pager.setCurrentItem(currentItem);
            }
        });

        if (font != null) {
            UiUtils.setFont(font, result,
                    R.id.fragment_player_setup_text_player_kind,
                    R.id.fragment_player_setup_title_player_kind,
                    R.id.component_difficulty_selector_text_difficulty_kind,
                    R.id.component_difficulty_selector_title_difficulty_kind,
                    R.id.fragment_player_setup_player_name,
                    R.id.fragment_player_setup_button_next);
        }


        viewCreated = true;
        return result;
    }

    /**
     * Fills the controller from the bundle or from preferences without building a view. Context
     * and controller are required, and a null bundle means preferences are read.
     */
    static void restoreState(Context context, Bundle savedInstanceState, GameConfigController controller) {
        if (context == null || controller == null) {
            throw new IllegalArgumentException();
        }

        InitialState initialState = new InitialState(context, savedInstanceState);
        // invoke fills this same object, so its return value is not needed here.
        initialState.invoke();

        setupController(controller, initialState);
    }

    /**
     * Shared by view creation and restoreState, so both set kind, name and difficulty the same
     * way.
     */
    private static void setupController(GameConfigController controller, InitialState initialState) {
        controller.setLeadingPlayerKind(initialState.getInitialLocalPlayerKind());
        controller.setLeadingPlayerName(initialState.getInitialLocalPlayerName());
        controller.setAiPlayerDifficulty(initialState.getInitialDifficulty());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (!viewCreated) {
            return;
        }

        // The keys must match the ones InitialState reads; the name key uses the gui.state prefix,
        // unlike the other two.
        outState.putString("com.miletec.checkers.gui.state.local_player_name", localPlayerNameEditor.getText().toString());

        outState.putString("com.miletec.checkers.gui.wizard.local_player_kind", serializePlayerKind());

        outState.putString("com.miletec.checkers.gui.wizard.local_ai_player_difficulty", difficultySelector.getDifficultyAsString());
    }


    @Override
    public void onPause() {
        super.onPause();

        if (!viewCreated) {
            return;
        }

        // This file is shared with the rules page, so keys must stay distinct across pages.
        SharedPreferences prefs = getActivity().getSharedPreferences("com.miletec.checkers.gui.state.pages_state", Context.MODE_PRIVATE);
        // Persists the same three values as the bundle, so a later start without a bundle resumes
        // them.
        SharedPreferencesUtils.commit(prefs.edit()
                .putString("com.miletec.checkers.gui.state.local_player_name",
                        localPlayerNameEditor.getText().toString())


                .putString("com.miletec.checkers.gui.wizard.local_player_kind",
                        serializePlayerKind())


                .putString("com.miletec.checkers.gui.wizard.local_ai_player_difficulty", difficultySelector.getDifficultyAsString()));

    }


    /**
     * Loads the page's starting values; its fields stay null until invoke runs.
     */
    private static final class InitialState {
        private final Bundle savedInstanceState;

        private String initialLocalPlayerName;

        private String initialLocalPlayerKind;

        private final Context context;

        private String initialDifficulty;

        InitialState(Context context, Bundle savedInstanceState) {
            this.savedInstanceState = savedInstanceState;
            this.context = context;
        }

        String getInitialLocalPlayerName() {
            return initialLocalPlayerName;
        }

        String getInitialLocalPlayerKind() {
            return initialLocalPlayerKind;
        }

        String getInitialDifficulty() {
            return initialDifficulty;
        }

        public InitialState invoke() {
            // With no bundle, preferences supply the values, falling back to an empty name, a
            // human player and medium difficulty.
            if (savedInstanceState == null) {
                SharedPreferences prefs = context.getSharedPreferences("com.miletec.checkers.gui.state.pages_state", Context.MODE_PRIVATE);
                initialLocalPlayerName = prefs.getString("com.miletec.checkers.gui.state.local_player_name", "");

                initialLocalPlayerKind = prefs.getString("com.miletec.checkers.gui.wizard.local_player_kind",
                        "PLAYER_HUMAN");

                initialDifficulty = prefs.getString("com.miletec.checkers.gui.wizard.local_ai_player_difficulty",
                        "DIFFICULTY_MEDIUM");
            } else {
                // With a bundle, all three values are taken from it and preferences are not read.
                initialLocalPlayerName = savedInstanceState.getString("com.miletec.checkers.gui.state.local_player_name");
                initialLocalPlayerKind = savedInstanceState.getString("com.miletec.checkers.gui.wizard.local_player_kind");
                initialDifficulty = savedInstanceState.getString("com.miletec.checkers.gui.wizard.local_ai_player_difficulty");
            }
            return this;
        }
    }
}
