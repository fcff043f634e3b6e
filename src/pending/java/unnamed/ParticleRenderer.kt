/*
 * Simulates and draws up to maxParticles screen-aligned quads with OpenGL ES 2.0. Particle state
 * lives in parallel arrays indexed by slot, and a slot counts as free whenever its life is zero or
 * below. spawn fills free slots, update advances life, position and gravity by dt, and render
 * packs the live slots into one direct buffer, uploads it and issues a single indexed draw.
 * createBuffers must run with a current GL context before the first render, because render draws
 * from the buffer names it assigns.
 */
package unnamed

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.random.Random

/**
 * maxParticles * 4 vertices must fit unsigned 16-bit indices, so at most 16384 particles.
 */
class ParticleRenderer(private val maxParticles: Int = 192) {
  companion object {
    /**
     * Corners are ordered so indices 0-1-2 and 0-2-3 form two triangles covering the quad.
     */
    private val QUAD_CORNERS = floatArrayOf(-0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f, 0.5f, -0.5f)
  }

  private val posX = FloatArray(maxParticles)
  private val posY = FloatArray(maxParticles)
  private val posZ = FloatArray(maxParticles)
  private val velX = FloatArray(maxParticles)
  private val velY = FloatArray(maxParticles)
  private val velZ = FloatArray(maxParticles)
  private val life = FloatArray(maxParticles)
  private val maxLife = FloatArray(maxParticles)
  private val size = FloatArray(maxParticles)
  private val red = FloatArray(maxParticles)
  private val green = FloatArray(maxParticles)
  private val blue = FloatArray(maxParticles)
  /**
   * The fixed seed makes the random spread repeat identically on every run.
   */
  private val random = Random(7)
  // Four vertices per particle, ten floats per vertex.
  private val vertexData: FloatBuffer =
    ByteBuffer.allocateDirect(maxParticles * 160)
      .order(ByteOrder.nativeOrder())
      .asFloatBuffer()

  /**
   * GL buffer names stay zero until createBuffers assigns them.
   */
  private var vertexBuffer = 0
  private var indexBuffer = 0

  /** Spawn a batch of particles at once. [upBias] scales upward velocity, [driftZ] biases velocity along Z. */
  fun spawn(
    x: Float, y: Float, z: Float, count: Int, redTint: Float, greenTint: Float, blueTint: Float,
    speed: Float, upBias: Float = 1f, driftZ: Float = 0f,
  ) {
    // Scans from slot 0, so low free slots are reused first; when free slots run out, fewer than
    // count are spawned without notice.
    var spawned = 0
    for (i in 0 until maxParticles) {
      if (spawned >= count) {
        break
      }
      if (life[i] > 0f) {
        continue
      }
      spawned++
      posX[i] = x
      posY[i] = y
      posZ[i] = z
      // X and Z velocity fall in [-speed, speed), with driftZ added to Z, while Y falls in [0,
      // speed * upBias).
      velX[i] = (random.nextFloat() - 0.5f) * 2f * speed
      velY[i] = random.nextFloat() * speed * upBias
      velZ[i] = (random.nextFloat() - 0.5f) * 2f * speed + driftZ
      // Lifespan is 0.5 to 1.0 in dt units; size is 0.1 to 0.26.
      val lifespan = 0.5f + random.nextFloat() * 0.5f
      maxLife[i] = lifespan
      life[i] = lifespan
      size[i] = 0.1f + random.nextFloat() * 0.16f
      // Each particle gets a slightly different shade of the requested tint to break up solid colour.
      val shade = 0.8f + random.nextFloat() * 0.2f
      red[i] = redTint * shade
      green[i] = greenTint * shade
      blue[i] = blueTint * shade
    }
  }

  /**
   * A slot dies once life reaches zero or below; its stale values stay until spawn reuses it.
   */
  fun update(dt: Float) {
    for (i in 0 until maxParticles) {
      if (life[i] <= 0f) {
        continue
      }
      life[i] -= dt
      posX[i] += velX[i] * dt
      posY[i] += velY[i] * dt
      posZ[i] += velZ[i] * dt
      // Gravity pulls particles back down so fountains and explosions arc naturally.
      velY[i] -= 2.8f * dt
    }
  }

  fun render(
    program: ShaderProgram, vp: FloatArray, right: FloatArray, up: FloatArray,
  ) {
    // Pack the live particles into one interleaved vertex buffer, four corner vertices each.
    vertexData.position(0)
    var alive = 0
    for (i in 0 until maxParticles) {
      if (life[i] <= 0f) {
        continue
      }
      // t is the remaining life fraction, e.g. life 0.3 of maxLife 0.6 gives 0.5; it travels as
      // the colour attribute's fourth component.
      val t = (life[i] / maxLife[i]).coerceIn(0f, 1f)
      // The four vertices share centre, size and colour; only the corner offset differs.
      for (corner in 0 until 4) {
        vertexData.put(posX[i])
        vertexData.put(posY[i])
        vertexData.put(posZ[i])
        vertexData.put(QUAD_CORNERS[corner * 2])
        vertexData.put(QUAD_CORNERS[corner * 2 + 1])
        vertexData.put(size[i])
        vertexData.put(red[i])
        vertexData.put(green[i])
        vertexData.put(blue[i])
        vertexData.put(t)
      }
      alive++
    }
    // With no live particle, nothing is uploaded or drawn.
    if (alive == 0) {
      return
    }

    program.use()
    GLES20.glUniformMatrix4fv(program.getUniformLocation("uVP"), 1, false, vp, 0)
    GLES20.glUniform3fv(program.getUniformLocation("uRight"), 1, right, 0)
    GLES20.glUniform3fv(program.getUniformLocation("uUp"), 1, up, 0)

    // Rewinding makes the upload read from the start of the packed data.
    vertexData.position(0)
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer)
    // 160 bytes per particle is 4 vertices × 10 floats × 4 bytes; live quads are packed
    // contiguously, so quad k uses vertices 4k to 4k+3, matching the static index pattern.
    GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, alive * 160, vertexData)
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer)

    val aCenter = program.getAttribLocation("aCenter")
    val aCorner = program.getAttribLocation("aCorner")
    val aSize = program.getAttribLocation("aSize")
    val aColor = program.getAttribLocation("aColor")
    // Stride 40 is 10 floats × 4 bytes; offsets 0, 12, 20 and 24 hold centre, corner, size, and
    // colour plus t.
    val stride = 40
    GLES20.glEnableVertexAttribArray(aCenter)
    GLES20.glVertexAttribPointer(aCenter, 3, GLES20.GL_FLOAT, false, stride, 0)
    GLES20.glEnableVertexAttribArray(aCorner)
    GLES20.glVertexAttribPointer(aCorner, 2, GLES20.GL_FLOAT, false, stride, 12)
    GLES20.glEnableVertexAttribArray(aSize)
    GLES20.glVertexAttribPointer(aSize, 1, GLES20.GL_FLOAT, false, stride, 20)
    GLES20.glEnableVertexAttribArray(aColor)
    GLES20.glVertexAttribPointer(aColor, 4, GLES20.GL_FLOAT, false, stride, 24)

    // Because live quads start at vertex 0, the first alive * 6 indices cover exactly them.
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, alive * 6, GLES20.GL_UNSIGNED_SHORT, 0)

    // Attribute arrays are left disabled and buffers unbound once the draw finishes.
    GLES20.glDisableVertexAttribArray(aCenter)
    GLES20.glDisableVertexAttribArray(aCorner)
    GLES20.glDisableVertexAttribArray(aSize)
    GLES20.glDisableVertexAttribArray(aColor)
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0)
  }

  fun createBuffers() {
    val ids = IntArray(2)
    GLES20.glGenBuffers(2, ids, 0)
    vertexBuffer = ids[0]
    indexBuffer = ids[1]

    // Index buffer is static: each particle is the same pair of triangles referencing its own four vertices.
    val indices = ByteBuffer.allocateDirect(maxParticles * 6 * 2)
      .order(ByteOrder.nativeOrder()).asShortBuffer()
    // Each particle takes 6 two-byte indices; for slot 2, base 8 gives triangles 8-9-10 and
    // 8-10-11.
    for (i in 0 until maxParticles) {
      val base = (i * 4).toShort()
      indices.put(base).put((base + 1).toShort()).put((base + 2).toShort())
      indices.put(base).put((base + 2).toShort()).put((base + 3).toShort())
    }
    // Rewind so glBufferData reads the indices from the start.
    indices.position(0)
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer)
    GLES20.glBufferData(
      GLES20.GL_ELEMENT_ARRAY_BUFFER, maxParticles * 6 * 2, indices, GLES20.GL_STATIC_DRAW,
    )

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer)
    // The vertex store is sized for full capacity with no data; render refills its front with
    // glBufferSubData every frame.
    GLES20.glBufferData(
      GLES20.GL_ARRAY_BUFFER, maxParticles * 160, null, GLES20.GL_DYNAMIC_DRAW,
    )
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0)
  }
}
