/*
 * Immutable protobuf message built with Wire: Builder collects up to fourteen optional fields,
 * build freezes them together with any unknown fields into a DeviceInfo, and ADAPTER converts
 * between that object and wire bytes. AuthProto embeds it as field 4 of its request. Every field
 * is boxed, so an unset field stays null and is left out of the encoding. A decoded message has
 * null for every tag the bytes lacked.
 */
package com.shared.base.model;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * Device description sent inside the access login request.
 */
public final class DeviceInfo extends Message<DeviceInfo, DeviceInfo.Builder> {
    /**
     * LENGTH_DELIMITED because a nested message is written as a length-prefixed block.
     * encodedSize, encode and decode must list the same tag numbers and types, so adding a field
     * means changing all three plus the constructor, newBuilder, toString and Builder.
     */
    public static final ProtoAdapter<DeviceInfo> ADAPTER = new ProtoAdapter<DeviceInfo>(FieldEncoding.LENGTH_DELIMITED, DeviceInfo.class) {
        @Override
        public int encodedSize(DeviceInfo value) {
            // Must equal the number of bytes encode writes, since Wire writes this value as the
            // length prefix when the message is nested. Each term is tag byte plus payload:
            // deviceId "abc" under tag 1 costs 1 + 1 length byte + 3 = 5, and deviceType 2 under
            // tag 4 costs 1 + 1 = 2.
            return (value.deviceId != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.deviceId) : 0)
                    + (value.serialNumber != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.serialNumber) : 0)
                    + (value.appId != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.appId) : 0)
                    + (value.deviceType != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.deviceType) : 0)
                    + (value.devKey != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.devKey) : 0)
                    + (value.macAddress != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.macAddress) : 0)
                    + (value.language != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.language) : 0)
                    + (value.model != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.model) : 0)
                    + (value.manufacturer != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.manufacturer) : 0)
                    + (value.androidId != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.androidId) : 0)
                    + (value.simSerial != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, value.simSerial) : 0)
                    + (value.netType != null ? ProtoAdapter.INT32.encodedSizeWithTag(12, value.netType) : 0)
                    + (value.osVersion != null ? ProtoAdapter.STRING.encodedSizeWithTag(13, value.osVersion) : 0)
                    + (value.timeZoneOffset != null ? ProtoAdapter.INT32.encodedSizeWithTag(14, value.timeZoneOffset) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DeviceInfo value) throws IOException {
            // Fields go out in ascending tag order and nulls are skipped, the same nulls
            // encodedSize counts as 0.
            if (value.deviceId != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.deviceId);
            if (value.serialNumber != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.serialNumber);
            if (value.appId != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.appId);
            if (value.deviceType != null) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.deviceType);
            if (value.devKey != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.devKey);
            if (value.macAddress != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.macAddress);
            if (value.language != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.language);
            if (value.model != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.model);
            if (value.manufacturer != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.manufacturer);
            if (value.androidId != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.androidId);
            if (value.simSerial != null) ProtoAdapter.STRING.encodeWithTag(writer, 11, value.simSerial);
            if (value.netType != null) ProtoAdapter.INT32.encodeWithTag(writer, 12, value.netType);
            if (value.osVersion != null) ProtoAdapter.STRING.encodeWithTag(writer, 13, value.osVersion);
            // A negative timeZoneOffset or netType is written as a ten-byte sign-extended varint,
            // so with its tag it takes 11 bytes.
            if (value.timeZoneOffset != null) ProtoAdapter.INT32.encodeWithTag(writer, 14, value.timeZoneOffset);
            // Unknown fields kept from decoding are appended unchanged, so a message passed
            // through this code keeps tags it does not define.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DeviceInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage limits reading to this message's length-delimited bounds and returns a
            // token that endMessage needs to restore the outer limit; nextTag returns -1 once
            // those bounds are used up.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                // If a tag repeats, the later value replaces the earlier one through the setter.
                switch (tag) {
                    case 1: builder.setDeviceId(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.setSerialNumber(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.setAppId(ProtoAdapter.STRING.decode(reader)); break;
                    case 4: builder.setDeviceType(ProtoAdapter.INT32.decode(reader)); break;
                    case 5: builder.setDevKey(ProtoAdapter.STRING.decode(reader)); break;
                    case 6: builder.setMacAddress(ProtoAdapter.STRING.decode(reader)); break;
                    case 7: builder.setLanguage(ProtoAdapter.STRING.decode(reader)); break;
                    case 8: builder.setModel(ProtoAdapter.STRING.decode(reader)); break;
                    case 9: builder.setManufacturer(ProtoAdapter.STRING.decode(reader)); break;
                    case 10: builder.setAndroidId(ProtoAdapter.STRING.decode(reader)); break;
                    case 11: builder.setSimSerial(ProtoAdapter.STRING.decode(reader)); break;
                    case 12: builder.setNetType(ProtoAdapter.INT32.decode(reader)); break;
                    case 13: builder.setOsVersion(ProtoAdapter.STRING.decode(reader)); break;
                    case 14: builder.setTimeZoneOffset(ProtoAdapter.INT32.decode(reader)); break;
                    default:
                        // Tags other than 1 to 14 are read raw by their wire encoding and stored
                        // in the builder, which build passes to the constructor as unknownFields.
                        FieldEncoding encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }
    };

    /**
     * Public final and set only by the constructor, so a built DeviceInfo does not change
     * afterward; any change goes through newBuilder.
     */
    public final String deviceId;
    public final String serialNumber;
    public final String appId;
    public final Integer deviceType;
    public final String devKey;
    public final String macAddress;
    public final String language;
    public final String model;
    public final String manufacturer;
    public final String androidId;
    public final String simSerial;
    public final Integer netType;
    public final String osVersion;
    public final Integer timeZoneOffset;

    /**
     * Called by Builder.build with the unknown fields the builder collected.
     */
    public DeviceInfo(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.deviceId = builder.deviceId;
        this.serialNumber = builder.serialNumber;
        this.appId = builder.appId;
        this.deviceType = builder.deviceType;
        this.devKey = builder.devKey;
        this.macAddress = builder.macAddress;
        this.language = builder.language;
        this.model = builder.model;
        this.manufacturer = builder.manufacturer;
        this.androidId = builder.androidId;
        this.simSerial = builder.simSerial;
        this.netType = builder.netType;
        this.osVersion = builder.osVersion;
        this.timeZoneOffset = builder.timeZoneOffset;
    }

    @Override
    public Builder newBuilder() {
        // Returns a fresh builder loaded with this message's values and unknown fields, so editing
        // it and calling build yields a new message while this one stays as it was.
        Builder builder = new Builder();
        builder.deviceId = deviceId;
        builder.serialNumber = serialNumber;
        builder.appId = appId;
        builder.deviceType = deviceType;
        builder.devKey = devKey;
        builder.macAddress = macAddress;
        builder.language = language;
        builder.model = model;
        builder.manufacturer = manufacturer;
        builder.androidId = androidId;
        builder.simSerial = simSerial;
        builder.netType = netType;
        builder.osVersion = osVersion;
        builder.timeZoneOffset = timeZoneOffset;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        // Prints all fourteen fields, with unset ones shown as null, and leaves out unknown
        // fields.
        return "DeviceInfo{deviceId=" + deviceId
                + ", serialNumber=" + serialNumber
                + ", appId=" + appId
                + ", deviceType=" + deviceType
                + ", devKey=" + devKey
                + ", macAddress=" + macAddress
                + ", language=" + language
                + ", model=" + model
                + ", manufacturer=" + manufacturer
                + ", androidId=" + androidId
                + ", simSerial=" + simSerial
                + ", netType=" + netType
                + ", osVersion=" + osVersion
                + ", timeZoneOffset=" + timeZoneOffset + "}";
    }

    /**
     * Mutable holder with public fields and chaining setters; decode fills it one tag at a time
     * and build turns it into a DeviceInfo. No field is required, so build on an empty builder
     * yields a message whose encoding holds only unknown fields, which is zero bytes when there
     * are none.
     */
    public static final class Builder extends Message.Builder<DeviceInfo, Builder> {
        public String deviceId;
        public String serialNumber;
        public String appId;
        public Integer deviceType;
        public String devKey;
        public String macAddress;
        public String language;
        public String model;
        public String manufacturer;
        public String androidId;
        public String simSerial;
        public Integer netType;
        public String osVersion;
        public Integer timeZoneOffset;

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDeviceType(Integer deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder setDevKey(String devKey) {
            this.devKey = devKey;
            return this;
        }

        public Builder setMacAddress(String macAddress) {
            this.macAddress = macAddress;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public Builder setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        public Builder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder setSimSerial(String simSerial) {
            this.simSerial = simSerial;
            return this;
        }

        public Builder setNetType(Integer netType) {
            this.netType = netType;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder setTimeZoneOffset(Integer timeZoneOffset) {
            this.timeZoneOffset = timeZoneOffset;
            return this;
        }

        @Override
        public DeviceInfo build() {
            // buildUnknownFields gathers what addUnknownField and addUnknownFields added to this
            // builder.
            return new DeviceInfo(this, buildUnknownFields());
        }
    }
}
