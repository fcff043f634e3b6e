/*
 * Creates Fixed64Rules from an empty builder or from an existing message, applying a
 * Fixed64RulesDsl block before building.
 */
@file:JvmName("Fixed64RulesKtKt")
package build.buf.validate

/**
 * An empty block returns a default Fixed64Rules.
 */
public inline fun _initializefixed64Rules(block: Fixed64RulesKt.Fixed64RulesDsl.() -> kotlin.Unit): build.buf.validate.Fixed64Rules =
  Fixed64RulesKt.Fixed64RulesDsl._create(build.buf.validate.Fixed64Rules.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun Fixed64Rules.copy(block: Fixed64RulesKt.Fixed64RulesDsl.() -> kotlin.Unit): build.buf.validate.Fixed64Rules =
  Fixed64RulesKt.Fixed64RulesDsl._create(this.toBuilder()).apply { block() }._build()
