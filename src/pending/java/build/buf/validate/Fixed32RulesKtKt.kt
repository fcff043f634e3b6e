/*
 * Initializer and copy helpers for Fixed32Rules, each running a DSL block over a builder and
 * returning the built message.
 */
@file:JvmName("Fixed32RulesKtKt")
package build.buf.validate

public inline fun _initializefixed32Rules(block: Fixed32RulesKt.Fixed32RulesDsl.() -> kotlin.Unit): build.buf.validate.Fixed32Rules =
  Fixed32RulesKt.Fixed32RulesDsl._create(build.buf.validate.Fixed32Rules.newBuilder()).apply { block() }._build()
/**
 * Seeded by toBuilder(), so unset fields keep the receiver's values.
 */
@kotlin.jvm.JvmSynthetic
public inline fun Fixed32Rules.copy(block: Fixed32RulesKt.Fixed32RulesDsl.() -> kotlin.Unit): build.buf.validate.Fixed32Rules =
  Fixed32RulesKt.Fixed32RulesDsl._create(this.toBuilder()).apply { block() }._build()
