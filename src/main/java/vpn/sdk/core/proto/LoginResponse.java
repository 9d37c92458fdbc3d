/*
 * Wire message the access server answers a login with. ADAPTER decodes the bytes into a Builder
 * tag by tag, and build freezes the values into this immutable object, which encode can write back
 * out with unknown tags included. Every field is boxed and null when its tag was absent, so code
 * must be checked for null before it is unboxed to an int.
 */
package vpn.sdk.core.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * Access login answer: result code, client address, nickname, switch parameters, server time.
 */
public final class LoginResponse extends Message<LoginResponse, LoginResponse.Builder> {
    public static final ProtoAdapter<LoginResponse> ADAPTER = new ProtoAdapter<LoginResponse>(FieldEncoding.LENGTH_DELIMITED, LoginResponse.class) {
        @Override
        public int encodedSize(LoginResponse value) {
            // Must equal the bytes encode writes. switchParam of 3 bytes under tag 4 costs 1 tag +
            // 1 length + 3 = 5, and a 200-byte one needs a 2-byte length, giving 203.
            return (value.code != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.code) : 0)
                    + (value.clientIp != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.clientIp) : 0)
                    + (value.nickName != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.nickName) : 0)
                    + (value.switchParam != null ? ProtoAdapter.BYTES.encodedSizeWithTag(4, value.switchParam) : 0)
                    + (value.serverTime != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.serverTime) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LoginResponse value) throws IOException {
            // A negative code is written as a ten-byte sign-extended varint, 11 bytes with its
            // tag.
            if (value.code != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code);
            if (value.clientIp != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.clientIp);
            if (value.nickName != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.nickName);
            if (value.switchParam != null) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.switchParam);
            if (value.serverTime != null) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.serverTime);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LoginResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token lets endMessage restore the reader's outer limit after this message's
            // bytes are read.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.code(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.clientIp(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.nickName(ProtoAdapter.STRING.decode(reader)); break;
                    // BYTES decodes to an okio ByteString, which is immutable, so newBuilder and
                    // callers can share the same instance.
                    case 4: builder.switchParam(ProtoAdapter.BYTES.decode(reader)); break;
                    case 5: builder.serverTime(ProtoAdapter.INT64.decode(reader)); break;
                    // Unrecognised tags are stored raw with their wire encoding so encode can
                    // write them back.
                    default:
                        FieldEncoding encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }
    };

    public final Integer code;
    public final String clientIp;
    public final String nickName;
    /**
     * Raw bytes kept as received; nothing in this class parses them.
     */
    public final ByteString switchParam;
    public final Long serverTime;

    /**
     * Takes the builder's current values into final fields, so later changes to the builder do not
     * reach this instance.
     */
    public LoginResponse(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = builder.code;
        this.clientIp = builder.clientIp;
        this.nickName = builder.nickName;
        this.switchParam = builder.switchParam;
        this.serverTime = builder.serverTime;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.code = code;
        builder.clientIp = clientIp;
        builder.nickName = nickName;
        builder.switchParam = switchParam;
        builder.serverTime = serverTime;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        // switchParam is rendered by ByteString's own toString; unknown fields are not printed.
        return "LoginResponse{code=" + code
                + ", clientIp=" + clientIp
                + ", nickName=" + nickName
                + ", switchParam=" + switchParam
                + ", serverTime=" + serverTime + "}";
    }

    /**
     * Serves both as the decode target and for building by hand. Setters return the builder, later
     * calls overwrite earlier ones, and build can run with no field set.
     */
    public static final class Builder extends Message.Builder<LoginResponse, Builder> {
        public Integer code;
        public String clientIp;
        public String nickName;
        public ByteString switchParam;
        public Long serverTime;

        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Builder clientIp(String clientIp) {
            this.clientIp = clientIp;
            return this;
        }

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public Builder switchParam(ByteString switchParam) {
            this.switchParam = switchParam;
            return this;
        }

        public Builder serverTime(Long serverTime) {
            this.serverTime = serverTime;
            return this;
        }

        @Override
        public LoginResponse build() {
            return new LoginResponse(this, buildUnknownFields());
        }
    }
}
