/*
 * Wires the rules and difficulty selector components found in an activity's current layout. It
 * reports the starting choice and every later change to two consumers, as GameRulesSet and AISkill
 * values parsed from the selectors' strings. It also applies a font asset to the selector labels
 * and to a given launch button. All of this happens in the private constructor, reached only
 * through Builder.build(). As a result, the layout must already contain the selector root views
 * and both consumers must be set before build(), since both are invoked during construction.
 */
package com.miletec.checkers.gui.fast;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.game.GameRulesHelpers;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.gui.wizard.ComponentDifficultySelector;
import com.miletec.checkers.gui.wizard.ComponentRulesSelector;
import com.miletec.checkers.gui.wizard.GameConfigController;
import com.miletec.framework.gui.UiUtils;
import com.miletec.framework.tools.delegate.Code1;

public final class FastStart {

	/**
	 * Used to find views in the layout and to load the font asset.
	 */
	private final Activity context;

	private final Code1<AISkill> aiSkillConsumer;
	private final Code1<GameRulesSet> gameRulesConsumer;

	/**
	 * Both selectors are created in the constructor and exposed through the getters below.
	 */
	private ComponentDifficultySelector difficultySelector;
	private ComponentRulesSelector rulesSelector;

	public ComponentDifficultySelector getDifficultySelector() {
		return this.difficultySelector;
	}

	public ComponentRulesSelector getRulesSelector() {
		return this.rulesSelector;
	}

	/**
	 * Collects the settings for FastStart. Any value left unset is passed on as null or 0, and a
	 * null selection means the default choice is used.
	 */
	public static final class Builder {
		private Activity context;
		private String selectedDifficulty;
		private String selectedRules;
		private Code1<AISkill> aiSkillConsumer;
		private Code1<GameRulesSet> gameRulesConsumer;
		private int launchButtonId;

		public Builder setContext(Activity context) {
			this.context = context;
			return this;
		}

		public Builder setAiSkillConsumer(Code1<AISkill> aiSkillConsumer) {
			this.aiSkillConsumer = aiSkillConsumer;
			return this;
		}

		public Builder setGameRulesConsumer(Code1<GameRulesSet> gameRulesConsumer) {
			this.gameRulesConsumer = gameRulesConsumer;
			return this;
		}

		public Builder setSelectedRules(String selectedRules) {
			this.selectedRules = selectedRules;
			return this;
		}

		public Builder setSelectedDifficulty(String selectedDifficulty) {
			this.selectedDifficulty = selectedDifficulty;
			return this;
		}

		public Builder setLaunchButtonId(int launchButtonId) {
			this.launchButtonId = launchButtonId;
			return this;
		}

		public FastStart build() {
			return new FastStart(context,
					selectedRules,
					selectedDifficulty,
					launchButtonId,
					aiSkillConsumer,
					gameRulesConsumer);
		}
	}

	private FastStart(Activity context,
					  String selectedRules,
					  String selectedDifficulty,
					  int launchButtonId,
					  Code1<AISkill> aiSkillConsumer,
					  Code1<GameRulesSet> gameRulesConsumer) {

		this.context = context;
		this.aiSkillConsumer = aiSkillConsumer;
		this.gameRulesConsumer = gameRulesConsumer;

		// Rules are prepared before difficulty, so the rules consumer receives its default first.
		// Fonts are applied last, after both selectors exist.
		prepareRulesSelection(selectedRules);
		prepareDifficultySelection(selectedDifficulty);
		prepareFonts(launchButtonId);
	}

	private void prepareFonts(int launchButtonId) {
		// The typeface is loaded from assets on every build.
		final Typeface selectedFont = Typeface.createFromAsset(this.context.getAssets(),
				"gentium_plus.ttf");

		// The launch button id is styled together with the fixed title and text views of both
		// selectors.
		UiUtils.setFont(selectedFont, context,
				R.id.component_rules_selector_text_rules_set,
				R.id.component_rules_selector_title_rules_set,
				R.id.component_difficulty_selector_text_difficulty_kind,
				R.id.component_difficulty_selector_title_difficulty_kind,
				launchButtonId);
	}

	private void prepareDifficultySelection(String selectedDifficulty) {
		final View difficultyRoot = this.context.findViewById(R.id.component_difficulty_selector_root);

		this.difficultySelector = new ComponentDifficultySelector(difficultyRoot);

		// A null selection falls back to this string, which is parsed by GameConfigController like
		// any value the selector reports.
		final String defaultDifficulty = null == selectedDifficulty ?
				"DIFFICULTY_EASY" : selectedDifficulty;

		// The callback turns each difficulty string chosen in the selector into an AISkill for the
		// consumer.
		this.difficultySelector.setup(
				defaultDifficulty,
				new Code1<String>() {
					@Override
					public void invoke(String difficulty) {
						aiSkillConsumer.invoke(GameConfigController.difficultyFromString(difficulty));
					}
				}
		);

		// The default is pushed once here, so the consumer holds a value even if the user never
		// changes the selector.
		this.aiSkillConsumer.invoke(GameConfigController.difficultyFromString(defaultDifficulty));
	}

	private void prepareRulesSelection(String selectedRules) {
		// A null selection uses the current locale's rules, converted to its persistent string.
		// This lets the default and later changes both go through rulesSetFromString.
		final String defaultRulesType = null == selectedRules ?
				GameRulesHelpers.getRulesForCurrentLocale().getPersistentString() : selectedRules;
		final View rulesRoot = this.context.findViewById(R.id.component_rules_selector_root);

		this.rulesSelector = new ComponentRulesSelector(
				rulesRoot,
				new ComponentRulesSelector.RulesChangedListener() {
					@Override
					public void setRulesSet(String rulesSet) {
						gameRulesConsumer.invoke(GameConfigController.rulesSetFromString(rulesSet));
					}
				},
				defaultRulesType
		);

		// As with difficulty, the starting rules value goes to the consumer straight away.
		this.gameRulesConsumer.invoke(GameConfigController.rulesSetFromString(defaultRulesType));
	}
}
