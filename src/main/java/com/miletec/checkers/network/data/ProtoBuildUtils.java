/*
 * Converts the game's in-memory values (player moves, initial game setup, player name and
 * handshake data) to and from their protocol buffer messages, in both directions. Enum-like values
 * are translated through pairs of lookup maps filled once in the static initializer. Every lookup
 * goes through getAccordingType, which throws IllegalArgumentException for any value missing from
 * a map, so a constant added to either side must be added to both maps of its pair. Board cells
 * are flattened row by row into one list when written and rebuilt into a square grid when read,
 * after the cell count is checked against the stated size. Each method is static and converts one
 * message per call.
 */
package com.miletec.checkers.network.data;

import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.KillPosition;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.Position;
import com.miletec.checkers.controller.i.PlayerMove;
import com.miletec.checkers.game.GameRulesHelpers;
import com.miletec.checkers.game.InitialGameState;
import com.miletec.framework.tools.ColtArrayList;

import java.util.HashMap;
import java.util.Locale;

/**
 * This class provides convenient access to protobuf messages.
 */
public final class
ProtoBuildUtils {

  /**
   * Each map is the exact inverse of the one that follows it; a value present in only one
   * direction breaks round trips with an IllegalArgumentException.
   */
  private static final HashMap<Player, PlayerMoveProto.PlayerMove.PlayerType> player2Proto;
  private static final HashMap<PlayerMoveProto.PlayerMove.PlayerType, Player> proto2Player;
  private static final HashMap<PlayerMove.GameplayCommand, PlayerMoveProto.PlayerMove.GameplayCommand> cmd2Proto;
  private static final HashMap<PlayerMoveProto.PlayerMove.GameplayCommand, PlayerMove.GameplayCommand> proto2cmd;
  private static final HashMap<InitialGameState.MoveT, InitialGameInfoProto.InitialGameInfo.FirstMoveType> moveType2Proto;
  private static final HashMap<InitialGameInfoProto.InitialGameInfo.FirstMoveType, InitialGameState.MoveT> proto2MoveType;
  private static final HashMap<ChessPiece, InitialGameInfoProto.InitialGameInfo.BoardInfo.CheckerType> chessPiece2Proto;
  private static final HashMap<InitialGameInfoProto.InitialGameInfo.BoardInfo.CheckerType, ChessPiece> proto2ChessPiece;

  static {
    // Map some entities to protobuf definitions.
    player2Proto = new HashMap<>();
    player2Proto.put(Player.FIRST_PLAYER, PlayerMoveProto.PlayerMove.PlayerType.FIRST_PLAYER);
    player2Proto.put(Player.SECOND_PLAYER, PlayerMoveProto.PlayerMove.PlayerType.SECOND_PLAYER);

    proto2Player = new HashMap<>();
    proto2Player.put(PlayerMoveProto.PlayerMove.PlayerType.FIRST_PLAYER, Player.FIRST_PLAYER);
    proto2Player.put(PlayerMoveProto.PlayerMove.PlayerType.SECOND_PLAYER, Player.SECOND_PLAYER);

    cmd2Proto = new HashMap<>();
    cmd2Proto.put(PlayerMove.GameplayCommand.REQUEST_DRAW, PlayerMoveProto.PlayerMove.GameplayCommand.REQUEST_DRAW);
    cmd2Proto.put(PlayerMove.GameplayCommand.ACCEPT_DRAW, PlayerMoveProto.PlayerMove.GameplayCommand.ACCEPT_DRAW);
    cmd2Proto.put(PlayerMove.GameplayCommand.DECLINE_DRAW, PlayerMoveProto.PlayerMove.GameplayCommand.DECLINE_DRAW);
    cmd2Proto.put(PlayerMove.GameplayCommand.THROW_IN_THE_TOWEL, PlayerMoveProto.PlayerMove.GameplayCommand.THROW_IN_THE_TOWEL);
    cmd2Proto.put(PlayerMove.GameplayCommand.UNEXPECTED_DISCONNECT, PlayerMoveProto.PlayerMove.GameplayCommand.UNEXPECTED_DISCONNECT);
    
    proto2cmd = new HashMap<>();
    proto2cmd.put(PlayerMoveProto.PlayerMove.GameplayCommand.REQUEST_DRAW, PlayerMove.GameplayCommand.REQUEST_DRAW);
    proto2cmd.put(PlayerMoveProto.PlayerMove.GameplayCommand.ACCEPT_DRAW, PlayerMove.GameplayCommand.ACCEPT_DRAW);
    proto2cmd.put(PlayerMoveProto.PlayerMove.GameplayCommand.DECLINE_DRAW, PlayerMove.GameplayCommand.DECLINE_DRAW);
    proto2cmd.put(PlayerMoveProto.PlayerMove.GameplayCommand.THROW_IN_THE_TOWEL, PlayerMove.GameplayCommand.THROW_IN_THE_TOWEL);
    proto2cmd.put(PlayerMoveProto.PlayerMove.GameplayCommand.UNEXPECTED_DISCONNECT, PlayerMove.GameplayCommand.UNEXPECTED_DISCONNECT);

    moveType2Proto = new HashMap<>();
    moveType2Proto.put(InitialGameState.MoveT.ME, InitialGameInfoProto.InitialGameInfo.FirstMoveType.ME);
    moveType2Proto.put(InitialGameState.MoveT.OPPONENT, InitialGameInfoProto.InitialGameInfo.FirstMoveType.OPPONENT);

    proto2MoveType = new HashMap<>();
    proto2MoveType.put(InitialGameInfoProto.InitialGameInfo.FirstMoveType.ME, InitialGameState.MoveT.ME);
    proto2MoveType.put(InitialGameInfoProto.InitialGameInfo.FirstMoveType.OPPONENT, InitialGameState.MoveT.OPPONENT);

    chessPiece2Proto = new HashMap<>();
    // The six piece values, EMPTY included, all have a wire form, so every board cell can be sent.
    chessPiece2Proto.put(ChessPiece.EMPTY, InitialGameInfoProto.InitialGameInfo.BoardInfo.CheckerType.EMPTY);
    chessPiece2Proto.put(ChessPiece.WHITE_SIMPLE, InitialGameInfoProto.InitialGameInfo.BoardInfo.CheckerType.WHITE_SIMPLE);
    chessPiece2Proto.put(ChessPiece.WHITE_QUEEN, InitialGameInfoProto.InitialGameInfo.BoardInfo.CheckerType.WHITE_QUEEN);
    chessPiece2Proto.put(ChessPiece.BLACK_SIMPLE, InitialGameInfoProto.InitialGameInfo.BoardInfo.CheckerType.BLACK_SIMPLE);
    chessPiece2Proto.put(ChessPiece.BLACK_QUEEN, InitialGameInfoProto.InitialGameInfo.BoardInfo.CheckerType.BLACK_QUEEN);
    chessPiece2Proto.put(ChessPiece.STONE, InitialGameInfoProto.InitialGameInfo.BoardInfo.CheckerType.STONE);

    proto2ChessPiece = new HashMap<>();
    proto2ChessPiece.put(InitialGameInfoProto.InitialGameInfo.BoardInfo.CheckerType.EMPTY, ChessPiece.EMPTY);
    proto2ChessPiece.put(InitialGameInfoProto.InitialGameInfo.BoardInfo.CheckerType.WHITE_SIMPLE, ChessPiece.WHITE_SIMPLE);
    proto2ChessPiece.put(InitialGameInfoProto.InitialGameInfo.BoardInfo.CheckerType.WHITE_QUEEN, ChessPiece.WHITE_QUEEN);
    proto2ChessPiece.put(InitialGameInfoProto.InitialGameInfo.BoardInfo.CheckerType.BLACK_SIMPLE, ChessPiece.BLACK_SIMPLE);
    proto2ChessPiece.put(InitialGameInfoProto.InitialGameInfo.BoardInfo.CheckerType.BLACK_QUEEN, ChessPiece.BLACK_QUEEN);
    proto2ChessPiece.put(InitialGameInfoProto.InitialGameInfo.BoardInfo.CheckerType.STONE, ChessPiece.STONE);
  }

  /**
   * Make protobuf from {@link PlayerMove}.
   *
   * @param move move to build protobuf from.
   */
  static PlayerMoveProto.PlayerMove
  buildPlayerMoveProto(PlayerMove move) {
    PlayerMoveProto.PlayerMove.Builder proto = PlayerMoveProto.PlayerMove.newBuilder();
    // The path and captured cells are collected in this separate builder and attached only at
    // setMove below.
    PlayerMoveProto.Move.Builder protoMove = PlayerMoveProto.Move.newBuilder();

    proto.setPlayer(getAccordingType(player2Proto, move.getPlayer()));

    ColtArrayList<Position> positions = move.getMove().getMoves();
    // Positions are added in list order, and buildPlayerMove appends them back in the same order.
    for (int i = 0, c = positions.size(); i < c; i++) {
      Position position = positions.get(i);
      // The same queenRelated field carries becameQueen for path cells but isQueen for captured
      // cells.
      protoMove.addMove(
              PlayerMoveProto.Move.Position.newBuilder()
              .setX(position.x).setY(position.y).setQueenRelated(position.becameQueen()));
    }
    ColtArrayList<KillPosition> deadKillPositions = move.getMove().getDeadCells();
    for (int i = 0, c = deadKillPositions.size(); i < c; i++) {
      KillPosition position = deadKillPositions.get(i);
      protoMove.addDeadCells(
              PlayerMoveProto.Move.Position.newBuilder()
              .setX(position.x).setY(position.y).setQueenRelated(position.isQueen()));
    }
    proto.setMove(protoMove);
    // The command is optional and is sent only when present; buildPlayerMove checks hasCmd to pick
    // the matching constructor.
    if (move.hasCmd()) {
      proto.setCmd(getAccordingType(cmd2Proto, move.getCmd()));
    }

    // build throws if any required field of the message is still unset.
    return proto.build();
  }

  /**
   * Make Move from {@link PlayerMoveProto.PlayerMove}.
   *
   * @param protoMove proto to build move from.
   */
  static PlayerMove
  buildPlayerMove(PlayerMoveProto.PlayerMove protoMove) {
    // A player value missing from proto2Player makes the conversion fail before any move is built.
    Player player = getAccordingType(proto2Player, protoMove.getPlayer());
    Move move = new Move();
    for (PlayerMoveProto.Move.Position position : protoMove.getMove().getMoveList()) {
      move.append(new Position(position.getX(), position.getY(), position.getQueenRelated()));
    }
    for (PlayerMoveProto.Move.Position deadPosition : protoMove.getMove().getDeadCellsList()) {
      move.appendDeadCell(new KillPosition(deadPosition.getX(), deadPosition.getY(), deadPosition.getQueenRelated()));
    }
    if (protoMove.hasCmd()) {
      return new PlayerMove(player, move, getAccordingType(proto2cmd, protoMove.getCmd()));
    } else {
      return new PlayerMove(player, move);
    }
  }

  /**
   * Make protobuf from {@link InitialGameState}.
   *
   * @param info state to build protobuf from.
   */
  static InitialGameInfoProto.InitialGameInfo
  buildInitialGameStateProto(InitialGameState info) {
    InitialGameInfoProto.InitialGameInfo.Builder initialGameInfo = InitialGameInfoProto.InitialGameInfo.newBuilder();
    // The rules object must be non-null because its giveaway flag is read here and sent as a
    // separate field beside the converted rules.
    initialGameInfo.setFirstMove(getAccordingType(moveType2Proto, info.firstMove))
            .setOpponentName(info.opponentName)
            .setRules(GameRulesHelpers.getProtoRulesFromGameRules(info.rules))
            .setIsGiveawayMode(info.rules.isGiveAwayMode());

    // Board configuration is optional; a null config sends no board info, and the reader then gets
    // a null board.
    if (info.boardConfig != null) {
      InitialGameInfoProto.InitialGameInfo.BoardInfo.Builder boardInfo =
              InitialGameInfoProto.InitialGameInfo.BoardInfo.newBuilder();
      int size = info.boardConfig.boardSize;
      boardInfo.setBoardSize(size);
      // Row-major flattening puts cell (i, j) at index i * size + j; on an 8-wide board, cell (2,
      // 3) lands at index 19.
      for (int i = 0; i < size; i++) {
        for (int j = 0; j < size; j++) {
          boardInfo.addInitialBoard(getAccordingType(chessPiece2Proto, info.boardConfig.board[i][j]));
        }
      }
      boardInfo.setCurrentMove(getAccordingType(moveType2Proto, info.boardConfig.currentMove));
      initialGameInfo.setBoardConfig(boardInfo);
    }

    return initialGameInfo.build();
  }

  /**
   * Make {@link InitialGameState} from protobuf.
   *
   * @param protoInfo proto to build it from
   */
  static InitialGameState
  buildInitialGameState(InitialGameInfoProto.InitialGameInfo protoInfo) {
    InitialGameState.BoardState boardInfo = null;
    if (protoInfo.hasBoardConfig()) {
      int size = protoInfo.getBoardConfig().getBoardSize();
      int cellCount = protoInfo.getBoardConfig().getInitialBoardList().size();
      // The long multiplication keeps size * size from wrapping: for size 65536 the int product
      // would be 0 and would wrongly match an empty cell list.
      if (size < 0 || (long) size * size != cellCount) {
        throw new IllegalArgumentException("[ProtoBuildUtils]: Invalid board size.");
      }
      boardInfo = new InitialGameState.BoardState(size, getAccordingType(proto2MoveType, protoInfo.getBoardConfig().getCurrentMove()));
      int i = 0;
      for (InitialGameInfoProto.InitialGameInfo.BoardInfo.CheckerType checkerType : protoInfo.getBoardConfig().getInitialBoardList()) {
        // Inverse of the flattening: with size 8, index 19 gives row 19 / 8 = 2 and column 19 % 8
        // = 3. A size of 0 with no cells never enters the loop, so nothing is divided by zero.
        boardInfo.board[i / size][i % size] = getAccordingType(proto2ChessPiece, checkerType);
        i++;
      }
    }
    return new InitialGameState(
            getAccordingType(proto2MoveType, protoInfo.getFirstMove()),
            protoInfo.getOpponentName(),
            GameRulesHelpers.getGameRulesFromProtoRules(protoInfo.getRules(),
                    protoInfo.hasIsGiveawayMode() ? protoInfo.getIsGiveawayMode() : false),
            boardInfo
    );
  }

  /**
   * Make protobuf from {@link String}.
   *
   * @param playerName playerName to build proto from.
   */
  static PlayerNameProto.PlayerName
  buildPlayerNameProto(String playerName) {
    // Checked here so a null name fails with IllegalArgumentException rather than the
    // NullPointerException from setPlayerName.
    if (playerName == null) {
      throw new IllegalArgumentException("[ProtoBuildUtils]: Player name must be not null.");
    }

    PlayerNameProto.PlayerName.Builder proto = PlayerNameProto.PlayerName.newBuilder();
    proto.setPlayerName(playerName);

    return proto.build();
  }

  /**
   * Make String from {@link PlayerNameProto.PlayerName}.
   *
   * @param protoPlayerName proto to build string from.
   */
  static String
  buildPlayerName(PlayerNameProto.PlayerName protoPlayerName) {
    // A message whose name was never set returns "".
    return protoPlayerName.getPlayerName();
  }

  /**
   * Make protobuf from {@link HandshakeData}.
   *
   * @param handshakeData handshakeData to convert into proto.
   */
  static HandshakeProto.Handshake
  buildHandshakeProto(HandshakeData handshakeData) {
    if (handshakeData == null) {
      throw new IllegalArgumentException("[ProtoBuildUtils]: HandshakeData name must be not null.");
    }

    HandshakeProto.Handshake.Builder protoHandshake = HandshakeProto.Handshake.newBuilder();
    // The version code is always sent; language, country and variant are sent together, and only
    // when a locale is present.
    protoHandshake.setVersionCode(handshakeData.getAppVersionCode());
    Locale locale = handshakeData.getLocale();
    if (locale != null) {
      protoHandshake.setLanguage(locale.getLanguage()).setCountry(locale.getCountry()).setVariant(locale.getVariant());
    }

    Boolean decission = handshakeData.getDecision();
    // Decision and message are set only when non-null, so the reader's has-checks tell an absent
    // value apart from false or an empty string.
    if (decission != null) {
      protoHandshake.setDecision(decission);
    }
    String message = handshakeData.getMessage();
    if (message != null) {
      protoHandshake.setMessage(message);
    }

    return protoHandshake.build();
  }

  /**
   * Make {@link HandshakeData} from {@link HandshakeProto.Handshake}.
   *
   * @param handshakeProto proto to build HandshakeData from.
   */
  static HandshakeData
  buildHandshakeData(HandshakeProto.Handshake handshakeProto) {
    if (handshakeProto == null) {
      throw new IllegalArgumentException("[ProtoBuildUtils]: Handshake name must be not null.");
    }

    // Each optional field is copied only when present, leaving the value HandshakeData already
    // holds for absent fields.
    HandshakeData handshakeData = new HandshakeData(handshakeProto.getVersionCode());
    if (handshakeProto.hasLanguage()) {
      handshakeData.setLanguage(handshakeProto.getLanguage());
    }
    if (handshakeProto.hasCountry()) {
      handshakeData.setCountry(handshakeProto.getCountry());
    }
    if (handshakeProto.hasVariant()) {
      handshakeData.setVariant(handshakeProto.getVariant());
    }
    if (handshakeProto.hasDecision()) {
      handshakeData.setDecision(handshakeProto.getDecision());
    }
    if (handshakeProto.hasMessage()) {
      handshakeData.setMessage(handshakeProto.getMessage());
    }

    return handshakeData;
  }

  /**
   * Checking containsKey first means a null key or any unmapped value throws
   * IllegalArgumentException; no map stores null values, so a successful lookup never returns
   * null.
   */
  private static
  <K, V> V
  getAccordingType(HashMap<K, V> type2Type, K type) {
    if (!type2Type.containsKey(type)) {
      throw new IllegalArgumentException("[ProtoBuildUtils]: Invalid type.");
    }
    return type2Type.get(type);
  }
}
