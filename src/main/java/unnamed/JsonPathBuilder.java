/*
 * Builds a JSONPath-style string, starting at "$", from parallel per-level arrays describing a
 * nesting path.
 */
package unnamed;

public final class JsonPathBuilder {

    /**
     * Reads the first pathLength entries of each array, so every array needs at least that many;
     * kinds outside 1-5 add nothing. For example kinds {3, 1}, keys {"a", null}, indices {0, 4}
     * give "$.a[4]".
     */
    public static String buildJsonPath(int pathLength, int[] arrayLevels, String[] mapKeys, int[] arrayIndices) {
        StringBuilder builder = new StringBuilder();
        builder.append('$');

        for (int i = 0; i < pathLength; i++) {
            // Kinds 1-2 add an array index, kinds 3-5 add an object key.
            switch (arrayLevels[i]) {
                case 1:
                case 2:
                    builder.append('[');
                    builder.append(arrayIndices[i]);
                    builder.append(']');
                    break;
                case 3:
                case 4:
                case 5:
                    builder.append('.');
                    String mapKey = mapKeys[i];
                    // A null key still leaves its dot, so a lone kind 3 with a null key yields
                    // "$.".
                    if (mapKey != null) {
                        builder.append(mapKey);
                    }
                    break;
            }
        }

        return builder.toString();
    }
}
