/*
 * Defines an extendable protobuf message, and its Builder, that holds an optional Timestamp in
 * field 2, an optional Duration in field 9 and a repeated Timestamp list in field 10. It also
 * holds two one-of groups: fields 3, 4 and 7 share one slot, fields 5, 6 and 8 share another, and
 * each group holds either a Timestamp or a bool. The message's fields are assigned only by its
 * constructors and by Builder.buildPartial, which copies the builder's values, presence bits and
 * one-of slots into a fresh instance. PARSER reads wire bytes through
 * Builder.mergeFrom(CodedInputStream) and then calls buildPartial. writeTo and getSerializedSize
 * walk the same fields in field-number order, and both end with extensions and unknown fields.
 */
package build.buf.validate;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.RuntimeVersion;

import unnamed.ValidateProto;

/**
 * Extending ExtendableMessage carries extension fields through equals, hashCode, writeTo and the
 * size count. It also makes extension state the only input to isInitialized, because no field of
 * this class is tested there.
 */
public final class TimestampRules extends
    GeneratedMessage.ExtendableMessage<
      TimestampRules> implements
    TimestampRulesOrBuilder {
private static final long serialVersionUID = 0L;
  static {
    // Runs once at class load and throws if the protobuf runtime in use is not compatible with the
    // version named in these arguments, so a mismatch fails before any message exists.
    RuntimeVersion.validateProtobufGencodeVersion(
      RuntimeVersion.RuntimeDomain.PUBLIC,
      /* major= */ 4,
      /* minor= */ 29,
      /* patch= */ 3,
      /* suffix= */ "",
      TimestampRules.class.getName());
  }
  // Use TimestampRules.newBuilder() to construct.
  private TimestampRules(GeneratedMessage.ExtendableBuilder<build.buf.validate.TimestampRules, ?> builder) {
    super(builder);
  }
  /**
   * Builds the shared default instance only. example_ starts as the immutable empty list so list
   * getters never see null, while the other references stay null and their getters fall back to
   * default instances.
   */
  private TimestampRules() {
    example_ = java.util.Collections.emptyList();
  }

  /**
   * The message and the Builder both return this same descriptor; hashCode mixes its hash into
   * every message hash.
   */
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return ValidateProto.timestampRulesDescriptor;
  }

  /**
   * Binds the reflective accessor table to this class and its Builder on first use, so
   * reflection-based access can reach the fields by descriptor.
   */
  @Override
  public FieldAccessorTable
      internalGetFieldAccessorTable() {
    return ValidateProto.timestampRulesFieldAccessorTable
        .ensureFieldAccessorsInitialized(
            build.buf.validate.TimestampRules.class, build.buf.validate.TimestampRules.Builder.class);
  }

  /**
   * Presence bits for the built message's singular message fields: 0x1 marks const_ (field 2) and
   * 0x2 marks within_ (field 9). The Builder uses a different bit for within, and buildPartial0
   * translates between the two layouts.
   */
  private int bitField0_;
  /**
   * Holds the field number of the active member of the first one-of group, or 0 when none is set.
   * lessThan_ holds a Timestamp for case 3 or 4 and a Boolean for case 7, so every read checks the
   * case before casting.
   */
  private int lessThanCase_ = 0;
  @SuppressWarnings("serial")
  private java.lang.Object lessThan_;
  /**
   * Names the cases stored in lessThanCase_; each constant's value is the field number of the
   * member it stands for, and 0 means no member is set.
   */
  public enum LessThanCase
      implements com.google.protobuf.Internal.EnumLite,
          com.google.protobuf.AbstractMessageLite.InternalOneOfEnum {
    LT(3),
    LTE(4),
    LT_NOW(7),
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
    @java.lang.Deprecated
    public static LessThanCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns null for any number outside 0, 3, 4 and 7. For example, forNumber(5) is null because
     * field 5 belongs to the other group.
     */
    public static LessThanCase forNumber(int value) {
      switch (value) {
        case 3: return LT;
        case 4: return LTE;
        case 7: return LT_NOW;
        case 0: return LESSTHAN_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  /**
   * Decodes the stored int on each call. Only 0, 3, 4 and 7 are ever stored into lessThanCase_, so
   * the result is not null for a message built by this class.
   */
  public LessThanCase
  getLessThanCase() {
    return LessThanCase.forNumber(
        lessThanCase_);
  }

  /**
   * Field number of the active member of the second group, or 0 when none is set; greaterThan_
   * holds a Timestamp for case 5 or 6 and a Boolean for case 8.
   */
  private int greaterThanCase_ = 0;
  @SuppressWarnings("serial")
  private java.lang.Object greaterThan_;
  /**
   * Names the cases of the second group by field number; it is independent of LessThanCase, so
   * both groups can have a member set at once.
   */
  public enum GreaterThanCase
      implements com.google.protobuf.Internal.EnumLite,
          com.google.protobuf.AbstractMessageLite.InternalOneOfEnum {
    GT(5),
    GTE(6),
    GT_NOW(8),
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
    @java.lang.Deprecated
    public static GreaterThanCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns null for numbers outside 0, 5, 6 and 8. For example, forNumber(3) is null because
     * field 3 belongs to the first group.
     */
    public static GreaterThanCase forNumber(int value) {
      switch (value) {
        case 5: return GT;
        case 6: return GTE;
        case 8: return GT_NOW;
        case 0: return GREATERTHAN_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public GreaterThanCase
  getGreaterThanCase() {
    return GreaterThanCase.forNumber(
        greaterThanCase_);
  }

  /**
   * Presence of field 2 comes from bit 0x1 and not from const_ being non-null. A const explicitly
   * set to the default Timestamp still reports hasConst true and is still serialized.
   */
  public static final int CONST_FIELD_NUMBER = 2;
  private com.google.protobuf.Timestamp const_;
  @java.lang.Override
  public boolean hasConst() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getConst() {
    return const_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : const_;
  }
  @java.lang.Override
  public com.google.protobuf.TimestampOrBuilder getConstOrBuilder() {
    return const_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : const_;
  }

  public static final int LT_FIELD_NUMBER = 3;
  @java.lang.Override
  public boolean hasLt() {
    return lessThanCase_ == 3;
  }
  /**
   * Returns the default Timestamp whenever another member of the group is active. For example,
   * after setLtNow(true) the case is 7, the cast is skipped, and lt reads as the default.
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getLt() {
    if (lessThanCase_ == 3) {
      return (com.google.protobuf.Timestamp) lessThan_;
    }
    return com.google.protobuf.Timestamp.getDefaultInstance();
  }
  /**
   * Same case check as getLt; a built message has no nested builders, so the stored Timestamp
   * itself serves as the OrBuilder view.
   */
  @java.lang.Override
  public com.google.protobuf.TimestampOrBuilder getLtOrBuilder() {
    if (lessThanCase_ == 3) {
       return (com.google.protobuf.Timestamp) lessThan_;
    }
    return com.google.protobuf.Timestamp.getDefaultInstance();
  }

  public static final int LTE_FIELD_NUMBER = 4;
  @java.lang.Override
  public boolean hasLte() {
    return lessThanCase_ == 4;
  }
  /**
   * Shares lessThan_ with lt and ltNow; the case value 4 alone decides whether the stored object
   * is read as lte.
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getLte() {
    if (lessThanCase_ == 4) {
      return (com.google.protobuf.Timestamp) lessThan_;
    }
    return com.google.protobuf.Timestamp.getDefaultInstance();
  }
  @java.lang.Override
  public com.google.protobuf.TimestampOrBuilder getLteOrBuilder() {
    if (lessThanCase_ == 4) {
       return (com.google.protobuf.Timestamp) lessThan_;
    }
    return com.google.protobuf.Timestamp.getDefaultInstance();
  }

  public static final int GT_FIELD_NUMBER = 5;
  @java.lang.Override
  public boolean hasGt() {
    return greaterThanCase_ == 5;
  }
  /**
   * First member of the second group; shares greaterThan_ with gte and gtNow, selected by case 5.
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getGt() {
    if (greaterThanCase_ == 5) {
      return (com.google.protobuf.Timestamp) greaterThan_;
    }
    return com.google.protobuf.Timestamp.getDefaultInstance();
  }
  @java.lang.Override
  public com.google.protobuf.TimestampOrBuilder getGtOrBuilder() {
    if (greaterThanCase_ == 5) {
       return (com.google.protobuf.Timestamp) greaterThan_;
    }
    return com.google.protobuf.Timestamp.getDefaultInstance();
  }

  public static final int GTE_FIELD_NUMBER = 6;
  @java.lang.Override
  public boolean hasGte() {
    return greaterThanCase_ == 6;
  }
  /**
   * Reads greaterThan_ as gte only when case 6 is active, otherwise it returns the default
   * Timestamp.
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getGte() {
    if (greaterThanCase_ == 6) {
      return (com.google.protobuf.Timestamp) greaterThan_;
    }
    return com.google.protobuf.Timestamp.getDefaultInstance();
  }
  @java.lang.Override
  public com.google.protobuf.TimestampOrBuilder getGteOrBuilder() {
    if (greaterThanCase_ == 6) {
       return (com.google.protobuf.Timestamp) greaterThan_;
    }
    return com.google.protobuf.Timestamp.getDefaultInstance();
  }

  /**
   * Field 7 is the boolean member of the first group. hasLtNow can be true while getLtNow is
   * false, because storing false still selects case 7.
   */
  public static final int LT_NOW_FIELD_NUMBER = 7;
  public boolean hasLtNow() {
    return lessThanCase_ == 7;
  }
  /**
   * Unboxes the stored Boolean only when case 7 is active; otherwise it returns false without
   * touching lessThan_, which may hold a Timestamp.
   */
  public boolean getLtNow() {
    if (lessThanCase_ == 7) {
      return (java.lang.Boolean) lessThan_;
    }
    return false;
  }

  /**
   * Field 8 is the boolean member of the second group, selected by greaterThanCase_ 8 and stored
   * boxed in greaterThan_.
   */
  public static final int GT_NOW_FIELD_NUMBER = 8;
  public boolean hasGtNow() {
    return greaterThanCase_ == 8;
  }
  /**
   * Returns false both when gtNow is unset and when it is set to false; hasGtNow separates the two
   * cases.
   */
  public boolean getGtNow() {
    if (greaterThanCase_ == 8) {
      return (java.lang.Boolean) greaterThan_;
    }
    return false;
  }

  /**
   * Presence of field 9 in the built message is bit 0x2, while the Builder tracks it with bit
   * 0x80.
   */
  public static final int WITHIN_FIELD_NUMBER = 9;
  private com.google.protobuf.Duration within_;
  @java.lang.Override
  public boolean hasWithin() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @java.lang.Override
  public com.google.protobuf.Duration getWithin() {
    return within_ == null ? com.google.protobuf.Duration.getDefaultInstance() : within_;
  }
  @java.lang.Override
  public com.google.protobuf.DurationOrBuilder getWithinOrBuilder() {
    return within_ == null ? com.google.protobuf.Duration.getDefaultInstance() : within_;
  }

  /**
   * example_ is whatever list buildPartial handed over: the empty list from the default
   * constructor, an unmodifiable wrapper, or the list built by a repeated field builder. The
   * getters below return it directly.
   */
  public static final int EXAMPLE_FIELD_NUMBER = 10;
  @SuppressWarnings("serial")
  private java.util.List<com.google.protobuf.Timestamp> example_;
  @java.lang.Override
  public java.util.List<com.google.protobuf.Timestamp> getExampleList() {
    return example_;
  }
  @java.lang.Override
  public java.util.List<? extends com.google.protobuf.TimestampOrBuilder>
      getExampleOrBuilderList() {
    return example_;
  }
  @java.lang.Override
  public int getExampleCount() {
    return example_.size();
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getExample(int index) {
    return example_.get(index);
  }
  @java.lang.Override
  public com.google.protobuf.TimestampOrBuilder getExampleOrBuilder(
      int index) {
    return example_.get(index);
  }

  /**
   * Cache for isInitialized: -1 means not yet computed, 0 means false and 1 means true. The built
   * message does not change, so the first answer stays valid.
   */
  private byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // The only check is on extension fields, because no field of this message is tested; a false
    // result is cached as 0 so later calls skip the extension walk.
    if (!extensionsAreInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }

    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes fields in field-number order, 2 through 10, then extensions, then unknown fields. Each
   * one-of member is tested separately, so at most one of 3, 4, 7 and one of 5, 6, 8 is written.
   */
  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // The extension serializer is created before the fields are written; writeUntil then emits the
    // pending extensions up to the given bound once the regular fields are out.
    com.google.protobuf.GeneratedMessage
      .ExtendableMessage<build.buf.validate.TimestampRules>.ExtensionSerializer extensionWriter =
        newExtensionSerializer();
    // Tests the presence bit rather than const_, and writes through getConst, which always yields
    // a non-null Timestamp.
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeMessage(2, getConst());
    }
    if (lessThanCase_ == 3) {
      output.writeMessage(3, (com.google.protobuf.Timestamp) lessThan_);
    }
    if (lessThanCase_ == 4) {
      output.writeMessage(4, (com.google.protobuf.Timestamp) lessThan_);
    }
    if (greaterThanCase_ == 5) {
      output.writeMessage(5, (com.google.protobuf.Timestamp) greaterThan_);
    }
    if (greaterThanCase_ == 6) {
      output.writeMessage(6, (com.google.protobuf.Timestamp) greaterThan_);
    }
    // The bool member is written with its unboxed value. false is still written when case 7 is
    // active, because the case decides presence, not the value.
    if (lessThanCase_ == 7) {
      output.writeBool(
          7, (boolean)((java.lang.Boolean) lessThan_));
    }
    if (greaterThanCase_ == 8) {
      output.writeBool(
          8, (boolean)((java.lang.Boolean) greaterThan_));
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      output.writeMessage(9, getWithin());
    }
    // Writes each list element as its own length-delimited field-10 record, in list order; an
    // empty list writes nothing.
    for (int i = 0; i < example_.size(); i++) {
      output.writeMessage(10, example_.get(i));
    }
    extensionWriter.writeUntil(536870912, output);
    // Unknown fields collected during parsing are written last, so bytes for fields this class
    // does not handle survive a parse and rewrite.
    getUnknownFields().writeTo(output);
  }

  /**
   * Mirrors writeTo field by field and caches the total in memoizedSize, where -1 means not yet
   * computed. Any change to writeTo must be matched here, or length-prefixed output will disagree
   * with the bytes actually written.
   */
  @java.lang.Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // Example: a present const holding only seconds = 1 has a 2-byte body (tag 0x08 plus varint
    // 1), so computeMessageSize gives 1 tag byte + 1 length byte + 2 = 4.
    if (((bitField0_ & 0x00000001) != 0)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(2, getConst());
    }
    if (lessThanCase_ == 3) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, (com.google.protobuf.Timestamp) lessThan_);
    }
    if (lessThanCase_ == 4) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(4, (com.google.protobuf.Timestamp) lessThan_);
    }
    if (greaterThanCase_ == 5) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(5, (com.google.protobuf.Timestamp) greaterThan_);
    }
    if (greaterThanCase_ == 6) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(6, (com.google.protobuf.Timestamp) greaterThan_);
    }
    if (lessThanCase_ == 7) {
      // A bool field costs 2 bytes, 1 tag byte for field 7 and 1 byte for the value, for true and
      // for false alike.
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(
            7, (boolean)((java.lang.Boolean) lessThan_));
    }
    if (greaterThanCase_ == 8) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(
            8, (boolean)((java.lang.Boolean) greaterThan_));
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(9, getWithin());
    }
    // Each element counts its own tag and length prefix. Ten empty default Timestamps add 10 x (1
    // tag byte + 1 zero-length byte) = 20 bytes.
    for (int i = 0; i < example_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(10, example_.get(i));
    }
    size += extensionsSerializedSize();
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Compares presence first and values only when present, so an unset const and a const set to the
   * default Timestamp differ. It then compares the example lists element by element, each one-of
   * by case and then by the active member, and finally unknown and extension fields.
   */
  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof build.buf.validate.TimestampRules)) {
      // An argument of another type is passed to the superclass's equality instead of being
      // rejected outright.
      return super.equals(obj);
    }
    build.buf.validate.TimestampRules other = (build.buf.validate.TimestampRules) obj;

    if (hasConst() != other.hasConst()) return false;
    if (hasConst()) {
      if (!getConst()
          .equals(other.getConst())) return false;
    }
    if (hasWithin() != other.hasWithin()) return false;
    if (hasWithin()) {
      if (!getWithin()
          .equals(other.getWithin())) return false;
    }
    if (!getExampleList()
        .equals(other.getExampleList())) return false;
    // Comparing the cases first means an lt and an lte holding the same Timestamp are unequal,
    // because their cases 3 and 4 differ.
    if (!getLessThanCase().equals(other.getLessThanCase())) return false;
    switch (lessThanCase_) {
      case 3:
        if (!getLt()
            .equals(other.getLt())) return false;
        break;
      case 4:
        if (!getLte()
            .equals(other.getLte())) return false;
        break;
      case 7:
        // Booleans compare by value; the case check above already ensures both sides are at case
        // 7.
        if (getLtNow()
            != other.getLtNow()) return false;
        break;
      case 0:
      default:
    }
    // The second group is compared the same way and independently of the first, so a mismatch in
    // either group alone makes the messages unequal.
    if (!getGreaterThanCase().equals(other.getGreaterThanCase())) return false;
    switch (greaterThanCase_) {
      case 5:
        if (!getGt()
            .equals(other.getGt())) return false;
        break;
      case 6:
        if (!getGte()
            .equals(other.getGte())) return false;
        break;
      case 8:
        if (getGtNow()
            != other.getGtNow()) return false;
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
   * Caches the result in memoizedHashCode, with 0 meaning not yet computed, so a hash that happens
   * to be 0 is recomputed on every call. Each present field mixes in its field number with
   * multiplier 37 and its value with 53, so the same Timestamp in lt and in lte hashes
   * differently.
   */
  @java.lang.Override
  public int hashCode() {
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Example: for an empty message the hash starts at 41 and becomes 19 x 41 + descriptor hash =
    // 779 + descriptor hash. Every field is skipped, and extensions and unknown fields are mixed
    // in last.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasConst()) {
      hash = (37 * hash) + 2;
      hash = (53 * hash) + getConst().hashCode();
    }
    if (hasWithin()) {
      hash = (37 * hash) + 9;
      hash = (53 * hash) + getWithin().hashCode();
    }
    // The list contributes only when it is non-empty, which matches equals, where two empty lists
    // are equal.
    if (getExampleCount() > 0) {
      hash = (37 * hash) + 10;
      hash = (53 * hash) + getExampleList().hashCode();
    }
    // Only the active member of each group is hashed, keyed by its field number; case 0 adds
    // nothing, just as equals ignores members that are not set.
    switch (lessThanCase_) {
      case 3:
        hash = (37 * hash) + 3;
        hash = (53 * hash) + getLt().hashCode();
        break;
      case 4:
        hash = (37 * hash) + 4;
        hash = (53 * hash) + getLte().hashCode();
        break;
      case 7:
        hash = (37 * hash) + 7;
        hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
            getLtNow());
        break;
      case 0:
      default:
    }
    switch (greaterThanCase_) {
      case 5:
        hash = (37 * hash) + 5;
        hash = (53 * hash) + getGt().hashCode();
        break;
      case 6:
        hash = (37 * hash) + 6;
        hash = (53 * hash) + getGte().hashCode();
        break;
      case 8:
        hash = (37 * hash) + 8;
        hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
            getGtNow());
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
   * Every parseFrom overload delegates to PARSER. The byte-array, ByteString and ByteBuffer forms
   * report malformed input as InvalidProtocolBufferException.
   */
  public static build.buf.validate.TimestampRules parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static build.buf.validate.TimestampRules parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static build.buf.validate.TimestampRules parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static build.buf.validate.TimestampRules parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static build.buf.validate.TimestampRules parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static build.buf.validate.TimestampRules parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The stream forms go through parseWithIOException, so a failure of the underlying stream
   * surfaces as an IOException and not as a protocol error.
   */
  public static build.buf.validate.TimestampRules parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessage
        .parseWithIOException(PARSER, input);
  }
  public static build.buf.validate.TimestampRules parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessage
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix and then exactly that many bytes as one message, which lets
   * several messages sit back to back on one stream.
   */
  public static build.buf.validate.TimestampRules parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessage
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static build.buf.validate.TimestampRules parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessage
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static build.buf.validate.TimestampRules parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessage
        .parseWithIOException(PARSER, input);
  }
  public static build.buf.validate.TimestampRules parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessage
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @java.lang.Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Goes through toBuilder on DEFAULT_INSTANCE, which returns a plain new Builder without any
   * merge.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Copies the prototype into a fresh builder with mergeFrom: fields present on the prototype are
   * set, and its list is adopted.
   */
  public static Builder newBuilder(build.buf.validate.TimestampRules prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  /**
   * Skips the merge for the default instance because it has nothing to copy; any other instance is
   * merged into a new Builder.
   */
  @java.lang.Override
  public Builder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * A builder created with a parent reports its changes to that enclosing builder through the
   * parent link.
   */
  @java.lang.Override
  public Builder newBuilderForType(
      AbstractMessage.BuilderParent parent) {
    return new Builder(parent);
  }

  /**
   * Mutable counterpart of the message. The const and within fields and the four Timestamp one-of
   * members are stored as plain values until a nested builder is requested, after which a field
   * builder owns the value. The list lives in example_ or in exampleBuilder_ in the same way. The
   * plain field is nulled once the field builder takes over, and every accessor branches on
   * whether the field builder exists.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessage.ExtendableBuilder<
        build.buf.validate.TimestampRules, Builder> implements
      build.buf.validate.TimestampRulesOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return ValidateProto.timestampRulesDescriptor;
    }

    @java.lang.Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return ValidateProto.timestampRulesFieldAccessorTable
          .ensureFieldAccessorsInitialized(
              build.buf.validate.TimestampRules.class, build.buf.validate.TimestampRules.Builder.class);
    }

    // Construct using build.buf.validate.TimestampRules.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        AbstractMessage.BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * When the library-wide alwaysUseFieldBuilders flag is set, this creates the const, within and
     * example field builders up front so all later access goes through them; otherwise they are
     * created lazily.
     */
    private void maybeForceBuilderInitialization() {
      if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
        getConstFieldBuilder();
        getWithinFieldBuilder();
        getExampleFieldBuilder();
      }
    }
    /**
     * Resets every field and both one-of groups. The const and within field builders are disposed
     * and dropped, while the four one-of field builders are only cleared and kept, so a later
     * getLtBuilder reuses the same object.
     */
    @java.lang.Override
    public Builder clear() {
      super.clear();
      bitField0_ = 0;
      const_ = null;
      if (constBuilder_ != null) {
        constBuilder_.dispose();
        constBuilder_ = null;
      }
      if (ltBuilder_ != null) {
        ltBuilder_.clear();
      }
      if (lteBuilder_ != null) {
        lteBuilder_.clear();
      }
      if (gtBuilder_ != null) {
        gtBuilder_.clear();
      }
      if (gteBuilder_ != null) {
        gteBuilder_.clear();
      }
      within_ = null;
      if (withinBuilder_ != null) {
        withinBuilder_.dispose();
        withinBuilder_ = null;
      }
      // When a repeated field builder exists, example_ stays null because the list lives in that
      // builder; otherwise the shared empty list is not owned, which is why bit 0x100 is cleared.
      if (exampleBuilder_ == null) {
        example_ = java.util.Collections.emptyList();
      } else {
        example_ = null;
        exampleBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000100);
      lessThanCase_ = 0;
      lessThan_ = null;
      greaterThanCase_ = 0;
      greaterThan_ = null;
      return this;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return ValidateProto.timestampRulesDescriptor;
    }

    @java.lang.Override
    public build.buf.validate.TimestampRules getDefaultInstanceForType() {
      return build.buf.validate.TimestampRules.getDefaultInstance();
    }

    /**
     * Throws UninitializedMessageException when an extension is not initialized; buildPartial
     * skips that check.
     */
    @java.lang.Override
    public build.buf.validate.TimestampRules build() {
      build.buf.validate.TimestampRules result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Builds in a fixed order: the list first, then the singular fields only when some builder bit
     * is set, then the one-of groups. onBuilt then records that a message was produced from this
     * builder.
     */
    @java.lang.Override
    public build.buf.validate.TimestampRules buildPartial() {
      build.buf.validate.TimestampRules result = new build.buf.validate.TimestampRules(this);
      buildPartialRepeatedFields(result);
      if (bitField0_ != 0) { buildPartial0(result); }
      buildPartialOneofs(result);
      onBuilt();
      return result;
    }

    /**
     * Freezes an owned list by wrapping it as unmodifiable and clearing bit 0x100, so the next
     * builder edit copies it instead of mutating the list now shared with the built message.
     * Example: after two addExample calls and build, a third addExample finds the bit clear and
     * copies the two-element list before adding.
     */
    private void buildPartialRepeatedFields(build.buf.validate.TimestampRules result) {
      if (exampleBuilder_ == null) {
        if (((bitField0_ & 0x00000100) != 0)) {
          example_ = java.util.Collections.unmodifiableList(example_);
          bitField0_ = (bitField0_ & ~0x00000100);
        }
        result.example_ = example_;
      } else {
        result.example_ = exampleBuilder_.build();
      }
    }

    /**
     * Translates builder presence bits to message bits: builder 0x1 becomes message 0x1 for const,
     * and builder 0x80 becomes message 0x2 for within. Example: builder bits 0x181 give message
     * bits 0x3, because bit 0x100 only tracks list ownership and is not carried over.
     */
    private void buildPartial0(build.buf.validate.TimestampRules result) {
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.const_ = constBuilder_ == null
            ? const_
            : constBuilder_.build();
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000080) != 0)) {
        result.within_ = withinBuilder_ == null
            ? within_
            : withinBuilder_.build();
        to_bitField0_ |= 0x00000002;
      }
      // ORs into the result, so bits are only added; the result was just constructed and starts at
      // 0.
      result.bitField0_ |= to_bitField0_;
    }

    /**
     * Copies each case and its stored value, then replaces the value with the field builder's
     * built message when the active member is a Timestamp backed by a builder, because lessThan_
     * or greaterThan_ is null in that state.
     */
    private void buildPartialOneofs(build.buf.validate.TimestampRules result) {
      result.lessThanCase_ = lessThanCase_;
      result.lessThan_ = this.lessThan_;
      if (lessThanCase_ == 3
          && ltBuilder_ != null) {
        result.lessThan_ = ltBuilder_.build();
      }
      if (lessThanCase_ == 4
          && lteBuilder_ != null) {
        result.lessThan_ = lteBuilder_.build();
      }
      result.greaterThanCase_ = greaterThanCase_;
      result.greaterThan_ = this.greaterThan_;
      if (greaterThanCase_ == 5
          && gtBuilder_ != null) {
        result.greaterThan_ = gtBuilder_.build();
      }
      if (greaterThanCase_ == 6
          && gteBuilder_ != null) {
        result.greaterThan_ = gteBuilder_.build();
      }
    }

    /**
     * A message of the same type takes the field-aware path below; any other Message goes through
     * the superclass's merge.
     */
    @java.lang.Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      if (other instanceof build.buf.validate.TimestampRules) {
        return mergeFrom((build.buf.validate.TimestampRules)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Follows protobuf merge rules: present singular message fields are merged recursively, the
     * list is appended, and a one-of member from other replaces or merges into this builder's
     * group. Extensions and unknown fields are merged last, and merging the default instance
     * returns at once.
     */
    public Builder mergeFrom(build.buf.validate.TimestampRules other) {
      if (other == build.buf.validate.TimestampRules.getDefaultInstance()) return this;
      if (other.hasConst()) {
        mergeConst(other.getConst());
      }
      if (other.hasWithin()) {
        mergeWithin(other.getWithin());
      }
      // When this builder's list is empty and not held in a field builder, it adopts other's list
      // by reference and clears bit 0x100, so the shared list is copied before any later edit.
      // Otherwise other's elements are appended to an owned copy.
      if (exampleBuilder_ == null) {
        if (!other.example_.isEmpty()) {
          if (example_.isEmpty()) {
            example_ = other.example_;
            bitField0_ = (bitField0_ & ~0x00000100);
          } else {
            ensureExampleIsMutable();
            example_.addAll(other.example_);
          }
          onChanged();
        }
      } else {
        if (!other.example_.isEmpty()) {
          // An empty field builder is disposed and replaced by a reference to other's list, and is
          // recreated only when alwaysUseFieldBuilders is set; a non-empty one appends other's
          // elements.
          if (exampleBuilder_.isEmpty()) {
            exampleBuilder_.dispose();
            exampleBuilder_ = null;
            example_ = other.example_;
            bitField0_ = (bitField0_ & ~0x00000100);
            exampleBuilder_ = 
              com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders
                 ? getExampleFieldBuilder() : null;
          } else {
            exampleBuilder_.addAllMessages(other.example_);
          }
        }
      }
      // A member from other overwrites whatever member this builder holds in that group. For
      // example, mergeLt on a builder at lte does not merge but replaces, because mergeLt merges
      // only when the case is already 3.
      switch (other.getLessThanCase()) {
        case LT: {
          mergeLt(other.getLt());
          break;
        }
        case LTE: {
          mergeLte(other.getLte());
          break;
        }
        // The bool member is simply set, since a bool has no sub-fields to merge.
        case LT_NOW: {
          setLtNow(other.getLtNow());
          break;
        }
        case LESSTHAN_NOT_SET: {
          break;
        }
      }
      switch (other.getGreaterThanCase()) {
        case GT: {
          mergeGt(other.getGt());
          break;
        }
        case GTE: {
          mergeGte(other.getGte());
          break;
        }
        case GT_NOW: {
          setGtNow(other.getGtNow());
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

    @java.lang.Override
    public final boolean isInitialized() {

      if (!extensionsAreInitialized()) {
        return false;
      }

      return true;
    }

    /**
     * Reads tags until end of input (tag 0) or an end-group tag, and dispatches on each tag value,
     * which is the field number shifted left by three plus the wire type. Message fields are read
     * straight into their field builders, so repeated occurrences of a singular message field on
     * the wire merge into one value.
     */
    @java.lang.Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // Throws NullPointerException for a null registry before any input is consumed.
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
            // 18 = field 2 shifted left by three (16) plus wire type 2, length-delimited.
            case 18: {
              input.readMessage(
                  getConstFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000001;
              break;
            } // case 18
            // 26 = field 3 << 3 + 2. Reading through getLtFieldBuilder also sets case 3; when no
            // lt builder exists yet and another member was active, the lt builder is seeded with
            // the default Timestamp, so a later lt on the wire displaces an earlier lte.
            case 26: {
              input.readMessage(
                  getLtFieldBuilder().getBuilder(),
                  extensionRegistry);
              lessThanCase_ = 3;
              break;
            } // case 26
            case 34: {
              input.readMessage(
                  getLteFieldBuilder().getBuilder(),
                  extensionRegistry);
              lessThanCase_ = 4;
              break;
            } // case 34
            case 42: {
              input.readMessage(
                  getGtFieldBuilder().getBuilder(),
                  extensionRegistry);
              greaterThanCase_ = 5;
              break;
            } // case 42
            case 50: {
              input.readMessage(
                  getGteFieldBuilder().getBuilder(),
                  extensionRegistry);
              greaterThanCase_ = 6;
              break;
            } // case 50
            // 56 = field 7 << 3 + wire type 0, varint. The bool is boxed into lessThan_ and
            // replaces any Timestamp member of the group.
            case 56: {
              lessThan_ =
                  input.readBool();
              lessThanCase_ = 7;
              break;
            } // case 56
            // 64 = field 8 << 3 + 0; this replaces any gt or gte value in the second group.
            case 64: {
              greaterThan_ =
                  input.readBool();
              greaterThanCase_ = 8;
              break;
            } // case 64
            // 74 = field 9 << 3 + 2. The builder marks within with bit 0x80, not the 0x2 used in
            // the message.
            case 74: {
              input.readMessage(
                  getWithinFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000080;
              break;
            } // case 74
            // 82 = field 10 << 3 + 2. Each occurrence parses a whole Timestamp and appends it, so
            // wire order becomes list order.
            case 82: {
              com.google.protobuf.Timestamp m =
                  input.readMessage(
                      com.google.protobuf.Timestamp.parser(),
                      extensionRegistry);
              if (exampleBuilder_ == null) {
                ensureExampleIsMutable();
                example_.add(m);
              } else {
                exampleBuilder_.addMessage(m);
              }
              break;
            } // case 82
            // Tags not handled above are kept by the superclass as unknown fields or extensions; a
            // false return signals an end-group tag, which ends this message.
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // unwrapIOException rethrows an IOException that was wrapped during parsing as itself, so
        // stream failures keep their own type.
        throw e.unwrapIOException();
      } finally {
        // Runs whether or not parsing succeeded, so a parent builder learns of fields merged
        // before a failure.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Builder copy of the first group's case and value, with the same meanings as in the message;
     * buildPartialOneofs copies them across.
     */
    private int lessThanCase_ = 0;
    private java.lang.Object lessThan_;
    public LessThanCase
        getLessThanCase() {
      return LessThanCase.forNumber(
          lessThanCase_);
    }

    /**
     * Clears whichever member of the first group is active, but leaves ltBuilder_ and lteBuilder_
     * in place; their getters then return defaults because the case is 0.
     */
    public Builder clearLessThan() {
      lessThanCase_ = 0;
      lessThan_ = null;
      onChanged();
      return this;
    }

    private int greaterThanCase_ = 0;
    private java.lang.Object greaterThan_;
    public GreaterThanCase
        getGreaterThanCase() {
      return GreaterThanCase.forNumber(
          greaterThanCase_);
    }

    /**
     * Clears the second group the same way, leaving the gt and gte field builders allocated.
     */
    public Builder clearGreaterThan() {
      greaterThanCase_ = 0;
      greaterThan_ = null;
      onChanged();
      return this;
    }

    /**
     * Builder presence and ownership bits: 0x1 for const, 0x80 for within, and 0x100 meaning
     * example_ is this builder's own mutable ArrayList.
     */
    private int bitField0_;

    private com.google.protobuf.Timestamp const_;
    private com.google.protobuf.SingleFieldBuilder<
        com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder, com.google.protobuf.TimestampOrBuilder> constBuilder_;
    public boolean hasConst() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * Reads from the field builder once one exists, because const_ is nulled when that builder is
     * created.
     */
    public com.google.protobuf.Timestamp getConst() {
      if (constBuilder_ == null) {
        return const_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : const_;
      } else {
        return constBuilder_.getMessage();
      }
    }
    /**
     * Always marks field 2 present, even when value is the default Timestamp, so the field is
     * still serialized.
     */
    public Builder setConst(com.google.protobuf.Timestamp value) {
      if (constBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        const_ = value;
      } else {
        constBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * Builds builderForValue immediately, so later edits to that builder do not reach this field.
     */
    public Builder setConst(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      if (constBuilder_ == null) {
        const_ = builderForValue.build();
      } else {
        constBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * Merges into an existing non-default value through getConstBuilder, which moves the field
     * into a field builder; otherwise the value is adopted as is. Example: with seconds = 5
     * already set, merging nanos = 7 gives seconds = 5, nanos = 7.
     */
    public Builder mergeConst(com.google.protobuf.Timestamp value) {
      if (constBuilder_ == null) {
        if (((bitField0_ & 0x00000001) != 0) &&
          const_ != null &&
          const_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
          getConstBuilder().mergeFrom(value);
        } else {
          const_ = value;
        }
      } else {
        constBuilder_.mergeFrom(value);
      }
      if (const_ != null) {
        bitField0_ |= 0x00000001;
        onChanged();
      }
      return this;
    }
    /**
     * Also drops the field builder, so the next getConstBuilder starts a fresh one from the
     * default Timestamp.
     */
    public Builder clearConst() {
      bitField0_ = (bitField0_ & ~0x00000001);
      const_ = null;
      if (constBuilder_ != null) {
        constBuilder_.dispose();
        constBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * Marks field 2 present before returning, so just asking for the nested builder makes hasConst
     * true and makes the field serialize.
     */
    public com.google.protobuf.Timestamp.Builder getConstBuilder() {
      bitField0_ |= 0x00000001;
      onChanged();
      return getConstFieldBuilder().getBuilder();
    }
    public com.google.protobuf.TimestampOrBuilder getConstOrBuilder() {
      if (constBuilder_ != null) {
        return constBuilder_.getMessageOrBuilder();
      } else {
        return const_ == null ?
            com.google.protobuf.Timestamp.getDefaultInstance() : const_;
      }
    }
    /**
     * Seeds the field builder with the current value and then nulls const_; from then on all reads
     * and writes of field 2 go through constBuilder_.
     */
    private com.google.protobuf.SingleFieldBuilder<
        com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder, com.google.protobuf.TimestampOrBuilder>
        getConstFieldBuilder() {
      if (constBuilder_ == null) {
        constBuilder_ = new com.google.protobuf.SingleFieldBuilder<
            com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder, com.google.protobuf.TimestampOrBuilder>(
                getConst(),
                getParentForChildren(),
                isClean());
        const_ = null;
      }
      return constBuilder_;
    }

    @java.lang.Override
    public boolean hasLt() {
      return lessThanCase_ == 3;
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getLt() {
      if (ltBuilder_ == null) {
        if (lessThanCase_ == 3) {
          return (com.google.protobuf.Timestamp) lessThan_;
        }
        return com.google.protobuf.Timestamp.getDefaultInstance();
      } else {
        if (lessThanCase_ == 3) {
          return ltBuilder_.getMessage();
        }
        return com.google.protobuf.Timestamp.getDefaultInstance();
      }
    }
    /**
     * Switches the first group to case 3, replacing any lte or ltNow value held there.
     */
    public Builder setLt(com.google.protobuf.Timestamp value) {
      if (ltBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        lessThan_ = value;
        onChanged();
      } else {
        ltBuilder_.setMessage(value);
      }
      lessThanCase_ = 3;
      return this;
    }
    public Builder setLt(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      if (ltBuilder_ == null) {
        lessThan_ = builderForValue.build();
        onChanged();
      } else {
        ltBuilder_.setMessage(builderForValue.build());
      }
      lessThanCase_ = 3;
      return this;
    }
    /**
     * Merges only when lt is already the active member and is not the shared default instance; if
     * lte or ltNow was active, value replaces it. Example: at case 4 with lte seconds = 9,
     * mergeLt(seconds = 1) leaves case 3 holding seconds = 1, and the lte value is gone.
     */
    public Builder mergeLt(com.google.protobuf.Timestamp value) {
      if (ltBuilder_ == null) {
        if (lessThanCase_ == 3 &&
            lessThan_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
          // Merges into a fresh copy and stores the result of buildPartial, so the previously
          // stored Timestamp object is left unchanged.
          lessThan_ = com.google.protobuf.Timestamp.newBuilder((com.google.protobuf.Timestamp) lessThan_)
              .mergeFrom(value).buildPartial();
        } else {
          lessThan_ = value;
        }
        onChanged();
      } else {
        if (lessThanCase_ == 3) {
          ltBuilder_.mergeFrom(value);
        } else {
          ltBuilder_.setMessage(value);
        }
      }
      lessThanCase_ = 3;
      return this;
    }
    /**
     * Leaves the group alone when another member is active, so clearLt never removes an lte or
     * ltNow value; an existing field builder is cleared in either case.
     */
    public Builder clearLt() {
      if (ltBuilder_ == null) {
        if (lessThanCase_ == 3) {
          lessThanCase_ = 0;
          lessThan_ = null;
          onChanged();
        }
      } else {
        if (lessThanCase_ == 3) {
          lessThanCase_ = 0;
          lessThan_ = null;
        }
        ltBuilder_.clear();
      }
      return this;
    }
    /**
     * Requesting the nested builder makes lt the active member and discards lte or ltNow, even if
     * nothing is then written to it.
     */
    public com.google.protobuf.Timestamp.Builder getLtBuilder() {
      return getLtFieldBuilder().getBuilder();
    }
    @java.lang.Override
    public com.google.protobuf.TimestampOrBuilder getLtOrBuilder() {
      if ((lessThanCase_ == 3) && (ltBuilder_ != null)) {
        return ltBuilder_.getMessageOrBuilder();
      } else {
        if (lessThanCase_ == 3) {
          return (com.google.protobuf.Timestamp) lessThan_;
        }
        return com.google.protobuf.Timestamp.getDefaultInstance();
      }
    }
    /**
     * Seeds a new field builder with the current lt, or with the default Timestamp when lt was not
     * active, then nulls lessThan_ because the builder now owns the value. Sets case 3 on every
     * call, including when the builder already existed.
     */
    private com.google.protobuf.SingleFieldBuilder<
        com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder, com.google.protobuf.TimestampOrBuilder>
        getLtFieldBuilder() {
      if (ltBuilder_ == null) {
        if (!(lessThanCase_ == 3)) {
          lessThan_ = com.google.protobuf.Timestamp.getDefaultInstance();
        }
        ltBuilder_ = new com.google.protobuf.SingleFieldBuilder<
            com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder, com.google.protobuf.TimestampOrBuilder>(
                (com.google.protobuf.Timestamp) lessThan_,
                getParentForChildren(),
                isClean());
        lessThan_ = null;
      }
      lessThanCase_ = 3;
      onChanged();
      return ltBuilder_;
    }

    @java.lang.Override
    public boolean hasLte() {
      return lessThanCase_ == 4;
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getLte() {
      if (lteBuilder_ == null) {
        if (lessThanCase_ == 4) {
          return (com.google.protobuf.Timestamp) lessThan_;
        }
        return com.google.protobuf.Timestamp.getDefaultInstance();
      } else {
        if (lessThanCase_ == 4) {
          return lteBuilder_.getMessage();
        }
        return com.google.protobuf.Timestamp.getDefaultInstance();
      }
    }
    /**
     * Same pattern as setLt for field 4; lt and lte share lessThan_, so setting one discards the
     * other.
     */
    public Builder setLte(com.google.protobuf.Timestamp value) {
      if (lteBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        lessThan_ = value;
        onChanged();
      } else {
        lteBuilder_.setMessage(value);
      }
      lessThanCase_ = 4;
      return this;
    }
    public Builder setLte(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      if (lteBuilder_ == null) {
        lessThan_ = builderForValue.build();
        onChanged();
      } else {
        lteBuilder_.setMessage(builderForValue.build());
      }
      lessThanCase_ = 4;
      return this;
    }
    /**
     * Merges only when case 4 is already active with a non-default value; otherwise value replaces
     * the group's current member.
     */
    public Builder mergeLte(com.google.protobuf.Timestamp value) {
      if (lteBuilder_ == null) {
        if (lessThanCase_ == 4 &&
            lessThan_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
          lessThan_ = com.google.protobuf.Timestamp.newBuilder((com.google.protobuf.Timestamp) lessThan_)
              .mergeFrom(value).buildPartial();
        } else {
          lessThan_ = value;
        }
        onChanged();
      } else {
        if (lessThanCase_ == 4) {
          lteBuilder_.mergeFrom(value);
        } else {
          lteBuilder_.setMessage(value);
        }
      }
      lessThanCase_ = 4;
      return this;
    }
    /**
     * Acts on the group only at case 4, so an lt or ltNow value survives clearLte.
     */
    public Builder clearLte() {
      if (lteBuilder_ == null) {
        if (lessThanCase_ == 4) {
          lessThanCase_ = 0;
          lessThan_ = null;
          onChanged();
        }
      } else {
        if (lessThanCase_ == 4) {
          lessThanCase_ = 0;
          lessThan_ = null;
        }
        lteBuilder_.clear();
      }
      return this;
    }
    public com.google.protobuf.Timestamp.Builder getLteBuilder() {
      return getLteFieldBuilder().getBuilder();
    }
    @java.lang.Override
    public com.google.protobuf.TimestampOrBuilder getLteOrBuilder() {
      if ((lessThanCase_ == 4) && (lteBuilder_ != null)) {
        return lteBuilder_.getMessageOrBuilder();
      } else {
        if (lessThanCase_ == 4) {
          return (com.google.protobuf.Timestamp) lessThan_;
        }
        return com.google.protobuf.Timestamp.getDefaultInstance();
      }
    }
    /**
     * Seeds a new field builder from the current lte, or from the default Timestamp when lte was
     * not active, and sets case 4 on every call.
     */
    private com.google.protobuf.SingleFieldBuilder<
        com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder, com.google.protobuf.TimestampOrBuilder>
        getLteFieldBuilder() {
      if (lteBuilder_ == null) {
        if (!(lessThanCase_ == 4)) {
          lessThan_ = com.google.protobuf.Timestamp.getDefaultInstance();
        }
        lteBuilder_ = new com.google.protobuf.SingleFieldBuilder<
            com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder, com.google.protobuf.TimestampOrBuilder>(
                (com.google.protobuf.Timestamp) lessThan_,
                getParentForChildren(),
                isClean());
        lessThan_ = null;
      }
      lessThanCase_ = 4;
      onChanged();
      return lteBuilder_;
    }

    @java.lang.Override
    public boolean hasGt() {
      return greaterThanCase_ == 5;
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getGt() {
      if (gtBuilder_ == null) {
        if (greaterThanCase_ == 5) {
          return (com.google.protobuf.Timestamp) greaterThan_;
        }
        return com.google.protobuf.Timestamp.getDefaultInstance();
      } else {
        if (greaterThanCase_ == 5) {
          return gtBuilder_.getMessage();
        }
        return com.google.protobuf.Timestamp.getDefaultInstance();
      }
    }
    /**
     * The second group mirrors the first: gt, gte and gtNow share greaterThan_ and
     * greaterThanCase_, independent of the lt members, so one lt-side and one gt-side member can
     * both be set.
     */
    public Builder setGt(com.google.protobuf.Timestamp value) {
      if (gtBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        greaterThan_ = value;
        onChanged();
      } else {
        gtBuilder_.setMessage(value);
      }
      greaterThanCase_ = 5;
      return this;
    }
    public Builder setGt(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      if (gtBuilder_ == null) {
        greaterThan_ = builderForValue.build();
        onChanged();
      } else {
        gtBuilder_.setMessage(builderForValue.build());
      }
      greaterThanCase_ = 5;
      return this;
    }
    /**
     * Example: at case 5 with gt seconds = 3, mergeGt(nanos = 2) gives seconds = 3, nanos = 2; at
     * case 8, the same call replaces gtNow with nanos = 2.
     */
    public Builder mergeGt(com.google.protobuf.Timestamp value) {
      if (gtBuilder_ == null) {
        if (greaterThanCase_ == 5 &&
            greaterThan_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
          greaterThan_ = com.google.protobuf.Timestamp.newBuilder((com.google.protobuf.Timestamp) greaterThan_)
              .mergeFrom(value).buildPartial();
        } else {
          greaterThan_ = value;
        }
        onChanged();
      } else {
        if (greaterThanCase_ == 5) {
          gtBuilder_.mergeFrom(value);
        } else {
          gtBuilder_.setMessage(value);
        }
      }
      greaterThanCase_ = 5;
      return this;
    }
    /**
     * Changes the group only at case 5, so gte or gtNow values survive; an existing gt field
     * builder is cleared regardless.
     */
    public Builder clearGt() {
      if (gtBuilder_ == null) {
        if (greaterThanCase_ == 5) {
          greaterThanCase_ = 0;
          greaterThan_ = null;
          onChanged();
        }
      } else {
        if (greaterThanCase_ == 5) {
          greaterThanCase_ = 0;
          greaterThan_ = null;
        }
        gtBuilder_.clear();
      }
      return this;
    }
    public com.google.protobuf.Timestamp.Builder getGtBuilder() {
      return getGtFieldBuilder().getBuilder();
    }
    @java.lang.Override
    public com.google.protobuf.TimestampOrBuilder getGtOrBuilder() {
      if ((greaterThanCase_ == 5) && (gtBuilder_ != null)) {
        return gtBuilder_.getMessageOrBuilder();
      } else {
        if (greaterThanCase_ == 5) {
          return (com.google.protobuf.Timestamp) greaterThan_;
        }
        return com.google.protobuf.Timestamp.getDefaultInstance();
      }
    }
    /**
     * Seeds the field builder with gt or with the default Timestamp, nulls greaterThan_, and sets
     * case 5 on every call.
     */
    private com.google.protobuf.SingleFieldBuilder<
        com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder, com.google.protobuf.TimestampOrBuilder>
        getGtFieldBuilder() {
      if (gtBuilder_ == null) {
        if (!(greaterThanCase_ == 5)) {
          greaterThan_ = com.google.protobuf.Timestamp.getDefaultInstance();
        }
        gtBuilder_ = new com.google.protobuf.SingleFieldBuilder<
            com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder, com.google.protobuf.TimestampOrBuilder>(
                (com.google.protobuf.Timestamp) greaterThan_,
                getParentForChildren(),
                isClean());
        greaterThan_ = null;
      }
      greaterThanCase_ = 5;
      onChanged();
      return gtBuilder_;
    }

    @java.lang.Override
    public boolean hasGte() {
      return greaterThanCase_ == 6;
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getGte() {
      if (gteBuilder_ == null) {
        if (greaterThanCase_ == 6) {
          return (com.google.protobuf.Timestamp) greaterThan_;
        }
        return com.google.protobuf.Timestamp.getDefaultInstance();
      } else {
        if (greaterThanCase_ == 6) {
          return gteBuilder_.getMessage();
        }
        return com.google.protobuf.Timestamp.getDefaultInstance();
      }
    }
    public Builder setGte(com.google.protobuf.Timestamp value) {
      if (gteBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        greaterThan_ = value;
        onChanged();
      } else {
        gteBuilder_.setMessage(value);
      }
      greaterThanCase_ = 6;
      return this;
    }
    public Builder setGte(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      if (gteBuilder_ == null) {
        greaterThan_ = builderForValue.build();
        onChanged();
      } else {
        gteBuilder_.setMessage(builderForValue.build());
      }
      greaterThanCase_ = 6;
      return this;
    }
    /**
     * Merges only when case 6 is already active with a non-default value; otherwise value replaces
     * the group's current member and the case becomes 6.
     */
    public Builder mergeGte(com.google.protobuf.Timestamp value) {
      if (gteBuilder_ == null) {
        if (greaterThanCase_ == 6 &&
            greaterThan_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
          greaterThan_ = com.google.protobuf.Timestamp.newBuilder((com.google.protobuf.Timestamp) greaterThan_)
              .mergeFrom(value).buildPartial();
        } else {
          greaterThan_ = value;
        }
        onChanged();
      } else {
        if (greaterThanCase_ == 6) {
          gteBuilder_.mergeFrom(value);
        } else {
          gteBuilder_.setMessage(value);
        }
      }
      greaterThanCase_ = 6;
      return this;
    }
    /**
     * Acts on the group only at case 6, so a gt or gtNow value survives clearGte.
     */
    public Builder clearGte() {
      if (gteBuilder_ == null) {
        if (greaterThanCase_ == 6) {
          greaterThanCase_ = 0;
          greaterThan_ = null;
          onChanged();
        }
      } else {
        if (greaterThanCase_ == 6) {
          greaterThanCase_ = 0;
          greaterThan_ = null;
        }
        gteBuilder_.clear();
      }
      return this;
    }
    public com.google.protobuf.Timestamp.Builder getGteBuilder() {
      return getGteFieldBuilder().getBuilder();
    }
    @java.lang.Override
    public com.google.protobuf.TimestampOrBuilder getGteOrBuilder() {
      if ((greaterThanCase_ == 6) && (gteBuilder_ != null)) {
        return gteBuilder_.getMessageOrBuilder();
      } else {
        if (greaterThanCase_ == 6) {
          return (com.google.protobuf.Timestamp) greaterThan_;
        }
        return com.google.protobuf.Timestamp.getDefaultInstance();
      }
    }
    /**
     * Seeds the field builder with gte or with the default Timestamp, nulls greaterThan_, and sets
     * case 6 on every call.
     */
    private com.google.protobuf.SingleFieldBuilder<
        com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder, com.google.protobuf.TimestampOrBuilder>
        getGteFieldBuilder() {
      if (gteBuilder_ == null) {
        if (!(greaterThanCase_ == 6)) {
          greaterThan_ = com.google.protobuf.Timestamp.getDefaultInstance();
        }
        gteBuilder_ = new com.google.protobuf.SingleFieldBuilder<
            com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder, com.google.protobuf.TimestampOrBuilder>(
                (com.google.protobuf.Timestamp) greaterThan_,
                getParentForChildren(),
                isClean());
        greaterThan_ = null;
      }
      greaterThanCase_ = 6;
      onChanged();
      return gteBuilder_;
    }

    public boolean hasLtNow() {
      return lessThanCase_ == 7;
    }
    public boolean getLtNow() {
      if (lessThanCase_ == 7) {
        return (java.lang.Boolean) lessThan_;
      }
      return false;
    }
    /**
     * Stores the bool boxed and selects case 7, so setLtNow(false) still makes hasLtNow true and
     * writes field 7 with value false.
     */
    public Builder setLtNow(boolean value) {

      lessThanCase_ = 7;
      lessThan_ = value;
      onChanged();
      return this;
    }
    /**
     * Resets the group only when case 7 is active; it never touches an lt or lte value.
     */
    public Builder clearLtNow() {
      if (lessThanCase_ == 7) {
        lessThanCase_ = 0;
        lessThan_ = null;
        onChanged();
      }
      return this;
    }

    public boolean hasGtNow() {
      return greaterThanCase_ == 8;
    }
    public boolean getGtNow() {
      if (greaterThanCase_ == 8) {
        return (java.lang.Boolean) greaterThan_;
      }
      return false;
    }
    /**
     * Selects case 8 and boxes the bool, replacing any gt or gte value in the second group.
     */
    public Builder setGtNow(boolean value) {

      greaterThanCase_ = 8;
      greaterThan_ = value;
      onChanged();
      return this;
    }
    /**
     * Resets the second group only at case 8, leaving gt or gte values in place.
     */
    public Builder clearGtNow() {
      if (greaterThanCase_ == 8) {
        greaterThanCase_ = 0;
        greaterThan_ = null;
        onChanged();
      }
      return this;
    }

    private com.google.protobuf.Duration within_;
    private com.google.protobuf.SingleFieldBuilder<
        com.google.protobuf.Duration, com.google.protobuf.Duration.Builder, com.google.protobuf.DurationOrBuilder> withinBuilder_;
    /**
     * The builder tracks within with bit 0x80; buildPartial0 converts it to bit 0x2 in the
     * message.
     */
    public boolean hasWithin() {
      return ((bitField0_ & 0x00000080) != 0);
    }
    public com.google.protobuf.Duration getWithin() {
      if (withinBuilder_ == null) {
        return within_ == null ? com.google.protobuf.Duration.getDefaultInstance() : within_;
      } else {
        return withinBuilder_.getMessage();
      }
    }
    /**
     * Marks field 9 present even for a default Duration, so hasWithin turns true and the field is
     * written.
     */
    public Builder setWithin(com.google.protobuf.Duration value) {
      if (withinBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        within_ = value;
      } else {
        withinBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    public Builder setWithin(
        com.google.protobuf.Duration.Builder builderForValue) {
      if (withinBuilder_ == null) {
        within_ = builderForValue.build();
      } else {
        withinBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    /**
     * Merges into an existing non-default Duration through getWithinBuilder; otherwise value is
     * adopted. Example: with seconds = 60 set, merging nanos = 5 gives seconds = 60, nanos = 5.
     */
    public Builder mergeWithin(com.google.protobuf.Duration value) {
      if (withinBuilder_ == null) {
        if (((bitField0_ & 0x00000080) != 0) &&
          within_ != null &&
          within_ != com.google.protobuf.Duration.getDefaultInstance()) {
          getWithinBuilder().mergeFrom(value);
        } else {
          within_ = value;
        }
      } else {
        withinBuilder_.mergeFrom(value);
      }
      if (within_ != null) {
        bitField0_ |= 0x00000080;
        onChanged();
      }
      return this;
    }
    /**
     * Drops the field builder too, so the next getWithinBuilder starts from the default Duration.
     */
    public Builder clearWithin() {
      bitField0_ = (bitField0_ & ~0x00000080);
      within_ = null;
      if (withinBuilder_ != null) {
        withinBuilder_.dispose();
        withinBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * Marks field 9 present before returning, so requesting the nested builder alone makes the
     * field serialize.
     */
    public com.google.protobuf.Duration.Builder getWithinBuilder() {
      bitField0_ |= 0x00000080;
      onChanged();
      return getWithinFieldBuilder().getBuilder();
    }
    public com.google.protobuf.DurationOrBuilder getWithinOrBuilder() {
      if (withinBuilder_ != null) {
        return withinBuilder_.getMessageOrBuilder();
      } else {
        return within_ == null ?
            com.google.protobuf.Duration.getDefaultInstance() : within_;
      }
    }
    /**
     * Seeds the field builder with the current Duration and nulls within_; later access to field 9
     * goes through withinBuilder_.
     */
    private com.google.protobuf.SingleFieldBuilder<
        com.google.protobuf.Duration, com.google.protobuf.Duration.Builder, com.google.protobuf.DurationOrBuilder>
        getWithinFieldBuilder() {
      if (withinBuilder_ == null) {
        withinBuilder_ = new com.google.protobuf.SingleFieldBuilder<
            com.google.protobuf.Duration, com.google.protobuf.Duration.Builder, com.google.protobuf.DurationOrBuilder>(
                getWithin(),
                getParentForChildren(),
                isClean());
        within_ = null;
      }
      return withinBuilder_;
    }

    /**
     * Starts as the shared immutable empty list; bit 0x100 records whether it has been replaced by
     * this builder's own ArrayList.
     */
    private java.util.List<com.google.protobuf.Timestamp> example_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write: the first edit after construction, after adopting another message's list, or
     * after a build copies the list into a new ArrayList and sets bit 0x100. Lists shared with
     * built or merged messages are therefore not modified by these edits.
     */
    private void ensureExampleIsMutable() {
      if (!((bitField0_ & 0x00000100) != 0)) {
        example_ = new java.util.ArrayList<com.google.protobuf.Timestamp>(example_);
        bitField0_ |= 0x00000100;
       }
    }

    private com.google.protobuf.RepeatedFieldBuilder<
        com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder, com.google.protobuf.TimestampOrBuilder> exampleBuilder_;

    /**
     * Returns an unmodifiable view, so callers cannot skip the copy-on-write step.
     */
    public java.util.List<com.google.protobuf.Timestamp> getExampleList() {
      if (exampleBuilder_ == null) {
        return java.util.Collections.unmodifiableList(example_);
      } else {
        return exampleBuilder_.getMessageList();
      }
    }
    public int getExampleCount() {
      if (exampleBuilder_ == null) {
        return example_.size();
      } else {
        return exampleBuilder_.getCount();
      }
    }
    public com.google.protobuf.Timestamp getExample(int index) {
      if (exampleBuilder_ == null) {
        return example_.get(index);
      } else {
        return exampleBuilder_.getMessage(index);
      }
    }
    /**
     * The index must lie within 0 to count - 1, or the list's set throws; a null value is rejected
     * before the list is copied.
     */
    public Builder setExample(
        int index, com.google.protobuf.Timestamp value) {
      if (exampleBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureExampleIsMutable();
        example_.set(index, value);
        onChanged();
      } else {
        exampleBuilder_.setMessage(index, value);
      }
      return this;
    }
    public Builder setExample(
        int index, com.google.protobuf.Timestamp.Builder builderForValue) {
      if (exampleBuilder_ == null) {
        ensureExampleIsMutable();
        example_.set(index, builderForValue.build());
        onChanged();
      } else {
        exampleBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addExample(com.google.protobuf.Timestamp value) {
      if (exampleBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureExampleIsMutable();
        example_.add(value);
        onChanged();
      } else {
        exampleBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * Inserts before the element at index and shifts later ones; an index equal to the count
     * appends.
     */
    public Builder addExample(
        int index, com.google.protobuf.Timestamp value) {
      if (exampleBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureExampleIsMutable();
        example_.add(index, value);
        onChanged();
      } else {
        exampleBuilder_.addMessage(index, value);
      }
      return this;
    }
    public Builder addExample(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      if (exampleBuilder_ == null) {
        ensureExampleIsMutable();
        example_.add(builderForValue.build());
        onChanged();
      } else {
        exampleBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public Builder addExample(
        int index, com.google.protobuf.Timestamp.Builder builderForValue) {
      if (exampleBuilder_ == null) {
        ensureExampleIsMutable();
        example_.add(index, builderForValue.build());
        onChanged();
      } else {
        exampleBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * Calls ensureExampleIsMutable first, so the values, taken in iteration order, go into this
     * builder's own list.
     */
    public Builder addAllExample(
        java.lang.Iterable<? extends com.google.protobuf.Timestamp> values) {
      if (exampleBuilder_ == null) {
        ensureExampleIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, example_);
        onChanged();
      } else {
        exampleBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * Resets to the shared empty list and clears bit 0x100 rather than clearing in place, because
     * example_ may be an unmodifiable or shared list.
     */
    public Builder clearExample() {
      if (exampleBuilder_ == null) {
        example_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000100);
        onChanged();
      } else {
        exampleBuilder_.clear();
      }
      return this;
    }
    /**
     * Copies a shared list before removing, and shifts later elements down by one.
     */
    public Builder removeExample(int index) {
      if (exampleBuilder_ == null) {
        ensureExampleIsMutable();
        example_.remove(index);
        onChanged();
      } else {
        exampleBuilder_.remove(index);
      }
      return this;
    }
    /**
     * Moves the list into a RepeatedFieldBuilder on first use; afterward example_ stays null and
     * every list method goes through exampleBuilder_.
     */
    public com.google.protobuf.Timestamp.Builder getExampleBuilder(
        int index) {
      return getExampleFieldBuilder().getBuilder(index);
    }
    public com.google.protobuf.TimestampOrBuilder getExampleOrBuilder(
        int index) {
      if (exampleBuilder_ == null) {
        return example_.get(index);  } else {
        return exampleBuilder_.getMessageOrBuilder(index);
      }
    }
    public java.util.List<? extends com.google.protobuf.TimestampOrBuilder>
         getExampleOrBuilderList() {
      if (exampleBuilder_ != null) {
        return exampleBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(example_);
      }
    }
    /**
     * Appends a default Timestamp and returns its builder; edits made through that builder show up
     * in the list.
     */
    public com.google.protobuf.Timestamp.Builder addExampleBuilder() {
      return getExampleFieldBuilder().addBuilder(
          com.google.protobuf.Timestamp.getDefaultInstance());
    }
    public com.google.protobuf.Timestamp.Builder addExampleBuilder(
        int index) {
      return getExampleFieldBuilder().addBuilder(
          index, com.google.protobuf.Timestamp.getDefaultInstance());
    }
    public java.util.List<com.google.protobuf.Timestamp.Builder>
         getExampleBuilderList() {
      return getExampleFieldBuilder().getBuilderList();
    }
    /**
     * Hands the current list and its ownership bit to the new field builder, so it knows whether
     * it may change that list in place or must copy it first.
     */
    private com.google.protobuf.RepeatedFieldBuilder<
        com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder, com.google.protobuf.TimestampOrBuilder>
        getExampleFieldBuilder() {
      if (exampleBuilder_ == null) {
        exampleBuilder_ = new com.google.protobuf.RepeatedFieldBuilder<
            com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder, com.google.protobuf.TimestampOrBuilder>(
                example_,
                ((bitField0_ & 0x00000100) != 0),
                getParentForChildren(),
                isClean());
        example_ = null;
      }
      return exampleBuilder_;
    }

  }

  /**
   * Shared empty message returned by getDefaultInstance; newBuilder, toBuilder and mergeFrom
   * compare against it by identity.
   */
  private static final build.buf.validate.TimestampRules DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new build.buf.validate.TimestampRules();
  }

  public static build.buf.validate.TimestampRules getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Parses by merging into a fresh Builder. On any failure it attaches the partly built message to
   * the thrown InvalidProtocolBufferException, so callers can inspect the fields read before the
   * error.
   */
  private static final com.google.protobuf.Parser<TimestampRules>
      PARSER = new com.google.protobuf.AbstractParser<TimestampRules>() {
    @java.lang.Override
    public TimestampRules parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        // An UninitializedMessageException is converted so that callers of the parser only need to
        // handle InvalidProtocolBufferException.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // Uses buildPartial, not build, so a successful parse does not check extension
      // initialization here.
      return builder.buildPartial();
    }
  };

  /**
   * Returns the same PARSER that every parseFrom overload and getParserForType use.
   */
  public static com.google.protobuf.Parser<TimestampRules> parser() {
    return PARSER;
  }

  @java.lang.Override
  public com.google.protobuf.Parser<TimestampRules> getParserForType() {
    return PARSER;
  }

  @java.lang.Override
  public build.buf.validate.TimestampRules getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
