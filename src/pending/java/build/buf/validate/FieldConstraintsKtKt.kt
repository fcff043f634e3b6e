/*
 * Creates and edits FieldConstraints messages through a Kotlin builder block, and reads each
 * optional rule sub-message as a nullable value. _initializefieldConstraints starts from an empty
 * builder and copy starts from the receiver's toBuilder(); both pass that builder to
 * FieldConstraintsDsl._create, run the caller's block against the DSL, then call _build. Every
 * OrNull getter calls the matching has-method first and returns the sub-message only when it is
 * set, giving null instead of the protobuf default instance.
 */
@file:JvmName("FieldConstraintsKtKt")
package build.buf.validate

/**
 * Fields the block never touches keep their protobuf defaults, so an empty block yields an empty
 * FieldConstraints.
 */
public inline fun _initializefieldConstraints(block: FieldConstraintsKt.FieldConstraintsDsl.() -> kotlin.Unit): build.buf.validate.FieldConstraints =
  FieldConstraintsKt.FieldConstraintsDsl._create(build.buf.validate.FieldConstraints.newBuilder()).apply { block() }._build()
/**
 * The receiver is not changed: toBuilder() seeds a new builder with its fields, the block
 * overwrites only what it sets, and a new message comes back; JvmSynthetic keeps this function out
 * of Java's view.
 */
@kotlin.jvm.JvmSynthetic
public inline fun FieldConstraints.copy(block: FieldConstraintsKt.FieldConstraintsDsl.() -> kotlin.Unit): build.buf.validate.FieldConstraints =
  FieldConstraintsKt.FieldConstraintsDsl._create(this.toBuilder()).apply { block() }._build()

/**
 * MapRules specifies the constraints for a map field.
 */
public val FieldConstraintsOrBuilder.mapOrNull: build.buf.validate.MapRules?
  get() = if(this.hasMap()) {
    // Reached only after hasMap() is true, so this is the set MapRules, not a default.
    this.map
  } else {
    // An unset map rule reads as null, which lets callers tell an absent rule from an empty one.
    null
  }


/**
 * RepeatedRules specify the constraints for repeated field.
 */
public val FieldConstraintsOrBuilder.repeatedOrNull: build.buf.validate.RepeatedRules?
  get() = if(this.hasRepeated()) {
    this.repeated
  } else {
    null
  }


/**
 * Same shape as the getters above: for a message carrying only string rules, hasFloat() is false
 * and this yields null, while stringOrNull yields the rules.
 */
public val FieldConstraintsOrBuilder.floatOrNull: build.buf.validate.FloatRules?
  get() = if(this.hasFloat()) {
    this.float
  } else {
    null
  }


public val FieldConstraintsOrBuilder.doubleOrNull: build.buf.validate.DoubleRules?
  get() = if(this.hasDouble()) {
    this.double
  } else {
    null
  }


public val FieldConstraintsOrBuilder.int32OrNull: build.buf.validate.Int32Rules?
  get() = if(this.hasInt32()) {
    this.int32
  } else {
    null
  }


public val FieldConstraintsOrBuilder.int64OrNull: build.buf.validate.Int64Rules?
  get() = if(this.hasInt64()) {
    this.int64
  } else {
    null
  }


public val FieldConstraintsOrBuilder.uint32OrNull: build.buf.validate.UInt32Rules?
  get() = if(this.hasUint32()) {
    this.uint32
  } else {
    null
  }


public val FieldConstraintsOrBuilder.uint64OrNull: build.buf.validate.UInt64Rules?
  get() = if(this.hasUint64()) {
    this.uint64
  } else {
    null
  }


public val FieldConstraintsOrBuilder.sint32OrNull: build.buf.validate.SInt32Rules?
  get() = if(this.hasSint32()) {
    this.sint32
  } else {
    null
  }


public val FieldConstraintsOrBuilder.sint64OrNull: build.buf.validate.SInt64Rules?
  get() = if(this.hasSint64()) {
    this.sint64
  } else {
    null
  }


public val FieldConstraintsOrBuilder.fixed32OrNull: build.buf.validate.Fixed32Rules?
  get() = if(this.hasFixed32()) {
    this.fixed32
  } else {
    null
  }


public val FieldConstraintsOrBuilder.fixed64OrNull: build.buf.validate.Fixed64Rules?
  get() = if(this.hasFixed64()) {
    this.fixed64
  } else {
    null
  }


public val FieldConstraintsOrBuilder.sfixed32OrNull: build.buf.validate.SFixed32Rules?
  get() = if(this.hasSfixed32()) {
    this.sfixed32
  } else {
    null
  }


public val FieldConstraintsOrBuilder.sfixed64OrNull: build.buf.validate.SFixed64Rules?
  get() = if(this.hasSfixed64()) {
    this.sfixed64
  } else {
    null
  }


public val FieldConstraintsOrBuilder.boolOrNull: build.buf.validate.BoolRules?
  get() = if(this.hasBool()) {
    this.bool
  } else {
    null
  }


public val FieldConstraintsOrBuilder.stringOrNull: build.buf.validate.StringRules?
  get() = if(this.hasString()) {
    this.string
  } else {
    null
  }


public val FieldConstraintsOrBuilder.bytesOrNull: build.buf.validate.BytesRules?
  get() = if(this.hasBytes()) {
    this.bytes
  } else {
    null
  }


public val FieldConstraintsOrBuilder.enumOrNull: build.buf.validate.EnumRules?
  get() = if(this.hasEnum()) {
    // Backticks quote the name because enum is a Kotlin modifier keyword.
    this.`enum`
  } else {
    null
  }


/**
 * DurationRules specify the constraints for a Duration field.
 */
public val FieldConstraintsOrBuilder.durationOrNull: build.buf.validate.DurationRules?
  get() = if(this.hasDuration()) {
    this.duration
  } else {
    null
  }


/**
 * TimestampRules specify the constraints for a Timestamp field.
 */
public val FieldConstraintsOrBuilder.timestampOrNull: build.buf.validate.TimestampRules?
  get() = if(this.hasTimestamp()) {
    this.timestamp
  } else {
    null
  }


public val FieldConstraintsOrBuilder.anyOrNull: build.buf.validate.AnyRules?
  get() = if(this.hasAny()) {
    this.any
  } else {
    // Null here reflects only the has-check; the contents of a set AnyRules are not examined.
    null
  }
