/*
 * Protocol Buffers lite message for the handshake: an immutable Handshake and its mutable Builder.
 * It carries a version code (field 1, the only required one), language, country, variant,
 * decision, message and a nested InitialGameInfo (field 7). Each field's presence is one bit in
 * bitField0_, and only present fields are written or counted in the size. Parsing goes through
 * PARSER into the private stream constructor. Builders produce messages through buildPartial, and
 * build also enforces isInitialized.
 */
package com.miletec.checkers.network.data;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.ObjectStreamException;

public final class HandshakeProto {

    /**
     * Shared by Handshake and its Builder; it declares no accessors of its own.
     */
    public interface HandshakeOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class Handshake extends GeneratedMessageLite
            implements HandshakeOrBuilder {
        /**
         * Empty instance with every field at its initFields default and no presence bits set.
         * mergeFrom recognizes it by identity and skips it.
         */
        private static final Handshake defaultInstance;

        static {
            // Uses the no-init constructor, so the static block must call initFields itself.
            defaultInstance = new Handshake(true);
            defaultInstance.initFields();
        }

        /**
         * Every parse, including Builder.mergeFrom from a stream, goes through this parser, which
         * just calls the stream constructor.
         */
        public static Parser<Handshake> PARSER =
                new AbstractParser<Handshake>() {
                    public Handshake parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new Handshake(input, extensionRegistry);
                    }
                };
        private static final long serialVersionUID = 0L;
        /**
         * Raw bytes of tags this message doesn't recognize. writeTo re-emits them after the known
         * fields, so they survive a round trip.
         */
        private final ByteString unknownFields;
        /**
         * Presence bits: 0x01 versionCode, 0x02 language, 0x04 country, 0x08 variant, 0x10
         * decision, 0x20 message, 0x40 gameinfo.
         */
        private int bitField0_;
        private int versionCode_;
        /**
         * Each string field holds either a String or a UTF-8 ByteString, and the getters convert
         * and cache between the two forms.
         */
        private Object language_;
        private Object country_;
        private Object variant_;
        private boolean decision_;
        private Object message_;
        private InitialGameInfoProto.InitialGameInfo gameinfo_;
        /**
         * Cached isInitialized result: -1 means not yet checked, 0 means false and 1 means true.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * -1 until getSerializedSize first runs; after that it holds the cached byte count.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Used by Builder.buildPartial, which then copies the field values and bits in. Takes over
         * the builder's unknown fields.
         */
        private Handshake(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Only for the default instance; field values are left for initFields.
         */
        private Handshake(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static Handshake getDefaultInstance() {
            return defaultInstance;
        }

        public Handshake getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads tags until the input ends or parseUnknownField returns false. Each tag is (field
         * number << 3) | wire type, so 8 is field 1 as a varint and 18 is field 2 as
         * length-delimited bytes.
         */
        private Handshake(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Sets defaults first, so fields absent from the input read as 0, "" or the default
            // game info.
            initFields();
            ByteString.Output unknownFieldsOutput =
                    ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput =
                    CodedOutputStream.newInstance(
                            unknownFieldsOutput);
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        // Tag 0 means the input has ended.
                        case 0:
                            done = true;
                            break;
                        // Any unrecognized tag is copied into unknownFields, and a false return
                        // stops the loop.
                        default: {
                            if (!parseUnknownField(input, unknownFieldsCodedOutput,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // 8 >> 3 = 1 and 8 & 7 = 0: field 1, varint.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            versionCode_ = input.readInt32();
                            break;
                        }
                        // 18 is field 2, wire type 2. The bytes are kept raw and decoded only when
                        // getLanguage is first called. Tags 26, 34 and 50 (fields 3, 4 and 6)
                        // follow the same pattern.
                        case 18: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000002;
                            language_ = bs;
                            break;
                        }
                        case 26: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000004;
                            country_ = bs;
                            break;
                        }
                        case 34: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000008;
                            variant_ = bs;
                            break;
                        }
                        // 40 >> 3 = 5: field 5, a varint read as a bool.
                        case 40: {
                            bitField0_ |= 0x00000010;
                            decision_ = input.readBool();
                            break;
                        }
                        case 50: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000020;
                            message_ = bs;
                            break;
                        }
                        // 58 is field 7. A repeated occurrence in the same input is merged into
                        // the earlier one instead of replacing it.
                        case 58: {
                            InitialGameInfoProto.InitialGameInfo.Builder subBuilder = null;
                            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                                subBuilder = gameinfo_.toBuilder();
                            }
                            gameinfo_ = input.readMessage(InitialGameInfoProto.InitialGameInfo.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(gameinfo_);
                                gameinfo_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000040;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message, so Builder.mergeFrom can still keep the
                // fields read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other IO errors are rewrapped so callers see a single exception type, which also
                // carries the partial message.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on success and failure alike, so unknownFields is always assigned, even
                // from a partial read. A flush error is ignored.
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }
                makeExtensionsImmutable();
            }
        }

        public Parser<Handshake> getParserForType() {
            return PARSER;
        }

        public boolean hasVersionCode() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public int getVersionCode() {
            return versionCode_;
        }

        public boolean hasLanguage() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * On the first call it decodes the stored bytes as UTF-8 and caches the String only if the
         * bytes are valid UTF-8. Invalid bytes are decoded again on each call, and
         * getLanguageBytes keeps returning the original bytes.
         */
        public String getLanguage() {
            Object ref = language_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    language_ = s;
                }
                return s;
            }
        }

        /**
         * The reverse cache: a String is encoded to UTF-8 once and the bytes are kept for writeTo
         * and getSerializedSize.
         */
        public ByteString getLanguageBytes() {
            Object ref = language_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                language_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasCountry() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * Same lazy String caching as getLanguage.
         */
        public String getCountry() {
            Object ref = country_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    country_ = s;
                }
                return s;
            }
        }

        /**
         * Same byte caching as getLanguageBytes.
         */
        public ByteString getCountryBytes() {
            Object ref = country_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                country_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasVariant() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * Same lazy String caching as getLanguage.
         */
        public String getVariant() {
            Object ref = variant_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    variant_ = s;
                }
                return s;
            }
        }

        public ByteString getVariantBytes() {
            Object ref = variant_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                variant_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasDecision() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public boolean getDecision() {
            return decision_;
        }

        public boolean hasMessage() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        /**
         * Same lazy String caching as getLanguage.
         */
        public String getMessage() {
            Object ref = message_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    message_ = s;
                }
                return s;
            }
        }

        /**
         * Same byte caching as getLanguageBytes.
         */
        public ByteString getMessageBytes() {
            Object ref = message_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                message_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasGameinfo() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        /**
         * When the field is absent this is the default InitialGameInfo, not null.
         */
        public InitialGameInfoProto.InitialGameInfo getGameinfo() {
            return gameinfo_;
        }

        /**
         * Sets the values getters return for absent fields; it sets no presence bits.
         */
        private void initFields() {
            versionCode_ = 0;
            language_ = "";
            country_ = "";
            variant_ = "";
            decision_ = false;
            message_ = "";
            gameinfo_ = InitialGameInfoProto.InitialGameInfo.getDefaultInstance();
        }

        /**
         * Requires field 1 and, when game info is present, that the game info is itself
         * initialized. A handshake with only a language set fails. The result is memoized because
         * the message doesn't change after construction.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            if (!hasVersionCode()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (hasGameinfo()) {
                if (!getGameinfo().isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Primes the memoized size before writing; the returned value is not used here.
            getSerializedSize();
            // Fields are written in field-number order, each only if its bit is set.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt32(1, versionCode_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, getLanguageBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getCountryBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBytes(4, getVariantBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeBool(5, decision_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeBytes(6, getMessageBytes());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeMessage(7, gameinfo_);
            }
            // Unknown bytes go out verbatim after all known fields.
            output.writeRawBytes(unknownFields);
        }

        /**
         * Sums the tag-plus-value size of each present field plus the unknown bytes, then caches
         * the total. For example, versionCode 5 alone gives 2 bytes: one tag byte (8) and one
         * varint byte.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeInt32Size(1, versionCode_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeBytesSize(2, getLanguageBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeBytesSize(3, getCountryBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream.computeBytesSize(4, getVariantBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream.computeBoolSize(5, decision_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream.computeBytesSize(6, getMessageBytes());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream.computeMessageSize(7, gameinfo_);
            }
            size += unknownFields.size();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Java serialization uses the base class's replacement object.
         */
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() { return newBuilder(); }

        /**
         * Starts a builder that holds the prototype's present fields.
         */
        public static Builder newBuilder(Handshake prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Mutable counterpart with the same field layout and presence bits. String setters reject
         * null, and each setter marks its field present.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Handshake, Builder>
                implements HandshakeOrBuilder {
            private int bitField0_;
            private int versionCode_;
            private Object language_ = "";
            private Object country_ = "";
            private Object variant_ = "";
            private boolean decision_;
            private Object message_ = "";
            private InitialGameInfoProto.InitialGameInfo gameinfo_ = InitialGameInfoProto.InitialGameInfo.getDefaultInstance();

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Copies itself by building a partial message and merging it into a fresh builder.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Handshake getDefaultInstanceForType() {
                return Handshake.getDefaultInstance();
            }

            /**
             * Throws if the version code is missing or the game info is incomplete; buildPartial
             * skips this check.
             */
            public Handshake build() {
                Handshake result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies every value, including defaults, but only the bits set here, so unset fields
             * stay absent in the result. The builder keeps its state, and the result shares its
             * string and game-info references.
             */
            public Handshake buildPartial() {
                Handshake result = new Handshake(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.versionCode_ = versionCode_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.language_ = language_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.country_ = country_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.variant_ = variant_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.decision_ = decision_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.message_ = message_;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.gameinfo_ = gameinfo_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Each field present in other overwrites this builder's value; absent ones leave it
             * untouched. Strings are copied in their stored form (String or ByteString), game info
             * is merged rather than replaced, and unknown bytes are appended.
             */
            public Builder mergeFrom(Handshake other) {
                if (other == Handshake.getDefaultInstance()) return this;
                if (other.hasVersionCode()) {
                    setVersionCode(other.getVersionCode());
                }
                if (other.hasLanguage()) {
                    bitField0_ |= 0x00000002;
                    language_ = other.language_;
                }
                if (other.hasCountry()) {
                    bitField0_ |= 0x00000004;
                    country_ = other.country_;
                }
                if (other.hasVariant()) {
                    bitField0_ |= 0x00000008;
                    variant_ = other.variant_;
                }
                if (other.hasDecision()) {
                    setDecision(other.getDecision());
                }
                if (other.hasMessage()) {
                    bitField0_ |= 0x00000020;
                    message_ = other.message_;
                }
                if (other.hasGameinfo()) {
                    mergeGameinfo(other.getGameinfo());
                }
                setUnknownFields(
                        getUnknownFields().concat(other.unknownFields));
                return this;
            }

            /**
             * Same rule as Handshake.isInitialized, but recomputed on each call because a builder
             * can change.
             */
            public final boolean isInitialized() {
                if (!hasVersionCode()) {
                    return false;
                }
                if (hasGameinfo()) {
                    if (!getGameinfo().isInitialized()) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * Whatever was parsed is merged even if parsing fails partway, and then the error is
             * rethrown, so the builder keeps the fields read before the failure.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Handshake parsedMessage = null;
                try {
                    parsedMessage = Handshake.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Handshake) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasVersionCode() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            public Builder setVersionCode(int value) {
                bitField0_ |= 0x00000001;
                versionCode_ = value;

                return this;
            }

            /**
             * Null is rejected because absence is shown by the cleared bit, not by a null value.
             */
            public Builder setLanguage(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                language_ = value;

                return this;
            }

            public Builder setCountry(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                country_ = value;

                return this;
            }

            public Builder setVariant(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                variant_ = value;

                return this;
            }

            public Builder setDecision(boolean value) {
                bitField0_ |= 0x00000010;
                decision_ = value;

                return this;
            }

            public Builder setMessage(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000020;
                message_ = value;

                return this;
            }

            public boolean hasGameinfo() {
                return ((bitField0_ & 0x00000040) == 0x00000040);
            }

            public InitialGameInfoProto.InitialGameInfo getGameinfo() {
                return gameinfo_;
            }

            /**
             * If game info is already present and isn't the shared default, the new value is
             * merged into it; otherwise the new value replaces it. Either way the bit ends up set.
             */
            public Builder mergeGameinfo(InitialGameInfoProto.InitialGameInfo value) {
                if (((bitField0_ & 0x00000040) == 0x00000040) &&
                        gameinfo_ != InitialGameInfoProto.InitialGameInfo.getDefaultInstance()) {
                    gameinfo_ =
                            InitialGameInfoProto.InitialGameInfo.newBuilder(gameinfo_).mergeFrom(value).buildPartial();
                } else {
                    gameinfo_ = value;
                }

                bitField0_ |= 0x00000040;
                return this;
            }

            /**
             * Empty; the constructor calls it, but it has no effect.
             */
            private void maybeForceBuilderInitialization() {
            }
        }
    }
}
