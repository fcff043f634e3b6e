package build.buf.validate;

import unnamed.ValidateProto;

/**
 * <pre>
 * UInt32Rules describes the rules applied to `uint32` values.
 * </pre>
 */
public final class UInt32Rules extends com.google.protobuf.GeneratedMessage.ExtendableMessage<
    UInt32Rules> implements UInt32RulesOrBuilder {
    private static final long serialVersionUID = 0L;

    static {
        // Runs at class load and checks that the protobuf runtime is compatible with 4.29.3. An
        // incompatible runtime makes class initialization fail before any instance exists.
        com.google.protobuf.RuntimeVersion.validateProtobufGencodeVersion(
                com.google.protobuf.RuntimeVersion.RuntimeDomain.PUBLIC,
                /* major= */ 4,
                /* minor= */ 29,
                /* patch= */ 3,
                /* suffix= */ "",
                UInt32Rules.class.getName());

    }

    // Use UInt32Rules.newBuilder() to construct.
    private UInt32Rules(com.google.protobuf.GeneratedMessage.ExtendableBuilder<build.buf.validate.UInt32Rules, ?> builder) {
        super(builder);
    }

    /**
     * Used only for DEFAULT_INSTANCE. All lists start empty, and neither oneof is set.
     */
    private UInt32Rules() {
        in_ = emptyIntList();
        notIn_ = emptyIntList();
        example_ = emptyIntList();
    }

    public static final com.google.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return ValidateProto.descriptor;
    }

    @Override
    public FieldAccessorTable
    internalGetFieldAccessorTable() {
        return ValidateProto.fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        build.buf.validate.UInt32Rules.class, build.buf.validate.UInt32Rules.Builder.class);
    }

    /**
     * Which field of the greater-than oneof is set.
     */
    public enum GreaterThanCase implements com.google.protobuf.Internal.EnumLite,
            com.google.protobuf.AbstractMessageLite.InternalOneOfEnum {
        /**
         * Each constant's number is the field number of the oneof member it stands for, and 0
         * means no member is set.
         */
        GT(4),
        GTE(5),
        GREATERTHAN_NOT_SET(0);
        private final int value;

        private GreaterThanCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static GreaterThanCase valueOf(int value) {
            return forNumber(value);
        }

        public static GreaterThanCase forNumber(int value) {
            switch (value) {
                case 4:
                    return GT;
                case 5:
                    return GTE;
                case 0:
                    return GREATERTHAN_NOT_SET;
                default:
                    // An unknown number yields null rather than an exception, so callers of
                    // forNumber must check.
                    return null;
            }
        }

        @Override
        public int getNumber() {
            return this.value;
        }
    }

    /**
     * Which field of the less-than oneof is set.
     */
    public enum LessThanCase implements com.google.protobuf.Internal.EnumLite,
            com.google.protobuf.AbstractMessageLite.InternalOneOfEnum {
        /**
         * Each constant's number is the field number of the oneof member it stands for, and 0
         * means no member is set.
         */
        LT(2),
        LTE(3),
        LESSTHAN_NOT_SET(0);
        private final int value;

        private LessThanCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static LessThanCase valueOf(int value) {
            return forNumber(value);
        }

        public static LessThanCase forNumber(int value) {
            switch (value) {
                case 2:
                    return LT;
                case 3:
                    return LTE;
                case 0:
                    return LESSTHAN_NOT_SET;
                default:
                    return null;
            }
        }

        @Override
        public int getNumber() {
            return this.value;
        }
    }

    /**
     * Only bit 0x1, presence of const, is read on the message. Repeated and oneof fields track
     * presence by size and case.
     */
    private int bitField0_;
    public static final int CONST_FIELD_NUMBER = 1;
    private int const_ = 0;
    /**
     * <pre>
     * Const specifies that this field must be exactly the specified value
     * </pre>
     *
     * <code>optional uint32 const = 1;</code>
     *
     * @return Whether the const field is set.
     */
    @Override
    public boolean hasConst() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * <pre>
     * Const specifies that this field must be exactly the specified value
     * </pre>
     *
     * <code>optional uint32 const = 1;</code>
     *
     * @return The const.
     */
    @Override
    public int getConst() {
        return const_;
    }

    public static final int IN_FIELD_NUMBER = 6;
    @SuppressWarnings("serial")
    private com.google.protobuf.Internal.IntList in_ =
            emptyIntList();

    /**
     * <pre>
     * In specifies that this field must be equal to one of the specified
     * values
     * </pre>
     *
     * <code>repeated uint32 in = 6;</code>
     *
     * @return A list containing the in.
     */
    @Override
    public java.util.List<Integer>
    getInList() {
        return in_;
    }

    /**
     * <pre>
     * In specifies that this field must be equal to one of the specified
     * values
     * </pre>
     *
     * <code>repeated uint32 in = 6;</code>
     *
     * @return The count of in.
     */
    public int getInCount() {
        return in_.size();
    }

    /**
     * <pre>
     * In specifies that this field must be equal to one of the specified
     * values
     * </pre>
     *
     * <code>repeated uint32 in = 6;</code>
     *
     * @param index The index of the element to return.
     * @return The in at the given index.
     */
    public int getIn(int index) {
        // index must lie in 0..getInCount()-1. Any other index throws.
        return in_.getInt(index);
    }

    public static final int NOT_IN_FIELD_NUMBER = 7;
    @SuppressWarnings("serial")
    private com.google.protobuf.Internal.IntList notIn_ =
            emptyIntList();

    /**
     * <pre>
     * NotIn specifies that this field cannot be equal to one of the specified
     * values
     * </pre>
     *
     * <code>repeated uint32 not_in = 7;</code>
     *
     * @return A list containing the notIn.
     */
    @Override
    public java.util.List<Integer>
    getNotInList() {
        return notIn_;
    }

    /**
     * <pre>
     * NotIn specifies that this field cannot be equal to one of the specified
     * values
     * </pre>
     *
     * <code>repeated uint32 not_in = 7;</code>
     *
     * @return The count of notIn.
     */
    public int getNotInCount() {
        return notIn_.size();
    }

    /**
     * <pre>
     * NotIn specifies that this field cannot be equal to one of the specified
     * values
     * </pre>
     *
     * <code>repeated uint32 not_in = 7;</code>
     *
     * @param index The index of the element to return.
     * @return The notIn at the given index.
     */
    public int getNotIn(int index) {
        return notIn_.getInt(index);
    }

    public static final int EXAMPLE_FIELD_NUMBER = 8;
    @SuppressWarnings("serial")
    private com.google.protobuf.Internal.IntList example_ =
            emptyIntList();

    /**
     * <pre>
     * Example specifies example values for this field.
     * </pre>
     *
     * <code>repeated uint32 example = 8;</code>
     *
     * @return A list containing the example.
     */
    @Override
    public java.util.List<Integer>
    getExampleList() {
        return example_;
    }

    /**
     * <pre>
     * Example specifies example values for this field.
     * </pre>
     *
     * <code>repeated uint32 example = 8;</code>
     *
     * @return The count of example.
     */
    public int getExampleCount() {
        return example_.size();
    }

    /**
     * <pre>
     * Example specifies example values for this field.
     * </pre>
     *
     * <code>repeated uint32 example = 8;</code>
     *
     * @param index The index of the element to return.
     * @return The example at the given index.
     */
    public int getExample(int index) {
        return example_.getInt(index);
    }

    /**
     * 0 means neither lt nor lte is set. Otherwise this holds the field number of the member in
     * lessThan_.
     */
    private int lessThanCase_ = 0;
    @SuppressWarnings("serial")
    private Object lessThan_;

    public LessThanCase
    getLessThanCase() {
        // forNumber returns null for an unknown number. This field only ever holds 0, 2 or 3, so
        // it never returns null here.
        return LessThanCase.forNumber(
                lessThanCase_);
    }

    public static final int LT_FIELD_NUMBER = 2;

    /**
     * <pre>
     * Lt specifies that this field must be less than the specified value,
     * exclusive
     * </pre>
     *
     * <code>uint32 lt = 2;</code>
     *
     * @return Whether the lt field is set.
     */
    @Override
    public boolean hasLt() {
        return lessThanCase_ == 2;
    }

    /**
     * <pre>
     * Lt specifies that this field must be less than the specified value,
     * exclusive
     * </pre>
     *
     * <code>uint32 lt = 2;</code>
     *
     * @return The lt.
     */
    @Override
    public int getLt() {
        if (lessThanCase_ == 2) {
            // The cast holds only while the case is 2, because the slot then holds a boxed
            // Integer. With any other case the slot may hold another member or null.
            return (Integer) lessThan_;
        }
        // Reads 0 when lte is set or nothing is set. Use hasLt to tell an explicit 0 apart.
        return 0;
    }

    public static final int LTE_FIELD_NUMBER = 3;

    /**
     * <pre>
     * Lte specifies that this field must be less than or equal to the
     * specified value, inclusive
     * </pre>
     *
     * <code>uint32 lte = 3;</code>
     *
     * @return Whether the lte field is set.
     */
    @Override
    public boolean hasLte() {
        return lessThanCase_ == 3;
    }

    /**
     * <pre>
     * Lte specifies that this field must be less than or equal to the
     * specified value, inclusive
     * </pre>
     *
     * <code>uint32 lte = 3;</code>
     *
     * @return The lte.
     */
    @Override
    public int getLte() {
        if (lessThanCase_ == 3) {
            return (Integer) lessThan_;
        }
        return 0;
    }

    /**
     * 0 means neither gt nor gte is set. Otherwise this holds the field number of the member in
     * greaterThan_.
     */
    private int greaterThanCase_ = 0;
    @SuppressWarnings("serial")
    private Object greaterThan_;

    public GreaterThanCase
    getGreaterThanCase() {
        return GreaterThanCase.forNumber(
                greaterThanCase_);
    }

    public static final int GT_FIELD_NUMBER = 4;

    /**
     * <pre>
     * Gt specifies that this field must be greater than the specified value,
     * exclusive.
     * </pre>
     *
     * <code>uint32 gt = 4;</code>
     *
     * @return Whether the gt field is set.
     */
    @Override
    public boolean hasGt() {
        return greaterThanCase_ == 4;
    }

    /**
     * <pre>
     * Gt specifies that this field must be greater than the specified value,
     * exclusive.
     * </pre>
     *
     * <code>uint32 gt = 4;</code>
     *
     * @return The gt.
     */
    @Override
    public int getGt() {
        if (greaterThanCase_ == 4) {
            return (Integer) greaterThan_;
        }
        return 0;
    }

    public static final int GTE_FIELD_NUMBER = 5;

    /**
     * <pre>
     * Gte specifies that this field must be greater than or equal to the
     * specified value, inclusive.
     * </pre>
     *
     * <code>uint32 gte = 5;</code>
     *
     * @return Whether the gte field is set.
     */
    @Override
    public boolean hasGte() {
        return greaterThanCase_ == 5;
    }

    /**
     * <pre>
     * Gte specifies that this field must be greater than or equal to the
     * specified value, inclusive.
     * </pre>
     *
     * <code>uint32 gte = 5;</code>
     *
     * @return The gte.
     */
    @Override
    public int getGte() {
        if (greaterThanCase_ == 5) {
            return (Integer) greaterThan_;
        }
        return 0;
    }

    /**
     * -1 means unknown, 0 means false and 1 means true. Only extensions can make this message
     * uninitialized, since it declares no required fields.
     */
    private byte memoizedIsInitialized = -1;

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

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        com.google.protobuf.GeneratedMessage
                .ExtendableMessage<UInt32Rules>.ExtensionSerializer extensionWriter =
                newExtensionSerializer();
        // const has explicit presence, so a const set to 0 is still written. An unset const is
        // skipped.
        if (((bitField0_ & 0x00000001) != 0)) {
            output.writeUInt32(1, const_);
        }
        // Only the active member of each oneof is written. The case number says which one, and the
        // member's own tag is used.
        if (lessThanCase_ == 2) {
            output.writeUInt32(
                    2, (int) ((Integer) lessThan_));
        }
        if (lessThanCase_ == 3) {
            output.writeUInt32(
                    3, (int) ((Integer) lessThan_));
        }
        if (greaterThanCase_ == 4) {
            output.writeUInt32(
                    4, (int) ((Integer) greaterThan_));
        }
        if (greaterThanCase_ == 5) {
            output.writeUInt32(
                    5, (int) ((Integer) greaterThan_));
        }
        // Repeated fields are written one tag per element, not packed. getSerializedSize counts
        // them the same way, so the two must change together.
        for (int i = 0; i < in_.size(); i++) {
            output.writeUInt32(6, in_.getInt(i));
        }
        for (int i = 0; i < notIn_.size(); i++) {
            output.writeUInt32(7, notIn_.getInt(i));
        }
        for (int i = 0; i < example_.size(); i++) {
            output.writeUInt32(8, example_.getInt(i));
        }
        // 536870912 is 2^29, one past the largest legal field number, so every extension is
        // written here. Extensions follow the regular fields.
        extensionWriter.writeUntil(536870912, output);
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. The message is immutable after build, so the cached size
        // stays valid.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(1, const_);
        }
        if (lessThanCase_ == 2) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(
                            2, (int) ((Integer) lessThan_));
        }
        if (lessThanCase_ == 3) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(
                            3, (int) ((Integer) lessThan_));
        }
        if (greaterThanCase_ == 4) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(
                            4, (int) ((Integer) greaterThan_));
        }
        if (greaterThanCase_ == 5) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(
                            5, (int) ((Integer) greaterThan_));
        }
        {
            int dataSize = 0;
            for (int i = 0; i < in_.size(); i++) {
                dataSize += com.google.protobuf.CodedOutputStream
                        .computeUInt32SizeNoTag(in_.getInt(i));
            }
            size += dataSize;
            // Fields 6, 7 and 8 are below 16, so each element's tag fits in one byte. Example: in
            // = [1, 300] costs 1 + 2 data bytes plus 2 tag bytes, 5 in all. A field number of 16
            // or more would need two tag bytes and break this count.
            size += 1 * getInList().size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < notIn_.size(); i++) {
                dataSize += com.google.protobuf.CodedOutputStream
                        .computeUInt32SizeNoTag(notIn_.getInt(i));
            }
            size += dataSize;
            size += 1 * getNotInList().size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < example_.size(); i++) {
                dataSize += com.google.protobuf.CodedOutputStream
                        .computeUInt32SizeNoTag(example_.getInt(i));
            }
            size += dataSize;
            size += 1 * getExampleList().size();
        }
        size += extensionsSerializedSize();
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof build.buf.validate.UInt32Rules)) {
            // Objects of another type go to the inherited comparison rather than being rejected
            // here.
            return super.equals(obj);
        }
        build.buf.validate.UInt32Rules other = (build.buf.validate.UInt32Rules) obj;

        // A const set to 0 and an unset const are different messages. The value is compared only
        // when both are set.
        if (hasConst() != other.hasConst()) return false;
        if (hasConst()) {
            if (getConst()
                    != other.getConst()) return false;
        }
        if (!getInList()
                .equals(other.getInList())) return false;
        if (!getNotInList()
                .equals(other.getNotInList())) return false;
        if (!getExampleList()
                .equals(other.getExampleList())) return false;
        // The cases are compared before the values, so lt=5 and lte=5 are unequal even though both
        // slots hold 5.
        if (!getLessThanCase().equals(other.getLessThanCase())) return false;
        switch (lessThanCase_) {
            case 2:
                if (getLt()
                        != other.getLt()) return false;
                break;
            case 3:
                if (getLte()
                        != other.getLte()) return false;
                break;
            case 0:
            default:
        }
        if (!getGreaterThanCase().equals(other.getGreaterThanCase())) return false;
        switch (greaterThanCase_) {
            case 4:
                if (getGt()
                        != other.getGt()) return false;
                break;
            case 5:
                if (getGte()
                        != other.getGte()) return false;
                break;
            case 0:
            default:
        }
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        if (!getExtensionFields().equals(other.getExtensionFields()))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed. A hash that really comes out as 0 is recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // The descriptor and each field number are mixed in before the value. This makes equal
        // values in different fields, such as lt=5 and lte=5, hash differently.
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasConst()) {
            hash = (37 * hash) + CONST_FIELD_NUMBER;
            hash = (53 * hash) + getConst();
        }
        // Empty lists add nothing, matching equals, where two empty lists are equal.
        if (getInCount() > 0) {
            hash = (37 * hash) + IN_FIELD_NUMBER;
            hash = (53 * hash) + getInList().hashCode();
        }
        if (getNotInCount() > 0) {
            hash = (37 * hash) + NOT_IN_FIELD_NUMBER;
            hash = (53 * hash) + getNotInList().hashCode();
        }
        if (getExampleCount() > 0) {
            hash = (37 * hash) + EXAMPLE_FIELD_NUMBER;
            hash = (53 * hash) + getExampleList().hashCode();
        }
        switch (lessThanCase_) {
            case 2:
                hash = (37 * hash) + LT_FIELD_NUMBER;
                hash = (53 * hash) + getLt();
                break;
            case 3:
                hash = (37 * hash) + LTE_FIELD_NUMBER;
                hash = (53 * hash) + getLte();
                break;
            case 0:
            default:
        }
        switch (greaterThanCase_) {
            case 4:
                hash = (37 * hash) + GT_FIELD_NUMBER;
                hash = (53 * hash) + getGt();
                break;
            case 5:
                hash = (37 * hash) + GTE_FIELD_NUMBER;
                hash = (53 * hash) + getGte();
                break;
            case 0:
            default:
        }
        hash = hashFields(hash, getExtensionFields());
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static build.buf.validate.UInt32Rules parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static build.buf.validate.UInt32Rules parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static build.buf.validate.UInt32Rules parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static build.buf.validate.UInt32Rules parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static build.buf.validate.UInt32Rules parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static build.buf.validate.UInt32Rules parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static build.buf.validate.UInt32Rules parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessage
                .parseWithIOException(PARSER, input);
    }

    public static build.buf.validate.UInt32Rules parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessage
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static build.buf.validate.UInt32Rules parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessage
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static build.buf.validate.UInt32Rules parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessage
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static build.buf.validate.UInt32Rules parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessage
                .parseWithIOException(PARSER, input);
    }

    public static build.buf.validate.UInt32Rules parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessage
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Yields an empty builder, because toBuilder on the default instance skips the merge.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(build.buf.validate.UInt32Rules prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance needs no merge, since a new builder already equals it.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * <pre>
     * UInt32Rules describes the rules applied to `uint32` values.
     * </pre>
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessage.ExtendableBuilder<
                    UInt32Rules, Builder> implements
            build.buf.validate.UInt32RulesOrBuilder {
        private int bitField0_;

        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return ValidateProto.descriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return ValidateProto.fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            build.buf.validate.UInt32Rules.class, build.buf.validate.UInt32Rules.Builder.class);
        }

        // Construct using build.buf.validate.UInt32Rules.newBuilder()
        private Builder() {

        }

        private Builder(
                BuilderParent parent) {
            super(parent);

        }

        @Override
        public Builder clear() {
            super.clear();
            // The builder's own fields are reset after the inherited clear, so both oneofs end
            // unset and all lists share the empty list.
            bitField0_ = 0;
            const_ = 0;
            in_ = emptyIntList();
            notIn_ = emptyIntList();
            example_ = emptyIntList();
            lessThanCase_ = 0;
            lessThan_ = null;
            greaterThanCase_ = 0;
            greaterThan_ = null;
            return this;
        }

        @Override
        public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return ValidateProto.descriptor;
        }

        @Override
        public build.buf.validate.UInt32Rules getDefaultInstanceForType() {
            return build.buf.validate.UInt32Rules.getDefaultInstance();
        }

        @Override
        public build.buf.validate.UInt32Rules build() {
            build.buf.validate.UInt32Rules result = buildPartial();
            // build rejects a message with uninitialized extensions, while buildPartial returns it
            // anyway.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public build.buf.validate.UInt32Rules buildPartial() {
            // The result is created before any field is copied, and buildPartial0 fills it in.
            build.buf.validate.UInt32Rules result = new build.buf.validate.UInt32Rules(this);
            // When no bit is set, the result keeps the empty lists and zero const from its field
            // initializers.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            buildPartialOneofs(result);
            onBuilt();
            return result;
        }

        /**
         * Builder bits are 0x1 for const, 0x20 for in, 0x40 for not_in and 0x80 for example. Only
         * the const bit carries over to the message.
         */
        private void buildPartial0(build.buf.validate.UInt32Rules result) {
            int from_bitField0_ = bitField0_;
            int to_bitField0_ = 0;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.const_ = const_;
                to_bitField0_ |= 0x00000001;
            }
            if (((from_bitField0_ & 0x00000020) != 0)) {
                // The list is frozen and handed to the message without copying. The builder's next
                // write copies it first through ensureInIsMutable, so the built message never
                // changes.
                in_.makeImmutable();
                result.in_ = in_;
            }
            if (((from_bitField0_ & 0x00000040) != 0)) {
                notIn_.makeImmutable();
                result.notIn_ = notIn_;
            }
            if (((from_bitField0_ & 0x00000080) != 0)) {
                example_.makeImmutable();
                result.example_ = example_;
            }
            // OR'd in rather than assigned, so bits the result may already carry are kept.
            result.bitField0_ |= to_bitField0_;
        }

        private void buildPartialOneofs(build.buf.validate.UInt32Rules result) {
            // Both oneofs are copied even when unset. The boxed Integer values are immutable and
            // safe to share.
            result.lessThanCase_ = lessThanCase_;
            result.lessThan_ = this.lessThan_;
            result.greaterThanCase_ = greaterThanCase_;
            result.greaterThan_ = this.greaterThan_;
        }

        @Override
        public Builder mergeFrom(com.google.protobuf.Message other) {
            // A plain Message of another type goes through the inherited descriptor-based merge.
            if (other instanceof build.buf.validate.UInt32Rules) {
                return mergeFrom((build.buf.validate.UInt32Rules) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(build.buf.validate.UInt32Rules other) {
            // Merging the default instance changes nothing, so it returns early. onChanged is
            // skipped too.
            if (other == build.buf.validate.UInt32Rules.getDefaultInstance()) return this;
            if (other.hasConst()) {
                setConst(other.getConst());
            }
            // An empty other list is skipped entirely, so merge never clears this builder's
            // values.
            if (!other.in_.isEmpty()) {
                // When this list is empty, the other message's frozen list is shared instead of
                // copied, and the first later write copies it.
                if (in_.isEmpty()) {
                    in_ = other.in_;
                    in_.makeImmutable();
                    bitField0_ |= 0x00000020;
                } else {
                    ensureInIsMutable();
                    // Otherwise values are appended, so duplicates are kept. Merging the same
                    // message twice doubles every repeated field.
                    in_.addAll(other.in_);
                }
                onChanged();
            }
            if (!other.notIn_.isEmpty()) {
                if (notIn_.isEmpty()) {
                    notIn_ = other.notIn_;
                    notIn_.makeImmutable();
                    bitField0_ |= 0x00000040;
                } else {
                    ensureNotInIsMutable();
                    notIn_.addAll(other.notIn_);
                }
                onChanged();
            }
            if (!other.example_.isEmpty()) {
                if (example_.isEmpty()) {
                    example_ = other.example_;
                    example_.makeImmutable();
                    bitField0_ |= 0x00000080;
                } else {
                    ensureExampleIsMutable();
                    example_.addAll(other.example_);
                }
                onChanged();
            }
            // A member set in other replaces this builder's member even if it is the other one, so
            // lt replaces a current lte. An unset oneof in other leaves this builder's oneof as it
            // was.
            switch (other.getLessThanCase()) {
                case LT: {
                    setLt(other.getLt());
                    break;
                }
                case LTE: {
                    setLte(other.getLte());
                    break;
                }
                case LESSTHAN_NOT_SET: {
                    break;
                }
            }
            switch (other.getGreaterThanCase()) {
                case GT: {
                    setGt(other.getGt());
                    break;
                }
                case GTE: {
                    setGte(other.getGte());
                    break;
                }
                case GREATERTHAN_NOT_SET: {
                    break;
                }
            }
            this.mergeExtensionFields(other);
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            if (!extensionsAreInitialized()) {
                return false;
            }

            // No memo here, since the builder can still change between calls.
            return true;
        }

        @Override
        public Builder mergeFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // A registry is required here. Passing the empty registry is the way to parse without
            // extensions.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        // readTag returns 0 at the end of input, which ends the loop normally.
                        case 0:
                            done = true;
                            break;
                        // Each tag is field number shifted left by three, OR'd with the wire type.
                        // So 8 is field 1 as a varint, 16 is field 2, and so on up to 40 for field
                        // 5.
                        case 8:
                            const_ = input.readUInt32();
                            bitField0_ |= 0x00000001;
                            break;
                        case 16:
                            // lt and lte share one slot. Whichever of tag 16 or 24 comes last on
                            // the wire wins, and the earlier value is dropped.
                            lessThan_ = input.readUInt32();
                            lessThanCase_ = 2;
                            break;
                        case 24:
                            lessThan_ = input.readUInt32();
                            lessThanCase_ = 3;
                            break;
                        case 32:
                            greaterThan_ = input.readUInt32();
                            greaterThanCase_ = 4;
                            break;
                        case 40:
                            greaterThan_ = input.readUInt32();
                            greaterThanCase_ = 5;
                            break;
                        // Tag 48 is field 6 with wire type 0, as (6 << 3) | 0. Tag 50 is the same
                        // field with wire type 2, a packed run. Both forms are accepted, and both
                        // append to the same list.
                        case 48: {
                            // readUInt32 returns the raw 32 bits as an int, so unsigned values of
                            // 2^31 and up arrive negative. For example, 4294967295 is stored as
                            // -1.
                            int v = input.readUInt32();
                            ensureInIsMutable();
                            in_.addInt(v);
                            break;
                        } // case 48
                        case 50: {
                            // A packed run is a byte length followed by varints with no tags.
                            // pushLimit caps reads at that length, the loop drains it, and
                            // popLimit restores the outer limit. Example: values 1, 2 and 300 take
                            // 1 + 1 + 2 = 4 bytes, so the length read here is 4.
                            int limit = input.pushLimit(input.readRawVarint32());
                            ensureInIsMutable();
                            while (input.getBytesUntilLimit() > 0) {
                                in_.addInt(input.readUInt32());
                            }
                            input.popLimit(limit);
                            break;
                        } // case 50
                        case 56: {
                            int v = input.readUInt32();
                            ensureNotInIsMutable();
                            notIn_.addInt(v);
                            break;
                        } // case 56
                        case 58: {
                            int limit = input.pushLimit(input.readRawVarint32());
                            ensureNotInIsMutable();
                            while (input.getBytesUntilLimit() > 0) {
                                notIn_.addInt(input.readUInt32());
                            }
                            input.popLimit(limit);
                            break;
                        } // case 58
                        case 64: {
                            int v = input.readUInt32();
                            ensureExampleIsMutable();
                            example_.addInt(v);
                            break;
                        } // case 64
                        case 66: {
                            int limit = input.pushLimit(input.readRawVarint32());
                            ensureExampleIsMutable();
                            while (input.getBytesUntilLimit() > 0) {
                                example_.addInt(input.readUInt32());
                            }
                            input.popLimit(limit);
                            break;
                        } // case 66
                        default: {
                            // parseUnknownField keeps unrecognised fields and extensions. It
                            // returns false only on an end-group tag, which also ends this
                            // message.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // If the parse exception wraps an underlying IOException, that IOException is
                // rethrown instead.
                throw e.unwrapIOException();
            } finally {
                // onChanged runs even when parsing fails, so fields read before the failure stay
                // in the builder and listeners still hear of them.
                onChanged();
            } // finally
            return this;
        }

        private int lessThanCase_ = 0;
        private Object lessThan_;

        public LessThanCase
        getLessThanCase() {
            return LessThanCase.forNumber(
                    lessThanCase_);
        }

        /**
         * Clears whichever of lt or lte is set.
         */
        public Builder clearLessThan() {
            lessThanCase_ = 0;
            lessThan_ = null;
            onChanged();
            return this;
        }

        private int greaterThanCase_ = 0;
        private Object greaterThan_;

        public GreaterThanCase
        getGreaterThanCase() {
            return GreaterThanCase.forNumber(
                    greaterThanCase_);
        }

        public Builder clearGreaterThan() {
            greaterThanCase_ = 0;
            greaterThan_ = null;
            onChanged();
            return this;
        }

        private int const_;

        /**
         * <pre>
         * Const specifies that this field must be exactly the specified value
         * </pre>
         *
         * <code>optional uint32 const = 1;</code>
         *
         * @return Whether the const field is set.
         */
        @Override
        public boolean hasConst() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * <pre>
         * Const specifies that this field must be exactly the specified value
         * </pre>
         *
         * <code>optional uint32 const = 1;</code>
         *
         * @return The const.
         */
        @Override
        public int getConst() {
            return const_;
        }

        /**
         * <pre>
         * Const specifies that this field must be exactly the specified value
         * </pre>
         *
         * <code>optional uint32 const = 1;</code>
         *
         * @param value The const to set.
         * @return This builder for chaining.
         */
        public Builder setConst(int value) {

            // Any int is accepted. A negative int stands for an unsigned value of 2^31 or more.
            const_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * Const specifies that this field must be exactly the specified value
         * </pre>
         *
         * <code>optional uint32 const = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearConst() {
            // Clearing the bit makes hasConst false, and resetting the value keeps getConst at 0.
            bitField0_ = (bitField0_ & ~0x00000001);
            const_ = 0;
            onChanged();
            return this;
        }

        private com.google.protobuf.Internal.IntList in_ = emptyIntList();

        /**
         * Copies only when the current list is frozen or shared. The presence bit is set either
         * way, so callers need not set it again.
         */
        private void ensureInIsMutable() {
            if (!in_.isModifiable()) {
                in_ = makeMutableCopy(in_);
            }
            bitField0_ |= 0x00000020;
        }

        /**
         * <pre>
         * In specifies that this field must be equal to one of the specified
         * values
         * </pre>
         *
         * <code>repeated uint32 in = 6;</code>
         *
         * @return A list containing the in.
         */
        public java.util.List<Integer>
        getInList() {
            // The list is frozen before it is returned, so callers cannot change the builder
            // through it. The builder's next write to in copies the list first.
            in_.makeImmutable();
            return in_;
        }

        /**
         * <pre>
         * In specifies that this field must be equal to one of the specified
         * values
         * </pre>
         *
         * <code>repeated uint32 in = 6;</code>
         *
         * @return The count of in.
         */
        public int getInCount() {
            return in_.size();
        }

        /**
         * <pre>
         * In specifies that this field must be equal to one of the specified
         * values
         * </pre>
         *
         * <code>repeated uint32 in = 6;</code>
         *
         * @param index The index of the element to return.
         * @return The in at the given index.
         */
        public int getIn(int index) {
            return in_.getInt(index);
        }

        /**
         * <pre>
         * In specifies that this field must be equal to one of the specified
         * values
         * </pre>
         *
         * <code>repeated uint32 in = 6;</code>
         *
         * @param index The index to set the value at.
         * @param value The in to set.
         * @return This builder for chaining.
         */
        public Builder setIn(
                int index, int value) {

            // index must lie in 0..getInCount()-1. setIn replaces a value and never grows the
            // list.
            ensureInIsMutable();
            in_.setInt(index, value);
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * In specifies that this field must be equal to one of the specified
         * values
         * </pre>
         *
         * <code>repeated uint32 in = 6;</code>
         *
         * @param value The in to add.
         * @return This builder for chaining.
         */
        public Builder addIn(int value) {

            ensureInIsMutable();
            in_.addInt(value);
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * In specifies that this field must be equal to one of the specified
         * values
         * </pre>
         *
         * <code>repeated uint32 in = 6;</code>
         *
         * @param values The in to add.
         * @return This builder for chaining.
         */
        public Builder addAllIn(
                Iterable<? extends Integer> values) {
            ensureInIsMutable();
            com.google.protobuf.AbstractMessageLite.Builder.addAll(
                    values, in_);
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * In specifies that this field must be equal to one of the specified
         * values
         * </pre>
         *
         * <code>repeated uint32 in = 6;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearIn() {
            // The list is swapped for the shared empty list rather than cleared in place, because
            // the old list may be shared with a built message.
            in_ = emptyIntList();
            bitField0_ = (bitField0_ & ~0x00000020);
            onChanged();
            return this;
        }

        private com.google.protobuf.Internal.IntList notIn_ = emptyIntList();

        private void ensureNotInIsMutable() {
            if (!notIn_.isModifiable()) {
                notIn_ = makeMutableCopy(notIn_);
            }
            bitField0_ |= 0x00000040;
        }

        /**
         * <pre>
         * NotIn specifies that this field cannot be equal to one of the specified
         * values
         * </pre>
         *
         * <code>repeated uint32 not_in = 7;</code>
         *
         * @return A list containing the notIn.
         */
        public java.util.List<Integer>
        getNotInList() {
            // The list is frozen before it is returned. The next setNotIn or addNotIn copies it
            // first.
            notIn_.makeImmutable();
            return notIn_;
        }

        /**
         * <pre>
         * NotIn specifies that this field cannot be equal to one of the specified
         * values
         * </pre>
         *
         * <code>repeated uint32 not_in = 7;</code>
         *
         * @return The count of notIn.
         */
        public int getNotInCount() {
            return notIn_.size();
        }

        /**
         * <pre>
         * NotIn specifies that this field cannot be equal to one of the specified
         * values
         * </pre>
         *
         * <code>repeated uint32 not_in = 7;</code>
         *
         * @param index The index of the element to return.
         * @return The notIn at the given index.
         */
        public int getNotIn(int index) {
            return notIn_.getInt(index);
        }

        /**
         * <pre>
         * NotIn specifies that this field cannot be equal to one of the specified
         * values
         * </pre>
         *
         * <code>repeated uint32 not_in = 7;</code>
         *
         * @param index The index to set the value at.
         * @param value The notIn to set.
         * @return This builder for chaining.
         */
        public Builder setNotIn(
                int index, int value) {

            // index must lie in 0..getNotInCount()-1. setNotIn replaces a value and never grows
            // the list.
            ensureNotInIsMutable();
            notIn_.setInt(index, value);
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * NotIn specifies that this field cannot be equal to one of the specified
         * values
         * </pre>
         *
         * <code>repeated uint32 not_in = 7;</code>
         *
         * @param value The notIn to add.
         * @return This builder for chaining.
         */
        public Builder addNotIn(int value) {

            ensureNotInIsMutable();
            notIn_.addInt(value);
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * NotIn specifies that this field cannot be equal to one of the specified
         * values
         * </pre>
         *
         * <code>repeated uint32 not_in = 7;</code>
         *
         * @param values The notIn to add.
         * @return This builder for chaining.
         */
        public Builder addAllNotIn(
                Iterable<? extends Integer> values) {
            ensureNotInIsMutable();
            com.google.protobuf.AbstractMessageLite.Builder.addAll(
                    values, notIn_);
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * NotIn specifies that this field cannot be equal to one of the specified
         * values
         * </pre>
         *
         * <code>repeated uint32 not_in = 7;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearNotIn() {
            // The list is swapped rather than cleared in place, because the old list may be shared
            // with a built message.
            notIn_ = emptyIntList();
            bitField0_ = (bitField0_ & ~0x00000040);
            onChanged();
            return this;
        }

        private com.google.protobuf.Internal.IntList example_ = emptyIntList();

        private void ensureExampleIsMutable() {
            if (!example_.isModifiable()) {
                example_ = makeMutableCopy(example_);
            }
            bitField0_ |= 0x00000080;
        }

        /**
         * <pre>
         * Example specifies example values for this field.
         * </pre>
         *
         * <code>repeated uint32 example = 8;</code>
         *
         * @return A list containing the example.
         */
        public java.util.List<Integer>
        getExampleList() {
            // The list is frozen before it is returned. The next setExample or addExample copies
            // it first.
            example_.makeImmutable();
            return example_;
        }

        /**
         * <pre>
         * Example specifies example values for this field.
         * </pre>
         *
         * <code>repeated uint32 example = 8;</code>
         *
         * @return The count of example.
         */
        public int getExampleCount() {
            return example_.size();
        }

        /**
         * <pre>
         * Example specifies example values for this field.
         * </pre>
         *
         * <code>repeated uint32 example = 8;</code>
         *
         * @param index The index of the element to return.
         * @return The example at the given index.
         */
        public int getExample(int index) {
            return example_.getInt(index);
        }

        /**
         * <pre>
         * Example specifies example values for this field.
         * </pre>
         *
         * <code>repeated uint32 example = 8;</code>
         *
         * @param index The index to set the value at.
         * @param value The example to set.
         * @return This builder for chaining.
         */
        public Builder setExample(
                int index, int value) {

            // index must lie in 0..getExampleCount()-1. setExample replaces a value and never
            // grows the list.
            ensureExampleIsMutable();
            example_.setInt(index, value);
            bitField0_ |= 0x00000080;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * Example specifies example values for this field.
         * </pre>
         *
         * <code>repeated uint32 example = 8;</code>
         *
         * @param value The example to add.
         * @return This builder for chaining.
         */
        public Builder addExample(int value) {

            ensureExampleIsMutable();
            example_.addInt(value);
            bitField0_ |= 0x00000080;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * Example specifies example values for this field.
         * </pre>
         *
         * <code>repeated uint32 example = 8;</code>
         *
         * @param values The example to add.
         * @return This builder for chaining.
         */
        public Builder addAllExample(
                Iterable<? extends Integer> values) {
            ensureExampleIsMutable();
            com.google.protobuf.AbstractMessageLite.Builder.addAll(
                    values, example_);
            bitField0_ |= 0x00000080;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * Example specifies example values for this field.
         * </pre>
         *
         * <code>repeated uint32 example = 8;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearExample() {
            // The list is swapped rather than cleared in place, because the old list may be shared
            // with a built message.
            example_ = emptyIntList();
            bitField0_ = (bitField0_ & ~0x00000080);
            onChanged();
            return this;
        }

        /**
         * <pre>
         * Lt specifies that this field must be less than the specified value,
         * exclusive
         * </pre>
         *
         * <code>uint32 lt = 2;</code>
         *
         * @return Whether the lt field is set.
         */
        public boolean hasLt() {
            return lessThanCase_ == 2;
        }

        /**
         * <pre>
         * Lt specifies that this field must be less than the specified value,
         * exclusive
         * </pre>
         *
         * <code>uint32 lt = 2;</code>
         *
         * @return The lt.
         */
        public int getLt() {
            if (lessThanCase_ == 2) {
                return (Integer) lessThan_;
            }
            return 0;
        }

        /**
         * <pre>
         * Lt specifies that this field must be less than the specified value,
         * exclusive
         * </pre>
         *
         * <code>uint32 lt = 2;</code>
         *
         * @param value The lt to set.
         * @return This builder for chaining.
         */
        public Builder setLt(int value) {

            // Setting lt discards any lte, since the two share one slot.
            lessThanCase_ = 2;
            lessThan_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * Lt specifies that this field must be less than the specified value,
         * exclusive
         * </pre>
         *
         * <code>uint32 lt = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearLt() {
            // Clears only when lt is the active member. A set lte is left untouched, and onChanged
            // is skipped.
            if (lessThanCase_ == 2) {
                lessThanCase_ = 0;
                lessThan_ = null;
                onChanged();
            }
            return this;
        }

        /**
         * <pre>
         * Lte specifies that this field must be less than or equal to the
         * specified value, inclusive
         * </pre>
         *
         * <code>uint32 lte = 3;</code>
         *
         * @return Whether the lte field is set.
         */
        public boolean hasLte() {
            return lessThanCase_ == 3;
        }

        /**
         * <pre>
         * Lte specifies that this field must be less than or equal to the
         * specified value, inclusive
         * </pre>
         *
         * <code>uint32 lte = 3;</code>
         *
         * @return The lte.
         */
        public int getLte() {
            if (lessThanCase_ == 3) {
                return (Integer) lessThan_;
            }
            return 0;
        }

        /**
         * <pre>
         * Lte specifies that this field must be less than or equal to the
         * specified value, inclusive
         * </pre>
         *
         * <code>uint32 lte = 3;</code>
         *
         * @param value The lte to set.
         * @return This builder for chaining.
         */
        public Builder setLte(int value) {

            // Setting lte discards any lt, since the two share one slot.
            lessThanCase_ = 3;
            lessThan_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * Lte specifies that this field must be less than or equal to the
         * specified value, inclusive
         * </pre>
         *
         * <code>uint32 lte = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearLte() {
            // Clears only when lte is the active member. A set lt is left untouched.
            if (lessThanCase_ == 3) {
                lessThanCase_ = 0;
                lessThan_ = null;
                onChanged();
            }
            return this;
        }

        /**
         * <pre>
         * Gt specifies that this field must be greater than the specified value,
         * exclusive.
         * </pre>
         *
         * <code>uint32 gt = 4;</code>
         *
         * @return Whether the gt field is set.
         */
        public boolean hasGt() {
            return greaterThanCase_ == 4;
        }

        /**
         * <pre>
         * Gt specifies that this field must be greater than the specified value,
         * exclusive.
         * </pre>
         *
         * <code>uint32 gt = 4;</code>
         *
         * @return The gt.
         */
        public int getGt() {
            if (greaterThanCase_ == 4) {
                return (Integer) greaterThan_;
            }
            return 0;
        }

        /**
         * <pre>
         * Gt specifies that this field must be greater than the specified value,
         * exclusive.
         * </pre>
         *
         * <code>uint32 gt = 4;</code>
         *
         * @param value The gt to set.
         * @return This builder for chaining.
         */
        public Builder setGt(int value) {

            // Setting gt discards any gte, since the two share one slot.
            greaterThanCase_ = 4;
            greaterThan_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * Gt specifies that this field must be greater than the specified value,
         * exclusive.
         * </pre>
         *
         * <code>uint32 gt = 4;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearGt() {
            // Clears only when gt is the active member. A set gte is left untouched.
            if (greaterThanCase_ == 4) {
                greaterThanCase_ = 0;
                greaterThan_ = null;
                onChanged();
            }
            return this;
        }

        /**
         * <pre>
         * Gte specifies that this field must be greater than or equal to the
         * specified value, inclusive.
         * </pre>
         *
         * <code>uint32 gte = 5;</code>
         *
         * @return Whether the gte field is set.
         */
        public boolean hasGte() {
            return greaterThanCase_ == 5;
        }

        /**
         * <pre>
         * Gte specifies that this field must be greater than or equal to the
         * specified value, inclusive.
         * </pre>
         *
         * <code>uint32 gte = 5;</code>
         *
         * @return The gte.
         */
        public int getGte() {
            if (greaterThanCase_ == 5) {
                return (Integer) greaterThan_;
            }
            return 0;
        }

        /**
         * <pre>
         * Gte specifies that this field must be greater than or equal to the
         * specified value, inclusive.
         * </pre>
         *
         * <code>uint32 gte = 5;</code>
         *
         * @param value The gte to set.
         * @return This builder for chaining.
         */
        public Builder setGte(int value) {

            // Setting gte discards any gt, since the two share one slot.
            greaterThanCase_ = 5;
            greaterThan_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * Gte specifies that this field must be greater than or equal to the
         * specified value, inclusive.
         * </pre>
         *
         * <code>uint32 gte = 5;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearGte() {
            // Clears only when gte is the active member. A set gt is left untouched.
            if (greaterThanCase_ == 5) {
                greaterThanCase_ = 0;
                greaterThan_ = null;
                onChanged();
            }
            return this;
        }
    }

    private static final build.buf.validate.UInt32Rules DEFAULT_INSTANCE;

    static {
        // Static blocks run in order, so this runs after the runtime version check above.
        DEFAULT_INSTANCE = new build.buf.validate.UInt32Rules();
    }

    public static build.buf.validate.UInt32Rules getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final com.google.protobuf.Parser<UInt32Rules>
            PARSER = new com.google.protobuf.AbstractParser<UInt32Rules>() {
        @Override
        public UInt32Rules parsePartialFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // On failure the fields read so far are built into a partial message and attached to
            // the exception. This lets callers inspect them.
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (com.google.protobuf.UninitializedMessageException e) {
                // Missing required parts are reported as a parse error, carrying the partial
                // message.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (java.io.IOException e) {
                // Other I/O failures are wrapped, so this method throws only
                // InvalidProtocolBufferException.
                throw new com.google.protobuf.InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial skips the initialization check, and parseFrom callers on the parser
            // apply it.
            return builder.buildPartial();
        }
    };

    public static com.google.protobuf.Parser<UInt32Rules> parser() {
        return PARSER;
    }

    @Override
    public com.google.protobuf.Parser<UInt32Rules> getParserForType() {
        return PARSER;
    }

    @Override
    public build.buf.validate.UInt32Rules getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
