/*
 * Builds a new FieldPath, or a modified copy of one, by running a FieldPathDsl block on a builder.
 */
@file:JvmName("FieldPathKtKt")
package build.buf.validate

@kotlin.jvm.JvmSynthetic
public inline fun FieldPath.copy(block: FieldPathKt.FieldPathDsl.() -> kotlin.Unit): build.buf.validate.FieldPath =
  FieldPathKt.FieldPathDsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Starts from newBuilder(), so nothing is inherited.
 */
public inline fun _initializefieldPath(block: FieldPathKt.FieldPathDsl.() -> kotlin.Unit): build.buf.validate.FieldPath =
  FieldPathKt.FieldPathDsl._create(build.buf.validate.FieldPath.newBuilder()).apply { block() }._build()
