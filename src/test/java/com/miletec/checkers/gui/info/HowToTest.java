/*
 * Opens the how-to screen from the main menu and swipes through every Russian rules section. It
 * then switches to English rules and to Spanish giveaway rules. After each step it checks the page
 * title, the section text, the board drawn and the piece selected on it. Swipes are real touch
 * sequences sent to the SwipeView, and main-looper time is advanced so the scroll settles.
 * assertSection reads private state by reflection, so it depends on the names whatToDraw,
 * userInputProcessor, availableCellsForTurn and getSelectedDraughtPositionOrNull.
 */
package com.miletec.checkers.gui.info;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.movesComputer.Position;
import com.miletec.checkers.gui.board.render.ChessBoardView;
import com.miletec.checkers.gui.main.screen.ScreenMainMenuActivity;
import com.miletec.checkers.persistence.BoardAndPositionBase64Loader;
import com.miletec.checkers.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import uk.co.jasonfry.android.tools.ui.SwipeView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * How to play: the rules page picks Russian, English or Spanish rules and giveaway; a swipe shows the
 * next section's title, text and board with the move hints of its marked piece.
 */
@RunWith(RobolectricTestRunner.class)
public class HowToTest {

	/**
	 * Set by the test before any helper runs; every helper reads the screen from here.
	 */
	private Activity howTo;

	private String[] array(int id) {
		return howTo.getResources().getStringArray(id);
	}

	private SwipeView pages() {
		return (SwipeView) howTo.findViewById(R.id.screen_howto_blazing_swipe_view);
	}

	/** Lets the time pass; the frame drawn then settles the pages' scroll animation. */
	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		pages().computeScroll();
	}

	/** A slow finger drag from right to left over most of the page. */
	private void swipe() {
		final SwipeView view = pages();
		// The drag runs from 90% to 10% of the width at mid height; on a 1000 px wide view that is
		// x=900 to x=100.
		final float y = view.getHeight() / 2f, from = view.getWidth() * 0.9f, to = view.getWidth() * 0.1f;
		final long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		// Eight moves 200 ms apart, each an eighth of the way (100 px per step on that view). Step
		// 8 lands exactly on the end point used by the up event 2000 ms after the down.
		for (int i = 1; i <= 8; ++i)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 8, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, to, y, 0));
		// Half a second of looper time lets the page animation end before the caller asserts.
		idle(500);
	}

	private static Object field(Object of, Class<?> cls, String name) throws ReflectiveOperationException {
		final Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}

	/** Page `page` shows section page - 1 of the given arrays. */
	private void assertSection(int titles, int content, int boards, int page) throws ReflectiveOperationException {
		// The SwipeView has one page per title. Page p shows title p but content and board entry p
		// - 1, so page 0 is the intro with no section.
		assertEquals(array(titles).length, pages().getChildContainer().getChildCount());
		assertEquals(array(titles)[page],
				((TextView) howTo.findViewById(R.id.screen_howto_blazing_page_title)).getText().toString());
		assertEquals(array(content)[page - 1], ((TextView) pages().getChildContainer().getChildAt(page)
				.findViewById(R.id.screen_howto_blazing_section_content_txt)).getText().toString());

		final ChessBoardView board = (ChessBoardView) howTo.findViewById(R.id.screen_howto_blazing_chessboard_view);
		assertEquals(View.VISIBLE, board.getVisibility());
		final BoardAndPositionBase64Loader.BoardAndPositionData expected =
				BoardAndPositionBase64Loader.getBoard(array(boards)[page - 1]);
		// The board the view will draw, read from its private field, is compared cell by cell with
		// the board decoded from the section's entry.
		assertArrayEquals(expected.getBoard().getBoard(), ((com.miletec.checkers.chessBoard.ChessBoard)
				field(board, ChessBoardView.class, "whatToDraw")).getBoard());
		// The section's piece is selected, and the cells it can move to are marked.
		final Object input = field(board, ChessBoardView.class, "userInputProcessor");
		final Method selected = input.getClass().getDeclaredMethod("getSelectedDraughtPositionOrNull");
		selected.setAccessible(true);
		final Object piece = selected.invoke(input);
		final Position pos = expected.getPos();
		// A board entry with no position must leave no piece selected. The early return keeps the
		// coordinate checks from reaching a null piece.
		if (pos == null) {
			assertEquals(null, piece);
			return;
		}
		// The coordinates are joined as x,y so both show in one failure message; cellX and cellY
		// are called by reflection on whatever class the piece has.
		assertEquals(pos.x + "," + pos.y, piece.getClass().getMethod("cellX").invoke(piece) + ","
				+ piece.getClass().getMethod("cellY").invoke(piece));
		// A non-empty list of available cells shows the selected piece got its move hints.
		assertFalse(((List<?>) field(input, input.getClass(), "availableCellsForTurn")).isEmpty());
	}

	@Test
	public void rulesAndSwipesShowTheirSections() throws ReflectiveOperationException {
		final Activity menu = Screens.launch(ScreenMainMenuActivity.class, null).get();
		menu.findViewById(R.id.screen_main_menu_button_howto).performClick();
		howTo = Screens.follow(menu, HowToActivity.class).get();
		// A short idle lets posted start-up work run before the intro page is checked.
		idle(100);

		assertEquals(array(R.array.screen_howto_rus_titles)[0],
				((TextView) howTo.findViewById(R.id.screen_howto_blazing_page_title)).getText().toString());
		// On the intro page the board is hidden; assertSection expects it visible on every section
		// page.
		assertEquals(View.GONE, howTo.findViewById(R.id.screen_howto_blazing_chessboard_view).getVisibility());
		// The loop starts at 1 because page 0 was just checked. One swipe moves one page, ending
		// on the last section.
		for (int page = 1; page < array(R.array.screen_howto_rus_titles).length; ++page) {
			swipe();
			assertSection(R.array.screen_howto_rus_titles, R.array.screen_howto_rus_content, R.array.screen_howto_rus_boards, page);
		}

		// Choosing English rules reloads the sections and moves on to the first one.
		howTo.findViewById(R.id.component_rules_selector_rules_set_english).performClick();
		idle(500);
		assertSection(R.array.screen_howto_eng_titles, R.array.screen_howto_eng_content, R.array.screen_howto_eng_boards, 1);

		// Spanish giveaway has giveaway sections with Spanish boards.
		howTo.findViewById(R.id.component_rules_selector_rules_set_spanish).performClick();
		idle(500);
		// Giveaway is toggled after the rules set, so titles and content come from the giveaway
		// arrays while the boards follow the Spanish choice.
		howTo.findViewById(R.id.howto_blazing_rules_is_giveaway_rules_kind).performClick();
		idle(500);
		// Unlike after the English switch, one swipe is made here before page 1 is checked.
		swipe();
		assertSection(R.array.screen_howto_giveaway_titles, R.array.screen_howto_giveaway_content,
				R.array.screen_howto_giveaway_esp_boards, 1);
	}
}
