package com.miletec.checkers.controller;

public interface PlayerMoveProgressListener {

    /**
     * Reports progress as an integer type code.
     */
    void playerMoveProgress(int updateType);
}
