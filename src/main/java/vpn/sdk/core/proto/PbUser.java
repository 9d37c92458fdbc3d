/*
 * Wire message for an account record: decode reads tags 1 to 7 into a Builder, and build freezes
 * them with any unknown tags into an immutable PbUser. encode writes them back in tag order,
 * followed by the unknown bytes. Every field is a boxed optional that is null when its tag was
 * missing, so unboxing uid, vipExpire or userStatus without a null check throws
 * NullPointerException.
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
 * Account fields as the servers send them; vipExpire is in seconds.
 */
public final class PbUser extends Message<PbUser, PbUser.Builder> {
    public static final ProtoAdapter<PbUser> ADAPTER = new ProtoAdapter<PbUser>(FieldEncoding.LENGTH_DELIMITED, PbUser.class) {
        @Override
        public int encodedSize(PbUser value) {
            // Must match encode byte for byte. uid 300 under tag 1 takes 1 tag byte plus 2 varint
            // bytes (300 is at least 128) = 3, and userStatus 1 under tag 3 takes 1 + 1 = 2.
            return (value.uid != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.uid) : 0)
                    + (value.token != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.token) : 0)
                    + (value.userStatus != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.userStatus) : 0)
                    + (value.vipExpire != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.vipExpire) : 0)
                    + (value.vipType != null ? ProtoAdapter.INT32.encodedSizeWithTag(5, value.vipType) : 0)
                    + (value.countryCode != null ? ProtoAdapter.INT32.encodedSizeWithTag(6, value.countryCode) : 0)
                    + (value.mobile != null ? ProtoAdapter.INT64.encodedSizeWithTag(7, value.mobile) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, PbUser value) throws IOException {
            // Ascending tag order with nulls skipped, the same choices encodedSize makes; a
            // negative value such as a negative countryCode takes ten varint bytes.
            if (value.uid != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.uid);
            if (value.token != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.token);
            if (value.userStatus != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.userStatus);
            if (value.vipExpire != null) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.vipExpire);
            if (value.vipType != null) ProtoAdapter.INT32.encodeWithTag(writer, 5, value.vipType);
            if (value.countryCode != null) ProtoAdapter.INT32.encodeWithTag(writer, 6, value.countryCode);
            if (value.mobile != null) ProtoAdapter.INT64.encodeWithTag(writer, 7, value.mobile);
            // Appends the raw unknown fields last, so tags this class does not define survive a
            // decode and re-encode.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public PbUser decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // Marks this message's bounds; endMessage after the loop must receive this same value
            // to return to the enclosing limit.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.uid(ProtoAdapter.INT64.decode(reader)); break;
                    // Tag 2 is the token string field, not the reader token held in the local
                    // variable named token.
                    case 2: builder.token(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.userStatus(ProtoAdapter.INT32.decode(reader)); break;
                    case 4: builder.vipExpire(ProtoAdapter.INT64.decode(reader)); break;
                    case 5: builder.vipType(ProtoAdapter.INT32.decode(reader)); break;
                    case 6: builder.countryCode(ProtoAdapter.INT32.decode(reader)); break;
                    case 7: builder.mobile(ProtoAdapter.INT64.decode(reader)); break;
                    default:
                        // Any other tag is captured with its peeked encoding, so reading continues
                        // past it.
                        FieldEncoding encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }
    };

    public final Long uid;
    public final String token;
    public final Integer userStatus;
    public final Long vipExpire;
    public final Integer vipType;
    public final Integer countryCode;
    public final Long mobile;

    /**
     * Called from build with the builder's unknown fields; the message never changes afterward.
     */
    public PbUser(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.uid = builder.uid;
        this.token = builder.token;
        this.userStatus = builder.userStatus;
        this.vipExpire = builder.vipExpire;
        this.vipType = builder.vipType;
        this.countryCode = builder.countryCode;
        this.mobile = builder.mobile;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.uid = uid;
        builder.token = token;
        builder.userStatus = userStatus;
        builder.vipExpire = vipExpire;
        builder.vipType = vipType;
        builder.countryCode = countryCode;
        builder.mobile = mobile;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        // Every field, token included, appears in the text; unknown fields are left out.
        return "PbUser{uid=" + uid
                + ", token=" + token
                + ", userStatus=" + userStatus
                + ", vipExpire=" + vipExpire
                + ", vipType=" + vipType
                + ", countryCode=" + countryCode
                + ", mobile=" + mobile + "}";
    }

    /**
     * Public fields and chaining setters. Setting null clears a field so encode omits it, and
     * build needs no field to be set.
     */
    public static final class Builder extends Message.Builder<PbUser, Builder> {
        public Long uid;
        public String token;
        public Integer userStatus;
        public Long vipExpire;
        public Integer vipType;
        public Integer countryCode;
        public Long mobile;

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder userStatus(Integer userStatus) {
            this.userStatus = userStatus;
            return this;
        }

        public Builder vipExpire(Long vipExpire) {
            this.vipExpire = vipExpire;
            return this;
        }

        public Builder vipType(Integer vipType) {
            this.vipType = vipType;
            return this;
        }

        public Builder countryCode(Integer countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder mobile(Long mobile) {
            this.mobile = mobile;
            return this;
        }

        @Override
        public PbUser build() {
            return new PbUser(this, buildUnknownFields());
        }
    }
}
