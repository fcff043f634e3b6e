/*
 * Holds a mesh as a float vertex array and a short index array.
 */
package unnamed

class MeshData(
    val vertices: FloatArray,
    val indices: ShortArray
) {

    /**
     * Kotlin arrays compare by identity, so equality, hashing and toString use the content
     * functions to compare and print the elements.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MeshData) return false

        if (!vertices.contentEquals(other.vertices)) return false
        if (!indices.contentEquals(other.indices)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = vertices.contentHashCode()
        result = 31 * result + indices.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "MeshData(vertices=${vertices.contentToString()}, indices=${indices.contentToString()})"
    }
}
