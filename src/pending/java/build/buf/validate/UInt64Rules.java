/*
 * Holds rules for unsigned 64-bit values, with an optional exact value, two oneofs for the upper
 * and lower bounds, three repeated lists and any extensions. The immutable message is only created
 * through the nested Builder, which gathers fields from setters, merges or wire parsing, and then
 * hands them over in buildPartial. PARSER drives parsing: it creates a builder, feeds the stream
 * to Builder.mergeFrom, and returns buildPartial, attaching that partial result to any error.
 * Serialization writes fields 1 to 8 in order, then extensions, then unknown fields.
 * getSerializedSize and hashCode cache their results, which only works because a built message
 * never changes.
 */
package build.buf.validate;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;

import unnamed.OD3;

/**
 * Extends ExtendableMessage so the message can carry extension fields; because no field is
 * required, initialization depends only on those extensions.
 */
public final class UInt64Rules extends GeneratedMessage.ExtendableMessage<
    UInt64Rules> implements
    UInt64RulesOrBuilder {
private static final long serialVersionUID = 0L;
  static {
    // Runs once at class load and checks that the protobuf runtime on the classpath accepts the
    // version numbers listed; an incompatible runtime makes class initialization fail, so no
    // instance can ever be created.
    com.google.protobuf.RuntimeVersion.validateProtobufGencodeVersion(
      com.google.protobuf.RuntimeVersion.RuntimeDomain.PUBLIC,
      /* major= */ 4,
      /* minor= */ 29,
      /* patch= */ 3,
      /* suffix= */ "",
      UInt64Rules.class.getName());
  }
  // Use UInt64Rules.newBuilder() to construct.
  private UInt64Rules(GeneratedMessage.ExtendableBuilder<UInt64Rules, ?> builder) {
    super(builder);
  }
  /**
   * Used only for DEFAULT_INSTANCE. The lists get the shared empty list, const_ stays 0 with its
   * presence bit clear, and both oneof cases stay 0, meaning not set.
   */
  private UInt64Rules() {
    in_ = emptyLongList();
    notIn_ = emptyLongList();
    example_ = emptyLongList();
  }

  /**
   * Reads the same static field as Builder.getDescriptor and getDescriptorForType, so all three
   * always agree.
   */
  public static final Descriptors.Descriptor getDescriptor() {
    return OD3.y;
  }

  /**
   * ensureFieldAccessorsInitialized binds the reflection accessors to this class and Builder on
   * the first call and reuses them after that.
   */
  @Override
  public GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return OD3.z
        .ensureFieldAccessorsInitialized(
            UInt64Rules.class, Builder.class);
  }

  // Bit 0x01 of bitField0_ marks const as set.
  private int bitField0_;
  /**
   * Holds the field number of the lessThan member that is set (2 for lt, 3 for lte) or 0 if
   * neither is; lessThan_ then holds that member's value as a boxed Long. A single slot means
   * setting one member always discards the other.
   */
  private int lessThanCase_ = 0;
  private Object lessThan_;
  /**
   * Maps the values stored in lessThanCase_ to named constants; the number of each constant is the
   * field number of its member.
   */
  public enum LessThanCase
      implements com.google.protobuf.Internal.EnumLite,
          AbstractMessageLite.InternalOneOfEnum {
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

    /**
     * Returns null for any number other than 2, 3 or 0. getLessThanCase never gets null, because
     * lessThanCase_ is only ever assigned these values.
     */
    public static LessThanCase forNumber(int value) {
      switch (value) {
        case 2: return LT;
        case 3: return LTE;
        case 0: return LESSTHAN_NOT_SET;
        default: return null;
      }
    }
    @Override
    public int getNumber() {
      return this.value;
    }
  };

  /**
   * The result is never null, which equals relies on when it calls equals on it without a check.
   */
  @Override
  public LessThanCase
  getLessThanCase() {
    return LessThanCase.forNumber(
        lessThanCase_);
  }

  /**
   * Works like lessThanCase_, but for the lower bound: 4 for gt, 5 for gte, 0 for none, with the
   * value kept as a boxed Long in greaterThan_.
   */
  private int greaterThanCase_ = 0;
  private Object greaterThan_;
  /**
   * Maps the values stored in greaterThanCase_ to constants numbered by field.
   */
  public enum GreaterThanCase
      implements com.google.protobuf.Internal.EnumLite,
          AbstractMessageLite.InternalOneOfEnum {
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

    /**
     * Returns null for numbers outside 4, 5 and 0; greaterThanCase_ never holds any other value.
     */
    public static GreaterThanCase forNumber(int value) {
      switch (value) {
        case 4: return GT;
        case 5: return GTE;
        case 0: return GREATERTHAN_NOT_SET;
        default: return null;
      }
    }
    @Override
    public int getNumber() {
      return this.value;
    }
  };

  @Override
  public GreaterThanCase
  getGreaterThanCase() {
    return GreaterThanCase.forNumber(
        greaterThanCase_);
  }

  public static final int CONST_FIELD_NUMBER = 1;
  /**
   * Means something only when bit 0x01 of bitField0_ is set; a stored 0 with the bit clear counts
   * as unset. Unsigned values above Long.MAX_VALUE appear here as negative longs, so 2^64-1 reads
   * as -1.
   */
  private long const_ = 0L;
  @Override
  public boolean hasConst() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @Override
  public long getConst() {
    return const_;
  }

  public static final int LT_FIELD_NUMBER = 2;
  @Override
  public boolean hasLt() {
    return lessThanCase_ == 2;
  }
  /**
   * Returns 0 both when lte is the set member and when neither is set, so callers must use hasLt
   * to tell an explicit 0 from absence. The cast unboxes the stored Long.
   */
  @Override
  public long getLt() {
    if (lessThanCase_ == 2) {
      return (java.lang.Long) lessThan_;
    }
    return 0L;
  }

  public static final int LTE_FIELD_NUMBER = 3;
  @Override
  public boolean hasLte() {
    return lessThanCase_ == 3;
  }
  @Override
  public long getLte() {
    if (lessThanCase_ == 3) {
      return (java.lang.Long) lessThan_;
    }
    return 0L;
  }

  public static final int GT_FIELD_NUMBER = 4;
  @Override
  public boolean hasGt() {
    return greaterThanCase_ == 4;
  }
  @Override
  public long getGt() {
    if (greaterThanCase_ == 4) {
      return (java.lang.Long) greaterThan_;
    }
    return 0L;
  }

  public static final int GTE_FIELD_NUMBER = 5;
  @Override
  public boolean hasGte() {
    return greaterThanCase_ == 5;
  }
  @Override
  public long getGte() {
    if (greaterThanCase_ == 5) {
      return (java.lang.Long) greaterThan_;
    }
    return 0L;
  }

  public static final int IN_FIELD_NUMBER = 6;
  /**
   * Keeps values in the order they were read or added, duplicates included. In a built message the
   * list has been made immutable by the builder.
   */
  @SuppressWarnings("serial")
  private com.google.protobuf.Internal.LongList in_ =
      emptyLongList();
  @Override
  public java.util.List<Long>
      getInList() {
    return in_;
  }
  @Override
  public int getInCount() {
    return in_.size();
  }
  @Override
  public long getIn(int index) {
    return in_.getLong(index);
  }

  public static final int NOT_IN_FIELD_NUMBER = 7;
  @SuppressWarnings("serial")
  private com.google.protobuf.Internal.LongList notIn_ =
      emptyLongList();
  @Override
  public java.util.List<Long>
      getNotInList() {
    return notIn_;
  }
  @Override
  public int getNotInCount() {
    return notIn_.size();
  }
  @Override
  public long getNotIn(int index) {
    return notIn_.getLong(index);
  }

  public static final int EXAMPLE_FIELD_NUMBER = 8;
  @SuppressWarnings("serial")
  private com.google.protobuf.Internal.LongList example_ =
      emptyLongList();
  @Override
  public java.util.List<Long>
      getExampleList() {
    return example_;
  }
  @Override
  public int getExampleCount() {
    return example_.size();
  }
  @Override
  public long getExample(int index) {
    return example_.getLong(index);
  }

  /**
   * Caches the result of isInitialized: -1 means not computed yet, 0 means false and 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * Only extensions can fail this check; the answer is cached on the first call, which is valid
   * because the message cannot change.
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
   * Writes fields by number, 1 through 8, and writes each repeated element with its own tag rather
   * than packed. Extensions below the bound are written next, and unknown fields last, so that
   * bytes kept from an earlier parse are passed on unchanged.
   */
  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    GeneratedMessage
      .ExtendableMessage<UInt64Rules>.ExtensionSerializer
        extensionWriter = newExtensionSerializer();
    // const is written only when its presence bit is set, so an explicitly set 0 is still emitted
    // while an unset const is not.
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeUInt64(1, const_);
    }
    if (lessThanCase_ == 2) {
      output.writeUInt64(
          2, (long)((java.lang.Long) lessThan_));
    }
    if (lessThanCase_ == 3) {
      output.writeUInt64(
          3, (long)((java.lang.Long) lessThan_));
    }
    if (greaterThanCase_ == 4) {
      output.writeUInt64(
          4, (long)((java.lang.Long) greaterThan_));
    }
    if (greaterThanCase_ == 5) {
      output.writeUInt64(
          5, (long)((java.lang.Long) greaterThan_));
    }
    // An empty list writes nothing. Each element costs a one-byte tag plus its varint, matching
    // what getSerializedSize counts.
    for (int i = 0; i < in_.size(); i++) {
      output.writeUInt64(6, in_.getLong(i));
    }
    for (int i = 0; i < notIn_.size(); i++) {
      output.writeUInt64(7, notIn_.getLong(i));
    }
    for (int i = 0; i < example_.size(); i++) {
      output.writeUInt64(8, example_.getLong(i));
    }
    // Extensions with field numbers below 536870912 are written here.
    extensionWriter.writeUntil(536870912, output);
    // Unknown fields kept from parsing go last, so fields this class does not know about still
    // survive a parse and write round trip.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the first call; caching is valid only because a built message is
    // immutable.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) != 0)) {
      // A varint takes 1 to 10 bytes; any value stored as a negative long, meaning above 2^63-1
      // unsigned, takes the full 10 bytes.
      size += com.google.protobuf.CodedOutputStream
        .computeUInt64Size(1, const_);
    }
    if (lessThanCase_ == 2) {
      size += com.google.protobuf.CodedOutputStream
        .computeUInt64Size(
            2, (long)((java.lang.Long) lessThan_));
    }
    if (lessThanCase_ == 3) {
      size += com.google.protobuf.CodedOutputStream
        .computeUInt64Size(
            3, (long)((java.lang.Long) lessThan_));
    }
    if (greaterThanCase_ == 4) {
      size += com.google.protobuf.CodedOutputStream
        .computeUInt64Size(
            4, (long)((java.lang.Long) greaterThan_));
    }
    if (greaterThanCase_ == 5) {
      size += com.google.protobuf.CodedOutputStream
        .computeUInt64Size(
            5, (long)((java.lang.Long) greaterThan_));
    }
    {
      int dataSize = 0;
      for (int i = 0; i < in_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream
          .computeUInt64SizeNoTag(in_.getLong(i));
      }
      size += dataSize;
      // Each element's tag takes one byte because field numbers 6 to 8 shifted left by 3 stay
      // below 128. For in = [1, 300] the data is 1 + 2 = 3 bytes and the tags add 2, for 5 in
      // total.
      size += 1 * getInList().size();
    }
    {
      int dataSize = 0;
      for (int i = 0; i < notIn_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream
          .computeUInt64SizeNoTag(notIn_.getLong(i));
      }
      size += dataSize;
      size += 1 * getNotInList().size();
    }
    {
      int dataSize = 0;
      for (int i = 0; i < example_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream
          .computeUInt64SizeNoTag(example_.getLong(i));
      }
      size += dataSize;
      size += 1 * getExampleList().size();
    }
    size += extensionsSerializedSize();
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Presence of const is compared before its value, so an unset const and a const set to 0 differ.
   * Lists are compared element by element in order, and each oneof's case is compared before its
   * value. Objects that are not UInt64Rules fall back to the base comparison.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof UInt64Rules)) {
      return super.equals(obj);
    }
    UInt64Rules other = (UInt64Rules) obj;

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
    if (!getLessThanCase().equals(other.getLessThanCase())) return false;
    // The case numbers already match at this point, so only the value of the shared member needs
    // comparing; case 0 has nothing to compare.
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

  /**
   * The hash is cached in memoizedHashCode, where 0 means not computed, so a hash that happens to
   * be 0 is computed again on every call. Only present fields are mixed in, which matches equals.
   */
  @Override
  public int hashCode() {
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasConst()) {
      // The field number is mixed in before the value so that equal values in different fields,
      // such as lt = 5 and gt = 5, add different amounts to the hash.
      hash = (37 * hash) + CONST_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashLong(
          getConst());
    }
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
        hash = (53 * hash) + Internal.hashLong(
            getLt());
        break;
      case 3:
        hash = (37 * hash) + LTE_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
            getLte());
        break;
      case 0:
      default:
    }
    switch (greaterThanCase_) {
      case 4:
        hash = (37 * hash) + GT_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
            getGt());
        break;
      case 5:
        hash = (37 * hash) + GTE_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
            getGte());
        break;
      case 0:
      default:
    }
    hash = com.google.protobuf.AbstractMessage.hashFields(hash, getExtensionFields());
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload hands its input to PARSER. Overloads without a registry cannot
   * recognize extension fields, so those fields are kept as unknown fields.
   */
  public static UInt64Rules parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static UInt64Rules parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static UInt64Rules parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static UInt64Rules parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static UInt64Rules parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static UInt64Rules parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Reads the stream to its end as a single message; read failures reach the caller as
   * IOException.
   */
  public static UInt64Rules parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessage
        .parseWithIOException(PARSER, input);
  }
  public static UInt64Rules parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessage
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix first and then only that many bytes, so several messages can be
   * read one after another from the same stream.
   */
  public static UInt64Rules parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessage
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static UInt64Rules parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessage
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static UInt64Rules parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessage
        .parseWithIOException(PARSER, input);
  }
  public static UInt64Rules parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessage
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * toBuilder on DEFAULT_INSTANCE takes its shortcut and returns an empty Builder without merging.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Copies every set field of prototype into a fresh builder through mergeFrom(UInt64Rules); its
   * lists are shared frozen until the builder first changes them.
   */
  public static Builder newBuilder(UInt64Rules prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing set, so merging it would have no effect and is skipped.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  public Builder newBuilderForType(
      com.google.protobuf.AbstractMessage.BuilderParent parent) {
    // The parent is told about changes to this builder when the builder belongs to an enclosing
    // message's builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Mutable counterpart of the message. It keeps its own copies of all fields, and for each list
   * it uses a bit in bitField0_ to track whether the builder holds it and must pass it to the
   * result.
   */
  public static final class Builder extends
      GeneratedMessage.ExtendableBuilder<
      UInt64Rules, Builder> implements
      UInt64RulesOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return OD3.y;
    }

    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return OD3.z
          .ensureFieldAccessorsInitialized(
              UInt64Rules.class, Builder.class);
    }

    // Construct using build.buf.validate.UInt64Rules.newBuilder()
    private Builder() {

    }

    private Builder(
        AbstractMessage.BuilderParent parent) {
      super(parent);

    }
    /**
     * super.clear() resets the extension and unknown-field state held by the base builder. The
     * lists are replaced with the shared empty list rather than cleared in place, so lists already
     * given to built messages stay untouched.
     */
    @Override
    public Builder clear() {
      super.clear();
      bitField0_ = 0;
      const_ = 0L;
      in_ = emptyLongList();
      notIn_ = emptyLongList();
      example_ = emptyLongList();
      lessThanCase_ = 0;
      lessThan_ = null;
      greaterThanCase_ = 0;
      greaterThan_ = null;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return OD3.y;
    }

    @Override
    public UInt64Rules getDefaultInstanceForType() {
      return UInt64Rules.getDefaultInstance();
    }

    /**
     * Can throw only because of extensions, since isInitialized checks nothing else.
     */
    @Override
    public UInt64Rules build() {
      UInt64Rules result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public UInt64Rules buildPartial() {
      // The new message starts with empty lists and an unset const from its field initializers;
      // buildPartial0 then fills in whatever the builder holds.
      UInt64Rules result = new UInt64Rules(this);
      // Skips the per-field copy when no bit is set, as in a fresh builder; the oneofs are copied
      // in every case because their state is not tracked in bitField0_.
      if (bitField0_ != 0) { buildPartial0(result); }
      buildPartialOneofs(result);
      onBuilt();
      return result;
    }

    /**
     * Only bit 0x01 reaches the result's bitField0_; the list bits belong to the builder. The
     * lists are frozen and shared with the result rather than copied, and since the builder keeps
     * its bits, its next change goes through ensureXIsMutable, which copies the frozen list and
     * leaves the built message unchanged.
     */
    private void buildPartial0(UInt64Rules result) {
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.const_ = const_;
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000020) != 0)) {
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
      result.bitField0_ |= to_bitField0_;
    }

    /**
     * Sharing the boxed Long values is fine because Long is immutable.
     */
    private void buildPartialOneofs(UInt64Rules result) {
      result.lessThanCase_ = lessThanCase_;
      result.lessThan_ = this.lessThan_;
      result.greaterThanCase_ = greaterThanCase_;
      result.greaterThan_ = this.greaterThan_;
    }

    @Override
    public Builder mergeFrom(Message other) {
      // Any other Message type goes through the base class's field-by-field reflective merge.
      if (other instanceof UInt64Rules) {
        return mergeFrom((UInt64Rules)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * A set const in other overwrites ours, and other's lists are appended to ours. If our list is
     * empty, other's list is frozen and adopted without copying. In each oneof, a member set in
     * other replaces ours: with lt = 10 here and lte = 5 in other, the result has lte = 5 and no
     * lt. A oneof not set in other leaves ours as it is.
     */
    public Builder mergeFrom(UInt64Rules other) {
      // Compared by identity only; an equal message that is a different object goes through the
      // full merge, with the same result.
      if (other == UInt64Rules.getDefaultInstance()) return this;
      if (other.hasConst()) {
        setConst(other.getConst());
      }
      if (!other.in_.isEmpty()) {
        if (in_.isEmpty()) {
          in_ = other.in_;
          in_.makeImmutable();
          bitField0_ |= 0x00000020;
        } else {
          ensureInIsMutable();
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
        // Setting through setLt, setLte, setGt and setGte also moves the oneof case, which is what
        // replaces any member already set here.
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

      // Extensions and unknown fields are merged after the known fields; onChanged notifies any
      // parent builder once at the end.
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
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // The registry is rejected up front, even when the input holds no extensions; callers
      // without extensions pass an empty registry.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        // Each tag is the field number shifted left by 3 plus the wire type, so 8 is field 1 as a
        // varint and 50 is field 6 length-delimited. Reading stops at tag 0, the end of input, or
        // when parseUnknownField returns false.
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // When const appears more than once on the wire, the last value wins.
            case 8: {
              const_ = input.readUInt64();
              bitField0_ |= 0x00000001;
              break;
            } // case 8
            // lt and lte share one slot, so whichever of them comes last on the wire is the one
            // kept; the same holds for gt and gte.
            case 16: {
              lessThan_ = input.readUInt64();
              lessThanCase_ = 2;
              break;
            } // case 16
            case 24: {
              lessThan_ = input.readUInt64();
              lessThanCase_ = 3;
              break;
            } // case 24
            case 32: {
              greaterThan_ = input.readUInt64();
              greaterThanCase_ = 4;
              break;
            } // case 32
            case 40: {
              greaterThan_ = input.readUInt64();
              greaterThanCase_ = 5;
              break;
            } // case 40
            // An element of field 6 sent on its own; tag 50 below handles the packed form, and
            // both forms append to the same list, so mixed encodings are joined in wire order.
            case 48: {
              long v = input.readUInt64();
              ensureInIsMutable();
              in_.addLong(v);
              break;
            } // case 48
            case 50: {
              // The length prefix bounds the loop through pushLimit. For the bytes 50 03 01 AC 02,
              // the length is 3 and the values read are 1 and 300. popLimit restores the outer
              // limit afterwards.
              int limit = input.pushLimit(input.readRawVarint32());
              ensureInIsMutable();
              while (input.getBytesUntilLimit() > 0) {
                in_.addLong(input.readUInt64());
              }
              input.popLimit(limit);
              break;
            } // case 50
            case 56: {
              long v = input.readUInt64();
              ensureNotInIsMutable();
              notIn_.addLong(v);
              break;
            } // case 56
            case 58: {
              int limit = input.pushLimit(input.readRawVarint32());
              ensureNotInIsMutable();
              while (input.getBytesUntilLimit() > 0) {
                notIn_.addLong(input.readUInt64());
              }
              input.popLimit(limit);
              break;
            } // case 58
            case 64: {
              long v = input.readUInt64();
              ensureExampleIsMutable();
              example_.addLong(v);
              break;
            } // case 64
            case 66: {
              int limit = input.pushLimit(input.readRawVarint32());
              ensureExampleIsMutable();
              while (input.getBytesUntilLimit() > 0) {
                example_.addLong(input.readUInt64());
              }
              input.popLimit(limit);
              break;
            } // case 66
            default: {
              // Fields not listed above go to the base class, which stores extensions found in the
              // registry as extensions and everything else as unknown fields.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // When the protobuf exception wraps an underlying IOException, that IOException is thrown
        // instead.
        throw e.unwrapIOException();
      } finally {
        // Runs even when parsing fails, so fields read before the error stay in the builder and
        // listeners still hear about them.
        onChanged();
      } // finally
      return this;
    }
    // Bits: 0x01 const set; 0x20, 0x40, 0x80 in, notIn and example lists held by this builder.
    private int bitField0_;

    /**
     * Same encoding as the message's lessThanCase_ and lessThan_: 2 or 3 for the set member and 0
     * for none.
     */
    private int lessThanCase_ = 0;
    private Object lessThan_;
    @Override
    public LessThanCase
        getLessThanCase() {
      return LessThanCase.forNumber(
          lessThanCase_);
    }

    /**
     * Clears whichever of lt and lte is set; clearLt and clearLte clear only their own member.
     */
    public Builder clearLessThan() {
      lessThanCase_ = 0;
      lessThan_ = null;
      onChanged();
      return this;
    }

    /**
     * Holds the lower-bound oneof: 4 for gt, 5 for gte, 0 for none.
     */
    private int greaterThanCase_ = 0;
    private Object greaterThan_;
    @Override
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

    /**
     * Read only when bit 0x01 is set; clearConst resets it to 0 along with the bit.
     */
    private long const_ ;
    @Override
    public boolean hasConst() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    @Override
    public long getConst() {
      return const_;
    }
    /**
     * Sets the presence bit even for 0, so an explicit 0 is serialized and counts as different
     * from unset in equals.
     */
    public Builder setConst(long value) {

      const_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    public Builder clearConst() {
      bitField0_ = (bitField0_ & ~0x00000001);
      const_ = 0L;
      onChanged();
      return this;
    }

    @Override
    public boolean hasLt() {
      return lessThanCase_ == 2;
    }
    @Override
    public long getLt() {
      if (lessThanCase_ == 2) {
        return (java.lang.Long) lessThan_;
      }
      return 0L;
    }
    /**
     * Moves the oneof to lt and drops any lte value held before; the long is boxed into lessThan_.
     */
    public Builder setLt(long value) {

      lessThanCase_ = 2;
      lessThan_ = value;
      onChanged();
      return this;
    }
    /**
     * Does nothing, and does not call onChanged, when lt is not the set member, so clearLt leaves
     * a set lte in place.
     */
    public Builder clearLt() {
      if (lessThanCase_ == 2) {
        lessThanCase_ = 0;
        lessThan_ = null;
        onChanged();
      }
      return this;
    }

    @Override
    public boolean hasLte() {
      return lessThanCase_ == 3;
    }
    @Override
    public long getLte() {
      if (lessThanCase_ == 3) {
        return (java.lang.Long) lessThan_;
      }
      return 0L;
    }
    public Builder setLte(long value) {

      lessThanCase_ = 3;
      lessThan_ = value;
      onChanged();
      return this;
    }
    /**
     * Only clears the oneof if lte is its current member.
     */
    public Builder clearLte() {
      if (lessThanCase_ == 3) {
        lessThanCase_ = 0;
        lessThan_ = null;
        onChanged();
      }
      return this;
    }

    @Override
    public boolean hasGt() {
      return greaterThanCase_ == 4;
    }
    @Override
    public long getGt() {
      if (greaterThanCase_ == 4) {
        return (java.lang.Long) greaterThan_;
      }
      return 0L;
    }
    /**
     * Moves the lower-bound oneof to gt and drops any gte value held before.
     */
    public Builder setGt(long value) {

      greaterThanCase_ = 4;
      greaterThan_ = value;
      onChanged();
      return this;
    }
    /**
     * Does nothing unless gt is the set member.
     */
    public Builder clearGt() {
      if (greaterThanCase_ == 4) {
        greaterThanCase_ = 0;
        greaterThan_ = null;
        onChanged();
      }
      return this;
    }

    @Override
    public boolean hasGte() {
      return greaterThanCase_ == 5;
    }
    @Override
    public long getGte() {
      if (greaterThanCase_ == 5) {
        return (java.lang.Long) greaterThan_;
      }
      return 0L;
    }
    /**
     * Moves the lower-bound oneof to gte and drops any gt value held before.
     */
    public Builder setGte(long value) {

      greaterThanCase_ = 5;
      greaterThan_ = value;
      onChanged();
      return this;
    }
    /**
     * Does nothing unless gte is the set member.
     */
    public Builder clearGte() {
      if (greaterThanCase_ == 5) {
        greaterThanCase_ = 0;
        greaterThan_ = null;
        onChanged();
      }
      return this;
    }

    /**
     * May point to a frozen list shared with a built or merged message until ensureInIsMutable
     * replaces it with a copy.
     */
    private com.google.protobuf.Internal.LongList in_ = emptyLongList();
    /**
     * Copy-on-write: a frozen list is copied before any change, so messages that share it never
     * see the change. Bit 0x20 marks the list as the builder's, to be handed over in buildPartial.
     */
    private void ensureInIsMutable() {
      if (!in_.isModifiable()) {
        in_ = makeMutableCopy(in_);
      }
      bitField0_ |= 0x00000020;
    }
    /**
     * Freezes the list before returning it, so callers cannot change it through the returned view;
     * the builder's next change copies the list first, and the returned list stays as it was.
     */
    @Override
    public java.util.List<Long>
        getInList() {
      in_.makeImmutable();
      return in_;
    }
    @Override
    public int getInCount() {
      return in_.size();
    }
    @Override
    public long getIn(int index) {
      return in_.getLong(index);
    }
    /**
     * The index must point at an existing element; ensureInIsMutable runs first so the change
     * never reaches a shared list.
     */
    public Builder setIn(
        int index, long value) {

      ensureInIsMutable();
      in_.setLong(index, value);
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    public Builder addIn(long value) {

      ensureInIsMutable();
      in_.addLong(value);
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    /**
     * The values are appended in iteration order; a null element causes a NullPointerException.
     */
    public Builder addAllIn(
        Iterable<? extends Long> values) {
      ensureInIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, in_);
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    /**
     * Swaps in the shared empty list and clears bit 0x20, so buildPartial leaves the result's in
     * list empty.
     */
    public Builder clearIn() {
      in_ = emptyLongList();
      bitField0_ = (bitField0_ & ~0x00000020);
      onChanged();
      return this;
    }

    /**
     * Handled like in_: shared while frozen, copied by ensureNotInIsMutable before any change, and
     * tracked by bit 0x40.
     */
    private com.google.protobuf.Internal.LongList notIn_ = emptyLongList();
    private void ensureNotInIsMutable() {
      if (!notIn_.isModifiable()) {
        notIn_ = makeMutableCopy(notIn_);
      }
      bitField0_ |= 0x00000040;
    }
    @Override
    public java.util.List<Long>
        getNotInList() {
      // Freezes the list so the returned view stays as it is; later builder changes work on a
      // copy.
      notIn_.makeImmutable();
      return notIn_;
    }
    @Override
    public int getNotInCount() {
      return notIn_.size();
    }
    @Override
    public long getNotIn(int index) {
      return notIn_.getLong(index);
    }
    public Builder setNotIn(
        int index, long value) {

      ensureNotInIsMutable();
      notIn_.setLong(index, value);
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    public Builder addNotIn(long value) {

      ensureNotInIsMutable();
      notIn_.addLong(value);
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    public Builder addAllNotIn(
        Iterable<? extends Long> values) {
      ensureNotInIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, notIn_);
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * Replaces the list instead of clearing it in place, so a list already shared with a built
     * message stays intact.
     */
    public Builder clearNotIn() {
      notIn_ = emptyLongList();
      bitField0_ = (bitField0_ & ~0x00000040);
      onChanged();
      return this;
    }

    /**
     * Handled like in_, with ownership tracked by bit 0x80.
     */
    private com.google.protobuf.Internal.LongList example_ = emptyLongList();
    private void ensureExampleIsMutable() {
      if (!example_.isModifiable()) {
        example_ = makeMutableCopy(example_);
      }
      bitField0_ |= 0x00000080;
    }
    @Override
    public java.util.List<Long>
        getExampleList() {
      // Freezes the list before returning it, so a later addExample copies it first.
      example_.makeImmutable();
      return example_;
    }
    @Override
    public int getExampleCount() {
      return example_.size();
    }
    @Override
    public long getExample(int index) {
      return example_.getLong(index);
    }
    public Builder setExample(
        int index, long value) {

      ensureExampleIsMutable();
      example_.setLong(index, value);
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    public Builder addExample(long value) {

      ensureExampleIsMutable();
      example_.addLong(value);
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    public Builder addAllExample(
        Iterable<? extends Long> values) {
      ensureExampleIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, example_);
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    /**
     * Replaces the list and clears bit 0x80, so the next build leaves example empty.
     */
    public Builder clearExample() {
      example_ = emptyLongList();
      bitField0_ = (bitField0_ & ~0x00000080);
      onChanged();
      return this;
    }

  }

  /**
   * Has every field unset. newBuilder uses it as a starting point, and mergeFrom and toBuilder
   * compare against it by identity to skip needless work.
   */
  private static final UInt64Rules DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new UInt64Rules();
  }

  public static UInt64Rules getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Fills a new builder from the stream. On any failure it throws InvalidProtocolBufferException
   * carrying buildPartial of whatever was read so far, and it wraps plain IOException and
   * uninitialized-message errors into that same type. The success path also uses buildPartial, so
   * no initialization check happens here.
   */
  private static final Parser<UInt64Rules>
      PARSER = new AbstractParser<UInt64Rules>() {
    @Override
    public UInt64Rules parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  /**
   * Returns the shared, stateless PARSER; every parse creates its own builder, so one parser can
   * serve all callers.
   */
  public static Parser<UInt64Rules> parser() {
    return PARSER;
  }

  @Override
  public Parser<UInt64Rules> getParserForType() {
    return PARSER;
  }

  /**
   * Returns the same instance as the static getDefaultInstance.
   */
  @Override
  public UInt64Rules getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
