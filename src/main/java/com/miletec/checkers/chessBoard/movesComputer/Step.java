/*
 * Describes one leg of a move, from one Position to another, with the pieces killed along it
 * collected in kills; Phase names the start and end of a step, a jump and a death.
 */
package com.miletec.checkers.chessBoard.movesComputer;

import java.util.ArrayList;

public final class Step {

    public enum Phase {
        STEP_STARTS,
        STEP_ENDS,
        JUMP_STARTS,
        JUMP_ENDS,
        DEATH_STARTS,
        DEATH_ENDS
    }

    private final ArrayList<KillPosition> kills = new ArrayList<>(0);
    private final Position from;
    private final Position to;

    public Step(final Position from, final Position to) {
        this.from = from;
        this.to = to;
    }

    public void addKill(final KillPosition killPosition) {
        kills.add(killPosition);
    }

    public Position getTo() {
        return to;
    }

    public ArrayList<KillPosition> getKills() {
        return kills;
    }

}
