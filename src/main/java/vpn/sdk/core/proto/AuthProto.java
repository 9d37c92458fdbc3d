/*
 * Wire message for the access login: AuthRequestBuilder collects the four values, build freezes
 * them, and ADAPTER serialises the result, handing field 4 to DeviceInfo.ADAPTER. All fields are
 * optional and boxed, so an unset one is null and absent from the bytes.
 */
package vpn.sdk.core.proto;

import com.shared.base.model.DeviceInfo;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * Access login request: token, uid, timestamp and device info.
 */
public final class AuthProto extends Message<AuthProto, AuthProto.AuthRequestBuilder> {
    public static final ProtoAdapter<AuthProto> ADAPTER = new ProtoAdapter<AuthProto>(FieldEncoding.LENGTH_DELIMITED, AuthProto.class) {
        @Override
        public int encodedSize(AuthProto value) {
            // Must match what encode writes. uid 1000 under tag 2 costs 1 tag byte plus 2 varint
            // bytes = 3. The nested deviceInfo costs 1 tag byte, its length prefix and
            // DeviceInfo.ADAPTER.encodedSize, so a 20-byte body gives 1 + 1 + 20 = 22.
            return (value.token != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.token) : 0)
                    + (value.uid != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.uid) : 0)
                    + (value.timestamp != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.timestamp) : 0)
                    + (value.deviceInfo != null ? DeviceInfo.ADAPTER.encodedSizeWithTag(4, value.deviceInfo) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AuthProto value) throws IOException {
            if (value.token != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.token);
            // A negative uid or timestamp is written as a ten-byte varint.
            if (value.uid != null) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.uid);
            if (value.timestamp != null) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.timestamp);
            if (value.deviceInfo != null) DeviceInfo.ADAPTER.encodeWithTag(writer, 4, value.deviceInfo);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AuthProto decode(ProtoReader reader) throws IOException {
            AuthRequestBuilder builder = new AuthRequestBuilder();
            // This token is the reader's position marker for endMessage, unrelated to the auth
            // token field decoded under tag 1.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.token(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.uid(ProtoAdapter.INT64.decode(reader)); break;
                    case 3: builder.timestamp(ProtoAdapter.INT64.decode(reader)); break;
                    // DeviceInfo.ADAPTER.decode reads the nested length-delimited block; a
                    // repeated tag 4 replaces the earlier DeviceInfo rather than merging into it.
                    case 4: builder.deviceInfo(DeviceInfo.ADAPTER.decode(reader)); break;
                    default:
                        // Unknown tags are kept raw and written back by encode, so the request can
                        // be re-encoded without losing them.
                        FieldEncoding encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }
    };

    public final String token;
    public final Long uid;
    public final Long timestamp;
    public final DeviceInfo deviceInfo;

    public AuthProto(AuthRequestBuilder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.token = builder.token;
        this.uid = builder.uid;
        this.timestamp = builder.timestamp;
        this.deviceInfo = builder.deviceInfo;
    }

    @Override
    public AuthRequestBuilder newBuilder() {
        // Copies values and unknown fields into a new builder so a changed request can be built
        // while this one stays unchanged.
        AuthRequestBuilder builder = new AuthRequestBuilder();
        builder.token = token;
        builder.uid = uid;
        builder.timestamp = timestamp;
        builder.deviceInfo = deviceInfo;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        return "AuthProto{token=" + token
                + ", uid=" + uid
                + ", timestamp=" + timestamp
                + ", deviceInfo=" + deviceInfo + "}";
    }

    /**
     * Setters drop the set prefix and return the builder for chaining. No field is required, so an
     * empty builder builds a message that encodes to its unknown fields only.
     */
    public static final class AuthRequestBuilder extends Message.Builder<AuthProto, AuthRequestBuilder> {
        public String token;
        public Long uid;
        public Long timestamp;
        public DeviceInfo deviceInfo;

        public AuthRequestBuilder token(String token) {
            this.token = token;
            return this;
        }

        public AuthRequestBuilder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public AuthRequestBuilder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public AuthRequestBuilder deviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        @Override
        public AuthProto build() {
            return new AuthProto(this, buildUnknownFields());
        }
    }
}
