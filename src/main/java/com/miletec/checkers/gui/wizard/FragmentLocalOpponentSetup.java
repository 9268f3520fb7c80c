/*
 * Builds the wizard page where the local opponent is set up either as an AI with a difficulty or
 * as a human with a name, and keeps a GameConfigController in step with every choice. setup must
 * supply the controller and font before onCreateView runs. The static restoreState path lets a
 * host fill the controller from saved state without building any view. Initial values come from
 * the instance Bundle when one exists, otherwise from the shared "pages_state" preferences,
 * through the nested InitialState. Once the view exists, onSaveInstanceState and onPause write the
 * same three keys back to those two stores.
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
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.framework.gui.UiUtils;
import com.miletec.framework.tools.SharedPreferencesUtils;
import com.miletec.framework.tools.delegate.Code0;
import com.miletec.framework.tools.delegate.Code1;

public final class FragmentLocalOpponentSetup extends Fragment implements GameSetupFragment {

    /**
     * Two-way table between the kind radio buttons and the strings that the controller and the
     * saved state use. serializeOpponentPlayerKind reads it one way and the initial check in
     * onCreateView reads it the other way.
     */
    private static final StringIdMapping OPPONENT_PLAYER_KIND_MAPPING = new StringIdMapping();

    static {
        OPPONENT_PLAYER_KIND_MAPPING.addMapping(R.id.fragment_player_setup_player_ai, "PLAYER_AI");
        OPPONENT_PLAYER_KIND_MAPPING.addMapping(R.id.fragment_player_setup_player_human, "PLAYER_HUMAN");
    }

    /**
     * Set only by setup. It may stay null, and then no custom font is applied.
     */
    private Typeface font;
    /**
     * Receives every change the page makes. onCreateView throws if setup has not provided it.
     */
    private GameConfigController controller;

    private ComponentDifficultySelector opponentDifficultySelector;

    private RadioGroup opponentKindSelector;
    private TextView opponentPlayerNameEditor;

    /**
     * Becomes true at the end of onCreateView. The save and pause hooks skip their work until
     * then, because the widget fields they read are still null before that point.
     */
    private boolean viewCreated = false;

    @Override
    public void setup(FragmentContext context) {
        this.font = context.getFont();
        this.controller = context.getController();
    }

    /**
     * Maps the checked radio id back to its kind string; for example, the AI button gives
     * "PLAYER_AI". It needs the view to exist.
     */
    private String serializeOpponentPlayerKind() {
        return OPPONENT_PLAYER_KIND_MAPPING.getString(this.opponentKindSelector.getCheckedRadioButtonId());
    }

    /**
     * Loads the initial state for the given context and bundle and pushes it into the controller,
     * so the config is filled even if this page's view is never created. A null context or
     * controller throws IllegalArgumentException.
     */
    static void restoreState(Context context, Bundle savedInstanceState, GameConfigController controller) {
        if (context == null || controller == null) {
            throw new IllegalArgumentException();
        }
        final InitialState initialState = new InitialState(context, savedInstanceState).invoke();
        setupController(controller, initialState);
    }

    /**
     * Copies kind, name and difficulty into the controller. restoreState and onCreateView both use
     * it, so both seed the controller the same way.
     */
    private static void setupController(GameConfigController controller, final InitialState initialState) {
        controller.setLocalOpponentKind(initialState.getOpponentKind());
        controller.setOpponentName(initialState.getOpponentName());
        controller.setOpponentAiDifficulty(initialState.getOpponentDifficulty());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((FragmentsHost) getActivity()).onFragmentViewCreated(this);

        // The host activity must implement FragmentsHost, or the cast above throws. setup must
        // have run before the view is built. The controller is then seeded again from the bundle
        // or the preferences.
        if (this.controller == null) {
            throw new IllegalArgumentException("'controller' has not been provided");
        }
        final InitialState initialState = new InitialState(getActivity(), savedInstanceState).invoke();
        setupController(this.controller, initialState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_player_setup, container, false);

        {
            // The difficulty component starts at the restored value and writes every later pick
            // straight into the controller.
            this.opponentDifficultySelector = new ComponentDifficultySelector(view.findViewById(R.id.fragment_player_setup_player_difficulty));
            this.opponentDifficultySelector.setup(
                    initialState.getOpponentDifficulty(), new Code1<String>() {
                        @Override
                        public void invoke(String difficulty) {
                            FragmentLocalOpponentSetup.this.controller.setOpponentAiDifficulty(difficulty);
                        }
                    }
            );
        }

        {
            TextView kindTitle = (TextView) view.findViewById(R.id.fragment_player_setup_title_player_kind);
            kindTitle.setText(R.string.title_opponent_player);

            this.opponentKindSelector = (RadioGroup) view.findViewById(R.id.fragment_player_setup_selector_player_kind);
            // Checks the button for the restored kind. With no stored value, InitialState supplies
            // "PLAYER_AI", so the AI button is checked.
            this.opponentKindSelector.check(OPPONENT_PLAYER_KIND_MAPPING.getId(initialState.getOpponentKind()));

            final TextView kindSelectedText = (TextView) view.findViewById(R.id.fragment_player_setup_text_player_kind);

            // Ties each radio button to a label shown in kindSelectedText and to a callback.
            // Picking AI shows the difficulty selector and hides the name field; picking human
            // does the opposite. Both callbacks record the kind in the controller.
            final ComponentLabeledRadioGroup labeledGroup = new ComponentLabeledRadioGroup(this.opponentKindSelector,
                    kindSelectedText);
            labeledGroup.addLabel(R.id.fragment_player_setup_player_ai, getString(R.string.player_kind_ai), new Code0() {
                @Override
                public void invoke() {
                    FragmentLocalOpponentSetup.this.opponentDifficultySelector.setVisible(true);
                    FragmentLocalOpponentSetup.this.opponentPlayerNameEditor.setVisibility(View.GONE);
                    FragmentLocalOpponentSetup.this.controller.setLocalOpponentKind("PLAYER_AI");
                }
            });
            labeledGroup.addLabel(R.id.fragment_player_setup_player_human, getString(R.string.player_kind_human), new Code0() {
                @Override
                public void invoke() {
                    FragmentLocalOpponentSetup.this.opponentDifficultySelector.setVisible(false);
                    FragmentLocalOpponentSetup.this.opponentPlayerNameEditor.setVisibility(View.VISIBLE);
                    FragmentLocalOpponentSetup.this.controller.setLocalOpponentKind("PLAYER_HUMAN");
                }
            });
        }

        {
            this.opponentPlayerNameEditor = (TextView) view.findViewById(R.id.fragment_player_setup_player_name);
            this.opponentPlayerNameEditor.setText(initialState.getOpponentName());
            this.opponentPlayerNameEditor.setHint(R.string.hint_second_player_name);
            // Each edit of the name goes to the controller at once, so the launched game uses the
            // current text without a separate read.
            this.opponentPlayerNameEditor.addTextChangedListener(new EmptyTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    FragmentLocalOpponentSetup.this.controller.setOpponentName(s.toString());
                }
            });
            // Sets the starting visibility from the restored kind, mirroring the two label
            // callbacks. Any kind other than "PLAYER_HUMAN" is shown as AI here.
            if ("PLAYER_HUMAN".equals(initialState.getOpponentKind())) {
                this.opponentDifficultySelector.setVisible(false);
                this.opponentPlayerNameEditor.setVisibility(View.VISIBLE);
            } else {
                this.opponentDifficultySelector.setVisible(true);
                this.opponentPlayerNameEditor.setVisibility(View.GONE);
            }
        }

        {
            Button startButton = (Button) view.findViewById(R.id.fragment_player_setup_button_next);
            startButton.setText(R.string.button_start_title);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The game starts from the controller's launch config, which holds whatever
                    // the listeners above last wrote.
                    ScreenGameActivity.launch(FragmentLocalOpponentSetup.this.getActivity(),
                            FragmentLocalOpponentSetup.this.controller.getConfigZygoteForGameLaunch());
                }
            });
        }

        // Applies the font to this page's labels, name field and button, and to the texts of the
        // embedded difficulty component. This is skipped when setup gave no font.
        if (this.font != null) {
            UiUtils.setFont(this.font, view,
                    R.id.fragment_player_setup_text_player_kind,
                    R.id.fragment_player_setup_title_player_kind,

                    R.id.component_difficulty_selector_text_difficulty_kind,
                    R.id.component_difficulty_selector_title_difficulty_kind,

                    R.id.fragment_player_setup_player_name,
                    R.id.fragment_player_setup_button_next);
        }

        this.viewCreated = true;

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The super call comes first, so the base fragment state is saved even when the early
        // return below fires.
        super.onSaveInstanceState(outState);
        if (!this.viewCreated) {
            return;
        }

        // These keys match the ones read in InitialState.invoke, so a recreated fragment gets back
        // the checked kind, the typed name and the chosen difficulty.
        outState.putString("com.miletec.checkers.gui.wizard.opponent_player_kind", serializeOpponentPlayerKind());
        outState.putString("com.miletec.checkers.gui.wizard.opponent_player_name", this.opponentPlayerNameEditor.getText().toString());
        outState.putString("com.miletec.checkers.gui.wizard.opponent_player_difficulty", this.opponentDifficultySelector.getDifficultyAsString());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!this.viewCreated) {
            return;
        }

        // Writes the three values to the shared "pages_state" preferences. InitialState reads them
        // when no bundle is passed, so the choices carry over to the next build of the page
        // without a bundle.
        Context context = getActivity();
        SharedPreferences sp = context.getSharedPreferences(
                "com.miletec.checkers.gui.state.pages_state", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString("com.miletec.checkers.gui.wizard.opponent_player_kind", serializeOpponentPlayerKind());
        editor.putString("com.miletec.checkers.gui.wizard.opponent_player_name", this.opponentPlayerNameEditor.getText().toString());
        editor.putString("com.miletec.checkers.gui.wizard.opponent_player_difficulty", this.opponentDifficultySelector.getDifficultyAsString());

        SharedPreferencesUtils.commit(editor);
    }

    /**
     * Works out the page's starting values once. invoke must be called before the getters, which
     * otherwise return null. With no bundle it reads the preferences, with defaults "PLAYER_AI",
     * an empty name and "DIFFICULTY_MEDIUM". With a bundle it reads the same keys from it, and
     * Bundle.getString yields null for a key that was never put.
     */
    private static final class InitialState {
        private final Context context;
        private final Bundle savedInstanceState;
        private String initialOpponentKind;
        private String initialOpponentName;
        private String initialOpponentDifficulty;

        InitialState(Context context, Bundle savedInstanceState) {
            this.context = context;
            this.savedInstanceState = savedInstanceState;
        }

        String getOpponentKind() {
            return initialOpponentKind;
        }

        String getOpponentName() {
            return initialOpponentName;
        }

        String getOpponentDifficulty() {
            return initialOpponentDifficulty;
        }

        InitialState invoke() {
            if (this.savedInstanceState == null) {
                SharedPreferences sp = context.getSharedPreferences(
                        "com.miletec.checkers.gui.state.pages_state", Context.MODE_PRIVATE);
                initialOpponentKind = sp.getString("com.miletec.checkers.gui.wizard.opponent_player_kind", "PLAYER_AI");
                initialOpponentName = sp.getString("com.miletec.checkers.gui.wizard.opponent_player_name", "");
                initialOpponentDifficulty = sp.getString("com.miletec.checkers.gui.wizard.opponent_player_difficulty", "DIFFICULTY_MEDIUM");
            } else {
                initialOpponentKind = savedInstanceState.getString("com.miletec.checkers.gui.wizard.opponent_player_kind");
                initialOpponentName = savedInstanceState.getString("com.miletec.checkers.gui.wizard.opponent_player_name");
                initialOpponentDifficulty = savedInstanceState.getString("com.miletec.checkers.gui.wizard.opponent_player_difficulty");
            }
            return this;
        }
    }
}
