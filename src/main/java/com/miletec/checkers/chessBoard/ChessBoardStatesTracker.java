/*
 * Counts how often each RawBoard occurs, matching on grid contents and side-to-move parity, and
 * flags whether any count has reached three. addState updates the flag incrementally, while
 * removeState decrements a count and rescans every count. ChessBoard uses hasState to spot moves
 * that lead to the same position.
 */
package com.miletec.checkers.chessBoard;

import java.util.HashMap;

public final class ChessBoardStatesTracker{

    private boolean hasThreeEqual =  false;
    private final HashMap<ChessBoard.RawBoard, Integer> states = new HashMap<ChessBoard.RawBoard, Integer>();

    public ChessBoardStatesTracker(){
        hasThreeEqual =  false;
    }
    /**
     * The flag is sticky: once any count reaches three, addState keeps returning true until
     * removeState rescans. For example, the third add of one state raises its count from 2 to 3
     * and sets the flag.
     */
    public boolean addState(final ChessBoard.RawBoard state){
        final Integer statesCount = states.get(state);
        if( null != statesCount){
            states.put(state, statesCount + 1);
            hasThreeEqual = (hasThreeEqual || 3 == statesCount + 1);
        }else{
            states.put(state, 1);
        }

        return hasThreeEqual;
    }
    public boolean hasThreeEqualStates(){
        return  hasThreeEqual;
    }

    /**
     * Unknown states are ignored. A count dropped to zero stays in the map, so hasState still
     * reports it, and a further removal throws.
     */
    public void removeState(final ChessBoard.RawBoard state){
        final Integer statesCount = states.get(state);
        if(null == statesCount){
            return;
        }

        if(1 > statesCount){
            throw new IllegalStateException("[ChessBoardStatesTracker]: Removing state that was counted zero or less times.");
        }

        states.put(state, statesCount - 1);
        renewHasThreeEqual();
    }

    private void renewHasThreeEqual(){
        hasThreeEqual =  false;
        for(Integer statesCount : states.values()){
            if(3 <= statesCount){
                hasThreeEqual =  true;
                break;
            }
        }
    }

    /**
     * True for any state ever added, even if its count has since fallen to zero.
     */
    boolean hasState(final ChessBoard.RawBoard state){
        return null != states.get(state);
    }
}
