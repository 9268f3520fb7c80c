/*
 * Defines the protocol-buffer lite messages for a checkers move. A PlayerMove carries which player
 * acted, a Move, and an optional gameplay command. A Move holds two ordered lists of Position
 * entries, one named move and one named dead_cells. Each message has an immutable form and a
 * Builder: callers fill the Builder through setters or add methods, then call build, which rejects
 * any message missing a required field. Parsing goes through each class's PARSER, whose private
 * stream constructor reads tagged fields in a loop and keeps unrecognized ones as raw bytes, so a
 * later writeTo still emits them. Serialization first computes and caches the byte size, then
 * writes only the fields whose presence bit is set, followed by the preserved unknown bytes.
 */
package com.miletec.checkers.network.data;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder with no state of its own; it nests the message types, their builders and the enums.
 */
public final class PlayerMoveProto {

    /**
     * Shared by PlayerMove and its Builder; it declares no accessors, so code typed against it can
     * only use the MessageLiteOrBuilder methods.
     */
    public interface PlayerMoveOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Protobuf type {@code PlayerMove}
     */
    public static final class PlayerMove extends GeneratedMessageLite implements PlayerMoveOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * Shared empty message returned by getDefaultInstance. It is built with the no-init
         * constructor and gets its field values from initFields in the static block below.
         * mergeFrom compares against it by identity to skip merging.
         */
        private static final PlayerMove defaultInstance = new PlayerMove(true);
        /**
         * parsePartialFrom runs the stream constructor, which does not check required fields, so a
         * caller that needs a complete message must still call isInitialized.
         */
        public static Parser<PlayerMove> PARSER = new AbstractParser<PlayerMove>() {
            public PlayerMove parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new PlayerMove(input, extensionRegistry);
            }
        };
        /**
         * Raw bytes of fields this class does not recognize, including enum numbers with no
         * matching constant; writeTo and getSerializedSize include them unchanged.
         */
        private final ByteString unknownFields;
        /**
         * Presence bits: 1 for player, 2 for move, 4 for cmd. A getter returns the initFields
         * default when its bit is clear, so the has methods are the only way to tell an absent
         * field from a default one.
         */
        private int bitField0_;
        private PlayerType player_;
        private Move move_;
        private GameplayCommand cmd_;
        /**
         * Cached isInitialized answer: -1 not yet computed, 0 incomplete, 1 complete. Fields are
         * assigned only while constructing or inside buildPartial before the object is returned,
         * so the cached answer does not go stale.
         */
        private byte memoizedIsInitialized;
        /**
         * Cached result of getSerializedSize, -1 until it is first computed.
         */
        private int memoizedSerializedSize;

        static {
            // The no-init constructor leaves the message fields null, so the default instance gets
            // its values here, once, when the class loads.
            defaultInstance.initFields();
        }

        /**
         * Used by buildPartial, which assigns the field values and presence bits right after this
         * returns; only the unknown bytes come from the builder here.
         */
        private PlayerMove(GeneratedMessageLite.Builder builder) {
            super(builder);
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = builder.getUnknownFields();
        }

        /**
         * Only for the default instance; the three message fields stay null until initFields runs
         * in the static block.
         */
        private PlayerMove(boolean noInit) {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = ByteString.EMPTY;
        }

        public static PlayerMove getDefaultInstance() {
            return defaultInstance;
        }

        public PlayerMove getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Parses one PlayerMove, starting from the initFields defaults and setting a presence bit
         * for each field actually read.
         */
        private PlayerMove(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            initFields();
            // Unknown tags and unrecognized enum numbers are re-encoded into this buffer, which
            // becomes unknownFields in the finally block.
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    // A tag is the field number shifted left three bits plus the wire type: 8 is
                    // field 1 as a varint, 18 is field 2 length-delimited (2*8+2), 24 is field 3
                    // as a varint. readTag returns 0 at the end of input.
                    int tag = input.readTag();
                    int rawValue;
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            rawValue = input.readEnum();
                            // valueOf returns null for any number other than 0 or 1. Such a value,
                            // say 7, is written back as tag 8 and varint 7 into the unknown bytes
                            // instead of being dropped, and bit 1 stays clear.
                            PlayerType value = PlayerType.valueOf(rawValue);
                            if (value == null) {
                                unknownFieldsCodedOutput.writeRawVarint32(tag);
                                unknownFieldsCodedOutput.writeRawVarint32(rawValue);
                            } else {
                                bitField0_ |= 1;
                                player_ = value;
                            }
                            break;
                        case 18:
                            Move.Builder subBuilder = null;
                            // If move has already appeared earlier in the same stream, the new
                            // occurrence is merged into the earlier one instead of replacing it.
                            // For a Move, that merge appends the lists.
                            if ((bitField0_ & 2) == 2) {
                                subBuilder = move_.toBuilder();
                            }
                            move_ = input.readMessage(Move.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(move_);
                                move_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 2;
                            break;
                        case 24:
                            rawValue = input.readEnum();
                            // Same handling as player: numbers outside 1 to 5, including 0, go to
                            // the unknown bytes and leave bit 4 clear.
                            GameplayCommand valueCmd = GameplayCommand.valueOf(rawValue);
                            if (valueCmd == null) {
                                unknownFieldsCodedOutput.writeRawVarint32(tag);
                                unknownFieldsCodedOutput.writeRawVarint32(rawValue);
                            } else {
                                bitField0_ |= 4;
                                cmd_ = valueCmd;
                            }
                            break;
                        default:
                            // parseUnknownField copies the field into the unknown buffer; when it
                            // returns false the loop stops.
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaching this partly filled object lets Builder.mergeFrom keep whatever was
                // read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O failures are converted, so callers handle only
                // InvalidProtocolBufferException, again carrying the partial message.
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure, so the final unknownFields field is always
                // assigned. A flush IOException is ignored so that the assignment still runs.
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                } finally {
                    unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<PlayerMove> getParserForType() {
            return PARSER;
        }

        /**
         * <code>required .PlayerMove.PlayerType player = 1;</code>
         */
        public boolean hasPlayer() {
            // Bit 1 is set by the parser or by Builder.setPlayer; getPlayer on its own returns
            // FIRST_PLAYER when the field is absent.
            return (bitField0_ & 1) == 1;
        }

        /**
         * <code>required .PlayerMove.PlayerType player = 1;</code>
         */
        public PlayerType getPlayer() {
            return player_;
        }

        /**
         * <code>required .Move move = 2;</code>
         */
        public boolean hasMove() {
            // When bit 2 is clear, getMove returns the empty default Move, not null.
            return (bitField0_ & 2) == 2;
        }

        /**
         * <code>required .Move move = 2;</code>
         */
        public Move getMove() {
            return move_;
        }

        /**
         * <code>optional .PlayerMove.GameplayCommand cmd = 3;</code>
         */
        public boolean hasCmd() {
            // cmd is the only optional field, and getCmd returns REQUEST_DRAW when it is absent,
            // so callers must test this bit before trusting the command.
            return (bitField0_ & 4) == 4;
        }

        /**
         * <code>optional .PlayerMove.GameplayCommand cmd = 3;</code>
         */
        public GameplayCommand getCmd() {
            return cmd_;
        }

        /**
         * Defaults that getters report for absent fields. cmd defaults to its first declared
         * constant, REQUEST_DRAW, whose wire number is 1 rather than 0.
         */
        private void initFields() {
            player_ = PlayerType.FIRST_PLAYER;
            move_ = Move.getDefaultInstance();
            cmd_ = GameplayCommand.REQUEST_DRAW;
        }

        /**
         * Checks the required fields in order: player, then move, then the nested Move's own
         * requirements, and caches the answer. An absent cmd never makes the message incomplete.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                if (!this.hasPlayer()) {
                    memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasMove()) {
                    memoizedIsInitialized = 0;
                    return false;
                } else if (!this.getMove().isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                } else {
                    memoizedIsInitialized = 1;
                    return true;
                }
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            // Computes and caches sizes through the whole tree first. writeMessage prefixes each
            // nested message with its length, taken from that message's getSerializedSize, so the
            // cached values are reused there.
            this.getSerializedSize();
            if ((bitField0_ & 1) == 1) {
                // Enums are written by their wire number from getNumber, not their ordinal; for
                // GameplayCommand these two differ by one.
                output.writeEnum(1, player_.getNumber());
            }

            if ((bitField0_ & 2) == 2) {
                output.writeMessage(2, move_);
            }

            if ((bitField0_ & 4) == 4) {
                output.writeEnum(3, cmd_.getNumber());
            }

            // Unknown bytes go after the known fields, so a parse and re-write keeps unrecognized
            // data, though not always at its original place in the stream.
            output.writeRawBytes(unknownFields);
        }

        /**
         * Sums the tag and payload bytes of each present field plus the unknown bytes, and caches
         * the total. Example: player SECOND_PLAYER costs 1 tag byte + 1 value byte = 2, cmd
         * ACCEPT_DRAW another 2, and move adds 1 tag byte, a length varint and its body.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeEnumSize(1, player_.getNumber());
                }

                if ((bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeMessageSize(2, move_);
                }

                if ((bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeEnumSize(3, cmd_.getNumber());
                }

                size += unknownFields.size();
                memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Hands Java serialization over to GeneratedMessageLite's replacement object.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Starts an empty builder and merges the prototype's present fields into it, so the
         * builder ends up with the same presence bits as the prototype.
         */
        public static Builder newBuilder(PlayerMove prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * Returns a new builder, so edits to it never touch this immutable message.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        public enum PlayerType implements Internal.EnumLite {
            FIRST_PLAYER(0, 0),
            SECOND_PLAYER(1, 1);

            private final int value;
            /**
             * Lookup by wire number that delegates to valueOf, so it shares the null result for
             * unknown numbers.
             */
            private static Internal.EnumLiteMap<PlayerType> internalValueMap = new Internal.EnumLiteMap<PlayerType>() {
                public PlayerType findValueByNumber(int number) {
                    return PlayerType.valueOf(number);
                }
            };

            /**
             * Returns the wire number, the second constructor argument, which is what the parser
             * and writer use.
             */
            public final int getNumber() {
                return value;
            }

            /**
             * Maps a wire number to a constant and returns null for anything but 0 or 1; the
             * parser relies on that null to route such numbers into the unknown bytes.
             */
            public static PlayerType valueOf(int value) {
                switch (value) {
                    case 0:
                        return FIRST_PLAYER;
                    case 1:
                        return SECOND_PLAYER;
                    default:
                        return null;
                }
            }

            PlayerType(int index, int value) {
                this.value = value;
            }
        }

        /**
         * Wire numbers run from 1 to 5, one more than each constant's position, so 0 is not a
         * valid command number.
         */
        public enum GameplayCommand implements Internal.EnumLite {
            REQUEST_DRAW(0, 1),
            ACCEPT_DRAW(1, 2),
            DECLINE_DRAW(2, 3),
            THROW_IN_THE_TOWEL(3, 4),
            UNEXPECTED_DISCONNECT(4, 5);

            private final int value;
            private static Internal.EnumLiteMap<GameplayCommand> internalValueMap = new Internal.EnumLiteMap<GameplayCommand>() {
                public GameplayCommand findValueByNumber(int number) {
                    return GameplayCommand.valueOf(number);
                }
            };

            public final int getNumber() {
                return value;
            }

            /**
             * Returns null for 0, for negatives and for anything above 5; for example, 6 on the
             * wire lands in the unknown bytes and hasCmd stays false.
             */
            public static GameplayCommand valueOf(int value) {
                switch (value) {
                    case 1:
                        return REQUEST_DRAW;
                    case 2:
                        return ACCEPT_DRAW;
                    case 3:
                        return DECLINE_DRAW;
                    case 4:
                        return THROW_IN_THE_TOWEL;
                    case 5:
                        return UNEXPECTED_DISCONNECT;
                    default:
                        return null;
                }
            }

            GameplayCommand(int index, int value) {
                this.value = value;
            }
        }


        /**
         * Mutable counterpart with its own presence bits; build copies its values into a new
         * immutable PlayerMove and throws if player or a complete move is missing.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<PlayerMove, Builder> implements PlayerMoveProto.PlayerMoveOrBuilder {

            /**
             * Same bit layout as the message: 1 player, 2 move, 4 cmd.
             */
            private int bitField0_;
            private PlayerType player_ = PlayerType.FIRST_PLAYER;
            private Move move_;
            private GameplayCommand cmd_;

            /**
             * Starts with the same defaults as initFields and with no presence bits set.
             */
            private Builder() {
                this.move_ = Move.getDefaultInstance();
                this.cmd_ = GameplayCommand.REQUEST_DRAW;
                this.maybeForceBuilderInitialization();
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * The copy goes through buildPartial and mergeFrom, so only fields whose bits are set,
             * plus the unknown bytes, carry over to the clone.
             */
            public Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public PlayerMove getDefaultInstanceForType() {
                return PlayerMove.getDefaultInstance();
            }

            /**
             * Throws UninitializedMessageException when isInitialized fails, for example on a
             * builder where only setPlayer was called.
             */
            public PlayerMove build() {
                PlayerMove result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Values are copied for every field whatever their presence, but the result's bits
             * mirror the builder's, so an unset field still reads as absent. The builder stays
             * usable afterwards.
             */
            public PlayerMove buildPartial() {
                PlayerMove result = new PlayerMove(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.player_ = player_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.move_ = move_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.cmd_ = cmd_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public Builder mergeFrom(PlayerMove other) {
                // Merging the default instance would add nothing, so this identity check returns
                // early.
                if (other == PlayerMove.getDefaultInstance()) {
                    return this;
                } else {
                    // Present fields of other overlay this builder: player and cmd are replaced,
                    // move is merged field by field, and unknown bytes are appended after the
                    // existing ones.
                    if (other.hasPlayer()) {
                        setPlayer(other.getPlayer());
                    }

                    if (other.hasMove()) {
                        mergeMove(other.getMove());
                    }

                    if (other.hasCmd()) {
                        setCmd(other.getCmd());
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            /**
             * Same required-field rule as PlayerMove.isInitialized, but worked out on every call,
             * because a builder can still change.
             */
            public final boolean isInitialized() {
                if (!this.hasPlayer()) {
                    return false;
                } else if (!this.hasMove()) {
                    return false;
                } else {
                    return this.getMove().isInitialized();
                }
            }

            /**
             * Parses from the stream and merges the result into this builder. On a parse error,
             * the partial message attached to the exception is still merged in the finally block
             * before the exception propagates.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                PlayerMove parsedMessage = null;

                try {
                    parsedMessage = PlayerMove.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (PlayerMove) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            /**
             * <code>required .PlayerMove.PlayerType player = 1;</code>
             */
            public boolean hasPlayer() {
                return (bitField0_ & 1) == 1;
            }

            /**
             * <code>required .PlayerMove.PlayerType player = 1;</code>
             */
            public Builder setPlayer(PlayerType value) {
                // Rejects null so that a set field never reads back as null.
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 1;
                    player_ = value;
                    return this;
                }
            }

            /**
             * <code>required .Move move = 2;</code>
             */
            public boolean hasMove() {
                return (bitField0_ & 2) == 2;
            }

            /**
             * <code>required .Move move = 2;</code>
             */
            public Move getMove() {
                return move_;
            }

            /**
             * <code>required .Move move = 2;</code>
             */
            public Builder setMove(Move.Builder builderForValue) {
                // Calls build on the given builder, so an incomplete Move throws here rather than
                // at the outer build.
                move_ = builderForValue.build();
                bitField0_ |= 2;
                return this;
            }

            /**
             * <code>required .Move move = 2;</code>
             */
            public Builder mergeMove(Move value) {
                // Only when move is already set and is not the shared default are the two
                // combined, through a Move.Builder that concatenates their lists; otherwise the
                // value is taken as it is. Example: an existing move with 2 positions merged with
                // one holding 1 yields 3.
                if ((bitField0_ & 2) == 2 && move_ != Move.getDefaultInstance()) {
                    move_ = Move.newBuilder(move_).mergeFrom(value).buildPartial();
                } else {
                    move_ = value;
                }

                bitField0_ |= 2;
                return this;
            }

            /**
             * <code>optional .PlayerMove.GameplayCommand cmd = 3;</code>
             */
            public Builder setCmd(GameplayCommand value) {
                // Rejects null for the same reason as setPlayer; bit 4 is set only after a valid
                // value is stored.
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 4;
                    cmd_ = value;
                    return this;
                }
            }

            private void maybeForceBuilderInitialization() {

            }
        }
    }

    public interface MoveOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Represents checkers move.
     *
     * Protobuf type {@code Move}
     */
    public static final class Move extends GeneratedMessageLite implements MoveOrBuilder {
        private static final long serialVersionUID = 0L;
        private static final Move defaultInstance = new Move(true);
        /**
         * Entry point for reading a Move; like the other parsers it leaves nested required-field
         * checks to isInitialized.
         */
        public static Parser<Move> PARSER = new AbstractParser<Move>() {
            public Move parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Move(input, extensionRegistry);
            }
        };
        private final ByteString unknownFields;
        /**
         * Once construction ends, both lists are either unmodifiable wrappers or the shared empty
         * list, and the getters hand them out directly.
         */
        private List<Position> move_;
        private List<Position> deadCells_;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;

        static {
            // Gives the default instance its two shared empty lists once, when the class loads.
            defaultInstance.initFields();
        }

        private Move(GeneratedMessageLite.Builder builder) {
            super(builder);
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = builder.getUnknownFields();
        }

        private Move(boolean noInit) {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = ByteString.EMPTY;
        }

        public static Move getDefaultInstance() {
            return defaultInstance;
        }

        public Move getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Each occurrence of tag 10 (field 1, length-delimited) appends one Position to move_, and
         * each tag 18 (field 2) appends one to deadCells_, keeping stream order.
         */
        private Move(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            initFields();
            // Bit 1 means move_ has been replaced by a fresh ArrayList, bit 2 the same for
            // deadCells_. Until then the fields hold the shared empty list from initFields, which
            // cannot be added to.
            int mutable_bitField0_ = 0;
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            if ((mutable_bitField0_ & 1) != 1) {
                                move_ = new ArrayList<>();
                                mutable_bitField0_ |= 1;
                            }

                            // readMessage parses one length-prefixed Position; its required fields
                            // are not checked at this point.
                            move_.add(input.readMessage(Position.PARSER, extensionRegistry));
                            break;
                        case 18:
                            if ((mutable_bitField0_ & 2) != 2) {
                                deadCells_ = new ArrayList<>();
                                mutable_bitField0_ |= 2;
                            }

                            deadCells_.add(input.readMessage(Position.PARSER, extensionRegistry));
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                // Wraps only the lists this constructor allocated, and does so on error too, so a
                // partial message attached to an exception is also read-only.
                if ((mutable_bitField0_ & 1) == 1) {
                    move_ = Collections.unmodifiableList(move_);
                }

                if ((mutable_bitField0_ & 2) == 2) {
                    deadCells_ = Collections.unmodifiableList(deadCells_);
                }

                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                } finally {
                    unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<Move> getParserForType() {
            return PARSER;
        }

        /**
         * <code>repeated .Position move = 1;</code>
         */
        public List<Position> getMoveList() {
            return move_;
        }

        /**
         * <code>repeated .Position move = 1;</code>
         */
        public int getMoveCount() {
            return move_.size();
        }

        /**
         * <code>repeated .Position move = 1;</code>
         */
        public Position getMove(int index) {
            return move_.get(index);
        }

        /**
         * <code>repeated .Position dead_cells = 2;</code>
         */
        public List<Position> getDeadCellsList() {
            return deadCells_;
        }

        /**
         * <code>repeated .Position dead_cells = 2;</code>
         */
        public int getDeadCellsCount() {
            return deadCells_.size();
        }

        /**
         * <code>repeated .Position dead_cells = 2;</code>
         */
        public Position getDeadCells(int index) {
            return deadCells_.get(index);
        }

        /**
         * Shared immutable empty lists, so a Move with no entries allocates no list of its own.
         */
        private void initFields() {
            move_ = Collections.emptyList();
            deadCells_ = Collections.emptyList();
        }

        /**
         * A Move has no required fields of its own: it is complete when every Position in both
         * lists is complete, and empty lists pass.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                for (int i = 0; i < this.getMoveCount(); ++i) {
                    if (!this.getMove(i).isInitialized()) {
                        memoizedIsInitialized = 0;
                        return false;
                    }
                }

                for (int i = 0; i < this.getDeadCellsCount(); ++i) {
                    if (!this.getDeadCells(i).isInitialized()) {
                        memoizedIsInitialized = 0;
                        return false;
                    }
                }

                memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();

            // Each element is written as its own field-1 entry; the parser's per-tag append reads
            // them back in the same order.
            for (int i = 0; i < move_.size(); ++i) {
                output.writeMessage(1, move_.get(i));
            }

            for (int i = 0; i < deadCells_.size(); ++i) {
                output.writeMessage(2, deadCells_.get(i));
            }

            output.writeRawBytes(unknownFields);
        }

        /**
         * Each Position costs a tag byte, a length varint and its body. A Position with x=3, y=5
         * and queen_related false has a 6-byte body (three 2-byte fields), so it adds 1+1+6 = 8
         * bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;

                int i;
                for (i = 0; i < move_.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(1, move_.get(i));
                }

                for (i = 0; i < deadCells_.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(2, deadCells_.get(i));
                }

                size += unknownFields.size();
                memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(Move prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Lists follow copy-on-write: a field holds either a list it does not own (empty, taken
         * from another Move, or already handed to a built Move) with its bit clear, or its own
         * ArrayList with its bit set.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Move, Builder> implements MoveOrBuilder {
            /**
             * Bit 1 marks move_ as an owned ArrayList, bit 2 does the same for deadCells_; nothing
             * else is tracked, since repeated fields have no presence.
             */
            private int bitField0_;
            private List<Position> move_;
            private List<Position> deadCells_;

            private Builder() {
                this.move_ = Collections.emptyList();
                this.deadCells_ = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * buildPartial hands the current lists over and clears the ownership bits, so this
             * builder and the clone then share read-only lists, and each one copies before its
             * next add.
             */
            public Move.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Move getDefaultInstanceForType() {
                return Move.getDefaultInstance();
            }

            public Move build() {
                Move result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * An owned list is wrapped as unmodifiable and ownership is dropped before sharing it
             * with the result, so a later add on this builder copies instead of changing the built
             * Move. Example: add, buildPartial, add leaves the first Move with one position and
             * the builder with two.
             */
            public Move buildPartial() {
                Move result = new Move(this);
                if ((this.bitField0_ & 1) == 1) {
                    this.move_ = Collections.unmodifiableList(this.move_);
                    this.bitField0_ &= -2;
                }

                result.move_ = this.move_;
                if ((this.bitField0_ & 2) == 2) {
                    this.deadCells_ = Collections.unmodifiableList(this.deadCells_);
                    this.bitField0_ &= -3;
                }

                result.deadCells_ = this.deadCells_;
                return result;
            }

            public Builder mergeFrom(Move other) {
                // Identity check against the shared empty Move; merging it would add nothing.
                if (other == getDefaultInstance()) {
                    return this;
                } else {
                    // When this builder's list is empty it adopts other's read-only list and marks
                    // it unowned; otherwise it makes its own copy if needed and appends, so [a]
                    // merged with [b, c] gives [a, b, c].
                    if (!other.move_.isEmpty()) {
                        if (this.move_.isEmpty()) {
                            this.move_ = other.move_;
                            this.bitField0_ &= -2;
                        } else {
                            this.ensureMoveIsMutable();
                            this.move_.addAll(other.move_);
                        }
                    }

                    if (!other.deadCells_.isEmpty()) {
                        if (this.deadCells_.isEmpty()) {
                            this.deadCells_ = other.deadCells_;
                            this.bitField0_ &= -3;
                        } else {
                            this.ensureDeadCellsIsMutable();
                            this.deadCells_.addAll(other.deadCells_);
                        }
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                    return this;
                }
            }

            /**
             * Same rule as Move.isInitialized, worked out again on each call because the lists can
             * still grow.
             */
            public final boolean isInitialized() {
                for (int i = 0; i < this.getMoveCount(); ++i) {
                    if (!this.getMove(i).isInitialized()) {
                        return false;
                    }
                }

                for (int i = 0; i < this.getDeadCellsCount(); ++i) {
                    if (!this.getDeadCells(i).isInitialized()) {
                        return false;
                    }
                }

                return true;
            }

            /**
             * Merges whatever was parsed, even a partial Move attached to a parse error, before
             * any exception propagates.
             */
            public Move.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Move parsedMessage = null;

                try {
                    parsedMessage = Move.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Move) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            /**
             * Copies the current list into a new ArrayList the first time a change is needed;
             * later calls find bit 1 set and reuse that copy.
             */
            private void ensureMoveIsMutable() {
                if ((this.bitField0_ & 1) != 1) {
                    this.move_ = new ArrayList<>(this.move_);
                    this.bitField0_ |= 1;
                }

            }

            /**
             * <code>repeated .Position move = 1;</code>
             */
            public int getMoveCount() {
                return move_.size();
            }

            /**
             * <code>repeated .Position move = 1;</code>
             */
            public Position getMove(int index) {
                return move_.get(index);
            }

            /**
             * <code>repeated .Position move = 1;</code>
             */
            public Builder addMove(Position.Builder builderForValue) {
                // build on the Position builder throws if x, y or queen_related is unset, so only
                // complete Positions enter the list.
                this.ensureMoveIsMutable();
                move_.add(builderForValue.build());
                return this;
            }

            /**
             * <code>repeated .Position dead_cells = 2;</code>
             */
            private void ensureDeadCellsIsMutable() {
                // Same copy-on-write step as ensureMoveIsMutable, using bit 2 and deadCells_.
                if ((this.bitField0_ & 2) != 2) {
                    this.deadCells_ = new ArrayList<>(this.deadCells_);
                    this.bitField0_ |= 2;
                }

            }

            /**
             * <code>repeated .Position dead_cells = 2;</code>
             */
            public int getDeadCellsCount() {
                return deadCells_.size();
            }

            /**
             * <code>repeated .Position dead_cells = 2;</code>
             */
            public Position getDeadCells(int index) {
                return deadCells_.get(index);
            }

            /**
             * <code>repeated .Position dead_cells = 2;</code>
             */
            public Builder addDeadCells(Position.Builder builderForValue) {
                // As with addMove, an incomplete Position throws from build before anything is
                // added.
                this.ensureDeadCellsIsMutable();
                deadCells_.add(builderForValue.build());
                return this;
            }

            private void maybeForceBuilderInitialization() {

            }
        }

        public interface PositionOrBuilder extends MessageLiteOrBuilder {
        }

        /**
         * Represents checkers board position.
         *
         * Protobuf type {@code Position}
         */
        public static final class Position extends GeneratedMessageLite implements PositionOrBuilder {
            private static final long serialVersionUID = 0L;
            private static final Position defaultInstance = new Position(true);
            /**
             * Entry point for reading a single Position; Move's parser calls it once for each list
             * entry.
             */
            public static Parser<Position> PARSER = new AbstractParser<Position>() {
                public Position parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new Position(input, extensionRegistry);
                }
            };
            private final ByteString unknownFields;
            /**
             * Presence bits: 1 x, 2 y, 4 queen_related. All three are required, so build and
             * isInitialized fail unless every bit is set.
             */
            private int bitField0_;
            private int x_;
            private int y_;
            private boolean queenRelated_;
            private byte memoizedIsInitialized;
            private int memoizedSerializedSize;

            static {
                defaultInstance.initFields();
            }

            private Position(GeneratedMessageLite.Builder builder) {
                super(builder);
                memoizedIsInitialized = -1;
                memoizedSerializedSize = -1;
                unknownFields = builder.getUnknownFields();
            }

            private Position(boolean noInit) {
                memoizedIsInitialized = -1;
                memoizedSerializedSize = -1;
                unknownFields = ByteString.EMPTY;
            }

            public static Position getDefaultInstance() {
                return defaultInstance;
            }

            public Position getDefaultInstanceForType() {
                return defaultInstance;
            }

            /**
             * Reads three varint fields: tag 8 is x, 16 is y, 24 is queen_related. If a tag
             * repeats, the later value overwrites the earlier one.
             */
            private Position(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                memoizedIsInitialized = -1;
                memoizedSerializedSize = -1;
                this.initFields();
                ByteString.Output unknownFieldsOutput = ByteString.newOutput();
                CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
                boolean done = false;

                try {
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                bitField0_ |= 1;
                                // readInt32 reads a varint cut down to 32 bits; a negative
                                // coordinate takes ten bytes on the wire.
                                x_ = input.readInt32();
                                break;
                            case 16:
                                bitField0_ |= 2;
                                y_ = input.readInt32();
                                break;
                            case 24:
                                bitField0_ |= 4;
                                queenRelated_ = input.readBool();
                                break;
                            default:
                                if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
                } finally {
                    try {
                        unknownFieldsCodedOutput.flush();
                    } catch (IOException e) {
                    } finally {
                        unknownFields = unknownFieldsOutput.toByteString();
                    }

                    this.makeExtensionsImmutable();
                }

            }

            public Parser<Position> getParserForType() {
                return PARSER;
            }

            /**
             * <code>required int32 x = 1;</code>
             */
            public boolean hasX() {
                return (bitField0_ & 1) == 1;
            }

            /**
             * <code>required int32 x = 1;</code>
             */
            public int getX() {
                return x_;
            }

            /**
             * <code>required int32 y = 2;</code>
             */
            public boolean hasY() {
                return (bitField0_ & 2) == 2;
            }

            /**
             * <code>required int32 y = 2;</code>
             */
            public int getY() {
                return y_;
            }

            /**
             * <code>required bool queen_related = 3;</code>
             */
            public boolean hasQueenRelated() {
                return (bitField0_ & 4) == 4;
            }

            /**
             * <code>required bool queen_related = 3;</code>
             */
            public boolean getQueenRelated() {
                return queenRelated_;
            }

            /**
             * Defaults that getters report for absent fields; hasX, hasY and hasQueenRelated
             * distinguish them from real zeros and false.
             */
            private void initFields() {
                x_ = 0;
                y_ = 0;
                queenRelated_ = false;
            }

            /**
             * Caches the result like the other messages; a Position with queen_related false still
             * counts as complete as long as bit 4 is set.
             */
            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) {
                    return true;
                } else if (isInitialized == 0) {
                    return false;
                } else if (!this.hasX()) {
                    memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasY()) {
                    memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasQueenRelated()) {
                    memoizedIsInitialized = 0;
                    return false;
                } else {
                    memoizedIsInitialized = 1;
                    return true;
                }
            }

            public void writeTo(CodedOutputStream output) throws IOException {
                this.getSerializedSize();
                if ((bitField0_ & 1) == 1) {
                    output.writeInt32(1, x_);
                }

                if ((bitField0_ & 2) == 2) {
                    output.writeInt32(2, y_);
                }

                if ((bitField0_ & 4) == 4) {
                    output.writeBool(3, queenRelated_);
                }

                output.writeRawBytes(unknownFields);
            }

            /**
             * Example: x=3, y=5, queen_related true gives 2+2+2 = 6 bytes. With x=-1 that field
             * takes 11 bytes instead, because a negative int32 is sign-extended to a ten-byte
             * varint.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                } else {
                    size = 0;
                    if ((bitField0_ & 1) == 1) {
                        size += CodedOutputStream.computeInt32Size(1, x_);
                    }

                    if ((bitField0_ & 2) == 2) {
                        size += CodedOutputStream.computeInt32Size(2, y_);
                    }

                    if ((bitField0_ & 4) == 4) {
                        size += CodedOutputStream.computeBoolSize(3, queenRelated_);
                    }

                    size += unknownFields.size();
                    memoizedSerializedSize = size;
                    return size;
                }
            }

            protected Object writeReplace() throws ObjectStreamException {
                return super.writeReplace();
            }

            public static Builder newBuilder() {
                return Builder.create();
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public static Builder newBuilder(Position prototype) {
                return newBuilder().mergeFrom(prototype);
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<Position, Builder> implements PositionOrBuilder {
                private int bitField0_;
                private int x_;
                private int y_;
                private boolean queenRelated_;

                /**
                 * Fields start at 0, 0 and false with no bits set, matching initFields.
                 */
                private Builder() {
                    this.maybeForceBuilderInitialization();
                }

                private static Builder create() {
                    return new Builder();
                }

                public Builder clone() {
                    return create().mergeFrom(this.buildPartial());
                }

                public Position getDefaultInstanceForType() {
                    return Position.getDefaultInstance();
                }

                public Position build() {
                    Position result = this.buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    } else {
                        return result;
                    }
                }

                /**
                 * Copies all three values and mirrors the builder's bits, so unset fields stay
                 * absent in the result.
                 */
                public Position buildPartial() {
                    Position result = new Position(this);
                    int from_bitField0_ = bitField0_;
                    int to_bitField0_ = 0;
                    if ((from_bitField0_ & 1) == 1) {
                        to_bitField0_ |= 1;
                    }

                    result.x_ = x_;
                    if ((from_bitField0_ & 2) == 2) {
                        to_bitField0_ |= 2;
                    }

                    result.y_ = y_;
                    if ((from_bitField0_ & 4) == 4) {
                        to_bitField0_ |= 4;
                    }

                    result.queenRelated_ = queenRelated_;
                    result.bitField0_ = to_bitField0_;
                    return result;
                }

                public Builder mergeFrom(Position other) {
                    // Identity check against the shared empty Position; merging it would change
                    // nothing.
                    if (other == getDefaultInstance()) {
                        return this;
                    } else {
                        // Each present field of other replaces this builder's value, absent ones
                        // leave it untouched, and unknown bytes are appended.
                        if (other.hasX()) {
                            setX(other.getX());
                        }

                        if (other.hasY()) {
                            setY(other.getY());
                        }

                        if (other.hasQueenRelated()) {
                            setQueenRelated(other.getQueenRelated());
                        }

                        this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                        return this;
                    }
                }

                /**
                 * Recomputed on every call; true only when all three setters, or a merge, have set
                 * their bits.
                 */
                public final boolean isInitialized() {
                    if (!this.hasX()) {
                        return false;
                    } else if (!this.hasY()) {
                        return false;
                    } else {
                        return this.hasQueenRelated();
                    }
                }

                /**
                 * Merges whatever was parsed, even a partial Position attached to a parse error,
                 * before any exception propagates.
                 */
                public Position.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    Position parsedMessage = null;

                    try {
                        parsedMessage = Position.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (Position) e.getUnfinishedMessage();
                        throw e;
                    } finally {
                        if (parsedMessage != null) {
                            this.mergeFrom(parsedMessage);
                        }

                    }

                    return this;
                }

                /**
                 * <code>required int32 x = 1;</code>
                 */
                public boolean hasX() {
                    return (bitField0_ & 1) == 1;
                }

                /**
                 * <code>required int32 x = 1;</code>
                 */
                public Builder setX(int value) {
                    // Any int is accepted; no range check is made on the coordinate here.
                    bitField0_ |= 1;
                    x_ = value;
                    return this;
                }

                /**
                 * <code>required int32 y = 2;</code>
                 */
                public boolean hasY() {
                    return (bitField0_ & 2) == 2;
                }

                /**
                 * <code>required int32 y = 2;</code>
                 */
                public Builder setY(int value) {
                    bitField0_ |= 2;
                    y_ = value;
                    return this;
                }

                /**
                 * <code>required bool queen_related = 3;</code>
                 */
                public boolean hasQueenRelated() {
                    return (bitField0_ & 4) == 4;
                }

                /**
                 * <code>required bool queen_related = 3;</code>
                 */
                public Builder setQueenRelated(boolean value) {
                    // Setting false still sets bit 4, which is what makes the required field count
                    // as present.
                    bitField0_ |= 4;
                    queenRelated_ = value;
                    return this;
                }

                private void maybeForceBuilderInitialization() {

                }
            }
        }
    }
}
