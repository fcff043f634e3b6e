/*
 * Copies a mesh's interleaved vertex floats and short indices into two GL buffer objects, then
 * draws them as indexed triangles. upload must run first, on a thread with a current GL context;
 * until then both buffer ids are 0. Each draw call binds both buffers and points its attributes at
 * offsets inside a nine-float stride. It then draws indexCount indices, disables those attributes
 * and unbinds, so other draws never inherit this mesh's bindings. drawPosition reads only the
 * first three floats of each vertex.
 */
package unnamed

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

class MeshBuffer(private val data: MeshData) {
    private var vertexBufferId = 0
    private var indexBufferId = 0
    /**
     * Fixed when the object is built, so later changes to the index array's size are not
     * reflected.
     */
    private val indexCount = data.indices.size

    fun upload() {
        val buffers = IntArray(2)
        GLES20.glGenBuffers(2, buffers, 0)
        vertexBufferId = buffers[0]
        indexBufferId = buffers[1]

        // Four bytes per float. For example, 2 vertices of 9 floats are 18 floats, or 72 bytes. GL
        // reads from a direct buffer in native byte order.
        val vertexBuffer: FloatBuffer = ByteBuffer.allocateDirect(data.vertices.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(data.vertices)
        // put leaves the position at the end, so it is moved back to 0 and GL reads from the first
        // float.
        vertexBuffer.position(0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId)
        GLES20.glBufferData(
            GLES20.GL_ARRAY_BUFFER,
            data.vertices.size * 4,
            vertexBuffer,
            GLES20.GL_STATIC_DRAW
        )

        // Two bytes per short index; the draw calls read these as GL_UNSIGNED_SHORT.
        val indexBuffer: ShortBuffer = ByteBuffer.allocateDirect(data.indices.size * 2)
            .order(ByteOrder.nativeOrder())
            .asShortBuffer()
            .put(data.indices)
        indexBuffer.position(0)
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId)
        GLES20.glBufferData(
            GLES20.GL_ELEMENT_ARRAY_BUFFER,
            data.indices.size * 2,
            indexBuffer,
            GLES20.GL_STATIC_DRAW
        )

        // Unbinding keeps later buffer calls elsewhere from changing these buffers.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0)
    }

    fun drawPositionNormalColor(positionLocation: Int, normalLocation: Int, colorLocation: Int) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId)
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId)

        GLES20.glEnableVertexAttribArray(positionLocation)
        // The stride is 9 × 4 = 36 bytes. Position starts at byte 0, normal at 12 and color at 24.
        GLES20.glVertexAttribPointer(
            positionLocation,
            3,
            GLES20.GL_FLOAT,
            false,
            FLOATS_PER_VERTEX * 4,
            0
        )

        GLES20.glEnableVertexAttribArray(normalLocation)
        GLES20.glVertexAttribPointer(
            normalLocation,
            3,
            GLES20.GL_FLOAT,
            false,
            FLOATS_PER_VERTEX * 4,
            3 * 4
        )

        GLES20.glEnableVertexAttribArray(colorLocation)
        GLES20.glVertexAttribPointer(
            colorLocation,
            3,
            GLES20.GL_FLOAT,
            false,
            FLOATS_PER_VERTEX * 4,
            6 * 4
        )

        // The last argument is a byte offset into the bound element buffer, not a client pointer.
        GLES20.glDrawElements(
            GLES20.GL_TRIANGLES,
            indexCount,
            GLES20.GL_UNSIGNED_SHORT,
            0
        )

        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(normalLocation)
        GLES20.glDisableVertexAttribArray(colorLocation)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0)
    }

    fun drawPosition(positionLocation: Int) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId)
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId)

        GLES20.glEnableVertexAttribArray(positionLocation)
        GLES20.glVertexAttribPointer(
            positionLocation,
            3,
            GLES20.GL_FLOAT,
            false,
            FLOATS_PER_VERTEX * 4,
            0
        )

        GLES20.glDrawElements(
            GLES20.GL_TRIANGLES,
            indexCount,
            GLES20.GL_UNSIGNED_SHORT,
            0
        )

        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0)
    }

    companion object {
        // Position, normal and color, three floats each
        private const val FLOATS_PER_VERTEX = 3 + 3 + 3
    }
}
