/*
 * Wraps a connection's input and output streams and exchanges game messages over them: handshake,
 * initial game state, player names, moves and gameplay commands. Each read or write is delegated
 * to a protobuf helper routine. Every operation first checks the closed flag, so any call after
 * close throws IllegalStateException, a second close included.
 */
package com.miletec.checkers.network;

import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.controller.i.PlayerMove;
import com.miletec.checkers.controller.i.PlayerMove.GameplayCommand;
import com.miletec.checkers.game.InitialGameState;
import com.miletec.checkers.network.connector.Connection;
import com.miletec.checkers.network.data.HandshakeData;
import com.miletec.checkers.network.data.ProtobufHelpers;
import com.miletec.checkers.tools.SilentCloser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class RemotePlayerChannel {
	private final InputStream in;
	private final OutputStream out;
	/**
	 * Kept so that close can shut the whole connection, not only the two streams.
	 */
	private final Connection io;
	
	private boolean isClosed = false;
	
	public RemotePlayerChannel(Connection io) {
		if (io == null)
			throw new IllegalArgumentException("'io' must be non-null reference");
		
		// The streams are fetched once here and reused for every message.
		this.in = io.getIn();
		this.out = io.getOut();
		this.io = io;
	}
	
	private void validateIsAlive() {
		if (isClosed)
			throw new IllegalStateException("Attempt to invoke operation on closed channel.");
	}
	
	public void sendHandshake(final HandshakeData handshakeData) throws IOException {
		validateIsAlive();
		
		ProtobufHelpers.writeHandshakeData(out, handshakeData);
	}
	
	public HandshakeData receiveHandshake() throws IOException {
		validateIsAlive();
		
		return ProtobufHelpers.readHandshakeDataOrNull(in);
	}
	
	public void sendInitialGameState(final InitialGameState initialGameState) throws IOException {
		validateIsAlive();
		
		ProtobufHelpers.writeInitialGameState(out, initialGameState);
	}
	
	public InitialGameState receiveInitialGameStateOrNull() throws IOException {
		validateIsAlive();
		
		return ProtobufHelpers.readInitialGameStateOrNull(in);
	}
	
	public void sendMove(final PlayerMove move) throws IOException {
		validateIsAlive();
		
		ProtobufHelpers.writePlayerMove(out, move);
	}
	
	public PlayerMove receiveMove() throws IOException {
		validateIsAlive();
		
		return ProtobufHelpers.readPlayerMoveOrNull(in);
	}
	
	public void sendPlayerName(final String name) throws IOException {
		validateIsAlive();
		
		ProtobufHelpers.writePlayerName(out, name);
	}
	
	public String receivePlayerName() throws IOException {
		validateIsAlive();
		
		return ProtobufHelpers.readPlayerNameOrNull(in);
	}
	
	public void close() {
		validateIsAlive();
		
		// The flag is set before closing, so the channel counts as closed even if closing the
		// connection goes wrong.
		isClosed = true;
		SilentCloser.close(io);
	}
	
	public void sendCommand(final Player player, GameplayCommand cmd) throws IOException {
		validateIsAlive();
		
		// A command travels as an ordinary player move holding an empty Move with the command
		// attached. The receiver therefore reads it through receiveMove and dispatches on getCmd.
		ProtobufHelpers.writePlayerMove(out, new PlayerMove(player, new Move(), cmd));
	}
}
