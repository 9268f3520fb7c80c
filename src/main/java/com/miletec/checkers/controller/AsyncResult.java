/*
 * Holds the outcome of an asynchronous game-creation step: either a remote player channel on
 * success, or a failure reason with a message. Each constructor fills one side and sets the other
 * side's fields to null.
 */
package com.miletec.checkers.controller;

import com.miletec.checkers.network.RemotePlayerChannel;

final class AsyncResult {
    private final RemotePlayerChannel channel;
    private final GameCreationFailureReason failure;
    private final String failureMessage;

    AsyncResult(RemotePlayerChannel channel) {
        this.channel = channel;
        this.failure = null;
        this.failureMessage = null;
    }

    /**
     * The channel stays null here, which lets callers tell a failure from a success.
     */
    AsyncResult(GameCreationFailureReason failure, String failureMessage) {
        this.channel = null;
        this.failure = failure;
        this.failureMessage = failureMessage;
    }

    RemotePlayerChannel getChannel() {
        return channel;
    }

    GameCreationFailureReason getFailure() {
        return failure;
    }

    String getFailureMessage() {
        return failureMessage;
    }
}
