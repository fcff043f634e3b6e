/*
 * Entry points that run a FieldPathElementDsl block over a fresh or copied builder and return the
 * built FieldPathElement.
 */
@file:JvmName("FieldPathElementKtKt")
package build.buf.validate

/**
 * copy leaves the receiver intact, so the result differs only in fields set in the block.
 */
@kotlin.jvm.JvmSynthetic
public inline fun FieldPathElement.copy(block: FieldPathElementKt.FieldPathElementDsl.() -> kotlin.Unit): build.buf.validate.FieldPathElement =
  FieldPathElementKt.FieldPathElementDsl._create(this.toBuilder()).apply { block() }._build()
public inline fun _initializefieldPathElement(block: FieldPathElementKt.FieldPathElementDsl.() -> kotlin.Unit): build.buf.validate.FieldPathElement =
  FieldPathElementKt.FieldPathElementDsl._create(build.buf.validate.FieldPathElement.newBuilder()).apply { block() }._build()
