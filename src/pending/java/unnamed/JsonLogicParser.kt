package unnamed

import androidx.annotation.RestrictTo
import com.mixpanel.android.jsonlogic.EvaluationException
import com.mixpanel.android.jsonlogic.InvalidExpressionException
import com.mixpanel.android.jsonlogic.TypeMismatchException
import com.mixpanel.android.jsonlogic.UnsupportedOperatorException
import org.json.JSONArray
import org.json.JSONObject

@RestrictTo(value = [RestrictTo.Scope.LIBRARY_GROUP])
object JsonLogicParser {

  /**
   * Parses a JSON string into a structured tree of [Rule] objects.
   *
   * The input must be a JSON object (e.g. `{"===": [1, 1]}`). Input that does not start with `{`,
   * that is malformed, or whose object has more than one key results in an
   * [InvalidExpressionException].
   *
   * @param json A JSON string that must be an object.
   * @return The root [Rule] object of the parsed tree.
   * @throws InvalidExpressionException if the root of the JSON is not a valid object, or an
   *   operator gets the wrong number of arguments.
   * @throws UnsupportedOperatorException if an unknown or unsupported operator is encountered.
   * @throws TypeMismatchException if a value of an unsupported type is encountered.
   */
  @JvmStatic
  fun parse(json: String): Rule {
    // Trimming first lets leading whitespace pass the `{` check.
    val trimmedJson = json.trim()

    // Every JsonLogic root must be a JSON object
    if (!trimmedJson.startsWith("{")) {
      throw InvalidExpressionException("parse", "input must be a JSON object: '$trimmedJson'")
    }

    // A caught EvaluationException keeps its type and message. Any other failure, such as
    // malformed text, becomes an InvalidExpressionException quoting the trimmed input.
    return try {
      val jsonObj = JSONObject(trimmedJson)
      // The root goes through parseValue, so a root `{}` parses to an empty-map literal rather
      // than failing.
      parseValue(jsonObj)
    } catch (e: EvaluationException) {
      // Re-throw our specific exceptions without modification
      throw e
    } catch (e: Exception) {
      // Catch any other exceptions (e.g., from JSONObject constructor for malformed input)
      throw InvalidExpressionException("parse", "malformed JSON object: '$trimmedJson'")
    }
  }

  /**
   * Parses a [JSONArray] into a [Rule] object.
   *
   * Each element is parsed into a `Rule`. If all of them are `LiteralRule`s, the array is
   * collapsed into a single `LiteralRule` containing a `List<Any?>` of the raw values. Arrays
   * containing dynamic rules (like `var`) are returned as an `ArrayRule`.
   *
   * @param array The [JSONArray] to parse.
   * @return A [Rule] that is either a `LiteralRule` (if all elements were literals) or an
   *   `ArrayRule` (if any element was dynamic).
   */
  @Throws(
    InvalidExpressionException::class,
    TypeMismatchException::class,
    UnsupportedOperatorException::class
  )
  private fun parseArray(array: JSONArray): Rule {
    val elements = mutableListOf<Rule>()
    // Elements are parsed in order, so the first element that fails decides the exception thrown.
    for (i in 0 until array.length()) {
      elements.add(parseValue(array.get(i)))
    }

    // If all elements are literals, we can pre-evaluate them
    val isAllLiterals = elements.all { it is LiteralRule }
    // [1, "a"] becomes LiteralRule(listOf(1, "a")), while [1, {"var": "x"}] stays an ArrayRule. An
    // empty array counts as all literals and gives an empty-list literal.
    return if (isAllLiterals) {
      LiteralRule(elements.map { (it as LiteralRule).value })
    } else {
      ArrayRule(elements)
    }
  }

  /**
   * Parses a [JSONObject] that represents a single operation rule.
   *
   * An operation rule is a JSON object with exactly one key-value pair, where the key is the
   * operator (e.g., `"var"`, `"<"`) and the value contains its operands. This function enforces
   * this structure and then delegates the actual rule creation to the [parseOperation] function.
   *
   * This function also handles the parsing of literal empty objects (`{}`).
   *
   * @param obj The [JSONObject] to parse, which must have a length of 0 or 1.
   * @return The parsed [Rule] object, which will be a [LiteralRule] for an empty object or the
   *   result of [parseOperation] for an operation rule.
   * @throws InvalidExpressionException if the object has more than one key.
   */
  @Throws(
    InvalidExpressionException::class,
    TypeMismatchException::class,
    UnsupportedOperatorException::class
  )
  private fun parseObject(obj: JSONObject): Rule {
    // empty object
    if (obj.length() == 0) {
      return LiteralRule(mapOf<Any, Any>())
    }

    // The error message lists every key found, so an object with two operators names both.
    if (obj.length() != 1) {
      throw InvalidExpressionException(
        "rule",
        "must have exactly one operator, found: ${obj.keys().asSequence().toList()}"
      )
    }

    // The object has exactly one key at this point, so next() always returns it.
    val operator = obj.keys().next()
    val args = obj.get(operator)
    return parseOperation(operator, args)
  }

  /**
   * Parses an operation (an operator and its arguments) into a specific [Rule] implementation.
   *
   * This function acts as a factory for rule objects. It parses the `args` into a list of operand
   * [Rule]s and then uses a `when` expression to instantiate the corresponding `Rule` object based
   * on the `operator` string (e.g., `"<"` creates a `LessThanRule`). It validates that each
   * comparison operator receives exactly two arguments and delegates to a helper function for
   * `var`. Any unknown operator will result in an [UnsupportedOperatorException].
   *
   * @param operator The string representation of the operator (e.g., "<", "var").
   * @param args The JSON representation of the arguments for the operator. This is passed to
   *   [parseOperands].
   * @return A concrete [Rule] implementation corresponding to the operator.
   * @throws InvalidExpressionException if an operator is called with the wrong number of arguments.
   * @throws UnsupportedOperatorException if the operator is not recognized.
   */
  @Throws(
    InvalidExpressionException::class,
    TypeMismatchException::class,
    UnsupportedOperatorException::class
  )
  private fun parseOperation(operator: String, args: Any?): Rule {
    // Operands are parsed before the operator is looked up, so an operand error is thrown even
    // when the operator is unknown.
    val operands = parseOperands(args)

    // Comparison, `in` and equality operators need exactly two operands; `and` and `or` accept any
    // count, zero included. For example {"<": 1} has one operand and throws.
    return when (operator) {
      "<" -> {
        if (operands.size != 2) {
          throw InvalidExpressionException(operator, "requires exactly 2 arguments, got ${operands.size}")
        }
        LessThanRule(operands[0], operands[1])
      }
      ">" -> {
        if (operands.size != 2) {
          throw InvalidExpressionException(operator, "requires exactly 2 arguments, got ${operands.size}")
        }
        GreaterThanRule(operands[0], operands[1])
      }
      "<=" -> {
        if (operands.size != 2) {
          throw InvalidExpressionException(operator, "requires exactly 2 arguments, got ${operands.size}")
        }
        LessThanOrEqualRule(operands[0], operands[1])
      }
      ">=" -> {
        if (operands.size != 2) {
          throw InvalidExpressionException(operator, "requires exactly 2 arguments, got ${operands.size}")
        }
        GreaterThanOrEqualRule(operands[0], operands[1])
      }
      "in" -> {
        if (operands.size != 2) {
          throw InvalidExpressionException(operator, "requires exactly 2 arguments, got ${operands.size}")
        }
        InRule(operands[0], operands[1])
      }
      "or" -> OrRule(operands)
      "===" -> {
        if (operands.size != 2) {
          throw InvalidExpressionException(operator, "requires exactly 2 arguments, got ${operands.size}")
        }
        StrictEqualsRule(operands[0], operands[1])
      }
      "!==" -> {
        if (operands.size != 2) {
          throw InvalidExpressionException(operator, "requires exactly 2 arguments, got ${operands.size}")
        }
        StrictNotEqualsRule(operands[0], operands[1])
      }
      "and" -> AndRule(operands)
      "var" -> parseVar(operands)
      else -> throw UnsupportedOperatorException(operator)
    }
  }

  /**
   * Parses any valid JSON value into a corresponding [Rule] object.
   *
   * This function serves as the main dispatcher within the recursive parsing process. It examines
   * the type of a value- a literal (boolean, number, string), a [JSONArray], or a [JSONObject]
   * and returns the appropriate [Rule]. It handles JSON `null` by treating it as a
   * `LiteralRule(null)`. An error is thrown if the value is of an unsupported type.
   *
   * @param value The JSON value to parse, which can be any type accepted by org.json (e.g.,
   *   `Boolean`, `Number`, `String`, `JSONArray`, `JSONObject`, or `JSONObject.NULL`).
   * @return The parsed [Rule] object.
   * @throws TypeMismatchException if the value is an unsupported type.
   */
  @Throws(
    InvalidExpressionException::class,
    TypeMismatchException::class,
    UnsupportedOperatorException::class
  )
  fun parseValue(value: Any?): Rule {
    return when {
      // Both Kotlin null and the JSONObject.NULL sentinel map to a null literal.
      value == null || value == JSONObject.NULL -> LiteralRule(null)
      value is Boolean -> LiteralRule(value)
      // Numbers keep the type org.json parsed them as and are not normalized.
      value is Number -> LiteralRule(value)
      value is String -> LiteralRule(value)
      value is JSONArray -> parseArray(value)
      // A nested object is parsed as an operation, so a rule may appear wherever a value can.
      value is JSONObject -> parseObject(value)
      else -> throw TypeMismatchException(
        "value",
        "unsupported type: ${value.javaClass}"
      )
    }
  }

  /**
   * Parses the specific operands for the `var` operator.
   *
   * No operand yields a [VarRule] on an empty string, a single operand a [VarRule] on that
   * operand. Default values are rejected.
   *
   * @param operands The list of [Rule]s obtained from the parsed arguments.
   * @return A [VarRule] for the given operand.
   * @throws InvalidExpressionException if `operands` has more than 1 element.
   */
  @Throws(InvalidExpressionException::class)
  private fun parseVar(operands: List<Rule>): VarRule {
    // {"var": "a"} gives VarRule(LiteralRule("a")), and {"var": []} gives the empty-string path.
    // {"var": ["a", 1]} throws.
    return when (operands.size) {
      0 -> VarRule(LiteralRule(""))
      1 -> VarRule(operands[0])
      else -> throw InvalidExpressionException("var", "default values are not supported")
    }
  }

  /**
   * Parses the JSON arguments for an operator into a list of [Rule] operands.
   *
   * This function normalizes the `args` for any operator, whether they are provided as a single
   * value or an array. It handles `null` and single values by wrapping them in a list, and it
   * iterates over a [JSONArray], parsing each element into a [Rule].
   *
   * @param args The JSON representation of the operator's arguments.
   * @return A list of [Rule] objects representing the operands.
   */
  @Throws(
    InvalidExpressionException::class,
    TypeMismatchException::class,
    UnsupportedOperatorException::class
  )
  private fun parseOperands(args: Any?): List<Rule> {
    return when (args) {
      // Only Kotlin null lands here. JSONObject.NULL takes the last branch and also becomes one
      // null literal, so {"var": null} reads a null path, not the empty one.
      null -> listOf(LiteralRule(null))
      is JSONArray -> {
        val list = mutableListOf<Rule>()
        for (i in 0 until args.length()) {
          list.add(parseValue(args.get(i)))
        }
        list
      }
      else -> listOf(parseValue(args))
    }
  }
}
