package com.miletec.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.game.config.map.CheckerRenderConfig;
import com.miletec.checkers.game.config.map.GameViewConfig;
import com.miletec.checkers.game.config.map.RenderConfig;
import com.miletec.checkers.gui.board.render.ChessBoardView;
import com.miletec.checkers.gui.board.render.widgets.PathSelectorView;
import com.miletec.checkers.gui.main.background.HomeScreenBackground;
import com.miletec.checkers.persistence.BoardAndPositionBase64Loader;
import com.miletec.checkers.persistence.GameConfigLoader;
import com.miletec.framework.tools.ImageWithWorkingArea;
import com.miletec.framework.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashSet;
import java.util.Set;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

/**
 * Every resource the code names, loaded the way the code loads it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class ResourcesTest {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Context context = new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), android.R.style.Theme_Holo);
    private final Resources res = context.getResources();

    /** Layout, then pairs of (view id, class the code casts it to). */
    private static final Object[][] LAYOUTS = {
            {R.layout.screen_main_menu, R.id.screen_main_menu_background, HomeScreenBackground.class,
                    R.id.screen_main_menu_title, TextView.class,
                    R.id.screen_main_menu_button_new_game, Button.class, R.id.screen_main_menu_button_new_game_fast, Button.class,
                    R.id.screen_main_menu_button_continue_game, Button.class, R.id.screen_main_menu_button_last_used_settings_game, Button.class,
                    R.id.screen_main_menu_button_settings, Button.class, R.id.screen_main_menu_button_howto, Button.class,
                    R.id.screen_main_menu_button_about, Button.class, R.id.screen_main_menu_button_go_premium, Button.class,
                    R.id.screen_main_menu_flash_start_buttons_panel, View.class},
            {R.layout.screen_main_menu_fast_start_dialog, R.id.component_rules_selector_root, View.class,
                    R.id.component_rules_selector_rules_set_spanish, RadioButton.class,
                    R.id.component_difficulty_selector_root, View.class, R.id.component_difficulty_selector_group, RadioGroup.class,
                    R.id.screen_main_menu_fast_start_dialog_start_button, TextView.class},
            {R.layout.screen_shortcut_creator, R.id.component_rules_selector_root, View.class,
                    R.id.component_difficulty_selector_root, View.class,
                    R.id.screen_screen_shortcut_creator_finish_button, TextView.class},
            {R.layout.screen_main_menu_game_type_selection, R.id.game_type_selection_game_local, View.class,
                    R.id.game_type_selection_game_local_title, TextView.class,
                    R.id.game_type_selection_game_remote, View.class, R.id.game_type_selection_game_remote_title, TextView.class},
            {R.layout.screen_game_with_ad, R.id.screen_blazing_checkers_ad_view, AdView.class,
                    R.id.component_game_content_background, ImageView.class,
                    R.id.component_game_content_chess_board_view, ChessBoardView.class,
                    R.id.component_game_content_move_selectors_container, ViewGroup.class,
                    R.id.component_game_content_network_connection_countdown_value, TextView.class},
            {R.layout.screen_game_without_ad, R.id.component_game_content_root, View.class,
                    R.id.component_game_content_button_restart, View.class, R.id.component_game_content_button_undo, View.class,
                    R.id.component_game_content_button_settings, View.class,
                    R.id.component_game_content_move_selector_title, TextView.class,
                    R.id.component_game_content_network_connection_progress_layout_root, View.class,
                    R.id.component_game_content_network_connection_title, TextView.class,
                    R.id.component_game_content_network_connection_info, TextView.class,
                    R.id.component_game_content_network_connection_countdown_phrase, TextView.class,
                    R.id.component_game_content_share_network_game_address, View.class},
            {R.layout.component_path_selector},
            {R.layout.screen_game_type_wizard, R.id.screen_game_type_wizard_wizard_steps_pager, ViewPager.class,
                    R.id.screen_game_type_wizard_page_title, TextView.class, R.id.screen_game_type_wizard_skin_title, TextView.class,
                    R.id.screen_game_type_wizard_button_previous_skin, View.class, R.id.screen_game_type_wizard_button_next_skin, View.class,
                    R.id.screen_game_type_wizard_network_state_indicators, View.class,
                    R.id.screen_game_type_wizard_button_indicator_wifi_sticker_unavailable, View.class,
                    R.id.screen_game_type_wizard_button_indicator_bt_sticker_available, View.class},
            {R.layout.fragment_player_setup, R.id.fragment_player_setup_selector_player_kind, RadioGroup.class,
                    R.id.fragment_player_setup_player_ai, RadioButton.class, R.id.fragment_player_setup_player_human, RadioButton.class,
                    R.id.fragment_player_setup_text_player_kind, TextView.class, R.id.fragment_player_setup_title_player_kind, TextView.class,
                    R.id.fragment_player_setup_player_name, EditText.class,
                    R.id.component_difficulty_selector_title_difficulty_kind, TextView.class,
                    R.id.fragment_player_setup_button_next, Button.class},
            {R.layout.fragment_game_rules_selection, R.id.component_rules_selector_group, RadioGroup.class,
                    R.id.component_rules_selector_text_rules_set, TextView.class,
                    R.id.component_side_selector_group, RadioGroup.class, R.id.component_side_selector_side_random, RadioButton.class,
                    R.id.component_side_selector_title_side, TextView.class,
                    R.id.fragment_game_rules_selection_is_giveaway_rules_kind, CheckBox.class,
                    R.id.fragment_game_rules_selection_is_giveaway_rules_kind_title, TextView.class,
                    R.id.fragment_game_rules_selection_button_next, TextView.class},
            {R.layout.fragment_remote_game_selection, R.id.component_remote_games_list_remote_games_list, ListView.class,
                    R.id.component_remote_games_list_finding_games_progress_indicator, View.class,
                    R.id.component_remote_games_list_progress_text, TextView.class,
                    R.id.fragment_remote_game_setup_direct_connection_address, EditText.class,
                    R.id.fragment_remote_game_setup_button_direct_connect, TextView.class,
                    R.id.fragment_remote_game_setup_title_direct_connect, TextView.class},
            {R.layout.component_remote_games_list_item, R.id.games_list_item_title, TextView.class,
                    R.id.games_list_item_selection_indicator, View.class},
            {R.layout.fragment_remote_game_creation_channel, R.id.fragment_channel_selection_selector, RadioGroup.class,
                    R.id.fragment_channel_selection_channel_bluetooth, RadioButton.class,
                    R.id.fragment_channel_selection_is_game_open, CheckBox.class,
                    R.id.fragment_channel_selection_button_start, TextView.class},
            {R.layout.screen_howto_blazing, R.id.screen_howto_blazing_swipe_view, SwipeView.class,
                    R.id.screen_howto_blazing_page_control, PageControl.class,
                    R.id.screen_howto_blazing_chessboard_view, ChessBoardView.class,
                    R.id.screen_howto_blazing_page_title, TextView.class},
            {R.layout.howto_blazing_rules, R.id.howto_blazing_rules_is_giveaway_rules_kind, CheckBox.class,
                    R.id.component_rules_selector_rules_set_english, RadioButton.class},
            {R.layout.howto_blazing_section_view, R.id.screen_howto_blazing_section_content_txt, TextView.class},
            {R.layout.screen_about, R.id.screen_about_swine_title, TextView.class,
                    R.id.screen_about_translation_title, TextView.class,
                    R.id.screen_about_show_swine_twitter_image_button, View.class},
            {R.layout.screen_blazing_game_type_selection, R.id.btn_popcorn_games_series, View.class},
            {R.layout.screen_go_premium},
    };

    @Test
    public void layoutsInflateWithTheViewsTheCodeCasts() {
        final LayoutInflater inflater = LayoutInflater.from(context);
        for (final Object[] row : LAYOUTS) {
            final String name = res.getResourceEntryName((Integer) row[0]);
            final View root = inflater.inflate((Integer) row[0], new FrameLayout(context), false);
            for (int i = 1; i < row.length; i += 2) {
                final View view = root.findViewById((Integer) row[i]);
                final String what = name + "/" + res.getResourceEntryName((Integer) row[i]);
                assertNotNull(what, view);
                assertTrue(what + " is " + view.getClass(), ((Class<?>) row[i + 1]).isInstance(view));
            }
        }
        final View game = inflater.inflate(R.layout.screen_game_with_ad, null);
        // The path chooser is hit-tested in the coordinates of the content root.
        assertEquals(game.findViewById(R.id.component_game_content_root),
                game.findViewById(R.id.component_game_content_move_selector).getParent());
        assertTrue(inflater.inflate(R.layout.component_path_selector, null) instanceof PathSelectorView);
        // The difficulty component sits under the id the player setup looks it up by.
        assertNotNull(inflater.inflate(R.layout.fragment_player_setup, null)
                .findViewById(R.id.fragment_player_setup_player_difficulty).findViewById(R.id.component_difficulty_selector_group));
    }

    @Test
    public void menusAndPreferencesHoldTheirItems() throws Exception {
        final Menu game = new PopupMenu(context, new View(context)).getMenu();
        new MenuInflater(context).inflate(R.menu.menu_screen_game, game);
        for (final int id : new int[]{R.id.screen_game_menu_item_info, R.id.screen_game_menu_item_request_draw,
                R.id.screen_game_menu_item_restart, R.id.screen_game_menu_item_settings, R.id.screen_game_menu_item_undo})
            assertNotNull(game.findItem(id));
        final Menu about = new PopupMenu(context, new View(context)).getMenu();
        new MenuInflater(context).inflate(R.menu.menu_screen_about, about);
        assertNotNull(about.findItem(R.id.screen_about_menu_item_show_version_info));

        final Set<Integer> keys = new HashSet<>();
        final XmlResourceParser xml = res.getXml(R.xml.preferences);
        for (int event = xml.next(); XmlPullParser.END_DOCUMENT != event; event = xml.next())
            if (XmlPullParser.START_TAG == event && null != xml.getAttributeValue(ANDROID, "key"))
                keys.add(xml.getAttributeResourceValue(ANDROID, "key", 0));
        final Set<Integer> expected = new HashSet<>();
        for (final int id : new int[]{R.string.preference_key_show_turn_tips, R.string.preference_key_move_on_double_tap,
                R.string.preference_key_vibration_on_jumps, R.string.preference_key_sound_on_jumps,
                R.string.preference_key_show_status_bar, R.string.preference_key_ip_v_six, R.string.preference_key_keep_screen_on,
                R.string.preference_key_show_advanced_network_options, R.string.preference_key_animations_enabled,
                R.string.preference_key_app_category, R.string.preference_key_premium})
            expected.add(id);
        assertEquals(expected, keys);
    }

    @Test
    public void startingPositionsPutTwelveMenASideOnAlternateSquares() {
        final GameConfigLoader loader = new GameConfigLoader(context);
        // English and Russian men stand where (x + y) is odd, Spanish ones where it is even.
        final int[][] maps = {{R.raw.game_level_8x8, 1}, {R.raw.game_level_8x8_spanish, 0}};
        for (final int[] map : maps) {
            final byte[][] board = loader.loadGameMap(map[0]).getBoardConfig().getInitialBoard();
            assertEquals(8, board.length);
            for (int x = 0; x < 8; x++)
                for (int y = 0; y < 8; y++) {
                    final boolean playable = (x + y) % 2 == map[1];
                    final byte expected = !playable || (y > 2 && y < 5) ? ChessPiece.EMPTY.pieceId
                            : y < 3 ? ChessPiece.BLACK_SIMPLE.pieceId : ChessPiece.WHITE_SIMPLE.pieceId;
                    assertEquals(res.getResourceEntryName(map[0]) + " " + x + "," + y, expected, board[x][y]);
                }
        }
    }

    @Test
    public void classicThemeNamesBitmapsThatTellThingsApart() {
        final GameViewConfig theme = new GameConfigLoader(context).loadGameView(R.raw.game_theme_classic);
        assertNotEquals(0, theme.getAudioConfig().getSoundJumpResource().getResourceIdentifier());
        assertNotEquals(0, theme.getAudioConfig().getSoundQueenIsBornResource().getResourceIdentifier());
        final RenderConfig render = theme.getRenderConfig();
        assertNotNull(res.getDrawable(render.getBoardRenderConfig().getBackground().getResourceIdentifier()));

        final int white = centre(render.getFirstMovingPlayer().getNormalTower());
        final int black = centre(render.getSecondMovingPlayer().getNormalTower());
        final int whiteQueen = centre(render.getFirstMovingPlayer().getQueenTower());
        final int blackQueen = centre(render.getSecondMovingPlayer().getQueenTower());
        assertNotEquals(white, black);
        assertNotEquals(white, whiteQueen);
        assertNotEquals(black, blackQueen);

        // The board bitmap shows an 8x8 grid of two colours inside its working area.
        final ImageWithWorkingArea.WidthVariant variant = ImageWithWorkingArea.bestFitScreenWidth(
                context, "game", render.getBoardRenderConfig().getBoard());
        final Bitmap board = Utils.loadBitmap(context, variant.getBitmapResourceId(context));
        assertEquals(variant.getWidth(), board.getWidth());
        final Rect area = variant.getWorkingArea();
        assertTrue(new Rect(0, 0, board.getWidth(), board.getHeight()).contains(area));
        final int light = cell(board, area, 0, 0);
        final int dark = cell(board, area, 1, 0);
        assertNotEquals(light, dark);
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++)
                assertEquals(x + "," + y, (x + y) % 2 == 0 ? light : dark, cell(board, area, x, y));
    }

    @Test
    public void arraysHoldUsableStatusesAndHowToPositions() {
        for (final int id : new int[]{R.array.screen_game_ai_thinking_messages, R.array.screen_game_named_player_thinking_messages,
                R.array.screen_game_player_thinking_messages, R.array.screen_game_named_remote_player_thinking_messages,
                R.array.screen_game_remote_player_thinking_messages})
            for (final String status : nonEmpty(id))
                assertFalse(String.format(status, "Ann").contains("%"));

        // titles, content, boards of each rule set; the two giveaway sets share titles and content.
        final int[][] sets = {
                {R.array.screen_howto_rus_titles, R.array.screen_howto_rus_content, R.array.screen_howto_rus_boards},
                {R.array.screen_howto_eng_titles, R.array.screen_howto_eng_content, R.array.screen_howto_eng_boards},
                {R.array.screen_howto_esp_titles, R.array.screen_howto_esp_content, R.array.screen_howto_esp_boards},
                {R.array.screen_howto_giveaway_titles, R.array.screen_howto_giveaway_content, R.array.screen_howto_giveaway_boards},
                {R.array.screen_howto_giveaway_titles, R.array.screen_howto_giveaway_content, R.array.screen_howto_giveaway_esp_boards}};
        for (final int[] set : sets) {
            final int sections = nonEmpty(set[1]).length;
            assertEquals(sections + 1, nonEmpty(set[0]).length);
            final String[] boards = nonEmpty(set[2]);
            assertTrue(boards.length >= sections);
            for (final String code : boards) {
                final BoardAndPositionBase64Loader.BoardAndPositionData data = BoardAndPositionBase64Loader.getBoard(code);
                assertEquals(8, data.getBoard().getSize());
                // A selected cell shows the moves of the white piece on it.
                if (null != data.getPos())
                    assertFalse(code, data.getBoard().findMovesForPlayer(data.getPos().x, data.getPos().y).isEmpty());
            }
        }
    }

    private String[] nonEmpty(final int arrayId) {
        final String[] items = res.getStringArray(arrayId);
        assertTrue(res.getResourceEntryName(arrayId), items.length > 0);
        return items;
    }

    private int centre(final CheckerRenderConfig config) {
        final Bitmap tower = Utils.loadBitmap(context, config.getChecker().getTower().getResourceIdentifier());
        for (final Bitmap other : new Bitmap[]{
                Utils.loadBitmap(context, config.getChecker().getTowerCanMove().getResourceIdentifier()),
                Utils.loadBitmap(context, config.getHighlights().getHighlighted().getResourceIdentifier()),
                Utils.loadBitmap(context, config.getHighlights().getSelectedMove().getResourceIdentifier())})
            assertTrue(other.getWidth() > 0);
        return tower.getPixel(tower.getWidth() / 2, tower.getHeight() / 2);
    }

    private static int cell(final Bitmap board, final Rect area, final int x, final int y) {
        return board.getPixel(area.left + (2 * x + 1) * area.width() / 16, area.top + (2 * y + 1) * area.height() / 16);
    }
}
