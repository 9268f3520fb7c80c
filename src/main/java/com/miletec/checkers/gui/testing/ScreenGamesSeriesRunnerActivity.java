package com.miletec.checkers.gui.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.miletec.checkers.animation.checkers.AnimationListener;
import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.Step;
import com.miletec.checkers.controller.AiInput;
import com.miletec.checkers.controller.Dialogs;
import com.miletec.checkers.controller.GameController;
import com.miletec.checkers.controller.GameEndTracker;
import com.miletec.checkers.controller.PlayerMoveProgressListener;
import com.miletec.checkers.controller.i.GameProcessAdapter;
import com.miletec.checkers.controller.i.PlayerMove;
import com.miletec.checkers.game.config.GameConfig;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.map.GameMapConfig;
import com.miletec.checkers.game.config.player.AiPlayerConfig;
import com.miletec.checkers.game.config.player.PlayerConfig;
import com.miletec.checkers.persistence.GameConfigLoader;
import com.miletec.framework.tools.Guard;

import java.util.Locale;

/**
 * Debug screen that StuffTestingActivity starts for a result: plays the given number of
 * AI-against-AI games of one GameConfigZygote, one after another, without a board view, and
 * returns how many games white (the first mover) and black won; draws count for neither. The
 * result is set from the start and after every game, so the caller always gets the counts so far.
 */
public final class ScreenGamesSeriesRunnerActivity extends Activity {

    private static final String EXTRA_GAME_ZYGOTE = "com.miletec.checkers.gui.testing.out.game_zygote";
    private static final String EXTRA_GAMES_TO_PLAY = "com.miletec.checkers.gui.testing.out.games_to_play";
    private static final String EXTRA_WHITE_WINS = "com.miletec.checkers.gui.testing.out.white_wins";
    private static final String EXTRA_BLACK_WINS = "com.miletec.checkers.gui.testing.out.black_wins";

    private static final PlayerMoveProgressListener IGNORE_PROGRESS = new PlayerMoveProgressListener() {
        @Override
        public void playerMoveProgress(int progress) {
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());

    private GameConfigZygote zygote;
    private GameMapConfig gameMapConfig;
    private int gamesToPlay;
    private int gamesPlayed = 0;
    private int whiteWins = 0;
    private int blackWins = 0;
    /** The game in progress; null between games and after destroy. */
    private GameController controller = null;
    private TextView progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        zygote = getIntent().getParcelableExtra(EXTRA_GAME_ZYGOTE);
        Guard.nonNullArgument(zygote, EXTRA_GAME_ZYGOTE);
        gamesToPlay = getIntent().getIntExtra(EXTRA_GAMES_TO_PLAY, 0);
        gameMapConfig = new GameConfigLoader(this).loadGameMap(zygote.getRulesOrNull().getRulesSet().getGameMapId());

        progressView = new TextView(this);
        setContentView(progressView);

        publishResult();
        startNextGameOrFinish();
    }

    @Override
    protected void onDestroy() {
        stopGame();
        super.onDestroy();
    }

    private void startNextGameOrFinish() {
        if (gamesPlayed >= gamesToPlay) {
            finish();
            return;
        }
        progressView.setText(String.format(Locale.US, "%d / %d", gamesPlayed + 1, gamesToPlay));

        final ChessBoard board = new ChessBoard(gameMapConfig.getBoardConfig(), zygote.getRulesOrNull(), false);
        final GameConfig config = new GameConfig(gameMapConfig, null,
                zygote.getPlayerOneConfig(), zygote.getPlayerTwoConfig(), zygote.getFirstMovePlayerId());
        final GameEndTracker gameEndTracker = new GameEndTracker(config, board, new Dialogs() {
            @Override
            public void showGameFinishedDialog(String message, boolean enableRestart) {
                // the observer counts the result
            }

            @Override
            public Activity getActivity() {
                return ScreenGamesSeriesRunnerActivity.this;
            }
        });
        final GameObserver observer = new GameObserver(board);

        controller = new GameController(this, board, observer, gameEndTracker);
        observer.game = controller;
        controller.addPlayer(makeAiInput(board, zygote.getPlayerOneConfig(), Player.FIRST_PLAYER));
        controller.addPlayer(makeAiInput(board, zygote.getPlayerTwoConfig(), Player.SECOND_PLAYER));
        controller.startGame(zygote.getFirstMovePlayerId());
        controller.onResume();
    }

    private static AiInput makeAiInput(ChessBoard board, PlayerConfig config, Player player) {
        Guard.check(config instanceof AiPlayerConfig, "both players of a series must be AI players");
        return new AiInput(board, ((AiPlayerConfig) config).getAiSkill(), player)
                .setMoveProgressListener(IGNORE_PROGRESS);
    }

    private void stopGame() {
        if (null == controller)
            return;
        // Pausing stops a thinking AI; disposing drops the listeners.
        controller.onPause();
        controller.dispose();
        controller = null;
    }

    private void countGame(ChessBoard board, byte turn) {
        gamesPlayed += 1;
        if (ChessBoard.GameState.DRAW != board.getGameState(turn)) {
            final Player winner = board.getWinnerOrNull(turn);
            if (null != winner) {
                if (zygote.getFirstMovePlayerId() == winner.playerId)
                    whiteWins += 1;
                else
                    blackWins += 1;
            }
        }
        publishResult();
    }

    private void publishResult() {
        final Intent result = new Intent();
        result.putExtra(EXTRA_WHITE_WINS, whiteWins);
        result.putExtra(EXTRA_BLACK_WINS, blackWins);
        setResult(RESULT_OK, result);
    }

    /**
     * Stands in for the board view: completes the animated step phases, and after the controller
     * has seen the last move of a game, counts the result and starts the next game.
     */
    private final class GameObserver extends GameProcessAdapter {
        private final ChessBoard board;
        private GameController game;

        GameObserver(ChessBoard board) {
            this.board = board;
        }

        @Override
        public void moveStep(PlayerMove move, Step step, Step.Phase phase) {
            // The executor waits for the animation callback once moveStep has returned.
            if (Step.Phase.JUMP_STARTS == phase)
                finishAnimation(game.debugGetJumpAnimationListener());
            else if (Step.Phase.DEATH_STARTS == phase)
                finishAnimation(game.debugGetDeathAnimationListener());
        }

        @Override
        public void moveEnded(PlayerMove move) {
            // The controller heard this move first and has already decided whether the game ended.
            if (GameController.GameState.GAME_FINISHED != game.getGameProgress())
                return;
            // The controller's end check used the id of the player who just moved.
            countGame(board, move.getPlayer().playerId);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (game != controller)
                        return;
                    stopGame();
                    startNextGameOrFinish();
                }
            });
        }

        private void finishAnimation(final AnimationListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (game == controller)
                        listener.animationFinished();
                }
            });
        }
    }
}
