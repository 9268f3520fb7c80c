/*
 * Loads the how-to string arrays of each rules set under Robolectric and checks their sizes
 * against each other. It then decodes every board code with BoardAndPositionBase64Loader. Each
 * board must be of size 8 and, when it marks a position, must offer at least one move from it. A
 * failure names the empty array or the bad code.
 */
package com.miletec.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.miletec.checkers.persistence.BoardAndPositionBase64Loader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The how-to sections of every rule set, which the how-to test pages through only in part.
 */
@RunWith(RobolectricTestRunner.class)
public final class ResourcesTest {

    /**
     * Robolectric's application resources, read by nonEmpty for each array id.
     */
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void everyHowToBoardCodeDecodesToABoard() {
        // titles, content, boards of each rule set; the two giveaway sets share titles and content.
        final int[][] sets = {
                {R.array.screen_howto_rus_titles, R.array.screen_howto_rus_content, R.array.screen_howto_rus_boards},
                {R.array.screen_howto_eng_titles, R.array.screen_howto_eng_content, R.array.screen_howto_eng_boards},
                {R.array.screen_howto_esp_titles, R.array.screen_howto_esp_content, R.array.screen_howto_esp_boards},
                {R.array.screen_howto_giveaway_titles, R.array.screen_howto_giveaway_content, R.array.screen_howto_giveaway_boards},
                {R.array.screen_howto_giveaway_titles, R.array.screen_howto_giveaway_content, R.array.screen_howto_giveaway_esp_boards}};
        for (final int[] set : sets) {
            // Each content entry is one section, and the titles have one extra entry; for example,
            // 5 content entries need 6 titles.
            final int sections = nonEmpty(set[1]).length;
            assertEquals(sections + 1, nonEmpty(set[0]).length);
            final String[] boards = nonEmpty(set[2]);
            // A set may have more boards than sections, but never fewer.
            assertTrue(boards.length >= sections);
            for (final String code : boards) {
                final BoardAndPositionBase64Loader.BoardAndPositionData data = BoardAndPositionBase64Loader.getBoard(code);
                // Every how-to board has to be an 8-size board.
                assertEquals(8, data.getBoard().getSize());
                // A selected cell shows the moves of the white piece on it.
                if (null != data.getPos())
                    assertFalse(code, data.getBoard().findMovesForPlayer(data.getPos().x, data.getPos().y).isEmpty());
            }
        }
    }

    private String[] nonEmpty(final int arrayId) {
        final String[] items = res.getStringArray(arrayId);
        // The array's entry name is the failure message, so a failing run shows which array is
        // empty.
        assertTrue(res.getResourceEntryName(arrayId), items.length > 0);
        return items;
    }
}
