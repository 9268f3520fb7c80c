/*
 * Holds a one-field message that carries a player name string, made of an immutable message class,
 * a parser and a mutable builder. A builder collects the name through setPlayerName, and
 * buildPartial copies its presence bit and value into a new message; build rejects the result when
 * the name was never set. Parsing goes through PARSER, whose constructor reads tags until end of
 * input and keeps every unrecognised field as raw bytes, which writeTo emits again after the name.
 * The name is stored as either a String or a ByteString and is converted lazily on access, with
 * the converted form cached.
 */
package com.miletec.checkers.network.data;

public final class PlayerNameProto {

  public interface PlayerNameOrBuilder
      extends com.google.protobuf.MessageLiteOrBuilder {
  }
  /**
   * Protobuf type {@code PlayerName}
   */
  public  static final class PlayerName extends
      com.google.protobuf.GeneratedMessageLite
      implements PlayerNameOrBuilder {
    // Use PlayerName.newBuilder() to construct.
    private PlayerName(com.google.protobuf.GeneratedMessageLite.Builder builder) {
      super(builder);
      // Takes over the unknown fields the builder gathered from earlier merges.
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static initializer to make the default instance, which starts with no
     * unknown fields.
     */
    private PlayerName(boolean noInit) {
      this.unknownFields = com.google.protobuf.ByteString.EMPTY;
    }

    private static final PlayerName defaultInstance;
    public static PlayerName getDefaultInstance() {
      return defaultInstance;
    }

    public PlayerName getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final com.google.protobuf.ByteString unknownFields;
    /**
     * Parsing constructor used by PARSER; a stream with no field 1 yields a message whose name is
     * "" and whose presence bit is clear.
     */
    private PlayerName(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      initFields();
      // Unrecognised fields are re-encoded into this buffer so they can be written back unchanged
      // by writeTo.
      com.google.protobuf.ByteString.Output unknownFieldsOutput =
          com.google.protobuf.ByteString.newOutput();
      com.google.protobuf.CodedOutputStream unknownFieldsCodedOutput =
          com.google.protobuf.CodedOutputStream.newInstance(
              unknownFieldsOutput);
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of input, which ends the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // parseUnknownField appends the field to the buffer and returns false only on an
              // end-group tag, which also stops reading.
              if (!parseUnknownField(input, unknownFieldsCodedOutput,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field number 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10. The
            // raw bytes are kept here, and UTF-8 decoding waits until getPlayerName.
            case 10: {
              bitField0_ |= 0x00000001;
              playerName_ = input.readBytes();
              break;
            }
          }
        }
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // Attaching the half-built message lets Builder.mergeFrom keep whatever was read before
        // the failure.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new com.google.protobuf.InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        try {
          unknownFieldsCodedOutput.flush();
        } catch (java.io.IOException e) {
        } finally {
          // Assigned in finally so that a message left unfinished by an exception still carries
          // the unknown fields read so far; a flush failure is swallowed.
          unknownFields = unknownFieldsOutput.toByteString();
        }
        makeExtensionsImmutable();
      }
    }
    /**
     * Each call builds a fresh message without checking that the required name is present;
     * Builder.build performs that check.
     */
    public static com.google.protobuf.Parser<PlayerName> PARSER =
        new com.google.protobuf.AbstractParser<PlayerName>() {
      public PlayerName parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return new PlayerName(input, extensionRegistry);
      }
    };

    @java.lang.Override
    public com.google.protobuf.Parser<PlayerName> getParserForType() {
      return PARSER;
    }

    private int bitField0_;
    /**
     * Holds a String or a ByteString; getPlayerName and getPlayerNameBytes each replace it with
     * the form they return.
     */
    private java.lang.Object playerName_;
    /**
     * <code>required string player_name = 1;</code>
     */
    public boolean hasPlayerName() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string player_name = 1;</code>
     */
    public java.lang.String getPlayerName() {
      // Decodes the bytes as UTF-8 and caches the String only when the bytes are valid UTF-8, so
      // invalid input is decoded again on each call and getPlayerNameBytes still returns the
      // original bytes.
      java.lang.Object ref = playerName_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          playerName_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string player_name = 1;</code>
     */
    public com.google.protobuf.ByteString
        getPlayerNameBytes() {
      // Encodes the String once and caches the ByteString, which writeTo and getSerializedSize
      // both rely on.
      java.lang.Object ref = playerName_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        playerName_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    private void initFields() {
      playerName_ = "";
    }
    /**
     * Cached answer: -1 means not yet computed, 0 means false and 1 means true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      if (!hasPlayerName()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fills memoizedSerializedSize before any bytes are written.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getPlayerNameBytes());
      }
      // Unknown fields go after the name, so fields this type does not know survive a read-write
      // round trip.
      output.writeRawBytes(unknownFields);
    }

    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // The field costs one tag byte, a varint length, then the bytes; for "Ann" that is 1 + 1 +
        // 3 = 5.
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(1, getPlayerNameBytes());
      }
      size += unknownFields.size();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies the prototype's name and unknown fields into a new builder through mergeFrom.
     */
    public static Builder newBuilder(PlayerName prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Protobuf type {@code PlayerName}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          PlayerName, Builder>
        implements PlayerNameOrBuilder {
      // Construct using PlayerNameProto.PlayerName.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
      }
      private static Builder create() {
        return new Builder();
      }

      public Builder clone() {
        // Goes through buildPartial, so a builder without a name can still be cloned.
        return create().mergeFrom(buildPartial());
      }

      public PlayerName getDefaultInstanceForType() {
        return PlayerName.getDefaultInstance();
      }

      public PlayerName build() {
        PlayerName result = buildPartial();
        // Fails with an exception when no name was set, even to "".
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public PlayerName buildPartial() {
        // The constructor takes the builder's unknown fields; the presence bit and value are then
        // copied by hand.
        PlayerName result = new PlayerName(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.playerName_ = playerName_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      public Builder mergeFrom(PlayerName other) {
        // The default instance has no name and no unknown fields, so merging it would change
        // nothing.
        if (other == PlayerName.getDefaultInstance()) return this;
        if (other.hasPlayerName()) {
          bitField0_ |= 0x00000001;
          // Shares the other message's stored form, whether String or ByteString, without
          // converting it.
          playerName_ = other.playerName_;
        }
        // Unknown fields are appended to those already present rather than replacing them.
        setUnknownFields(
            getUnknownFields().concat(other.unknownFields));
        return this;
      }

      public final boolean isInitialized() {
        if (!hasPlayerName()) {
          
          return false;
        }
        return true;
      }

      /**
       * If parsing fails part way, the part already read is still merged in the finally block
       * before the exception reaches the caller.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        PlayerName parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          parsedMessage = (PlayerName) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;

      private java.lang.Object playerName_ = "";
      /**
       * <code>required string player_name = 1;</code>
       */
      public boolean hasPlayerName() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required string player_name = 1;</code>
       */
      public Builder setPlayerName(
          java.lang.String value) {
        // A null name is rejected here, so playerName_ never holds null.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        playerName_ = value;
        
        return this;
      }

      // @@protoc_insertion_point(builder_scope:PlayerName)
    }

    static {
      // initFields sets the name to "" so getPlayerName on the default instance returns an empty
      // string instead of failing.
      defaultInstance = new PlayerName(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:PlayerName)
  }


}
