/*
 * Lets the user build a home-screen shortcut that starts a game with chosen rules and AI
 * difficulty. FastStart wires the selectors in this activity's layout and reports each choice
 * through callbacks into the rules and aiSkill fields. When the finish button is pressed, the
 * activity returns RESULT_OK with an Intent carrying a shortcut name, an icon and a launch intent
 * for ScreenGameActivity. The icon is the rules icon with a half-transparent difficulty badge
 * drawn on it, and the plain application icon resource is used instead if building it throws.
 */
package com.miletec.checkers.gui.exposed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.gui.fast.FastStart;
import com.miletec.framework.tools.delegate.Code1;

public final class ShortcutCreator extends Activity {

	/**
	 * The constructor gives both fields defaults, but FastStart's constructor replaces them with
	 * its own defaults through the consumers during build(), before the button can be pressed.
	 */
	private GameRulesSet rules;
	private AISkill aiSkill;

	public ShortcutCreator() {
		this.aiSkill = AISkill.EASY;
		this.rules = GameRulesSet.ENGLISH_DRAUGHTS;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_shortcut_creator);

		// This must follow setContentView, because FastStart looks up the selector views and
		// button in the inflated layout. With null selections, FastStart falls back to the
		// locale's rules and easy difficulty.
		new FastStart.Builder()
				.setContext(this)
				.setSelectedRules(null)
				.setSelectedDifficulty(null)
				.setLaunchButtonId(R.id.screen_screen_shortcut_creator_finish_button)
				.setAiSkillConsumer(
						new Code1<AISkill>() {
							@Override
							public void invoke(AISkill skill) {
								aiSkill = skill;
							}
						}
				)
				.setGameRulesConsumer(
						new Code1<GameRulesSet>() {
							@Override
							public void invoke(GameRulesSet set) {
								rules = set;
							}
						}
				)
				.build();

		// FastStart only sets the font of this button, so its click handler is attached here.
		prepareLaunchButton();
	}

	private void prepareLaunchButton() {
		findViewById(R.id.screen_screen_shortcut_creator_finish_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shortcut = new Intent();

				// Any Throwable while composing falls back to a reference to the app icon
				// resource. For example, a non-positive intrinsic width makes Bitmap.createBitmap
				// throw, and a zero badge width makes the division throw.
				try {
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, createShortcutIcon());
				} catch (Throwable t) {
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(ShortcutCreator.this, R.drawable.application_icon));
				}

				// setFlags replaces any flags that makeLaunchIntent put on the intent, leaving
				// only FLAG_ACTIVITY_CLEAR_TOP. The rules and aiSkill values are read at click
				// time, so the latest selection is the one used.
				shortcut.putExtra(
						Intent.EXTRA_SHORTCUT_INTENT,
						ScreenGameActivity.makeLaunchIntent(ShortcutCreator.this, rules, aiSkill).
								putExtra(ScreenGameActivity.EXTRA_LAUNCHED_FROM_SHORTCUT_PARAM, true).
								setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				);
				// This is null when no rules set has been reported.
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, nameForRulesOrNull());

				setResult(RESULT_OK, shortcut);
				finish();
			}
		});
	}

	private Bitmap createShortcutIcon() {
		Resources res = getResources();
		Drawable appIcon = res.getDrawable(R.drawable.application_icon);

		if (null == appIcon)
			throw new Resources.NotFoundException();

		// The bitmap is square, sized by the app icon's intrinsic width; its height is ignored.
		int iconSize = appIcon.getIntrinsicWidth();

		Bitmap iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
		Canvas iconCanvas = new Canvas(iconBitmap);

		Drawable rulesIcon = iconForRulesOrNull();

		if (null != rulesIcon) {
			rulesIcon.setFilterBitmap(true);
			// The rules icon is stretched over the whole bitmap, so its own size does not matter.
			rulesIcon.setBounds(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
			rulesIcon.draw(iconCanvas);
		}

		Drawable difficultyIcon = iconForDifficulty();

		if (null != difficultyIcon) {
			int ih = difficultyIcon.getIntrinsicHeight();
			int iw = difficultyIcon.getIntrinsicWidth();

			// difficulty badge covers the bottom-right quarter, keeping its aspect ratio
			int dw = iconBitmap.getWidth() / 2;
			// Example: a 72 px bitmap gives dw = 36, and a 40x30 badge gives dh = 30*36/40 = 27.
			// The bounds become (36, 45, 72, 72).
			int dh = (ih * dw) / iw;

			// Mutated first, so the alpha and filter stay off the cached drawable the buttons use.
			difficultyIcon = difficultyIcon.mutate();
			difficultyIcon.setFilterBitmap(true);
			// An alpha of 128 draws the badge at about half opacity over the rules icon.
			difficultyIcon.setAlpha(128);
			difficultyIcon.setBounds(iconBitmap.getWidth() - dw, iconBitmap.getHeight() - dh, iconBitmap.getWidth(), iconBitmap.getHeight());
			difficultyIcon.draw(iconCanvas);
		}

		return iconBitmap;
	}

	private String nameForRulesOrNull() {
		return null == this.rules?null:getString(this.rules.getNameId());
	}

	private Drawable iconForRulesOrNull() {
		return null == this.rules?null:getResources().getDrawable(this.rules.getIconId());
	}

	/**
	 * Maps each skill to the normal-state drawable of its difficulty button. Any other value
	 * returns null, and the badge is then skipped.
	 */
	private Drawable iconForDifficulty() {
		switch (aiSkill) {
			case EASY:
				return getResources().getDrawable(R.drawable.button_difficulty_easy_normal);
			case MEDIUM:
				return getResources().getDrawable(R.drawable.button_difficulty_medium_normal);
			case HARD:
				return getResources().getDrawable(R.drawable.button_difficulty_hard_normal);
			default:
				return null;
		}
	}

}
