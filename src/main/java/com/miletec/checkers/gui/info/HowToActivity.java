/*
 * Shows a paged rules tutorial: the first swipe page holds a rules selector and a giveaway
 * checkbox, and each later page shows one text section of the chosen rule set. Changing the
 * selection removes every page after the selector, adds new section pages built from string-array
 * resources, and rebuilds the page indicator. Each page change sets the title and, past page 0,
 * shows a board decoded from a Base64 string. onCreate loads resources and views, and the first
 * onResume after it builds the pages. Until the board view reports its input processor, boards are
 * drawn without player and position, and the data is kept for a later full render.
 */
package com.miletec.checkers.gui.info;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;

import com.miletec.checkers.R;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.gui.board.render.ChessBoardTouchInput;
import com.miletec.checkers.gui.board.render.ChessBoardView;
import com.miletec.checkers.gui.board.render.ChessBoardViewListener;
import com.miletec.checkers.gui.board.render.StandAloneRender;
import com.miletec.checkers.gui.wizard.ComponentRulesSelector;
import com.miletec.checkers.persistence.BoardAndPositionBase64Loader;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.framework.tools.ActivityUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

/**
 * Activity that explains how to play checkers.
 * 
 */
public final class HowToActivity extends Activity {

	/**
	 * Shared by every instance of the activity; it is used only to post the delayed scroll to the
	 * first section page.
	 */
	private static final Handler DELAYED_PAGE_SCROLL_HANDLER = new Handler();

	/*
	 * Fields
	 */

	private static final SimpleArrayMap<String, RuleSetIndex> RULE_SET_2_SECTION_LOADER =
			new SimpleArrayMap<String, HowToActivity.RuleSetIndex>();

	static {
		// Only the three base rule sets are keys; the giveaway variants come from the checkbox
		// instead, and any other string makes setRulesSet throw.
		RULE_SET_2_SECTION_LOADER.put(
				GameRulesSet.RUSSIAN_CHECKERS.getPersistentString(),
				RuleSetIndex.RUSSIAN_CHECKERS);
		RULE_SET_2_SECTION_LOADER.put(
				GameRulesSet.ENGLISH_DRAUGHTS.getPersistentString(),
				RuleSetIndex.ENGLISH_DRAUGHTS);
		RULE_SET_2_SECTION_LOADER.put(
				GameRulesSet.SPANISH_DRAUGHTS.getPersistentString(),
				RuleSetIndex.SPANISH_DRAUGHTS);
	}

	/**
	 * Indexed [RuleSetIndex.index][section]; the row length is the number of section pages added
	 * after the selector page.
	 */
	private String[][] sectionContent;

	/**
	 * Indexed [RuleSetIndex.index][page], where page 0 is the selector page; the row length bounds
	 * valid pages in onPageChanged.
	 */
	private String[][] sectionHeaders;

	/**
	 * Indexed [RuleSetIndex.index][page - 1], because the selector page has no board.
	 */
	private String[][] sectionBoards;

	private TextView title = null;

	private CheckBox isGiveaway;

	private ChessBoardView chessboardView = null;

	private StandAloneRender renderer;

	/**
	 * The base rule set picked in the selector; the giveaway variant is worked out from the
	 * checkbox whenever it is needed.
	 */
	private RuleSetIndex currentRuleSet =
			RuleSetIndex.Constants.INITIAL_RULE_SET;

	/**
	 * Set once by the first input-processor callback; while false, page renders omit player and
	 * position.
	 */
	private boolean userInputProcessorCreated = false;

	/**
	 * Board data last drawn without player and position, which the input-processor callback
	 * renders in full.
	 */
	private BoardAndPositionBase64Loader.BoardAndPositionData deferredData = null;

	private Animation chessboardFadeAnimation = null;

	/**
	 * Lets onResume build the pages only after a fresh onCreate; onPause clears it, so a later
	 * resume does not add the selector and sections again.
	 */
	private boolean wasCreated = false;

	/*
	 * Inherited Interface Methods
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityUtils.usePortraitOrientation(this);

		setContentView(R.layout.screen_howto_blazing);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		if (!PreferencesProvider.isStatusBarOn(this)) {
			ActivityUtils.disableStatusBar(this);
		}

		// Must exist before initChessBoardView, whose creation listener renders through it.
		renderer = new StandAloneRender(this);

		initChessBoardView();

		// Must run before prepareTitle, which reads sectionHeaders.
		prepareContentData();
		prepareTitle();

		initChessboardAnimation();

		wasCreated = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (wasCreated) {
			SwipeView swipeView =
					(SwipeView) findViewById(R.id.screen_howto_blazing_swipe_view);

			// Adds the selector page and the initial sections before the page listener and page
			// control are attached.
			prepareRulesSelector(swipeView);
			swipeView.setOnPageChangedListener(new SwipeContentSetter());
			swipeView.setPageControl((PageControl) findViewById(R.id.screen_howto_blazing_page_control));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		wasCreated = false;
	}

	/*
	 * Methods
	 */

	private void initChessBoardView() {
		chessboardView =
				(ChessBoardView) findViewById(R.id.screen_howto_blazing_chessboard_view);

		StandAloneRender.initChessBoardView(chessboardView);

		// Renders the deferred board once the chess board view has created its input processor.
		chessboardView.addCreationProcessListener(new ChessBoardViewListener() {

			@Override
			public void userInputProcessorCreated(ChessBoardTouchInput newInput) {
				if (userInputProcessorCreated) {
					// Called only once.
					return;
				}

				// Switch off to prevent multiple invocations.
				userInputProcessorCreated = true;

				renderer.render(chessboardView, deferredData.getBoard(),
						deferredData.getPlayer(), deferredData.getPos());
			}
		});

		chessboardView.setVisibility(View.GONE);
	}

	private void initChessboardAnimation() {
		// Fades from fully transparent to opaque over 1000 ms, slowing down near the end.
		chessboardFadeAnimation = new AlphaAnimation(0.0f, 1.0f);
		chessboardFadeAnimation
				.setInterpolator(new DecelerateInterpolator());
		chessboardFadeAnimation.setDuration(1000);
	}

	private void prepareContentData() {
		Resources r = getResources();

		// Rows are sized by the enum count and filled by each constant's index; both giveaway
		// variants share titles and content.
		sectionHeaders = new String[RuleSetIndex.values().length][];
		sectionHeaders[RuleSetIndex.RUSSIAN_CHECKERS.index] =
				r.getStringArray(R.array.screen_howto_rus_titles);
		sectionHeaders[RuleSetIndex.ENGLISH_DRAUGHTS.index] =
				r.getStringArray(R.array.screen_howto_eng_titles);
		sectionHeaders[RuleSetIndex.GIVEAWAY.index] =
				r.getStringArray(R.array.screen_howto_giveaway_titles);
		sectionHeaders[RuleSetIndex.SPANISH_DRAUGHTS.index] =
				r.getStringArray(R.array.screen_howto_esp_titles);
		sectionHeaders[RuleSetIndex.GIVEAWAY_SPANISH.index] =
				r.getStringArray(R.array.screen_howto_giveaway_titles);

		sectionContent = new String[RuleSetIndex.values().length][];

		sectionContent[RuleSetIndex.RUSSIAN_CHECKERS.index] =
				r.getStringArray(R.array.screen_howto_rus_content);
		sectionContent[RuleSetIndex.ENGLISH_DRAUGHTS.index] =
				r.getStringArray(R.array.screen_howto_eng_content);
		sectionContent[RuleSetIndex.GIVEAWAY.index] =
				r.getStringArray(R.array.screen_howto_giveaway_content);
		sectionContent[RuleSetIndex.SPANISH_DRAUGHTS.index] =
				r.getStringArray(R.array.screen_howto_esp_content);
		sectionContent[RuleSetIndex.GIVEAWAY_SPANISH.index] =
				r.getStringArray(R.array.screen_howto_giveaway_content);

		sectionBoards =
				new String[RuleSetIndex.values().length][];

		sectionBoards[RuleSetIndex.RUSSIAN_CHECKERS.index] =
				r.getStringArray(R.array.screen_howto_rus_boards);

		sectionBoards[RuleSetIndex.ENGLISH_DRAUGHTS.index] =
				r.getStringArray(R.array.screen_howto_eng_boards);

		sectionBoards[RuleSetIndex.GIVEAWAY.index] =
				r.getStringArray(R.array.screen_howto_giveaway_boards);

		sectionBoards[RuleSetIndex.SPANISH_DRAUGHTS.index] =
				r.getStringArray(R.array.screen_howto_esp_boards);

		// The only place where the two giveaway variants differ: Spanish giveaway has its own
		// boards.
		sectionBoards[RuleSetIndex.GIVEAWAY_SPANISH.index] =
				r.getStringArray(R.array.screen_howto_giveaway_esp_boards);
	}

	private void prepareTitle() {
		title = ((TextView) findViewById(R.id.screen_howto_blazing_page_title));
		title.setTypeface(Typeface.createFromAsset(getAssets(), "gentium_plus.ttf"));
		// Header 0 of the initial rule set, which is the selector page's title.
		title.setText(sectionHeaders[RuleSetIndex.Constants.INITIAL_RULE_SET.index][0]);
		title.setSelected(true);
	}

	private void prepareRulesSelector(final SwipeView swipeView) {
		View v = View.inflate(this, R.layout.howto_blazing_rules, null);

		// Starts the selector on Russian checkers, matching INITIAL_RULE_SET.
		new ComponentRulesSelector(v, new ComponentRulesSelector.RulesChangedListener() {
			@Override
			public void setRulesSet(
					final String rulesSet) {

				if (RULE_SET_2_SECTION_LOADER.containsKey(rulesSet)) {
					currentRuleSet = RULE_SET_2_SECTION_LOADER.get(rulesSet);

					// Returns to the selector, then drops every page after it; for example, 6
					// children give removeViews(1, 5).
					swipeView.smoothScrollToPage(0);
					swipeView.getChildContainer()
							.removeViews(1, swipeView.getChildContainer().getChildCount() - 1);

					loadSectionsForRuleSet(swipeView, currentRuleSet);
					updatePageControl(swipeView);

					// After 300 ms, moves to the first section page, but only if at least one
					// section was added (childCount > 1).
					DELAYED_PAGE_SCROLL_HANDLER.postDelayed(new Runnable() {
						@Override
						public void run() {
							int childCount = swipeView.getChildContainer().getChildCount();
							if (1 < childCount) {
								swipeView.smoothScrollToPage(1);
							}
						}
					}, 300);
				} else {
					throw new IllegalArgumentException(
							"[HowToActivity]: Unsupported rules set "
									+ rulesSet);
				}
			}
		}, GameRulesSet.RUSSIAN_CHECKERS.getPersistentString());

		// Wired to the same swipe view, so toggling it rebuilds the sections of the current base
		// rule set.
		prepareIsGiveawayCheckBox(v, swipeView);

		// Added before any section, so the selector is always child 0, which the removeViews(1,
		// ...) calls rely on.
		swipeView.addView(v);

		loadSectionsForRuleSet(swipeView, RuleSetIndex.Constants.INITIAL_RULE_SET);
	}

	private void prepareIsGiveawayCheckBox(
			final View v,
			final SwipeView swipeView) {

		isGiveaway =
				(CheckBox) v
						.findViewById(R.id.howto_blazing_rules_is_giveaway_rules_kind);

		isGiveaway.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(
					CompoundButton button,
					boolean isChecked) {

				// Same rebuild as a rules change, but with no delayed scroll, so the user stays on
				// the selector page.
				swipeView.smoothScrollToPage(0);
				swipeView.getChildContainer()
						.removeViews(1, swipeView.getChildContainer().getChildCount() - 1);

				loadSectionsForRuleSet(swipeView, currentRuleSet);
				updatePageControl(swipeView);
			}
		});
	}

	private RuleSetIndex determineEffectiveRuleSetIndex(
			final RuleSetIndex ruleSet) {
		// For example, Spanish with the box checked gives GIVEAWAY_SPANISH, and Russian or English
		// checked gives GIVEAWAY.
		if (isGiveaway.isChecked()) {
			return RuleSetIndex.SPANISH_DRAUGHTS.equals(ruleSet)
					? RuleSetIndex.GIVEAWAY_SPANISH
					: RuleSetIndex.GIVEAWAY;
		}

		return ruleSet;
	}

	private void loadSectionsForRuleSet(final SwipeView swipeView, final RuleSetIndex ruleSet) {
		final RuleSetIndex effectiveRuleSetIndex = determineEffectiveRuleSetIndex(ruleSet);

		// One page per content entry; for example, a row of 5 strings appends 5 pages after the
		// selector.
		final int numSections = sectionContent[effectiveRuleSetIndex.index].length;
		for (int i = 0; i < numSections; ++i) {
			swipeView.addView(loadSection(swipeView, effectiveRuleSetIndex, i));
		}
	}

	private View loadSection(final SwipeView swipeView, final RuleSetIndex ruleSet, final int section) {
		// Inflated against swipeView only for layout parameters and not attached; the caller adds
		// it.
		View v = LayoutInflater.from(this).inflate(
				R.layout.howto_blazing_section_view, swipeView, false);
		((TextView) v
				.findViewById(R.id.screen_howto_blazing_section_content_txt))
				.setText(sectionContent[ruleSet.index][section]);
		return v;
	}

	private static void updatePageControl(final SwipeView swipeView) {
		final PageControl pc = swipeView.getPageControl();

		// Counts the selector page too, so the indicator shows sections + 1 pages.
		int count = swipeView.getChildContainer().getChildCount();
		if (count <= 0) {
			throw new IllegalStateException(
					"[HowToActivity]: Illegal count negative or zero value.");
		}

		@SuppressWarnings("rawtypes")
		Class clazz = pc.getClass();
		try {
			// PageControl keeps its indicators in a private list that removeAllViews() doesn't reset.
			Field indicatorsField = clazz.getDeclaredField("indicators");
			if (!indicatorsField.isAccessible()) {
				indicatorsField.setAccessible(true);
			}

			ArrayList<?> indicators =
					(ArrayList<?>) indicatorsField.get(pc);
			indicators.clear();
		} catch (final Throwable t) {
			// Nothing to do.
			t.printStackTrace();
		}

		pc.removeAllViews();

		// Puts the indicator back on page 0 to match the scroll to the selector done by the
		// callers.
		pc.setPageCount(count);
		pc.setCurrentPage(0);
	}

	/*
	 * Private Classes
	 */

	/**
	 * Fills content on nearby page of a change swipe operation.
	 * 
	 */
	private class SwipeContentSetter implements SwipeView.OnPageChangedListener {
		@Override
		public void onPageChanged(
				final int oldPage,
				final int newPage) {

			// Worked out again on every change, so it follows the current checkbox state.
			final RuleSetIndex effectiveRuleSetIndex =
					determineEffectiveRuleSetIndex(currentRuleSet);

			final int pagesNum = sectionHeaders[effectiveRuleSetIndex.index].length;

			if (newPage < 0 || pagesNum <= newPage) {
				throw new IllegalStateException(
						"[HowToActivity]: Illegal page in OnPageChangedListener.");
			}

			// The title is set for every page, including the selector page.
			title.setText(sectionHeaders[effectiveRuleSetIndex.index][newPage]);

			chessboardView.setVisibility(newPage == 0
					? View.GONE
					: View.VISIBLE);

			if (newPage > 0) {
				// Fades only when leaving the selector page, not between section pages.
				if (isTransitionFromFirstPage(oldPage)) {
					chessboardView.startAnimation(chessboardFadeAnimation);
				}

				// Shifted by one, so page 1 uses board 0.
				final BoardAndPositionBase64Loader.BoardAndPositionData data =
						BoardAndPositionBase64Loader
								.getBoard(sectionBoards[effectiveRuleSetIndex.index][newPage - 1]);

				// Once the input processor exists, any deferred data is no longer needed and the
				// board is drawn in full.
				if (userInputProcessorCreated) {
					deferredData = null;

					renderer.render(chessboardView, data.getBoard(),
							data.getPlayer(), data.getPos());
				} else {
					deferredData = data;

					// Player and position are rendered once the input processor exists.
					renderer.render(chessboardView, data.getBoard(), null, null);
				}

				chessboardView.invalidate();
			}
		}

		private boolean isTransitionFromFirstPage(final int oldPage) {
			return oldPage == 0;
		}
	}

	/*
	 * Private Enums
	 */

	private enum RuleSetIndex {
		/**
		 * The index values run from 0 to 4 and are used as array rows in arrays sized by
		 * values().length, so they must stay contiguous from 0.
		 */
		RUSSIAN_CHECKERS(0),
		ENGLISH_DRAUGHTS(1),
		GIVEAWAY(2),
		SPANISH_DRAUGHTS(3),
		GIVEAWAY_SPANISH(4);

		public final int index;

		private RuleSetIndex(final int index) {
			this.index = index;
		}

		/*
		 * Utility class with constants.
		 */
		public static final class Constants {
			/**
			 * The rule set whose sections and title are shown before any selection is made.
			 */
			private static final RuleSetIndex INITIAL_RULE_SET =
					RuleSetIndex.RUSSIAN_CHECKERS;
		}
	}
}
