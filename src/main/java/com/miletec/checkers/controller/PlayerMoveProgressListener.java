package com.miletec.checkers.controller;

public interface PlayerMoveProgressListener {

    /**
     * Reports progress as a percentage.
     */
    void playerMoveProgress(int progress);
}
