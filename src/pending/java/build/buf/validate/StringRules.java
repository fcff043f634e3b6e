/*
 * Defines a protocol buffer message of string validation settings, with its Builder and an enum
 * naming which member of the wellKnown group is set. Scalar and single-string fields record
 * presence in bitField0_, while the eighteen wellKnown members share one slot, wellKnown_, whose
 * active member is the field number held in wellKnownCase_ (0 when none is set). Wire data reaches
 * a message through PARSER, which runs Builder.mergeFrom(CodedInputStream) over the tags and then
 * Builder.buildPartial. buildPartial copies only the fields the builder marked and remaps the
 * builder's two presence words onto the message's one. writeTo and getSerializedSize walk the
 * fields in ascending field number, and equals and hashCode consider only fields whose bit is set,
 * lists that are non-empty and the active wellKnown member.
 */
package build.buf.validate;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.RuntimeVersion;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import unnamed.ConstructorMarker2;
import unnamed.ValidateProto;

/**
 * Extendable message, so alongside its own fields it carries extension values; isInitialized,
 * writeTo, getSerializedSize, equals and hashCode each fold those extensions in through the
 * inherited extension helpers, and unknown fields are kept and written back as well.
 */
public final class StringRules extends
        GeneratedMessage.ExtendableMessage<
                StringRules> implements
        StringRulesOrBuilder {
    private static final long serialVersionUID = 0L;

    static {
        // Runs once when the class loads and checks that the protobuf runtime on the classpath can
        // serve code generated against the stated gencode version; RuntimeVersion throws on a
        // mismatch, so the class fails to initialize at once rather than misbehaving during later
        // parsing or serialization.
        RuntimeVersion.validateProtobufGencodeVersion(
                RuntimeVersion.RuntimeDomain.PUBLIC,
                /* major= */ 4,
                /* minor= */ 29,
                /* patch= */ 3,
                /* dependency= */ "",
                StringRules.class.getName());
    }

    // Use StringRules.newBuilder() to construct.
    private StringRules(
            GeneratedMessage.ExtendableBuilder<StringRules, ?> builder) {
        // Only the superclass sees the builder here; every field of this class is filled in
        // afterwards by Builder.buildPartial and its helpers, so a field the builder did not mark
        // keeps the initializer value declared below.
        super(builder);
    }

    /**
     * Public route to the private builder constructor for code outside this class; the marker
     * argument is not read and only gives this overload its own signature, and the raw builder
     * type is why rawtypes and unchecked warnings are suppressed.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public StringRules(GeneratedMessage.ExtendableBuilder builder, ConstructorMarker2 unused) {
        this(builder);
    }

    /**
     * Called once, from the static block that creates DEFAULT_INSTANCE. It resets each string to
     * empty and each list to the shared empty LazyStringArrayList, and leaves bitField0_ and
     * wellKnownCase_ at zero, so the default instance reports no field as present.
     */
    private StringRules() {
        const_ = "";
        pattern_ = "";
        prefix_ = "";
        suffix_ = "";
        contains_ = "";
        notContains_ = "";
        in_ =
                LazyStringArrayList.emptyList();
        notIn_ =
                LazyStringArrayList.emptyList();
        example_ =
                LazyStringArrayList.emptyList();
    }

    /**
     * Returns the same descriptor as Builder.getDescriptor, so reflection on a message and on its
     * builder sees one type.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return ValidateProto.O;
    }

    /**
     * Reflective field access for this message goes through this table; Builder's override binds
     * it to the same pair of classes, so both sides resolve fields identically.
     */
    @Override
    public GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return ValidateProto.P
                .ensureFieldAccessorsInitialized(
                        StringRules.class, Builder.class);
    }

    /**
     * Static hooks that read or write private fields of a given message directly, bypassing the
     * builder and its presence handling. They hand back the stored object exactly as held, which
     * Builder.mergeFrom relies on when it copies strings and lists from another message.
     */
    public static int getBitField0(StringRules rules) {
        return rules.bitField0_;
    }

    /**
     * Presence lives only in these bits, with the layout described at bitField0_; a value stored
     * through setLen2 or another scalar or single-string raw setter is neither written, hashed nor
     * compared until the matching bit is also set here, for example 0x00000002 for len or
     * 0x00000001 for const.
     */
    public static void setBitField0(StringRules rules, int bitField0) {
        rules.bitField0_ = bitField0;
    }

    /**
     * Returns const_ as stored, which is either a String or a ByteString read from the wire and
     * not yet decoded; Builder.mergeFrom copies it this way so bytes that are not valid UTF-8 pass
     * through unchanged.
     */
    public static Object getConst2(StringRules rules) {
        return rules.const_;
    }

    /**
     * getConst and writeTo treat any value that is not a String as a ByteString, so the value
     * stored here must be one of those two types or a ClassCastException follows on the next read.
     */
    public static void setConst2(StringRules rules, Object value) {
        rules.const_ = value;
    }

    public static Object getContains2(StringRules rules) {
        return rules.contains_;
    }

    public static void setContains2(StringRules rules, Object value) {
        rules.contains_ = value;
    }

    /**
     * Returns the list object itself rather than a copy; Builder.mergeFrom may adopt it into a
     * builder, where ensureExampleIsMutable decides whether it must be copied before the builder
     * changes it.
     */
    public static LazyStringArrayList getExampleList2(StringRules rules) {
        return rules.example_;
    }

    /**
     * Repeated fields carry no presence bit in the message, so a list set here is written, hashed
     * and compared as soon as it is non-empty, with no call to setBitField0 needed.
     */
    public static void setExampleList2(StringRules rules, LazyStringArrayList value) {
        rules.example_ = value;
    }

    /**
     * Same raw access for the in_ list, used by Builder.mergeFrom to adopt or append its elements.
     */
    public static LazyStringArrayList getInList2(StringRules rules) {
        return rules.in_;
    }

    public static void setInList2(StringRules rules, LazyStringArrayList value) {
        rules.in_ = value;
    }

    /**
     * Raw String or ByteString of notContains_, read by Builder.mergeFrom; presence for it is bit
     * 0x00000800.
     */
    public static Object getNotContains2(StringRules rules) {
        return rules.notContains_;
    }

    public static void setNotContains2(StringRules rules, Object value) {
        rules.notContains_ = value;
    }

    public static LazyStringArrayList getNotInList2(StringRules rules) {
        return rules.notIn_;
    }

    public static void setNotInList2(StringRules rules, LazyStringArrayList value) {
        rules.notIn_ = value;
    }

    /**
     * Raw pattern_ value; as with the other single strings, its presence bit, 0x00000080, must be
     * managed separately through setBitField0.
     */
    public static Object getPattern2(StringRules rules) {
        return rules.pattern_;
    }

    public static void setPattern2(StringRules rules, Object value) {
        rules.pattern_ = value;
    }

    public static Object getPrefix2(StringRules rules) {
        return rules.prefix_;
    }

    public static void setPrefix2(StringRules rules, Object value) {
        rules.prefix_ = value;
    }

    public static Object getSuffix2(StringRules rules) {
        return rules.suffix_;
    }

    public static void setSuffix2(StringRules rules, Object value) {
        rules.suffix_ = value;
    }

    /**
     * The numeric setters accept any long; the wire format writes these fields as uint64, so a
     * negative value goes out as a large unsigned number, for example -1 as 18446744073709551615
     * in ten varint bytes.
     */
    public static void setLenBytes2(StringRules rules, long value) {
        rules.lenBytes_ = value;
    }

    public static void setLen2(StringRules rules, long value) {
        rules.len_ = value;
    }

    public static void setMaxBytes2(StringRules rules, long value) {
        rules.maxBytes_ = value;
    }

    public static void setMaxLen2(StringRules rules, long value) {
        rules.maxLen_ = value;
    }

    public static void setMinBytes2(StringRules rules, long value) {
        rules.minBytes_ = value;
    }

    public static void setMinLen2(StringRules rules, long value) {
        rules.minLen_ = value;
    }

    /**
     * Writes strict_ only; hasStrict and writeTo look at bit 0x00001000 of bitField0_.
     */
    public static void setStrict2(StringRules rules, boolean value) {
        rules.strict_ = value;
    }

    /**
     * wellKnownCase_ and wellKnown_ must be set together: case 24 expects an Integer in
     * wellKnown_, the other member cases expect a Boolean, and a mismatch surfaces as a
     * ClassCastException in the getters, writeTo and getSerializedSize.
     */
    public static void setWellKnownCase2(StringRules rules, int value) {
        rules.wellKnownCase_ = value;
    }

    public static void setWellKnown2(StringRules rules, Object value) {
        rules.wellKnown_ = value;
    }

    /**
     * Message presence bits: 0x1 const, 0x2 len, 0x4 minLen, 0x8 maxLen, 0x10 lenBytes, 0x20
     * minBytes, 0x40 maxBytes, 0x80 pattern, 0x100 prefix, 0x200 suffix, 0x400 contains, 0x800
     * notContains, 0x1000 strict. The bits follow declaration order rather than field numbers, and
     * the Builder uses a different layout that buildPartial translates.
     */
    private int bitField0_;
    /**
     * Field number of the active wellKnown member, or 0 when none is set; each has and get method
     * of the group compares against this value rather than against bitField0_.
     */
    private int wellKnownCase_ = 0;
    /**
     * Holds a Boolean for the seventeen flag members and an Integer enum number for member 24; the
     * getters read it only after checking the case, so a stale value never leaks out.
     */
    @SuppressWarnings("serial")
    private Object wellKnown_;

    /**
     * forNumber returns null for a number that names no member, which can happen only if
     * wellKnownCase_ was given such a number directly, for example through setWellKnownCase2.
     */
    @Override
    public WellKnownCase
    getWellKnownCase() {
        return WellKnownCase.forNumber(
                wellKnownCase_);
    }

    /**
     * Field number on the wire; combined with the varint wire type it gives tag 12 << 3 = 96, the
     * case Builder.mergeFrom matches for email.
     */
    public static final int EMAIL_FIELD_NUMBER = 12;

    /**
     * Presence of a group member comes from the case number alone, so hasEmail is true even when
     * the stored flag is false.
     */
    @Override
    public boolean hasEmail() {
        return wellKnownCase_ == 12;
    }

    /**
     * Reports false both when email is unset and when another member of the group is active;
     * hasEmail is the way to tell these apart. The other flag getters below follow the same
     * pattern with their own field numbers.
     */
    @Override
    public boolean getEmail() {
        if (wellKnownCase_ == 12) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    /**
     * Tag 13 << 3 = 104 on the wire.
     */
    public static final int HOSTNAME_FIELD_NUMBER = 13;

    @Override
    public boolean hasHostname() {
        return wellKnownCase_ == 13;
    }

    @Override
    public boolean getHostname() {
        if (wellKnownCase_ == 13) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    /**
     * Tag 14 << 3 = 112 on the wire.
     */
    public static final int IP_FIELD_NUMBER = 14;

    @Override
    public boolean hasIp() {
        return wellKnownCase_ == 14;
    }

    @Override
    public boolean getIp() {
        if (wellKnownCase_ == 14) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    /**
     * Tag 15 << 3 = 120 on the wire.
     */
    public static final int IPV4_FIELD_NUMBER = 15;

    @Override
    public boolean hasIpv4() {
        return wellKnownCase_ == 15;
    }

    @Override
    public boolean getIpv4() {
        if (wellKnownCase_ == 15) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    /**
     * Tag 16 << 3 = 128, the first tag of this message that needs two varint bytes.
     */
    public static final int IPV6_FIELD_NUMBER = 16;

    @Override
    public boolean hasIpv6() {
        return wellKnownCase_ == 16;
    }

    @Override
    public boolean getIpv6() {
        if (wellKnownCase_ == 16) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    /**
     * Tag 17 << 3 = 136 on the wire.
     */
    public static final int URI_FIELD_NUMBER = 17;

    @Override
    public boolean hasUri() {
        return wellKnownCase_ == 17;
    }

    @Override
    public boolean getUri() {
        if (wellKnownCase_ == 17) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    /**
     * Tag 18 << 3 = 144 on the wire.
     */
    public static final int URI_REF_FIELD_NUMBER = 18;

    @Override
    public boolean hasUriRef() {
        return wellKnownCase_ == 18;
    }

    @Override
    public boolean getUriRef() {
        if (wellKnownCase_ == 18) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    /**
     * Tag 21 << 3 = 168; field numbers 19 and 20 belong to len and lenBytes, which sit outside the
     * group.
     */
    public static final int ADDRESS_FIELD_NUMBER = 21;

    @Override
    public boolean hasAddress() {
        return wellKnownCase_ == 21;
    }

    @Override
    public boolean getAddress() {
        if (wellKnownCase_ == 21) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    /**
     * Tag 22 << 3 = 176 on the wire.
     */
    public static final int UUID_FIELD_NUMBER = 22;

    @Override
    public boolean hasUuid() {
        return wellKnownCase_ == 22;
    }

    @Override
    public boolean getUuid() {
        if (wellKnownCase_ == 22) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    /**
     * Tag 33 << 3 = 264, which takes two varint bytes, so a set tuuid flag costs 3 bytes in
     * getSerializedSize.
     */
    public static final int TUUID_FIELD_NUMBER = 33;

    @Override
    public boolean hasTuuid() {
        return wellKnownCase_ == 33;
    }

    @Override
    public boolean getTuuid() {
        if (wellKnownCase_ == 33) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    /**
     * Tag 26 << 3 = 208 on the wire; field number 25 belongs to strict, which is outside the
     * group.
     */
    public static final int IP_WITH_PREFIXLEN_FIELD_NUMBER = 26;

    @Override
    public boolean hasIpWithPrefixlen() {
        return wellKnownCase_ == 26;
    }

    @Override
    public boolean getIpWithPrefixlen() {
        if (wellKnownCase_ == 26) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    public static final int IPV4_WITH_PREFIXLEN_FIELD_NUMBER = 27;

    @Override
    public boolean hasIpv4WithPrefixlen() {
        return wellKnownCase_ == 27;
    }

    @Override
    public boolean getIpv4WithPrefixlen() {
        if (wellKnownCase_ == 27) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    public static final int IPV6_WITH_PREFIXLEN_FIELD_NUMBER = 28;

    @Override
    public boolean hasIpv6WithPrefixlen() {
        return wellKnownCase_ == 28;
    }

    @Override
    public boolean getIpv6WithPrefixlen() {
        if (wellKnownCase_ == 28) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    /**
     * Tag 29 << 3 = 232 on the wire.
     */
    public static final int IP_PREFIX_FIELD_NUMBER = 29;

    @Override
    public boolean hasIpPrefix() {
        return wellKnownCase_ == 29;
    }

    @Override
    public boolean getIpPrefix() {
        if (wellKnownCase_ == 29) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    public static final int IPV4_PREFIX_FIELD_NUMBER = 30;

    @Override
    public boolean hasIpv4Prefix() {
        return wellKnownCase_ == 30;
    }

    @Override
    public boolean getIpv4Prefix() {
        if (wellKnownCase_ == 30) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    public static final int IPV6_PREFIX_FIELD_NUMBER = 31;

    @Override
    public boolean hasIpv6Prefix() {
        return wellKnownCase_ == 31;
    }

    @Override
    public boolean getIpv6Prefix() {
        if (wellKnownCase_ == 31) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    /**
     * Tag 32 << 3 = 256 on the wire.
     */
    public static final int HOST_AND_PORT_FIELD_NUMBER = 32;

    @Override
    public boolean hasHostAndPort() {
        return wellKnownCase_ == 32;
    }

    @Override
    public boolean getHostAndPort() {
        if (wellKnownCase_ == 32) {
            return (Boolean) wellKnown_;
        }
        return false;
    }

    /**
     * Tag 24 << 3 = 192; this is the one member of the group stored as an enum number instead of a
     * Boolean.
     */
    public static final int WELL_KNOWN_REGEX_FIELD_NUMBER = 24;

    @Override
    public boolean hasWellKnownRegex() {
        return wellKnownCase_ == 24;
    }

    /**
     * The stored Integer is mapped back to its KnownRegex constant; a number with no constant
     * falls back to KNOWN_REGEX_UNSPECIFIED, and so does the case where another member or none is
     * active.
     */
    @Override
    public KnownRegex getWellKnownRegex() {
        if (wellKnownCase_ == 24) {
            KnownRegex result =
                    KnownRegex.forNumber((Integer) wellKnown_);
            return result == null ? KnownRegex.KNOWN_REGEX_UNSPECIFIED : result;
        }
        return KnownRegex.KNOWN_REGEX_UNSPECIFIED;
    }

    /**
     * Tag 1 << 3 | 2 = 10, a length-delimited record.
     */
    public static final int CONST_FIELD_NUMBER = 1;
    /**
     * Holds either a String or the raw ByteString read from the wire, and the getters below swap
     * between the two forms as a cache; volatile makes the swapped reference visible to other
     * threads reading the same message.
     */
    @SuppressWarnings("serial")
    private volatile Object const_ = "";

    @Override
    public boolean hasConst() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * Decodes lazily: text from parsed bytes replaces the stored ByteString only when the bytes
     * are valid UTF-8. Invalid bytes are decoded again on each call, with replacement characters,
     * and stay byte-exact for writeTo.
     */
    @Override
    public String getConst() {
        Object ref = const_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                const_ = s;
            }
            return s;
        }
    }

    /**
     * The reverse cache: a String is encoded to UTF-8 once and the field then holds the
     * ByteString, so a later getConst decodes it again and swaps back.
     */
    @Override
    public ByteString
    getConstBytes() {
        Object ref = const_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            const_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Tag 19 << 3 = 152, a varint.
     */
    public static final int LEN_FIELD_NUMBER = 19;
    private long len_ = 0L;

    /**
     * A len of zero is still present once the bit is set, so hasLen rather than getLen() != 0
     * tells whether the rule was given.
     */
    @Override
    public boolean hasLen() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    @Override
    public long getLen() {
        return len_;
    }

    /**
     * Tag 2 << 3 = 16, a varint.
     */
    public static final int MIN_LEN_FIELD_NUMBER = 2;
    private long minLen_ = 0L;

    @Override
    public boolean hasMinLen() {
        return ((bitField0_ & 0x00000004) != 0);
    }

    @Override
    public long getMinLen() {
        return minLen_;
    }

    /**
     * Tag 3 << 3 = 24, a varint.
     */
    public static final int MAX_LEN_FIELD_NUMBER = 3;
    private long maxLen_ = 0L;

    @Override
    public boolean hasMaxLen() {
        return ((bitField0_ & 0x00000008) != 0);
    }

    @Override
    public long getMaxLen() {
        return maxLen_;
    }

    /**
     * Tag 20 << 3 = 160, a varint.
     */
    public static final int LEN_BYTES_FIELD_NUMBER = 20;
    private long lenBytes_ = 0L;

    @Override
    public boolean hasLenBytes() {
        return ((bitField0_ & 0x00000010) != 0);
    }

    @Override
    public long getLenBytes() {
        return lenBytes_;
    }

    /**
     * Tag 4 << 3 = 32, a varint.
     */
    public static final int MIN_BYTES_FIELD_NUMBER = 4;
    private long minBytes_ = 0L;

    @Override
    public boolean hasMinBytes() {
        return ((bitField0_ & 0x00000020) != 0);
    }

    @Override
    public long getMinBytes() {
        return minBytes_;
    }

    /**
     * Tag 5 << 3 = 40, a varint.
     */
    public static final int MAX_BYTES_FIELD_NUMBER = 5;
    private long maxBytes_ = 0L;

    @Override
    public boolean hasMaxBytes() {
        return ((bitField0_ & 0x00000040) != 0);
    }

    @Override
    public long getMaxBytes() {
        return maxBytes_;
    }

    /**
     * Tag 6 << 3 | 2 = 50, a length-delimited record.
     */
    public static final int PATTERN_FIELD_NUMBER = 6;
    /**
     * Same String-or-ByteString storage and volatile publication as const_.
     */
    @SuppressWarnings("serial")
    private volatile Object pattern_ = "";

    @Override
    public boolean hasPattern() {
        return ((bitField0_ & 0x00000080) != 0);
    }

    /**
     * Same lazy decode-and-cache as getConst: valid UTF-8 bytes are replaced by their String,
     * invalid bytes are decoded anew on every call.
     */
    @Override
    public String getPattern() {
        Object ref = pattern_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                pattern_ = s;
            }
            return s;
        }
    }

    /**
     * Encodes a stored String once and keeps the ByteString, which writeTo can then emit without
     * another encoding step.
     */
    @Override
    public ByteString
    getPatternBytes() {
        Object ref = pattern_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            pattern_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Tag 7 << 3 | 2 = 58, a length-delimited record.
     */
    public static final int PREFIX_FIELD_NUMBER = 7;
    @SuppressWarnings("serial")
    private volatile Object prefix_ = "";

    @Override
    public boolean hasPrefix() {
        return ((bitField0_ & 0x00000100) != 0);
    }

    @Override
    public String getPrefix() {
        Object ref = prefix_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                prefix_ = s;
            }
            return s;
        }
    }

    @Override
    public ByteString
    getPrefixBytes() {
        Object ref = prefix_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            prefix_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Tag 8 << 3 | 2 = 66, a length-delimited record.
     */
    public static final int SUFFIX_FIELD_NUMBER = 8;
    @SuppressWarnings("serial")
    private volatile Object suffix_ = "";

    @Override
    public boolean hasSuffix() {
        return ((bitField0_ & 0x00000200) != 0);
    }

    @Override
    public String getSuffix() {
        Object ref = suffix_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                suffix_ = s;
            }
            return s;
        }
    }

    @Override
    public ByteString
    getSuffixBytes() {
        Object ref = suffix_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            suffix_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Tag 9 << 3 | 2 = 74, a length-delimited record.
     */
    public static final int CONTAINS_FIELD_NUMBER = 9;
    @SuppressWarnings("serial")
    private volatile Object contains_ = "";

    @Override
    public boolean hasContains() {
        return ((bitField0_ & 0x00000400) != 0);
    }

    @Override
    public String getContains() {
        Object ref = contains_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                contains_ = s;
            }
            return s;
        }
    }

    @Override
    public ByteString
    getContainsBytes() {
        Object ref = contains_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            contains_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Tag 23 << 3 | 2 = 186, which needs two varint bytes.
     */
    public static final int NOT_CONTAINS_FIELD_NUMBER = 23;
    @SuppressWarnings("serial")
    private volatile Object notContains_ = "";

    @Override
    public boolean hasNotContains() {
        return ((bitField0_ & 0x00000800) != 0);
    }

    @Override
    public String getNotContains() {
        Object ref = notContains_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                notContains_ = s;
            }
            return s;
        }
    }

    @Override
    public ByteString
    getNotContainsBytes() {
        Object ref = notContains_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            notContains_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Tag 10 << 3 | 2 = 82; each element is its own record.
     */
    public static final int IN_FIELD_NUMBER = 10;
    /**
     * No presence bit: an empty list stands for absence, and each element is written as a separate
     * field-10 record in list order, duplicates included.
     */
    @SuppressWarnings("serial")
    private LazyStringArrayList in_ =
            LazyStringArrayList.emptyList();

    /**
     * Returns the stored list itself; when the message came from buildPartial or the default
     * constructor that list is immutable, so callers cannot edit the message through it.
     */
    @Override
    public ProtocolStringList
    getInList() {
        return in_;
    }

    @Override
    public int getInCount() {
        return in_.size();
    }

    @Override
    public String
    getIn(int index) {
        // LazyStringArrayList keeps elements parsed as bytes until text is asked for, so this call
        // may decode the element.
        return in_.get(index);
    }

    @Override
    public ByteString
    getInBytes(int index) {
        // Returns the element's UTF-8 bytes, encoding a String element if that is how it is held.
        return in_.getByteString(index);
    }

    /**
     * Tag 11 << 3 | 2 = 90; same list handling as in_.
     */
    public static final int NOT_IN_FIELD_NUMBER = 11;
    @SuppressWarnings("serial")
    private LazyStringArrayList notIn_ =
            LazyStringArrayList.emptyList();

    @Override
    public ProtocolStringList
    getNotInList() {
        return notIn_;
    }

    @Override
    public int getNotInCount() {
        return notIn_.size();
    }

    @Override
    public String
    getNotIn(int index) {
        return notIn_.get(index);
    }

    @Override
    public ByteString
    getNotInBytes(int index) {
        return notIn_.getByteString(index);
    }

    /**
     * Tag 25 << 3 = 200, a varint.
     */
    public static final int STRICT_FIELD_NUMBER = 25;
    private boolean strict_ = false;

    @Override
    public boolean hasStrict() {
        // Bit 0x00001000 in the message; the Builder keeps strict in bit 0x1 of bitField1_, and
        // buildPartial1 moves it here.
        return ((bitField0_ & 0x00001000) != 0);
    }

    @Override
    public boolean getStrict() {
        return strict_;
    }

    /**
     * Tag 34 << 3 | 2 = 274, two varint bytes per element, which is why getSerializedSize charges
     * 2 per example.
     */
    public static final int EXAMPLE_FIELD_NUMBER = 34;
    @SuppressWarnings("serial")
    private LazyStringArrayList example_ =
            LazyStringArrayList.emptyList();

    @Override
    public ProtocolStringList
    getExampleList() {
        return example_;
    }

    @Override
    public int getExampleCount() {
        return example_.size();
    }

    @Override
    public String
    getExample(int index) {
        return example_.get(index);
    }

    @Override
    public ByteString
    getExampleBytes(int index) {
        return example_.getByteString(index);
    }

    /**
     * Cache for isInitialized: -1 not yet known, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * No field of this class is required, so only extensions can make the message uninitialized;
     * the first answer is stored in memoizedIsInitialized and returned directly afterwards.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        if (!extensionsAreInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes in ascending field number, skipping scalars and strings whose bit is clear and group
     * members that are not active, then the extensions, then the unknown fields; getSerializedSize
     * mirrors this walk so the two agree byte for byte.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Created before any field is written so it can walk the extensions in field-number order
        // alongside the regular fields.
        GeneratedMessage
                .ExtendableMessage<StringRules>.ExtensionSerializer
                extensionSerializer =
                newExtensionSerializer();
        // writeString writes a stored ByteString as is and encodes a String as UTF-8, so writing
        // never forces a decode of the cached bytes.
        if (((bitField0_ & 0x00000001) != 0)) {
            GeneratedMessage.writeString(output, 1, const_);
        }
        if (((bitField0_ & 0x00000004) != 0)) {
            output.writeUInt64(2, minLen_);
        }
        if (((bitField0_ & 0x00000008) != 0)) {
            output.writeUInt64(3, maxLen_);
        }
        if (((bitField0_ & 0x00000020) != 0)) {
            output.writeUInt64(4, minBytes_);
        }
        if (((bitField0_ & 0x00000040) != 0)) {
            output.writeUInt64(5, maxBytes_);
        }
        if (((bitField0_ & 0x00000080) != 0)) {
            GeneratedMessage.writeString(output, 6, pattern_);
        }
        if (((bitField0_ & 0x00000100) != 0)) {
            GeneratedMessage.writeString(output, 7, prefix_);
        }
        if (((bitField0_ & 0x00000200) != 0)) {
            GeneratedMessage.writeString(output, 8, suffix_);
        }
        if (((bitField0_ & 0x00000400) != 0)) {
            GeneratedMessage.writeString(output, 9, contains_);
        }
        // One length-delimited record per element; getRaw hands over the element in whichever form
        // it is held, avoiding a decode.
        for (int i = 0; i < in_.size(); i++) {
            GeneratedMessage.writeString(output, 10, in_.getRaw(i));
        }
        for (int i = 0; i < notIn_.size(); i++) {
            GeneratedMessage.writeString(output, 11, notIn_.getRaw(i));
        }
        // At most one of these group checks matches, since wellKnownCase_ holds a single number;
        // for case 0 none is written.
        if (wellKnownCase_ == 12) {
            output.writeBool(
                    12, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 13) {
            output.writeBool(
                    13, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 14) {
            output.writeBool(
                    14, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 15) {
            output.writeBool(
                    15, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 16) {
            output.writeBool(
                    16, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 17) {
            output.writeBool(
                    17, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 18) {
            output.writeBool(
                    18, (boolean) ((Boolean) wellKnown_));
        }
        // len and lenBytes, fields 19 and 20, are written here between group members 18 and 21 to
        // keep the output in field-number order.
        if (((bitField0_ & 0x00000002) != 0)) {
            output.writeUInt64(19, len_);
        }
        if (((bitField0_ & 0x00000010) != 0)) {
            output.writeUInt64(20, lenBytes_);
        }
        if (wellKnownCase_ == 21) {
            output.writeBool(
                    21, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 22) {
            output.writeBool(
                    22, (boolean) ((Boolean) wellKnown_));
        }
        if (((bitField0_ & 0x00000800) != 0)) {
            GeneratedMessage.writeString(output, 23, notContains_);
        }
        // The stored Integer goes out as a varint enum value.
        if (wellKnownCase_ == 24) {
            output.writeEnum(24, ((Integer) wellKnown_));
        }
        if (((bitField0_ & 0x00001000) != 0)) {
            output.writeBool(25, strict_);
        }
        if (wellKnownCase_ == 26) {
            output.writeBool(
                    26, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 27) {
            output.writeBool(
                    27, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 28) {
            output.writeBool(
                    28, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 29) {
            output.writeBool(
                    29, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 30) {
            output.writeBool(
                    30, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 31) {
            output.writeBool(
                    31, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 32) {
            output.writeBool(
                    32, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 33) {
            output.writeBool(
                    33, (boolean) ((Boolean) wellKnown_));
        }
        for (int i = 0; i < example_.size(); i++) {
            GeneratedMessage.writeString(output, 34, example_.getRaw(i));
        }
        // 536870912 is 2^29, one more than the largest legal field number (2^29 - 1), so every
        // extension of this message is written here.
        extensionSerializer.writeUntil(536870912, output);
        // Unknown fields go last, which re-emits data the parser kept but did not map, such as a
        // regex enum number with no KnownRegex constant.
        getUnknownFields().writeTo(output);
    }

    /**
     * Mirrors writeTo field by field and stores the total in memoizedSize, which holds -1 until
     * the first call; the raw static setters do not reset it, so a change through them after this
     * call is not reflected in the cached size.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) != 0)) {
            // Tag, length varint and bytes; for example a const of "abc" costs 1 + 1 + 3 = 5
            // bytes.
            size += GeneratedMessage.computeStringSize(1, const_);
        }
        if (((bitField0_ & 0x00000004) != 0)) {
            // A varint tag of one byte plus the value's varint, so a minLen of 300 costs 1 + 2 = 3
            // bytes.
            size +=
                    CodedOutputStream
                            .computeUInt64Size(2, minLen_);
        }
        if (((bitField0_ & 0x00000008) != 0)) {
            size +=
                    CodedOutputStream
                            .computeUInt64Size(3, maxLen_);
        }
        if (((bitField0_ & 0x00000020) != 0)) {
            size +=
                    CodedOutputStream
                            .computeUInt64Size(4, minBytes_);
        }
        if (((bitField0_ & 0x00000040) != 0)) {
            size +=
                    CodedOutputStream
                            .computeUInt64Size(5, maxBytes_);
        }
        if (((bitField0_ & 0x00000080) != 0)) {
            size += GeneratedMessage.computeStringSize(6, pattern_);
        }
        if (((bitField0_ & 0x00000100) != 0)) {
            size += GeneratedMessage.computeStringSize(7, prefix_);
        }
        if (((bitField0_ & 0x00000200) != 0)) {
            size += GeneratedMessage.computeStringSize(8, suffix_);
        }
        if (((bitField0_ & 0x00000400) != 0)) {
            size += GeneratedMessage.computeStringSize(9, contains_);
        }
        {
            // Payload sizes without tags, each a length varint plus the UTF-8 bytes; for in_ =
            // ["a", "bc"] that is (1 + 1) + (1 + 2) = 5.
            int dataSize = 0;
            for (int i = 0; i < in_.size(); i++) {
                dataSize += computeStringSizeNoTag(in_.getRaw(i));
            }
            size += dataSize;
            // Tag 82 fits in one varint byte, so each element adds one tag byte; the example above
            // totals 5 + 2 = 7.
            size += 1 * getInList().size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < notIn_.size(); i++) {
                dataSize += computeStringSizeNoTag(notIn_.getRaw(i));
            }
            size += dataSize;
            size += 1 * getNotInList().size();
        }
        if (wellKnownCase_ == 12) {
            // A bool field is its tag plus one byte, so email costs 1 + 1 = 2, while members from
            // field 16 upward, whose tags need two bytes, cost 3.
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    12, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 13) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    13, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 14) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    14, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 15) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    15, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 16) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    16, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 17) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    17, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 18) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    18, (boolean) ((Boolean) wellKnown_));
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            size +=
                    CodedOutputStream
                            .computeUInt64Size(19, len_);
        }
        if (((bitField0_ & 0x00000010) != 0)) {
            size +=
                    CodedOutputStream
                            .computeUInt64Size(20, lenBytes_);
        }
        if (wellKnownCase_ == 21) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    21, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 22) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    22, (boolean) ((Boolean) wellKnown_));
        }
        if (((bitField0_ & 0x00000800) != 0)) {
            size += GeneratedMessage.computeStringSize(23, notContains_);
        }
        if (wellKnownCase_ == 24) {
            // The stored Integer is sized as an enum varint under tag 192, two tag bytes plus the
            // value.
            size +=
                    CodedOutputStream
                            .computeEnumSize(24, ((Integer) wellKnown_));
        }
        if (((bitField0_ & 0x00001000) != 0)) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(25, strict_);
        }
        if (wellKnownCase_ == 26) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    26, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 27) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    27, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 28) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    28, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 29) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    29, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 30) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    30, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 31) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    31, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 32) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    32, (boolean) ((Boolean) wellKnown_));
        }
        if (wellKnownCase_ == 33) {
            size +=
                    CodedOutputStream
                            .computeBoolSize(
                                    33, (boolean) ((Boolean) wellKnown_));
        }
        {
            // Same sizing as in_, but each example element needs its tag counted twice as large.
            int dataSize = 0;
            for (int i = 0; i < example_.size(); i++) {
                dataSize += computeStringSizeNoTag(example_.getRaw(i));
            }
            size += dataSize;
            // Tag 274 needs two varint bytes, hence 2 per element; one example "x" adds (1 + 1) +
            // 2 = 4.
            size += 2 * getExampleList().size();
        }
        // Extensions and unknown fields are added last, in the same order writeTo emits them.
        size += extensionsSerializedSize();
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Compares presence first and values only when both sides have the field, so an unset field
     * matches another unset field whatever its stored default.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // A StringRules compared with a non-StringRules falls back to the superclass comparison
        // rather than returning false directly.
        if (!(obj instanceof StringRules)) {
            return super.equals(obj);
        }
        StringRules other = (StringRules) obj;

        if (hasConst() != other.hasConst()) return false;
        if (hasConst()) {
            // Strings are compared as decoded text through getConst, which may also cache the
            // decoded form in both messages as a side effect.
            if (!getConst()
                    .equals(other.getConst())) return false;
        }
        if (hasLen() != other.hasLen()) return false;
        if (hasLen()) {
            // Numeric fields compare as raw longs, so a negative value set through a raw setter
            // equals only the same bit pattern.
            if (getLen()
                    != other.getLen()) return false;
        }
        if (hasMinLen() != other.hasMinLen()) return false;
        if (hasMinLen()) {
            if (getMinLen()
                    != other.getMinLen()) return false;
        }
        if (hasMaxLen() != other.hasMaxLen()) return false;
        if (hasMaxLen()) {
            if (getMaxLen()
                    != other.getMaxLen()) return false;
        }
        if (hasLenBytes() != other.hasLenBytes()) return false;
        if (hasLenBytes()) {
            if (getLenBytes()
                    != other.getLenBytes()) return false;
        }
        if (hasMinBytes() != other.hasMinBytes()) return false;
        if (hasMinBytes()) {
            if (getMinBytes()
                    != other.getMinBytes()) return false;
        }
        if (hasMaxBytes() != other.hasMaxBytes()) return false;
        if (hasMaxBytes()) {
            if (getMaxBytes()
                    != other.getMaxBytes()) return false;
        }
        if (hasPattern() != other.hasPattern()) return false;
        if (hasPattern()) {
            if (!getPattern()
                    .equals(other.getPattern())) return false;
        }
        if (hasPrefix() != other.hasPrefix()) return false;
        if (hasPrefix()) {
            if (!getPrefix()
                    .equals(other.getPrefix())) return false;
        }
        if (hasSuffix() != other.hasSuffix()) return false;
        if (hasSuffix()) {
            if (!getSuffix()
                    .equals(other.getSuffix())) return false;
        }
        if (hasContains() != other.hasContains()) return false;
        if (hasContains()) {
            if (!getContains()
                    .equals(other.getContains())) return false;
        }
        if (hasNotContains() != other.hasNotContains()) return false;
        if (hasNotContains()) {
            if (!getNotContains()
                    .equals(other.getNotContains())) return false;
        }
        // Lists are compared element by element in order with no presence check, so two empty
        // lists are equal and ["a","b"] differs from ["b","a"].
        if (!getInList()
                .equals(other.getInList())) return false;
        if (!getNotInList()
                .equals(other.getNotInList())) return false;
        if (hasStrict() != other.hasStrict()) return false;
        if (hasStrict()) {
            if (getStrict()
                    != other.getStrict())
                return false;
        }
        if (!getExampleList()
                .equals(
                        other.getExampleList())) return false;
        // The active member must match before its value is compared, so email=false and
        // hostname=false are unequal even though both getters return false.
        if (!getWellKnownCase().equals(other.getWellKnownCase())) return false;
        switch (wellKnownCase_) {
            case 12:
                if (getEmail()
                        != other.getEmail()) return false;
                break;
            case 13:
                if (getHostname()
                        != other.getHostname()) return false;
                break;
            case 14:
                if (getIp()
                        != other.getIp()) return false;
                break;
            case 15:
                if (getIpv4()
                        != other.getIpv4()) return false;
                break;
            case 16:
                if (getIpv6()
                        != other.getIpv6()) return false;
                break;
            case 17:
                if (getUri()
                        != other.getUri()) return false;
                break;
            case 18:
                if (getUriRef()
                        != other.getUriRef()) return false;
                break;
            case 21:
                if (getAddress()
                        != other.getAddress()) return false;
                break;
            case 22:
                if (getUuid()
                        != other.getUuid()) return false;
                break;
            case 33:
                if (getTuuid()
                        != other.getTuuid()) return false;
                break;
            case 26:
                if (getIpWithPrefixlen()
                        != other.getIpWithPrefixlen())
                    return false;
                break;
            case 27:
                if (getIpv4WithPrefixlen()
                        != other.getIpv4WithPrefixlen())
                    return false;
                break;
            case 28:
                if (getIpv6WithPrefixlen()
                        != other.getIpv6WithPrefixlen())
                    return false;
                break;
            case 29:
                if (getIpPrefix()
                        != other.getIpPrefix()) return false;
                break;
            case 30:
                if (getIpv4Prefix()
                        != other.getIpv4Prefix())
                    return false;
                break;
            case 31:
                if (getIpv6Prefix()
                        != other.getIpv6Prefix())
                    return false;
                break;
            case 32:
                if (getHostAndPort()
                        != other.getHostAndPort())
                    return false;
                break;
            // Compared as KnownRegex constants obtained through getWellKnownRegex, not as the raw
            // stored Integers.
            case 24:
                if (!getWellKnownRegex()
                        .equals(other.getWellKnownRegex())) return false;
                break;
            case 0:
            default:
        }
        // Unknown fields and extensions must match too, so two messages with the same known fields
        // can still differ.
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        if (!getExtensionFields().equals(other.getExtensionFields())) return false;
        return true;
    }

    /**
     * Memoized in memoizedHashCode with 0 meaning not yet computed, so a message whose hash works
     * out to 0 recomputes it on every call. Equal messages hash alike because the same fields feed
     * both methods.
     */
    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts at 41 and mixes in the descriptor; then each present field adds 37 * hash + its
        // field number and 53 * hash + its value hash, so the same value in two different fields
        // changes the result differently.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasConst()) {
            hash = (37 * hash) + 1;
            hash = (53 * hash) + getConst().hashCode();
        }
        if (hasLen()) {
            hash = (37 * hash) + 19;
            // Internal.hashLong folds the high 32 bits into the low ones, so a len of 5
            // contributes 5 and hash becomes 53 * hash + 5 after the 37 * hash + 19 step.
            hash =
                    (53 * hash)
                            + Internal.hashLong(getLen());
        }
        if (hasMinLen()) {
            hash = (37 * hash) + 2;
            hash =
                    (53 * hash)
                            + Internal.hashLong(getMinLen());
        }
        if (hasMaxLen()) {
            hash = (37 * hash) + 3;
            hash =
                    (53 * hash)
                            + Internal.hashLong(getMaxLen());
        }
        if (hasLenBytes()) {
            hash = (37 * hash) + 20;
            hash =
                    (53 * hash)
                            + Internal.hashLong(getLenBytes());
        }
        if (hasMinBytes()) {
            hash = (37 * hash) + 4;
            hash =
                    (53 * hash)
                            + Internal.hashLong(getMinBytes());
        }
        if (hasMaxBytes()) {
            hash = (37 * hash) + 5;
            hash =
                    (53 * hash)
                            + Internal.hashLong(getMaxBytes());
        }
        if (hasPattern()) {
            hash = (37 * hash) + 6;
            hash = (53 * hash) + getPattern().hashCode();
        }
        if (hasPrefix()) {
            hash = (37 * hash) + 7;
            hash = (53 * hash) + getPrefix().hashCode();
        }
        if (hasSuffix()) {
            hash = (37 * hash) + 8;
            hash = (53 * hash) + getSuffix().hashCode();
        }
        if (hasContains()) {
            hash = (37 * hash) + 9;
            hash = (53 * hash) + getContains().hashCode();
        }
        if (hasNotContains()) {
            hash = (37 * hash) + 23;
            hash = (53 * hash) + getNotContains().hashCode();
        }
        // Lists join the hash only when non-empty, which matches equals treating empty lists as
        // equal.
        if (getInCount() > 0) {
            hash = (37 * hash) + 10;
            hash = (53 * hash) + getInList().hashCode();
        }
        if (getNotInCount() > 0) {
            hash = (37 * hash) + 11;
            hash = (53 * hash) + getNotInList().hashCode();
        }
        if (hasStrict()) {
            hash = (37 * hash) + 25;
            // Internal.hashBoolean gives 1231 for true and 1237 for false, matching
            // Boolean.hashCode.
            hash =
                    (53 * hash)
                            + Internal.hashBoolean(getStrict());
        }
        if (getExampleCount() > 0) {
            hash = (37 * hash) + 34;
            hash = (53 * hash) + getExampleList().hashCode();
        }
        // Only the active member of the group is hashed, keyed by its field number; case 0 adds
        // nothing.
        switch (wellKnownCase_) {
            case 12:
                hash = (37 * hash) + 12;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getEmail());
                break;
            case 13:
                hash = (37 * hash) + 13;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getHostname());
                break;
            case 14:
                hash = (37 * hash) + 14;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getIp());
                break;
            case 15:
                hash = (37 * hash) + 15;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getIpv4());
                break;
            case 16:
                hash = (37 * hash) + 16;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getIpv6());
                break;
            case 17:
                hash = (37 * hash) + 17;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getUri());
                break;
            case 18:
                hash = (37 * hash) + 18;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getUriRef());
                break;
            case 21:
                hash = (37 * hash) + 21;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getAddress());
                break;
            case 22:
                hash = (37 * hash) + 22;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getUuid());
                break;
            case 33:
                hash = (37 * hash) + 33;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getTuuid());
                break;
            case 26:
                hash = (37 * hash) + 26;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getIpWithPrefixlen());
                break;
            case 27:
                hash = (37 * hash) + 27;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getIpv4WithPrefixlen());
                break;
            case 28:
                hash = (37 * hash) + 28;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getIpv6WithPrefixlen());
                break;
            case 29:
                hash = (37 * hash) + 29;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getIpPrefix());
                break;
            case 30:
                hash = (37 * hash) + 30;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getIpv4Prefix());
                break;
            case 31:
                hash = (37 * hash) + 31;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getIpv6Prefix());
                break;
            case 32:
                hash = (37 * hash) + 32;
                hash =
                        (53 * hash)
                                + Internal.hashBoolean(
                                getHostAndPort());
                break;
            case 24:
                hash = (37 * hash) + 24;
                // The enum contributes its number, not the constant's identity hash, so the value
                // stays stable across runs.
                hash = (53 * hash) + getWellKnownRegex().getNumber();
                break;
            case 0:
            default:
        }
        // Extensions are folded in through the library helper, then unknown fields with a factor
        // of 29.
        hash =
                AbstractMessage.hashFields(hash, getExtensionFields());
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Delegates to PARSER, which builds through Builder.mergeFrom; without a registry, extensions
     * are not recognized and end up among the unknown fields.
     */
    public static StringRules parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StringRules parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Extensions listed in the registry are parsed into typed extension values instead of
        // unknown fields.
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StringRules parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StringRules parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Malformed bytes raise InvalidProtocolBufferException carrying the partly read message, which
     * PARSER attaches.
     */
    public static StringRules parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StringRules parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * parseWithIOException unwraps stream failures, so a read error surfaces as the original
     * IOException rather than as a protocol buffer exception.
     */
    public static StringRules parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessage.parseWithIOException(PARSER, input);
    }

    public static StringRules parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessage.parseWithIOException(
                PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes as one message, leaving the
     * stream positioned at the next message; a stream already at its end yields null.
     */
    public static StringRules parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
    }

    public static StringRules parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads from the coded stream's current position up to its end or limit.
     */
    public static StringRules parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessage.parseWithIOException(PARSER, input);
    }

    public static StringRules parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessage.parseWithIOException(
                PARSER, input, extensionRegistry);
    }

    /**
     * Builders made this way have no parent, so their onChanged calls notify nobody.
     */
    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * DEFAULT_INSTANCE.toBuilder takes the shortcut in toBuilder and returns a fresh empty
     * Builder.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(
            StringRules prototype) {
        // Merges the prototype into a fresh builder, copying only its present fields, non-empty
        // lists, active member, extensions and unknown fields.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance holds nothing to copy, so it skips the merge; any other message is
        // copied through mergeFrom(StringRules).
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(
            AbstractMessage.BuilderParent parent) {
        // A builder tied to a parent reports its changes upward through onChanged, which nested
        // builders rely on.
        Builder builder = new Builder(parent, null);
        return builder;
    }

    /**
     * Mutable counterpart that stores each field itself and tracks presence in bitField0_ and
     * bitField1_, whose layout differs from the message's bitField0_. Setters mark presence and
     * call onChanged; buildPartial translates the bits and copies the marked fields into a new
     * message.
     */
    public static final class Builder extends
            GeneratedMessage.ExtendableBuilder<
                    StringRules, Builder> implements
            StringRulesOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return ValidateProto.O;
        }

        @Override
        public GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return ValidateProto.P
                    .ensureFieldAccessorsInitialized(
                            StringRules.class, Builder.class);
        }

        /**
         * Public forms of the private constructors; the marker argument is not read.
         */
        public Builder(ConstructorMarker2 unused) {
            this();
        }

        public Builder(
                AbstractMessage.BuilderParent parent, ConstructorMarker2 unused) {
            this(parent);
        }

        // Construct using build.buf.validate.StringRules.newBuilder()
        private Builder() {
        }

        private Builder(
                AbstractMessage.BuilderParent parent) {
            super(parent);
        }

        /**
         * Resets each field, both presence words and the group to the state of a new builder;
         * super.clear drops extensions and unknown fields. Lists are replaced by the shared empty
         * list rather than cleared in place, since the old list may be shared with a built
         * message.
         */
        @Override
        public Builder clear() {
            super.clear();
            bitField0_ = 0;
            bitField1_ = 0;
            const_ = "";
            len_ = 0L;
            minLen_ = 0L;
            maxLen_ = 0L;
            lenBytes_ = 0L;
            minBytes_ = 0L;
            maxBytes_ = 0L;
            pattern_ = "";
            prefix_ = "";
            suffix_ = "";
            contains_ = "";
            notContains_ = "";
            in_ =
                    LazyStringArrayList.emptyList();
            notIn_ =
                    LazyStringArrayList.emptyList();
            strict_ = false;
            example_ =
                    LazyStringArrayList.emptyList();
            wellKnownCase_ = 0;
            wellKnown_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        @Override
        public StringRules getDefaultInstanceForType() {
            return StringRules.getDefaultInstance();
        }

        /**
         * build fails with an UninitializedMessageException when an extension is uninitialized;
         * buildPartial skips that check and returns the message as is.
         */
        @Override
        public StringRules build() {
            StringRules result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Creates the message, then copies only fields whose builder bit is set; unmarked fields
         * keep the message's field initializers. The group is copied in every case, even with no
         * member set.
         */
        @Override
        public StringRules buildPartial() {
            StringRules result =
                    new StringRules(this);
            // Skipping a helper when its word is zero saves work but changes nothing, since every
            // copy inside is guarded by a bit of that word.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            if (bitField1_ != 0) {
                buildPartial1(result);
            }
            buildPartialOneofs(result);
            onBuilt();
            return result;
        }

        /**
         * Translates builder bits to message bits. The first twelve map one to one; builder bits
         * 0x1000 and 0x2000 only mark in_ and notIn_ as touched, have no message counterpart and
         * instead cause the list to be frozen and handed over.
         */
        private void buildPartial0(StringRules result) {
            int from_bitField0_ = bitField0_;
            int to_bitField0_ = 0;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.const_ = const_;
                to_bitField0_ |= 0x00000001;
            }
            if (((from_bitField0_ & 0x00000002) != 0)) {
                result.len_ = len_;
                to_bitField0_ |= 0x00000002;
            }
            if (((from_bitField0_ & 0x00000004) != 0)) {
                result.minLen_ = minLen_;
                to_bitField0_ |= 0x00000004;
            }
            if (((from_bitField0_ & 0x00000008) != 0)) {
                result.maxLen_ = maxLen_;
                to_bitField0_ |= 0x00000008;
            }
            if (((from_bitField0_ & 0x00000010) != 0)) {
                result.lenBytes_ = lenBytes_;
                to_bitField0_ |= 0x00000010;
            }
            if (((from_bitField0_ & 0x00000020) != 0)) {
                result.minBytes_ = minBytes_;
                to_bitField0_ |= 0x00000020;
            }
            if (((from_bitField0_ & 0x00000040) != 0)) {
                result.maxBytes_ = maxBytes_;
                to_bitField0_ |= 0x00000040;
            }
            if (((from_bitField0_ & 0x00000080) != 0)) {
                result.pattern_ = pattern_;
                to_bitField0_ |= 0x00000080;
            }
            if (((from_bitField0_ & 0x00000100) != 0)) {
                result.prefix_ = prefix_;
                to_bitField0_ |= 0x00000100;
            }
            if (((from_bitField0_ & 0x00000200) != 0)) {
                result.suffix_ = suffix_;
                to_bitField0_ |= 0x00000200;
            }
            if (((from_bitField0_ & 0x00000400) != 0)) {
                result.contains_ = contains_;
                to_bitField0_ |= 0x00000400;
            }
            if (((from_bitField0_ & 0x00000800) != 0)) {
                result.notContains_ = notContains_;
                to_bitField0_ |= 0x00000800;
            }
            if (((from_bitField0_ & 0x00001000) != 0)) {
                // The list is frozen before it is shared: the message and the builder now hold the
                // same object, and the builder's next change goes through ensureInIsMutable, which
                // copies it because it is no longer modifiable. Without the freeze, later builder
                // edits would show through in the built message.
                in_.makeImmutable();
                result.in_ = in_;
            }
            if (((from_bitField0_ & 0x00002000) != 0)) {
                notIn_.makeImmutable();
                result.notIn_ = notIn_;
            }
            // Both helpers OR into result.bitField0_, so neither one clears bits set by the other
            // whichever runs first.
            result.bitField0_ |= to_bitField0_;
        }

        /**
         * Builder bit 0x1 of bitField1_ (strict) becomes message bit 0x00001000; bit 0x2 marks the
         * example list, which is frozen and shared the same way as in_.
         */
        private void buildPartial1(StringRules result) {
            int from_bitField1_ = bitField1_;
            int to_bitField0_ = 0;
            if (((from_bitField1_ & 0x00000001) != 0)) {
                result.strict_ = strict_;
                to_bitField0_ |= 0x00001000;
            }
            if (((from_bitField1_ & 0x00000002) != 0)) {
                example_.makeImmutable();
                result.example_ = example_;
            }
            result.bitField0_ |= to_bitField0_;
        }

        /**
         * Case and value are copied as a pair so the message never sees a case without its value.
         */
        private void buildPartialOneofs(StringRules result) {
            result.wellKnownCase_ = wellKnownCase_;
            result.wellKnown_ = this.wellKnown_;
        }

        /**
         * A StringRules takes the field-by-field path; any other message type falls back to the
         * reflective merge in the superclass.
         */
        @Override
        public Builder mergeFrom(
                Message other) {
            if (other instanceof StringRules) {
                return mergeFrom((StringRules) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Fields set in other overwrite this builder's, unset ones leave it untouched, and lists
         * are appended rather than replaced.
         */
        public Builder mergeFrom(
                StringRules other) {
            // Merging the default instance would change nothing, so it returns early without
            // calling onChanged.
            if (other == StringRules.getDefaultInstance()) return this;
            if (other.hasConst()) {
                // Copies the raw object, String or ByteString, instead of calling setConst, which
                // takes only a String; undecoded bytes therefore pass over unchanged.
                const_ = StringRules.getConst2(other);
                bitField0_ |= 0x00000001;
                onChanged();
            }
            if (other.hasLen()) {
                // Numeric fields go through their setters, which set the matching bit and notify
                // any parent.
                setLen(other.getLen());
            }
            if (other.hasMinLen()) {
                setMinLen(other.getMinLen());
            }
            if (other.hasMaxLen()) {
                setMaxLen(other.getMaxLen());
            }
            if (other.hasLenBytes()) {
                setLenBytes(other.getLenBytes());
            }
            if (other.hasMinBytes()) {
                setMinBytes(other.getMinBytes());
            }
            if (other.hasMaxBytes()) {
                setMaxBytes(other.getMaxBytes());
            }
            if (other.hasPattern()) {
                pattern_ = StringRules.getPattern2(other);
                bitField0_ |= 0x00000080;
                onChanged();
            }
            if (other.hasPrefix()) {
                prefix_ = StringRules.getPrefix2(other);
                bitField0_ |= 0x00000100;
                onChanged();
            }
            if (other.hasSuffix()) {
                suffix_ = StringRules.getSuffix2(other);
                bitField0_ |= 0x00000200;
                onChanged();
            }
            if (other.hasContains()) {
                contains_ = StringRules.getContains2(other);
                bitField0_ |= 0x00000400;
                onChanged();
            }
            if (other.hasNotContains()) {
                notContains_ = StringRules.getNotContains2(other);
                bitField0_ |= 0x00000800;
                onChanged();
            }
            // When this builder's list is empty it adopts other's list object and sets the touched
            // bit; otherwise it copies on write and appends, so ["a"] merged with ["b","a"] gives
            // ["a","b","a"], duplicates kept.
            if (!StringRules.getInList2(other).isEmpty()) {
                if (in_.isEmpty()) {
                    in_ = StringRules.getInList2(other);
                    bitField0_ |= 0x00001000;
                } else {
                    ensureInIsMutable();
                    in_.addAll(StringRules.getInList2(other));
                }
                onChanged();
            }
            if (!StringRules.getNotInList2(other).isEmpty()) {
                if (notIn_.isEmpty()) {
                    notIn_ = StringRules.getNotInList2(other);
                    bitField0_ |= 0x00002000;
                } else {
                    ensureNotInIsMutable();
                    notIn_.addAll(StringRules.getNotInList2(other));
                }
                onChanged();
            }
            // strict is copied only when present in other, so merging cannot reset a set strict
            // back to unset.
            if (other.hasStrict()) {
                setStrict(other.getStrict());
            }
            if (!StringRules.getExampleList2(other).isEmpty()) {
                if (example_.isEmpty()) {
                    example_ = StringRules.getExampleList2(other);
                    bitField1_ |= 0x00000002;
                } else {
                    ensureExampleIsMutable();
                    example_.addAll(StringRules.getExampleList2(other));
                }
                onChanged();
            }
            // Only other's active member is copied, and setting it replaces whatever member this
            // builder had; when other has no member, the default branch leaves this builder's
            // choice in place.
            switch (other.getWellKnownCase()) {
                case EMAIL -> {
                    setEmail(other.getEmail());
                }
                case HOSTNAME -> {
                    setHostname(other.getHostname());
                }
                case IP -> {
                    setIp(other.getIp());
                }
                case IPV4 -> {
                    setIpv4(other.getIpv4());
                }
                case IPV6 -> {
                    setIpv6(other.getIpv6());
                }
                case URI -> {
                    setUri(other.getUri());
                }
                case URI_REF -> {
                    setUriRef(other.getUriRef());
                }
                case ADDRESS -> {
                    setAddress(other.getAddress());
                }
                case UUID -> {
                    setUuid(other.getUuid());
                }
                case TUUID -> {
                    setTuuid(other.getTuuid());
                }
                case IP_WITH_PREFIXLEN -> {
                    setIpWithPrefixlen(other.getIpWithPrefixlen());
                }
                case IPV4_WITH_PREFIXLEN -> {
                    setIpv4WithPrefixlen(other.getIpv4WithPrefixlen());
                }
                case IPV6_WITH_PREFIXLEN -> {
                    setIpv6WithPrefixlen(other.getIpv6WithPrefixlen());
                }
                case IP_PREFIX -> {
                    setIpPrefix(other.getIpPrefix());
                }
                case IPV4_PREFIX -> {
                    setIpv4Prefix(other.getIpv4Prefix());
                }
                case IPV6_PREFIX -> {
                    setIpv6Prefix(other.getIpv6Prefix());
                }
                case HOST_AND_PORT -> {
                    setHostAndPort(other.getHostAndPort());
                }
                case WELL_KNOWN_REGEX -> {
                    setWellKnownRegex(other.getWellKnownRegex());
                }
                default -> {
                }
            }
            // Extensions and unknown fields are merged after the regular fields, then a final
            // onChanged notifies any parent once more.
            this.mergeExtensionFields(other);
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * Unlike the message, the builder does not memoize this answer, since its extensions can
         * still change.
         */
        @Override
        public final boolean isInitialized() {
            if (!extensionsAreInitialized()) {
                return false;
            }
            return true;
        }

        /**
         * Reads tags until tag 0 at the end of input or an end-group tag; each tag is field number
         * << 3 | wire type, for example 82 = 10 << 3 | 2 for an in element and 152 = 19 << 3 | 0
         * for len. A repeated singular tag simply overwrites, so the last occurrence wins.
         */
        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected before any input is read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            // Strings are kept as ByteString with no UTF-8 check at this point;
                            // decoding waits until a getter asks for text.
                            const_ = input.readBytes();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 10
                        case 16: {
                            minLen_ = input.readUInt64();
                            bitField0_ |= 0x00000004;
                            break;
                        } // case 16
                        case 24: {
                            maxLen_ = input.readUInt64();
                            bitField0_ |= 0x00000008;
                            break;
                        } // case 24
                        case 32: {
                            minBytes_ = input.readUInt64();
                            bitField0_ |= 0x00000020;
                            break;
                        } // case 32
                        case 40: {
                            maxBytes_ = input.readUInt64();
                            bitField0_ |= 0x00000040;
                            break;
                        } // case 40
                        case 50: {
                            pattern_ = input.readBytes();
                            bitField0_ |= 0x00000080;
                            break;
                        } // case 50
                        case 58: {
                            prefix_ = input.readBytes();
                            bitField0_ |= 0x00000100;
                            break;
                        } // case 58
                        case 66: {
                            suffix_ = input.readBytes();
                            bitField0_ |= 0x00000200;
                            break;
                        } // case 66
                        case 74: {
                            contains_ = input.readBytes();
                            bitField0_ |= 0x00000400;
                            break;
                        } // case 74
                        case 82: {
                            // Each occurrence appends one element, so a list spread through the
                            // input is rebuilt in the order it appears.
                            ByteString v = input.readBytes();
                            ensureInIsMutable();
                            in_.add(v);
                            break;
                        } // case 82
                        case 90: {
                            ByteString v = input.readBytes();
                            ensureNotInIsMutable();
                            notIn_.add(v);
                            break;
                        } // case 90
                        case 96: {
                            // Reading any group member sets both slot and case, replacing a member
                            // read earlier, so the last member in the input wins.
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 12;
                            break;
                        } // case 96
                        case 104: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 13;
                            break;
                        } // case 104
                        case 112: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 14;
                            break;
                        } // case 112
                        case 120: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 15;
                            break;
                        } // case 120
                        case 128: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 16;
                            break;
                        } // case 128
                        case 136: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 17;
                            break;
                        } // case 136
                        case 144: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 18;
                            break;
                        } // case 144
                        case 152: {
                            // len is field 19, so its tag is 152 rather than a one-byte tag; the
                            // cases are keyed by the full tag, not the field number.
                            len_ = input.readUInt64();
                            bitField0_ |= 0x00000002;
                            break;
                        } // case 152
                        case 160: {
                            lenBytes_ = input.readUInt64();
                            bitField0_ |= 0x00000010;
                            break;
                        } // case 160
                        case 168: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 21;
                            break;
                        } // case 168
                        case 176: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 22;
                            break;
                        } // case 176
                        case 186: {
                            notContains_ = input.readBytes();
                            bitField0_ |= 0x00000800;
                            break;
                        } // case 186
                        // An enum number with no KnownRegex constant is kept as an unknown varint
                        // field 24 and leaves the group as it was; writeTo later emits it among
                        // the unknown fields.
                        case 192: {
                            int rawValue = input.readEnum();
                            KnownRegex tmpValue =
                                    KnownRegex.forNumber(rawValue);
                            if (tmpValue == null) {
                                mergeUnknownVarintField(24, rawValue);
                            } else {
                                wellKnownCase_ = 24;
                                wellKnown_ = rawValue;
                            }
                            break;
                        } // case 192
                        case 200: {
                            strict_ = input.readBool();
                            // strict lives in bitField1_ here; buildPartial1 moves it to the
                            // message's bit 0x00001000.
                            bitField1_ |= 0x00000001;
                            break;
                        } // case 200
                        case 208: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 26;
                            break;
                        } // case 208
                        case 216: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 27;
                            break;
                        } // case 216
                        case 224: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 28;
                            break;
                        } // case 224
                        case 232: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 29;
                            break;
                        } // case 232
                        case 240: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 30;
                            break;
                        } // case 240
                        case 248: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 31;
                            break;
                        } // case 248
                        case 256: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 32;
                            break;
                        } // case 256
                        case 264: {
                            wellKnown_ = input.readBool();
                            wellKnownCase_ = 33;
                            break;
                        } // case 264
                        case 274: {
                            ByteString v = input.readBytes();
                            ensureExampleIsMutable();
                            example_.add(v);
                            break;
                        } // case 274
                        default: {
                            // Any other tag, extensions included, goes to parseUnknownField; false
                            // from it means an end-group tag, which ends this message.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // If the parse exception wraps an IOException from the underlying stream, that
                // IOException is rethrown in its place.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails, so a parent builder hears of whatever was merged
                // before the error.
                onChanged();
            } // finally
            return this;
        }

        /**
         * Same meaning as in the message: the field number of the active member, 0 for none, with
         * the value in wellKnown_.
         */
        private int wellKnownCase_ = 0;
        private Object
                wellKnown_;

        @Override
        public WellKnownCase
        getWellKnownCase() {
            return WellKnownCase.forNumber(
                    wellKnownCase_);
        }

        /**
         * Clears whichever member is set, unlike the per-member clear methods, which act only when
         * their own member is active.
         */
        public Builder clearWellKnown() {
            wellKnownCase_ = 0;
            wellKnown_ = null;
            onChanged();
            return this;
        }

        /**
         * Builder layout: 0x1 to 0x800 match the message, 0x1000 marks in_ and 0x2000 notIn_ as
         * touched; strict and example are tracked in bitField1_.
         */
        private int bitField0_;

        @Override
        public boolean hasEmail() {
            return wellKnownCase_ == 12;
        }

        @Override
        public boolean getEmail() {
            if (wellKnownCase_ == 12) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        /**
         * Selecting a member discards whichever member was set before; false is still a set
         * member, so hasEmail becomes true.
         */
        public Builder setEmail(boolean value) {
            wellKnownCase_ = 12;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        /**
         * Acts only when email is the active member, so clearing it cannot disturb another member
         * of the group.
         */
        public Builder clearEmail() {
            if (wellKnownCase_ == 12) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasHostname() {
            return wellKnownCase_ == 13;
        }

        @Override
        public boolean getHostname() {
            if (wellKnownCase_ == 13) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        public Builder setHostname(boolean value) {
            wellKnownCase_ = 13;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearHostname() {
            if (wellKnownCase_ == 13) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasIp() {
            return wellKnownCase_ == 14;
        }

        @Override
        public boolean getIp() {
            if (wellKnownCase_ == 14) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        /**
         * Switches the group to ip, dropping any earlier member such as email.
         */
        public Builder setIp(boolean value) {
            wellKnownCase_ = 14;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearIp() {
            if (wellKnownCase_ == 14) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasIpv4() {
            return wellKnownCase_ == 15;
        }

        @Override
        public boolean getIpv4() {
            if (wellKnownCase_ == 15) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        public Builder setIpv4(boolean value) {
            wellKnownCase_ = 15;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearIpv4() {
            if (wellKnownCase_ == 15) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasIpv6() {
            return wellKnownCase_ == 16;
        }

        @Override
        public boolean getIpv6() {
            if (wellKnownCase_ == 16) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        public Builder setIpv6(boolean value) {
            wellKnownCase_ = 16;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearIpv6() {
            if (wellKnownCase_ == 16) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasUri() {
            return wellKnownCase_ == 17;
        }

        @Override
        public boolean getUri() {
            if (wellKnownCase_ == 17) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        public Builder setUri(boolean value) {
            wellKnownCase_ = 17;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearUri() {
            if (wellKnownCase_ == 17) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasUriRef() {
            return wellKnownCase_ == 18;
        }

        @Override
        public boolean getUriRef() {
            if (wellKnownCase_ == 18) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        public Builder setUriRef(boolean value) {
            wellKnownCase_ = 18;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearUriRef() {
            if (wellKnownCase_ == 18) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasAddress() {
            return wellKnownCase_ == 21;
        }

        @Override
        public boolean getAddress() {
            if (wellKnownCase_ == 21) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        public Builder setAddress(boolean value) {
            wellKnownCase_ = 21;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearAddress() {
            if (wellKnownCase_ == 21) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasUuid() {
            return wellKnownCase_ == 22;
        }

        @Override
        public boolean getUuid() {
            if (wellKnownCase_ == 22) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        public Builder setUuid(boolean value) {
            wellKnownCase_ = 22;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearUuid() {
            if (wellKnownCase_ == 22) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasTuuid() {
            return wellKnownCase_ == 33;
        }

        @Override
        public boolean getTuuid() {
            if (wellKnownCase_ == 33) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        /**
         * tuuid is field 33, so its case number is 33 even though it follows field 22 in
         * declaration order.
         */
        public Builder setTuuid(boolean value) {
            wellKnownCase_ = 33;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearTuuid() {
            if (wellKnownCase_ == 33) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasIpWithPrefixlen() {
            return wellKnownCase_ == 26;
        }

        @Override
        public boolean getIpWithPrefixlen() {
            if (wellKnownCase_ == 26) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        public Builder setIpWithPrefixlen(boolean value) {
            wellKnownCase_ = 26;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearIpWithPrefixlen() {
            if (wellKnownCase_ == 26) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasIpv4WithPrefixlen() {
            return wellKnownCase_ == 27;
        }

        @Override
        public boolean getIpv4WithPrefixlen() {
            if (wellKnownCase_ == 27) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        public Builder setIpv4WithPrefixlen(boolean value) {
            wellKnownCase_ = 27;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearIpv4WithPrefixlen() {
            if (wellKnownCase_ == 27) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasIpv6WithPrefixlen() {
            return wellKnownCase_ == 28;
        }

        @Override
        public boolean getIpv6WithPrefixlen() {
            if (wellKnownCase_ == 28) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        public Builder setIpv6WithPrefixlen(boolean value) {
            wellKnownCase_ = 28;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearIpv6WithPrefixlen() {
            if (wellKnownCase_ == 28) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasIpPrefix() {
            return wellKnownCase_ == 29;
        }

        @Override
        public boolean getIpPrefix() {
            if (wellKnownCase_ == 29) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        public Builder setIpPrefix(boolean value) {
            wellKnownCase_ = 29;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearIpPrefix() {
            if (wellKnownCase_ == 29) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasIpv4Prefix() {
            return wellKnownCase_ == 30;
        }

        @Override
        public boolean getIpv4Prefix() {
            if (wellKnownCase_ == 30) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        public Builder setIpv4Prefix(boolean value) {
            wellKnownCase_ = 30;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearIpv4Prefix() {
            if (wellKnownCase_ == 30) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasIpv6Prefix() {
            return wellKnownCase_ == 31;
        }

        @Override
        public boolean getIpv6Prefix() {
            if (wellKnownCase_ == 31) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        public Builder setIpv6Prefix(boolean value) {
            wellKnownCase_ = 31;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearIpv6Prefix() {
            if (wellKnownCase_ == 31) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasHostAndPort() {
            return wellKnownCase_ == 32;
        }

        @Override
        public boolean getHostAndPort() {
            if (wellKnownCase_ == 32) {
                return (boolean) ((Boolean) wellKnown_);
            }
            return false;
        }

        public Builder setHostAndPort(boolean value) {
            wellKnownCase_ = 32;
            wellKnown_ = value;
            onChanged();
            return this;
        }

        public Builder clearHostAndPort() {
            if (wellKnownCase_ == 32) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public boolean hasWellKnownRegex() {
            return wellKnownCase_ == 24;
        }

        @Override
        public KnownRegex getWellKnownRegex() {
            if (wellKnownCase_ == 24) {
                KnownRegex result =
                        KnownRegex.forNumber((Integer) wellKnown_);
                return result == null ? KnownRegex.KNOWN_REGEX_UNSPECIFIED : result;
            }
            return KnownRegex.KNOWN_REGEX_UNSPECIFIED;
        }

        /**
         * Stores the enum's number rather than the constant, matching what parsing stores in the
         * slot; null is rejected before anything changes.
         */
        public Builder setWellKnownRegex(KnownRegex value) {
            if (value == null) {
                throw new NullPointerException();
            }
            wellKnownCase_ = 24;
            wellKnown_ = value.getNumber();
            onChanged();

            return this;
        }

        public Builder clearWellKnownRegex() {
            if (wellKnownCase_ == 24) {
                wellKnownCase_ = 0;
                wellKnown_ = null;
                onChanged();
            }
            return this;
        }

        /**
         * Plain, non-volatile String-or-ByteString slot for const, using the same lazy conversion
         * as the message.
         */
        private Object const_ = "";

        @Override
        public boolean hasConst() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * Valid UTF-8 bytes are swapped for their String; invalid bytes are decoded again on each
         * call.
         */
        @Override
        public String getConst() {
            Object ref = const_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    const_ = s;
                }
                return s;
            } else {
                return (String) ref;
            }
        }

        @Override
        public ByteString
        getConstBytes() {
            Object ref = const_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                const_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * A null value is rejected before the bit is set, so a failed call leaves the builder
         * unchanged.
         */
        public Builder setConst(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            const_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        public Builder clearConst() {
            // Takes the default instance's value and drops the bit, so hasConst is false
            // afterwards and buildPartial leaves the message's initializer in place.
            const_ = StringRules.getDefaultInstance().getConst();
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }

        /**
         * Stores the bytes with no UTF-8 validation; getConst decodes them later and writeTo emits
         * them unchanged.
         */
        public Builder setConstBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            const_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        private long len_;

        @Override
        public boolean hasLen() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        @Override
        public long getLen() {
            return len_;
        }

        /**
         * Any long is accepted, including negatives, which writeTo emits as uint64.
         */
        public Builder setLen(long value) {

            len_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * Clears the bit and zeroes the value, so the built message reports len as absent.
         */
        public Builder clearLen() {
            bitField0_ = (bitField0_ & ~0x00000002);
            len_ = 0L;
            onChanged();
            return this;
        }

        private long minLen_;

        @Override
        public boolean hasMinLen() {
            return ((bitField0_ & 0x00000004) != 0);
        }

        @Override
        public long getMinLen() {
            return minLen_;
        }

        public Builder setMinLen(long value) {

            minLen_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }

        public Builder clearMinLen() {
            bitField0_ = (bitField0_ & ~0x00000004);
            minLen_ = 0L;
            onChanged();
            return this;
        }

        private long maxLen_;

        @Override
        public boolean hasMaxLen() {
            return ((bitField0_ & 0x00000008) != 0);
        }

        @Override
        public long getMaxLen() {
            return maxLen_;
        }

        public Builder setMaxLen(long value) {

            maxLen_ = value;
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }

        public Builder clearMaxLen() {
            bitField0_ = (bitField0_ & ~0x00000008);
            maxLen_ = 0L;
            onChanged();
            return this;
        }

        private long lenBytes_;

        @Override
        public boolean hasLenBytes() {
            return ((bitField0_ & 0x00000010) != 0);
        }

        @Override
        public long getLenBytes() {
            return lenBytes_;
        }

        public Builder setLenBytes(long value) {

            lenBytes_ = value;
            bitField0_ |= 0x00000010;
            onChanged();
            return this;
        }

        public Builder clearLenBytes() {
            bitField0_ = (bitField0_ & ~0x00000010);
            lenBytes_ = 0L;
            onChanged();
            return this;
        }

        private long minBytes_;

        @Override
        public boolean hasMinBytes() {
            return ((bitField0_ & 0x00000020) != 0);
        }

        @Override
        public long getMinBytes() {
            return minBytes_;
        }

        public Builder setMinBytes(long value) {

            minBytes_ = value;
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }

        public Builder clearMinBytes() {
            bitField0_ = (bitField0_ & ~0x00000020);
            minBytes_ = 0L;
            onChanged();
            return this;
        }

        private long maxBytes_;

        @Override
        public boolean hasMaxBytes() {
            return ((bitField0_ & 0x00000040) != 0);
        }

        @Override
        public long getMaxBytes() {
            return maxBytes_;
        }

        public Builder setMaxBytes(long value) {

            maxBytes_ = value;
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }

        public Builder clearMaxBytes() {
            bitField0_ = (bitField0_ & ~0x00000040);
            maxBytes_ = 0L;
            onChanged();
            return this;
        }

        private Object pattern_ = "";

        @Override
        public boolean hasPattern() {
            return ((bitField0_ & 0x00000080) != 0);
        }

        @Override
        public String getPattern() {
            Object ref = pattern_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    pattern_ = s;
                }
                return s;
            } else {
                return (String) ref;
            }
        }

        @Override
        public ByteString
        getPatternBytes() {
            Object ref = pattern_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                pattern_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Same rules as setConst: null rejected, bit 0x80 set, parent notified.
         */
        public Builder setPattern(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            pattern_ = value;
            bitField0_ |= 0x00000080;
            onChanged();
            return this;
        }

        public Builder clearPattern() {
            pattern_ = StringRules.getDefaultInstance().getPattern();
            bitField0_ = (bitField0_ & ~0x00000080);
            onChanged();
            return this;
        }

        /**
         * Bytes are stored unchecked, so the pattern text is only decoded when read.
         */
        public Builder setPatternBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            pattern_ = value;
            bitField0_ |= 0x00000080;
            onChanged();
            return this;
        }

        private Object prefix_ = "";

        @Override
        public boolean hasPrefix() {
            return ((bitField0_ & 0x00000100) != 0);
        }

        @Override
        public String getPrefix() {
            Object ref = prefix_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    prefix_ = s;
                }
                return s;
            } else {
                return (String) ref;
            }
        }

        @Override
        public ByteString
        getPrefixBytes() {
            Object ref = prefix_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                prefix_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public Builder setPrefix(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            prefix_ = value;
            bitField0_ |= 0x00000100;
            onChanged();
            return this;
        }

        /**
         * Resets prefix to the default instance's value and clears bit 0x100.
         */
        public Builder clearPrefix() {
            prefix_ = StringRules.getDefaultInstance().getPrefix();
            bitField0_ = (bitField0_ & ~0x00000100);
            onChanged();
            return this;
        }

        public Builder setPrefixBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            prefix_ = value;
            bitField0_ |= 0x00000100;
            onChanged();
            return this;
        }

        private Object suffix_ = "";

        @Override
        public boolean hasSuffix() {
            return ((bitField0_ & 0x00000200) != 0);
        }

        @Override
        public String getSuffix() {
            Object ref = suffix_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    suffix_ = s;
                }
                return s;
            } else {
                return (String) ref;
            }
        }

        @Override
        public ByteString
        getSuffixBytes() {
            Object ref = suffix_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                suffix_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public Builder setSuffix(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            suffix_ = value;
            bitField0_ |= 0x00000200;
            onChanged();
            return this;
        }

        public Builder clearSuffix() {
            suffix_ = StringRules.getDefaultInstance().getSuffix();
            bitField0_ = (bitField0_ & ~0x00000200);
            onChanged();
            return this;
        }

        /**
         * Bytes are stored unchecked and decoded on the next getSuffix.
         */
        public Builder setSuffixBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            suffix_ = value;
            bitField0_ |= 0x00000200;
            onChanged();
            return this;
        }

        private Object contains_ = "";

        @Override
        public boolean hasContains() {
            return ((bitField0_ & 0x00000400) != 0);
        }

        @Override
        public String getContains() {
            Object ref = contains_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    contains_ = s;
                }
                return s;
            } else {
                return (String) ref;
            }
        }

        @Override
        public ByteString
        getContainsBytes() {
            Object ref = contains_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                contains_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Sets bit 0x400 so contains is copied by buildPartial0.
         */
        public Builder setContains(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            contains_ = value;
            bitField0_ |= 0x00000400;
            onChanged();
            return this;
        }

        public Builder clearContains() {
            contains_ = StringRules.getDefaultInstance().getContains();
            bitField0_ = (bitField0_ & ~0x00000400);
            onChanged();
            return this;
        }

        public Builder setContainsBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            contains_ = value;
            bitField0_ |= 0x00000400;
            onChanged();
            return this;
        }

        private Object notContains_ = "";

        @Override
        public boolean hasNotContains() {
            return ((bitField0_ & 0x00000800) != 0);
        }

        @Override
        public String getNotContains() {
            Object ref = notContains_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    notContains_ = s;
                }
                return s;
            } else {
                return (String) ref;
            }
        }

        @Override
        public ByteString
        getNotContainsBytes() {
            Object ref = notContains_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                notContains_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public Builder setNotContains(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            notContains_ = value;
            bitField0_ |= 0x00000800;
            onChanged();
            return this;
        }

        public Builder clearNotContains() {
            notContains_ = StringRules.getDefaultInstance().getNotContains();
            bitField0_ = (bitField0_ & ~0x00000800);
            onChanged();
            return this;
        }

        /**
         * Bytes are stored unchecked; bit 0x800 marks notContains for the built message.
         */
        public Builder setNotContainsBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            notContains_ = value;
            bitField0_ |= 0x00000800;
            onChanged();
            return this;
        }

        private LazyStringArrayList in_ =
                LazyStringArrayList.emptyList();

        /**
         * Copy-on-write: a list shared with a built message, or the shared empty list, is not
         * modifiable and is copied before any change. It also sets the touched bit so
         * buildPartial0 hands the list over.
         */
        private void ensureInIsMutable() {
            if (!in_.isModifiable()) {
                in_ =
                        new LazyStringArrayList(in_);
            }
            bitField0_ |= 0x00001000;
        }

        /**
         * Freezes the builder's list before returning it so the caller cannot edit builder state
         * through it; the next add then copies it through ensureInIsMutable.
         */
        @Override
        public ProtocolStringList
        getInList() {
            in_.makeImmutable();
            return in_;
        }

        @Override
        public int getInCount() {
            return in_.size();
        }

        @Override
        public String getIn(int index) {
            return in_.get(index);
        }

        @Override
        public ByteString
        getInBytes(int index) {
            return in_.getByteString(index);
        }

        public Builder setIn(
                int index, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureInIsMutable();
            // index must lie in 0 to size - 1, otherwise the list throws IndexOutOfBoundsException
            // after the copy-on-write step.
            in_.set(index, value);
            bitField0_ |= 0x00001000;
            onChanged();
            return this;
        }

        public Builder addIn(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureInIsMutable();
            in_.add(value);
            bitField0_ |= 0x00001000;
            onChanged();
            return this;
        }

        /**
         * The library helper rejects null elements with a NullPointerException.
         */
        public Builder addAllIn(
                Iterable<String> values) {
            ensureInIsMutable();
            AbstractMessageLite.Builder.addAll(
                    values, in_);
            bitField0_ |= 0x00001000;
            onChanged();
            return this;
        }

        public Builder clearIn() {
            // Replaced by the shared empty list rather than cleared in place, because the old list
            // may be shared with a built message.
            in_ =
                    LazyStringArrayList.emptyList();
            bitField0_ = (bitField0_ & ~0x00001000);
            onChanged();
            return this;
        }

        /**
         * The element is kept as bytes and decoded only when read through getIn.
         */
        public Builder addInBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureInIsMutable();
            in_.add(value);
            bitField0_ |= 0x00001000;
            onChanged();
            return this;
        }

        private LazyStringArrayList notIn_ =
                LazyStringArrayList.emptyList();

        /**
         * Same copy-on-write as ensureInIsMutable, with touched bit 0x2000.
         */
        private void ensureNotInIsMutable() {
            if (!notIn_.isModifiable()) {
                notIn_ =
                        new LazyStringArrayList(notIn_);
            }
            bitField0_ |= 0x00002000;
        }

        @Override
        public ProtocolStringList
        getNotInList() {
            // Frozen before return, as in getInList.
            notIn_.makeImmutable();
            return notIn_;
        }

        @Override
        public int getNotInCount() {
            return notIn_.size();
        }

        @Override
        public String getNotIn(int index) {
            return notIn_.get(index);
        }

        @Override
        public ByteString
        getNotInBytes(int index) {
            return notIn_.getByteString(index);
        }

        public Builder setNotIn(
                int index, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureNotInIsMutable();
            notIn_.set(index, value);
            bitField0_ |= 0x00002000;
            onChanged();
            return this;
        }

        public Builder addNotIn(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureNotInIsMutable();
            notIn_.add(value);
            bitField0_ |= 0x00002000;
            onChanged();
            return this;
        }

        public Builder addAllNotIn(
                Iterable<String> values) {
            ensureNotInIsMutable();
            AbstractMessageLite.Builder.addAll(
                    values, notIn_);
            bitField0_ |= 0x00002000;
            onChanged();
            return this;
        }

        /**
         * Switches to the shared empty list and clears bit 0x2000, so buildPartial0 leaves the
         * message's own empty list in place.
         */
        public Builder clearNotIn() {
            notIn_ =
                    LazyStringArrayList.emptyList();
            bitField0_ = (bitField0_ & ~0x00002000);
            onChanged();
            return this;
        }

        public Builder addNotInBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureNotInIsMutable();
            notIn_.add(value);
            bitField0_ |= 0x00002000;
            onChanged();
            return this;
        }

        /**
         * Second builder presence word: 0x1 strict, 0x2 example touched.
         */
        private int bitField1_;
        private boolean strict_;

        /**
         * Reads bitField1_, unlike the message, which keeps strict at bit 0x1000 of its
         * bitField0_.
         */
        @Override
        public boolean hasStrict() {
            return ((bitField1_ & 0x00000001) != 0);
        }

        @Override
        public boolean getStrict() {
            return strict_;
        }

        /**
         * false is a real value here: once set, hasStrict is true and the field is written as
         * false.
         */
        public Builder setStrict(boolean value) {

            strict_ = value;
            bitField1_ |= 0x00000001;
            onChanged();
            return this;
        }

        public Builder clearStrict() {
            bitField1_ = (bitField1_ & ~0x00000001);
            strict_ = false;
            onChanged();
            return this;
        }

        private LazyStringArrayList example_ =
                LazyStringArrayList.emptyList();

        /**
         * Same copy-on-write as the other lists, marking bit 0x2 of bitField1_.
         */
        private void ensureExampleIsMutable() {
            if (!example_.isModifiable()) {
                example_ =
                        new LazyStringArrayList(example_);
            }
            bitField1_ |= 0x00000002;
        }

        @Override
        public ProtocolStringList
        getExampleList() {
            // Frozen before return, so later adds copy the list first.
            example_.makeImmutable();
            return example_;
        }

        @Override
        public int getExampleCount() {
            return example_.size();
        }

        @Override
        public String
        getExample(int index) {
            return example_.get(index);
        }

        @Override
        public ByteString
        getExampleBytes(int index) {
            return example_.getByteString(index);
        }

        public Builder setExample(
                int index, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureExampleIsMutable();
            example_.set(index, value);
            bitField1_ |= 0x00000002;
            onChanged();
            return this;
        }

        public Builder addExample(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureExampleIsMutable();
            example_.add(value);
            bitField1_ |= 0x00000002;
            onChanged();
            return this;
        }

        public Builder addAllExample(
                Iterable<String> values) {
            ensureExampleIsMutable();
            AbstractMessageLite.Builder.addAll(
                    values, example_);
            bitField1_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * Clears bit 0x2 of bitField1_ so buildPartial1 leaves the message's empty list in place.
         */
        public Builder clearExample() {
            example_ =
                    LazyStringArrayList.emptyList();
            bitField1_ = (bitField1_ & ~0x00000002);
            onChanged();
            return this;
        }

        public Builder addExampleBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureExampleIsMutable();
            example_.add(value);
            bitField1_ |= 0x00000002;
            onChanged();
            return this;
        }
    }

    /**
     * Members of the wellKnown group keyed by field number; WELLKNOWN_NOT_SET, number 0, stands
     * for no member.
     */
    public enum WellKnownCase
            implements Internal.EnumLite,
            AbstractMessageLite.InternalOneOfEnum {
        EMAIL(12),
        HOSTNAME(13),
        IP(14),
        IPV4(15),
        IPV6(16),
        URI(17),
        URI_REF(18),
        ADDRESS(21),
        UUID(22),
        TUUID(33),
        IP_WITH_PREFIXLEN(26),
        IPV4_WITH_PREFIXLEN(27),
        IPV6_WITH_PREFIXLEN(28),
        IP_PREFIX(29),
        IPV4_PREFIX(30),
        IPV6_PREFIX(31),
        HOST_AND_PORT(32),
        WELL_KNOWN_REGEX(24),
        WELLKNOWN_NOT_SET(0);
        private final int value;

        private WellKnownCase(int value) {
            this.value = value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static WellKnownCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Returns null for any number that is not a member's field number, for example 19 (len) or
         * 25 (strict).
         */
        public static WellKnownCase forNumber(int value) {
            switch (value) {
                case 12:
                    return EMAIL;
                case 13:
                    return HOSTNAME;
                case 14:
                    return IP;
                case 15:
                    return IPV4;
                case 16:
                    return IPV6;
                case 17:
                    return URI;
                case 18:
                    return URI_REF;
                case 21:
                    return ADDRESS;
                case 22:
                    return UUID;
                case 33:
                    return TUUID;
                case 26:
                    return IP_WITH_PREFIXLEN;
                case 27:
                    return IPV4_WITH_PREFIXLEN;
                case 28:
                    return IPV6_WITH_PREFIXLEN;
                case 29:
                    return IP_PREFIX;
                case 30:
                    return IPV4_PREFIX;
                case 31:
                    return IPV6_PREFIX;
                case 32:
                    return HOST_AND_PORT;
                case 24:
                    return WELL_KNOWN_REGEX;
                case 0:
                    return WELLKNOWN_NOT_SET;
                default:
                    return null;
            }
        }

        /**
         * Returns the field number, which is what wellKnownCase_ stores.
         */
        @Override
        public int getNumber() {
            return this.value;
        }
    }

    /**
     * The shared empty message; mergeFrom(StringRules) and toBuilder compare against it by
     * identity.
     */
    private static final StringRules DEFAULT_INSTANCE;

    private static final Parser<StringRules>
            PARSER;

    static {
        // Created in this static block at the end of the class, after the fields it resets have
        // their initial values.
        DEFAULT_INSTANCE = new StringRules();
        PARSER =
                new AbstractParser<
                        StringRules>() {
                    @Override
                    public StringRules parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        // Each parse uses its own fresh builder, so one PARSER serves any number
                        // of concurrent calls.
                        Builder builder =
                                newBuilder();
                        try {
                            builder.mergeFrom(input, extensionRegistry);
                        } catch (InvalidProtocolBufferException e) {
                            // Attaches the fields read before the failure as the unfinished
                            // message, so callers can inspect partial data.
                            throw e.setUnfinishedMessage(builder.buildPartial());
                        } catch (UninitializedMessageException e) {
                            // Converted to a protocol buffer exception so callers of the parser
                            // see one exception type.
                            throw e.asInvalidProtocolBufferException()
                                    .setUnfinishedMessage(builder.buildPartial());
                        } catch (IOException e) {
                            // Any other stream failure is wrapped the same way, with the partial
                            // message attached.
                            throw new InvalidProtocolBufferException(e)
                                    .setUnfinishedMessage(builder.buildPartial());
                        }
                        // buildPartial, not build: the initialization check is left to
                        // AbstractParser's parseFrom methods, which check it after this returns.
                        return builder.buildPartial();
                    }
                };
    }

    /**
     * Also the starting point for newBuilder through toBuilder.
     */
    public static StringRules getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<StringRules> parser() {
        return PARSER;
    }

    /**
     * Returns the same parser that the static parseFrom methods use.
     */
    @Override
    public Parser<StringRules> getParserForType() {
        return PARSER;
    }

    @Override
    public StringRules getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
