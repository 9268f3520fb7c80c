/*
 * Receives the root search's progress as a rounded percentage, up to 100.
 */
package com.miletec.checkers.chessBoard.ai;

public interface MovesControllerProgressListener {
    void setProgress(int progress);
}
