/*
 * Static helpers for generating source code. They make defensive copies wrapped as unmodifiable
 * collections and run argument, null and state checks that format their message only on failure.
 * They also form set unions and escape characters and strings into Java literals.
 * escapeStringLiteral builds on escapeChar, and checkModifiers builds on checkArgument.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.lang.model.element.Modifier;

public final class CodeUtil {
    public static <T> List<T> immutableList(Collection<T> collection) {
        // The collection is copied before wrapping, so later changes to the source do not show
        // through the returned list.
        return Collections.unmodifiableList(new ArrayList(collection));
    }

    public static <K, V> Map<K, V> immutableMap(Map<K, V> map) {
        return Collections.unmodifiableMap(new LinkedHashMap(map));
    }

    public static void checkArgument(boolean condition, String format, Object... args) {
        if (!condition) {
            throw new IllegalArgumentException(String.format(format, args));
        }
    }

    public static <T> T checkNotNull(T obj, String format, Object... args) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(String.format(format, args));
    }

    public static void checkState(boolean condition, String format, Object... args) {
        if (!condition) {
            throw new IllegalStateException(String.format(format, args));
        }
    }

    /**
     * The result is a modifiable LinkedHashSet. It holds the elements of set in iteration order,
     * then the elements of set2 not already present. Neither input is changed.
     */
    public static <T> Set<T> union(Set<T> set, Set<T> set2) {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        linkedHashSet.addAll(set);
        linkedHashSet.addAll(set2);
        return linkedHashSet;
    }

    public static <K, V> Map<K, List<V>> copyOfMultimap(Map<K, List<V>> multimap) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (Map.Entry<K, List<V>> entry : multimap.entrySet()) {
            // Keys whose list is empty are dropped, so the copy never maps to an empty list. A
            // null list throws here on isEmpty.
            if (!entry.getValue().isEmpty()) {
                linkedHashMap.put(entry.getKey(), immutableList(entry.getValue()));
            }
        }
        return Collections.unmodifiableMap(linkedHashMap);
    }

    public static String escapeChar(char c) {
        return c != '\f' ? c != '\r' ? c != '\"' ? c != '\'' ? c != '\\' ? c != '\b' ? c != '\t' ? c != '\n' ? Character.isISOControl(c) ? String.format("\\u%04x", Integer.valueOf(c)) : Character.toString(c) : "\\n" : "\\t" : "\\b" : "\\\\" : "\\'" : "\"" : "\\r" : "\\f";
    }

    public static String escapeStringLiteral(String value, String indent) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\"');
        for (int i = 0; i < value.length(); i++) {
            char charAt = value.charAt(i);
            // Inside a double-quoted literal a single quote needs no escape, so it skips
            // escapeChar. The double quote, which escapeChar leaves bare, is escaped here instead.
            if (charAt == '\'') {
                sb.append("'");
            } else if (charAt == '\"') {
                sb.append("\\\"");
            } else {
                sb.append(escapeChar(charAt));
                // A newline that is not the last char closes the literal and continues it on the
                // next line, indented twice and led by a plus. For a\nb with an indent of two
                // spaces, the output is the literal a\n, a line break, four spaces, then + and the
                // literal b.
                if (charAt != '\n' || i + 1 >= value.length()) {
                    continue;
                } else {
                    sb.append("\"\n");
                    sb.append(indent);
                    sb.append(indent);
                    sb.append("+ \"");
                }
            }
        }
        sb.append('\"');
        return sb.toString();
    }

    public static <T> Set<T> immutableSet(Collection<T> collection) {
        return Collections.unmodifiableSet(new LinkedHashSet(collection));
    }

    public static void checkModifiers(Set<Modifier> modifiers, Modifier... checked) {
        int i = 0;
        for (Modifier modifier : checked) {
            if (modifiers.contains(modifier)) {
                i++;
            }
        }
        // Exactly one of checked must be present. With checked PUBLIC, PROTECTED, PRIVATE, the set
        // {PUBLIC, STATIC} counts 1 and passes. {PUBLIC, PRIVATE} counts 2 and fails, and an empty
        // set counts 0 and fails. A modifier listed twice in checked is counted twice.
        checkArgument(i == 1, "modifiers %s must contain one of %s", modifiers, Arrays.toString(checked));
    }
}
