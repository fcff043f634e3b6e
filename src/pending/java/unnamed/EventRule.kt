package unnamed

import androidx.annotation.RestrictTo
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONException
import org.json.JSONObject

/**
 * Class that contains parameter state and/or value matching rules
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class EventRule private constructor(
    private val name: String,
    private val keyRules: List<String>,
    private val valueRule: String
) {

    /**
     * Each getter returns null while CrashGuard shields this object, and any throwable is passed
     * to handleCrash and turned into null.
     */
    fun getName(): String? {
        return if (CrashGuard.isShielded(this)) null else try {
            name
        } catch (throwable: Throwable) {
            CrashGuard.handleCrash(throwable, this)
            null
        }
    }

    fun getKeyRules(): List<String>? {
        return if (CrashGuard.isShielded(this)) null else try {
            // Returns a copy, so callers cannot change this rule's keys.
            keyRules.toMutableList()
        } catch (throwable: Throwable) {
            CrashGuard.handleCrash(throwable, this)
            null
        }
    }

    fun getValueRule(): String? {
        return if (CrashGuard.isShielded(this)) null else try {
            valueRule
        } catch (throwable: Throwable) {
            CrashGuard.handleCrash(throwable, this)
            null
        }
    }

    /** The registry that holds and updates all event rules  */
    companion object RuleRegistry {
        /**
         * A CopyOnWriteArraySet iterates over a snapshot, so reading rules while updateRules runs
         * does not throw ConcurrentModificationException.
         */
        private val rules: MutableSet<EventRule>

        private fun getRules(): MutableSet<EventRule>? {
            return if (CrashGuard.isShielded(EventRule::class.java)) null else try {
                rules
            } catch (throwable: Throwable) {
                CrashGuard.handleCrash(throwable, EventRule::class.java)
                null
            }
        }

        /** Get a set of names of all event rules  */
        fun getRuleNames(): Set<String> {
            val names = HashSet<String>()
            // Throws NullPointerException while the class is shielded.
            getRules()!!.forEach {
                names.add(it.getName()!!)
            }
            return names
        }

        /** Get a set of all event rules  */
        fun getAllRules(): Set<EventRule> {
            return HashSet(getRules()!!)
        }

        /**
         * Update the event rules. This will clear all current rules and reset them with the provided
         * json string
         *
         * @param rulesFromServer the json string of all rules
         */
        fun updateRules(rulesFromServer: String) {
            try {
                // Existing rules are cleared before parsing, so malformed JSON leaves the registry
                // empty and the JSONException is swallowed.
                getRules()!!.clear()
                loadRules(JSONObject(rulesFromServer))
            } catch (ignored: JSONException) {
            }
        }

        /**
         * Load rules into event rules from a json object of all rules; this will keep the existing rules
         * and add to it
         *
         * @param jsonObject the json object of a set of rules
         */
        fun loadRules(jsonObject: JSONObject) {
            val it = jsonObject.keys()
            while (it.hasNext()) {
                val key = it.next()
                // Keys whose value is not a JSON object are skipped.
                val rule = jsonObject.optJSONObject(key) ?: continue
                // Example: {"buy":{"k":"a,b","v":"x"}} gives name "buy", key rules [a, b] and
                // value rule "x"; a missing "v" becomes "".
                val keyRule = rule.optString("k")
                val valRule = rule.optString("v")
                // Entries without key rules are dropped.
                if (keyRule.isEmpty()) {
                    continue
                }
                // EventRule does not override equals, so loading the same JSON twice adds a second
                // instance.
                getRules()!!.add(EventRule(key, keyRule.split(","), valRule))
            }
        }

        init {
            rules = CopyOnWriteArraySet()
        }
    }
}
