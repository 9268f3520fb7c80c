/*
 * Connects a player slot of the game controller to touches on a ChessBoardView. The constructor
 * registers as a creation listener. userInputProcessorCreated then stores the view's touch
 * processor and replays a recorded activation. activate and deactivate act on the processor at
 * once when it exists, and always record the request and listener for a later replay. Draw offers
 * go to the AskUserUi; the draw answer callbacks are not supported.
 */
package com.miletec.checkers.gui.board.render;

import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.controller.GameRequestChannel;
import com.miletec.checkers.controller.i.PlayerInput;
import com.miletec.checkers.controller.i.PlayerInputListener;

/**
 * Touch input on a board view acting as one player's input. Activate or deactivate calls may come
 * before the view has built its touch processor, so the last request is recorded and an activation
 * is replayed on creation.
 */
public final class TouchPlayerInput implements GameRequestChannel, PlayerInput, ChessBoardViewListener {

    /**
     * UNKNOWN holds until the first activate or deactivate call; neither UNKNOWN nor DEACTIVATED
     * is replayed on processor creation.
     */
    private enum ActivationState {
        ACTIVATED, DEACTIVATED, UNKNOWN
    }

    private final ChessBoardView chessBoardView;
    private final AskUserUi askUser;
    private final Player myPlayer;

    /**
     * Null until the view reports its processor; replaced if the view reports a new one.
     */
    private ChessBoardTouchInput chessBoardInput;
    /**
     * Listener from the last activate, cleared by deactivate, passed on when activation is
     * replayed.
     */
    private PlayerInputListener withActivationListener = null;
    private ActivationState activationState = ActivationState.UNKNOWN;

    public TouchPlayerInput(ChessBoardView chessBoardView, AskUserUi askUser, Player myPlayer) {
        super();
        if (chessBoardView == null) {
            throw new IllegalArgumentException("'chessBoardView' must be non-null reference");
        }
        if (askUser == null) {
            throw new IllegalArgumentException("'askUser' must be non-null reference");
        }
        if (myPlayer == null) {
            throw new IllegalArgumentException("'myPlayer' must be non-null reference");
        }

        this.askUser = askUser;
        this.chessBoardView = chessBoardView;
        this.myPlayer = myPlayer;

        // From here the view may call userInputProcessorCreated, possibly after activate or
        // deactivate.
        this.chessBoardView.addCreationProcessListener(this);
    }

    @Override
    public void requestDraw() {
        // The draw question is shown through the AskUserUi given to the constructor.
        askUser.draw();
    }

    @Override
    public void drawAccepted() {
        // Calling either draw answer callback on this input throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void drawDeclined() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void gameInterrupted() {
    }

    @Override
    public boolean validForUndo() {
        return true;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void userInputProcessorCreated(ChessBoardTouchInput inputProcessor) {
        this.chessBoardInput = inputProcessor;
        // Registers one user on each new processor before any replay.
        chessBoardInput.addNewUser();
        // Replays a recorded activation on the new processor. A deactivation is not replayed: a new
        // processor already starts blocked for this user.
        if (ActivationState.ACTIVATED == activationState) {
            activateInternal(withActivationListener);
        }
    }

    @Override
    public Player getPlayer() {
        return myPlayer;
    }

    @Override
    public void activate(PlayerInputListener listener) {
        // The recording below runs in either branch, so a call made before the processor exists
        // still takes effect later.
        if (chessBoardInput != null) {
            activateInternal(listener);
        }
        this.withActivationListener = listener;
        activationState = ActivationState.ACTIVATED;
    }

    @Override
    public void deactivate() {
        if (chessBoardInput != null) {
            deactivateInternal();
        }
        this.withActivationListener = null;
        activationState = ActivationState.DEACTIVATED;
    }

    /**
     * Order: the view and the processor both get this player, the turn is opened, and the listener
     * is passed on for the move chosen.
     */
    private void activateInternal(PlayerInputListener listener) {
        this.chessBoardView.setCurrentPlayer(myPlayer);
        this.chessBoardInput.setCurrentPlayer(myPlayer);
        this.chessBoardInput.userCanMakeTurn();
        this.chessBoardInput.invokeOnMoveSelection(listener);
    }

    private void deactivateInternal() {
        // Clearing the view's player and blocking the processor stops this user's moves.
        this.chessBoardView.setCurrentPlayer(null);
        this.chessBoardInput.blockUserInput();
    }
}
