/*
 * Runs a FloatRulesDsl block on a new or copied builder and returns the resulting FloatRules.
 */
@file:JvmName("FloatRulesKtKt")
package build.buf.validate

public inline fun _initializefloatRules(block: FloatRulesKt.FloatRulesDsl.() -> kotlin.Unit): build.buf.validate.FloatRules =
  FloatRulesKt.FloatRulesDsl._create(build.buf.validate.FloatRules.newBuilder()).apply { block() }._build()
/**
 * JvmSynthetic hides this from Java callers.
 */
@kotlin.jvm.JvmSynthetic
public inline fun FloatRules.copy(block: FloatRulesKt.FloatRulesDsl.() -> kotlin.Unit): build.buf.validate.FloatRules =
  FloatRulesKt.FloatRulesDsl._create(this.toBuilder()).apply { block() }._build()
