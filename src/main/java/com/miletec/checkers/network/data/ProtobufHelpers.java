package com.miletec.checkers.network.data;

import com.google.protobuf.MessageLite;
import com.miletec.checkers.controller.i.PlayerMove;
import com.miletec.checkers.game.InitialGameState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class provides read and write utility functions to protobuf messages.
 *
 */
public final class
ProtobufHelpers {

  /**
   * Write player move to output stream as protobuf message.
   *
   * @param stream stream to write player move message to.
   * @param move   player move to write.
   */
  public static void
  writePlayerMove(OutputStream stream, PlayerMove move) throws IOException {
    writeMessage(stream, ProtoBuildUtils.buildPlayerMoveProto(move));
  }

  /**
   * Read player move out of input stream or return null.
   *
   * @param stream input stream to read out of
   *
   * @return  {@link PlayerMove} instance or null.
   */
  public static PlayerMove
  readPlayerMoveOrNull(InputStream stream) throws IOException {
    // A fresh builder per read; reusing one would merge fields from earlier messages.
    PlayerMoveProto.PlayerMove.Builder builder = PlayerMoveProto.PlayerMove.newBuilder();
    if (readMessage(stream, builder)) {
      // build() throws if a required field is missing from the received message.
      return ProtoBuildUtils.buildPlayerMove(builder.build());
    } else {
      return null;
    }
  }

  /**
   * Write description of initial game state to output stream.
   *
   * @param stream stream to write state to.
   * @param state  state to write.
   */
  public static void
  writeInitialGameState(OutputStream stream, InitialGameState state) throws IOException {
    writeMessage(stream, ProtoBuildUtils.buildInitialGameStateProto(state));
  }

  /**
   * Read description of initial game state.
   *
   * @param stream stream to read initial game state from.
   */
  public static InitialGameState
  readInitialGameStateOrNull(InputStream stream) throws IOException {
    InitialGameInfoProto.InitialGameInfo.Builder builder = InitialGameInfoProto.InitialGameInfo.newBuilder();
    if (readMessage(stream, builder)) {
      return ProtoBuildUtils.buildInitialGameState(builder.build());
    } else {
      return null;
    }
  }

  /**
   * Write player name to stream.
   *
   * @param stream     stream to write
   * @param playerName player name to write
   */
  public static void
  writePlayerName(OutputStream stream, String playerName) throws IOException {
    writeMessage(stream, ProtoBuildUtils.buildPlayerNameProto(playerName));
  }

  /**
   * Read player name from stream. Return null if there is no name to read.
   *
   * @param stream stream to read name from
   */
  public static String
  readPlayerNameOrNull(InputStream stream) throws IOException {
    PlayerNameProto.PlayerName.Builder builder = PlayerNameProto.PlayerName.newBuilder();
    if (readMessage(stream, builder)) {
      return ProtoBuildUtils.buildPlayerName(builder.build());
    } else {
      return null;
    }
  }

  /**
   * Write handshake data to stream.
   *
   * @param stream        stream to write
   * @param handshakeData to write to stream
   */
  public static void
  writeHandshakeData(OutputStream stream, HandshakeData handshakeData) throws IOException {
    writeMessage(stream, ProtoBuildUtils.buildHandshakeProto(handshakeData));
  }

  /**
   * Read handshake data from stream. Return null if there is no handshake message to read.
   *
   * @param stream stream to read handshake data from
   */
  public static HandshakeData
  readHandshakeDataOrNull(InputStream stream) throws IOException {
    HandshakeProto.Handshake.Builder builder = HandshakeProto.Handshake.newBuilder();
    if (readMessage(stream, builder)) {
      return ProtoBuildUtils.buildHandshakeData(builder.build());
    } else {
      return null;
    }
  }

  private static
  void writeMessage(OutputStream stream, MessageLite message) throws IOException {
    // A varint length prefix comes before each message so several can share one stream. A 5-byte
    // message is preceded by the single byte 5.
    message.writeDelimitedTo(stream);
    // Flushed per message so a buffered stream does not hold it back while the peer waits.
    stream.flush();
  }

  private static boolean
  readMessage(InputStream stream, MessageLite.Builder builder) throws IOException {
    // Returns false only when the stream ends before a message starts. A message cut off partway
    // throws instead.
    if (builder.mergeDelimitedFrom(stream)) {
      return true;
    } else {
      return false;
    }
  }
}
