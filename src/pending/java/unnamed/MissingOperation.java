/*
 * Implements the JsonLogic missing and missing_some operations, which report requested keys absent
 * from a data object. The data is flattened to dotted leaf paths, and these are removed from the
 * ordered, deduplicated key list; missing_some instead returns an empty list once enough keys are
 * present.
 */
package unnamed;

import io.github.jamsesso.jsonlogic.evaluator.JsonLogicEvaluationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MissingOperation implements ListOperation {

  public static final MissingOperation MISSING = new MissingOperation(false);
  public static final MissingOperation MISSING_SOME = new MissingOperation(true);

  /**
   * true selects missing_some, whose args are [minimum, keyArray]; false treats every arg as a
   * key.
   */
  public final boolean some;

  public MissingOperation(boolean some) {
    this.some = some;
  }

  public static Set flattenKeys(Map object) {
    return MissingOperation.flattenKeysWithPrefix(object, "");
  }

  // Nested objects contribute their keys as dotted paths.
  public static Set flattenKeysWithPrefix(Map object, String prefix) {
    Set paths = new LinkedHashSet<String>();
    Iterator iterator = object.entrySet().iterator();

    while(true) {
      while(iterator.hasNext()) {
        Map.Entry entry = (Map.Entry)iterator.next();
        // Only leaf values produce paths, so {"a":{"b":1},"c":2} yields "a.b" and "c" but not "a";
        // a requested key naming an object therefore counts as missing.
        if(JsonObjectWrapper.isJsonObject(entry.getValue())) {
          paths.addAll(flattenKeysWithPrefix(new JsonObjectWrapper(entry.getValue()), prefix + entry.getKey() + "."));
        } else {
          paths.add(prefix + entry.getKey());
        }
      }

      return paths;
    }
  }

  @Override
  public Object evaluateList(List args, Object data, String path) throws JsonLogicEvaluationException {
    if (this.some && (args.size() < 2 || !ArrayValueWrapper.isList(args.get(1)) || !(args.get(0) instanceof Double))) {
      throw new JsonLogicEvaluationException("missing_some expects first argument to be an integer and the second argument to be an array", path);
    } else if (!JsonObjectWrapper.isJsonObject(data)) {
      // With no object to check, everything counts as missing: missing returns args unchanged, and
      // missing_some returns the key array unless the minimum is 0 or less.
      return this.some ? (((Double)args.get(0)).intValue() <= 0 ? Collections.emptyList() : args.get(1)) :  args;
    } else {
      JsonObjectWrapper mappingWrapper = new JsonObjectWrapper(data);
      List keys = this.some ? new ArrayValueWrapper(args.get(1)) : args;
      Set mappingKeys = (Set) MissingOperation.flattenKeys(mappingWrapper);
      LinkedHashSet missingKeys = new LinkedHashSet(keys);
      missingKeys.removeAll(mappingKeys);
      // For missing_some with minimum 2 and keys [a, b, c], data holding a and b gives 3 - 1 = 2
      // found and an empty list; data holding only a gives [b, c].
      return this.some && (keys.size() - missingKeys.size()) >= ((Double)args.get(0)).intValue() ? Collections.emptyList() : new ArrayList(missingKeys);
    }
  }

  @Override
  public String key() {
    return this.some ? "missing_some" : "missing";
  }
}
