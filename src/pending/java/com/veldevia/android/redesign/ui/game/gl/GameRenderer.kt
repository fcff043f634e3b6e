/*
 * Renders each frame of a lane-based road game with OpenGL ES 2.0, drawing whatever state
 * `GameWorld` holds after it has been advanced by that frame's elapsed time. `onSurfaceCreated`
 * builds the five shader programs, the meshes and the atlas texture. `onDrawFrame` then updates
 * the world, scrolls the recycled scenery, eases the day/night blend and moves the camera, in that
 * order. It draws sky, road, opaque meshes, alpha-blended billboards and additive particles, in
 * that order. Frame state is shared through mutable fields: the single model matrix, the scratch
 * colour arrays and `dayBlend`. Game events are turned into particle bursts and the day cycle
 * before being passed on to `eventListener`.
 */
package com.veldevia.android.redesign.ui.game.gl

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.os.SystemClock
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random
import unnamed.Camera
import unnamed.MeshBuffer
import unnamed.ParticleRenderer
import unnamed.ShaderProgram
import unnamed.ShapeLibrary

class GameRenderer(weightedAssets: List<Int>, badAsset: Int) : GLSurfaceView.Renderer {

    /**
     * Owns the simulation; the renderer reads positions, scroll, level and item state from it on
     * every frame.
     */
    val world = GameWorld(weightedAssets, badAsset)
    private val camera = Camera()

    private val particles = ParticleRenderer()
    /**
     * Fixed seed, so every renderer places and colours its scenery in the same sequence. It must
     * stay declared above `scenery`, whose initializer already draws from it; Kotlin runs property
     * initializers in declaration order.
     */
    private val random = Random(42)

    private var buildingProgram: ShaderProgram? = null
    private var roadProgram: ShaderProgram? = null
    private var skyProgram: ShaderProgram? = null
    private var spriteProgram: ShaderProgram? = null
    private var particleProgram: ShaderProgram? = null

    private var carMesh: MeshBuffer? = null
    private var wheelMesh: MeshBuffer? = null
    private var coinMesh: MeshBuffer? = null
    private var obstacleMesh: MeshBuffer? = null
    private var lowTreeMesh: MeshBuffer? = null
    private var tallTreeMesh: MeshBuffer? = null
    private var markingMesh: MeshBuffer? = null

    /**
     * Full-screen quad in clip space, drawn as a triangle fan by `drawSky`.
     */
    private val skyQuad: FloatBuffer = createBuffer(
        floatArrayOf(-1f, -1f, -1f, 1f, 1f, 1f, 1f, -1f)
    )
    /**
     * Unit quad centred on the origin; the sprite shader scales it by `uSize` and uses the ±0.5
     * corners to derive texture coordinates.
     */
    private val cornerBuffer: FloatBuffer = createBuffer(
        floatArrayOf(-0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f, 0.5f, -0.5f)
    )

    /**
     * GL texture name for the atlas, where 0 means no texture, and `drawBillboards` then skips its
     * whole pass.
     */
    private var atlasTexture = 0
    /**
     * Kept so that `onSurfaceCreated` can upload the atlas again on a fresh GL context.
     */
    private var atlasBitmap: Bitmap? = null
    /**
     * Texture rectangles keyed by item id, each read by the sprite shader as (u, v, width,
     * height).
     */
    private var uvRects: Map<Int, FloatArray> = emptyMap()

    /**
     * Single model matrix shared by all mesh draws; each draw method rebuilds it from identity
     * before calling `drawMesh`.
     */
    private val matrix = FloatArray(16)
    /**
     * Saves the car body transform so each wheel can start again from it.
     */
    private val baseMatrix = FloatArray(16)

    /**
     * The four arrays below are scratch outputs for `lerpColor`. A value read from one is valid
     * only until the next `lerpColor` call writes into the same array. For example, `drawSky`,
     * `drawRoad` and `beginBuildingPass` all reuse `sunColor`.
     */
    private val horizonColor =
        FloatArray(3)

    private val sunColor =
        FloatArray(
            3
        )

    private val ambientColor =
        FloatArray(
            3
        )

    private val grassColor =
        FloatArray(3)

    private var lastFrameTimestamp = 0L
    private var lastScroll = 0f
    /**
     * 0 gives the day palette and 1 the night palette.
     */
    private var dayBlend = 0f
    /**
     * Set from the score carried by `ScoreChanged` events; it drives the day/night cycle.
     */
    private var cycleTicks = 0

    /**
     * Volatile so that a listener assigned on another thread is seen by the thread that delivers
     * events.
     */
    @Volatile
    var eventListener: ((GameEvent) -> Unit)? = null

    /**
     * 18 items spaced 7.6666665 apart, from depth 8 down to about -122.3. 18 × 7.6666665 = 138,
     * the same distance `advanceScroll` moves a recycled item back, so the spacing stays even.
     * Even indices start on the left (-1) and odd ones on the right.
     */
    private val scenery = List(18) { index ->
        SceneryItem().also { item ->
            item.depth = 8f - index * 7.6666665f
            respawnScenery(item, if (index % 2 == 0) -1 else 1)
        }
    }

    init {
        // Reacts to world events before forwarding them: pickups and crashes spawn particle
        // bursts, and score changes move the day/night cycle.
        world.setEventListener { event ->
            when (event) {
                is GameEvent.PickupCollected -> particles.spawn(
                    event.x, 1.3f, event.z, 26,
                    1f, 0.85f, 0.32f, 2.6f, 1.4f,
                    GameWorld.levelFactor(world.level()) * 0.35f
                )
                is GameEvent.Crashed -> {
                    // Crash bursts are placed at the player's x and at z = 0, where the car is
                    // drawn.
                    particles.spawn(world.playerX(), 0.9f, 0f, 22, 1f, 0.5f, 0.15f, 4f)
                    particles.spawn(world.playerX(), 1.1f, 0f, 16, 0.4f, 0.4f, 0.42f, 2.6f, 1.8f)
                }
                is GameEvent.ScoreChanged -> cycleTicks = event.score
                else -> Unit
            }
            // Called for every event, including the kinds handled above.
            eventListener?.invoke(event)
        }
    }

    /**
     * Runs on every new GL surface, so all programs, buffers and textures from an earlier context
     * are built again here.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        buildingProgram = ShaderProgram(
            vertexSrc = """
        uniform mat4 uVP;
        uniform mat4 uModel;
        uniform vec3 uCamPos;
        uniform vec3 uLightDir;
        uniform vec3 uLightColor;
        uniform vec3 uAmbient;
        uniform vec3 uTint;
        uniform float uFogStart;
        uniform float uFogEnd;
        attribute vec3 aPos;
        attribute vec3 aNormal;
        attribute vec3 aColor;
        varying vec3 vColor;
        varying float vFog;
        void main() {
            vec4 world = uModel * vec4(aPos, 1.0);
            vec3 n = normalize(vec3(uModel * vec4(aNormal, 0.0)));
            float diff = max(dot(n, -uLightDir), 0.0);
            vColor = aColor * uTint * (uAmbient + uLightColor * diff);
            vFog = smoothstep(uFogStart, uFogEnd, length(world.xyz - uCamPos));
            gl_Position = uVP * world;
        }
    """,
            fragmentSrc = """
        precision mediump float;
        uniform vec3 uFogColor;
        varying vec3 vColor;
        varying float vFog;
        void main() {
            gl_FragColor = vec4(mix(vColor, uFogColor, vFog), 1.0);
        }
    """
        )

        // The road is coloured in the fragment shader by distance from the centre line, |x|.
        // Asphalt runs to 3.4, with edge lines from 3.05 to 3.22 and a dashed centre line under
        // 0.09. A curb runs from 3.4 to 3.8, sidewalk to 6.5 and grass beyond. The band repeats
        // every 1 / 0.08 = 12.5 units and shifts with `uScroll`, so centre dashes are 5.625 long
        // and curb colours alternate every 6.25.
        roadProgram = ShaderProgram(
            vertexSrc = """
        uniform mat4 uVP;
        uniform vec3 uCamPos;
        uniform float uFogStart;
        uniform float uFogEnd;
        attribute vec3 aPos;
        varying vec2 vXZ;
        varying float vFog;
        void main() {
            vXZ = aPos.xz;
            vFog = smoothstep(uFogStart, uFogEnd, length(aPos - uCamPos));
            gl_Position = uVP * vec4(aPos, 1.0);
        }
    """,
            fragmentSrc = """
        precision mediump float;
        uniform float uScroll;
        uniform vec3 uFogColor;
        uniform vec3 uAsphalt;
        uniform vec3 uSidewalk;
        uniform vec3 uGrass;
        uniform vec3 uMark;
        varying vec2 vXZ;
        varying float vFog;
        void main() {
            float ax = abs(vXZ.x);
            float band = fract((vXZ.y - uScroll) * 0.08);
            vec3 c;
            if (ax < 3.4) {
                c = uAsphalt;
                if (ax > 3.05 && ax < 3.22) {
                    c = uMark;
                } else if (ax < 0.09 && band < 0.45) {
                    c = uMark;
                }
            } else if (ax < 3.8) {
                c = (band < 0.5) ? vec3(0.75, 0.24, 0.22) : uMark;
            } else if (ax < 6.5) {
                c = uSidewalk;
            } else {
                c = uGrass;
            }
            gl_FragColor = vec4(mix(c, uFogColor, vFog), 1.0);
        }
    """
        )

        // Vertical gradient from horizon at the bottom of the screen to zenith at the top; pow(vY,
        // 0.8) moves the blend slightly toward the zenith.
        skyProgram = ShaderProgram(
            vertexSrc = """
        attribute vec2 aPos;
        varying float vY;
        void main() {
            vY = aPos.y * 0.5 + 0.5;
            gl_Position = vec4(aPos, 0.0, 1.0);
        }
    """,
            fragmentSrc = """
        precision mediump float;
        uniform vec3 uHorizon;
        uniform vec3 uZenith;
        varying float vY;
        void main() {
            gl_FragColor = vec4(mix(uHorizon, uZenith, pow(vY, 0.8)), 1.0);
        }
    """
        )

        // Camera-facing sprites built from `uCenter` along the camera's right and up vectors. The
        // texture v coordinate is flipped, so the top corner (aCorner.y = 0.5) samples
        // `uUvRect.y`. Texels with alpha below 0.02 are discarded.
        spriteProgram = ShaderProgram(
            vertexSrc = """
        uniform mat4 uVP;
        uniform vec3 uCenter;
        uniform vec3 uRight;
        uniform vec3 uUp;
        uniform vec2 uSize;
        uniform vec4 uUvRect;
        uniform vec3 uCamPos;
        uniform float uFogStart;
        uniform float uFogEnd;
        attribute vec2 aCorner;
        varying vec2 vUv;
        varying float vFog;
        void main() {
            vec3 world = uCenter
                + uRight * (aCorner.x * uSize.x)
                + uUp * (aCorner.y * uSize.y);
            vUv = vec2(
                uUvRect.x + (aCorner.x + 0.5) * uUvRect.z,
                uUvRect.y + (0.5 - aCorner.y) * uUvRect.w);
            vFog = smoothstep(uFogStart, uFogEnd, length(world - uCamPos));
            gl_Position = uVP * vec4(world, 1.0);
        }
    """,
            fragmentSrc = """
        precision mediump float;
        uniform sampler2D uTex;
        uniform vec3 uFogColor;
        uniform float uAlpha;
        varying vec2 vUv;
        varying float vFog;
        void main() {
            vec4 t = texture2D(uTex, vUv);
            if (t.a < 0.02) discard;
            gl_FragColor = vec4(mix(t.rgb, uFogColor, vFog), t.a * uAlpha);
        }
    """
        )

        // The fragment colour is pre-multiplied by alpha and by a radial falloff, for use with the
        // additive blending set in `drawParticles`. The falloff is 1 at the quad centre and 0 from
        // radius 0.5, so the ±0.5 corners at about 0.707 are fully dark.
        particleProgram = ShaderProgram(
            vertexSrc = """
        uniform mat4 uVP;
        uniform vec3 uRight;
        uniform vec3 uUp;
        attribute vec3 aCenter;
        attribute vec2 aCorner;
        attribute float aSize;
        attribute vec4 aColor;
        varying vec4 vColor;
        varying vec2 vCorner;
        void main() {
            vec3 world = aCenter
                + uRight * (aCorner.x * aSize)
                + uUp * (aCorner.y * aSize);
            vColor = aColor;
            vCorner = aCorner;
            gl_Position = uVP * vec4(world, 1.0);
        }
    """,
            fragmentSrc = """
        precision mediump float;
        varying vec4 vColor;
        varying vec2 vCorner;
        void main() {
            float falloff = smoothstep(0.5, 0.05, length(vCorner));
            gl_FragColor = vec4(vColor.rgb * (vColor.a * falloff), 1.0);
        }
    """
        )

        // Each mesh is uploaded once per surface; the names are used as they stand in the draw
        // methods below.
        carMesh = MeshBuffer(ShapeLibrary.buildTower())
            .also { it.upload() }
        wheelMesh = MeshBuffer(ShapeLibrary.buildTire())
            .also { it.upload() }
        coinMesh = MeshBuffer(ShapeLibrary.buildCharacter())
            .also { it.upload() }
        obstacleMesh = MeshBuffer(ShapeLibrary.buildCar())
            .also { it.upload() }
        lowTreeMesh = MeshBuffer(ShapeLibrary.buildShadow())
            .also { it.upload() }
        tallTreeMesh = MeshBuffer(ShapeLibrary.buildTree())
            .also { it.upload() }
        markingMesh = MeshBuffer(ShapeLibrary.buildRoad())
            .also { it.upload() }
        particles.createBuffers()

        // Reset first so that, with no bitmap yet, billboards are skipped until `setAtlas`
        // supplies one.
        atlasTexture = 0
        atlasBitmap?.let { bitmap ->
            atlasTexture = TextureAtlasBuilder.uploadTexture(bitmap)
        }

        // Both faces of every triangle are drawn; depth testing is on for all passes except the
        // sky.
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        // Makes the first frame on a new surface use a zero time step instead of the gap since the
        // last frame.
        lastFrameTimestamp = 0L
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        // Passes the current view distance so the camera's projection matches the level.
        camera.resize(width, height, viewDistance)
    }

    override fun onDrawFrame(gl: GL10?) {
        val now = SystemClock.uptimeMillis()
        // The step is capped at 0.05 s. A 200 ms stall advances the game by only 0.05 s, and the
        // first frame advances it by 0.
        val deltaTime =
            if (lastFrameTimestamp == 0L) {
                0f
            } else {
                min((now - lastFrameTimestamp) / 1000f, 0.05f)
            }
        lastFrameTimestamp = now

        // The world must be updated first, because every later step reads its new scroll, player
        // position and item state.
        world.update(deltaTime)

        // Scenery moves by the change in world scroll since the last frame, not by its absolute
        // value.
        val scrollDelta = world.scroll() - lastScroll
        lastScroll = world.scroll()
        advanceScroll(scrollDelta)
        particles.update(deltaTime)
        updateDayBlend(deltaTime)
        // Updated every frame because `viewDistance` rises with the level.
        camera.setViewDistance(viewDistance)
        camera.follow(deltaTime, world.playerX(), world.lean(), world.jumpProgress())

        // The horizon colour is both the clear colour and the fog colour of every later pass, so
        // distant geometry fades into the background.
        val horizon = lerpColor(horizonDay, horizonNight, dayBlend, horizonColor)
        GLES20.glClearColor(horizon[0], horizon[1], horizon[2], 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        // Order matters: the opaque passes fill the depth buffer before the blended sprite and
        // particle passes, which test against it without writing to it.
        drawSky(horizon)
        drawRoad(horizon)
        drawTrees()
        drawItems()
        drawCar()
        drawBillboards(horizon)
        drawParticles()
    }

    /**
     * A zero delta returns early. Otherwise each item passing depth 14 moves back 138; an item at
     * 14.5 goes to -123.5 and is re-rolled on the side it already occupied.
     */
    private fun advanceScroll(scrollDelta: Float) {
        if (scrollDelta == 0f) return
        for (item in scenery) {
            item.depth += scrollDelta
            // Recycle scenery that passed the camera back to the far end of the road.
            if (item.depth > 14f) {
                item.depth -= 138f
                respawnScenery(item, if (item.lateral < 0f) -1 else 1)
            }
        }
    }

    // Day/night blend follows a triangle wave over 600 score ticks.
    private fun updateDayBlend(deltaTime: Float) {
        // Example: 450 ticks gives phase 450, down 150 and target 0.5. Phase 300 is full night
        // (target 1) and phase 0 is full day. The blend eases toward the target by deltaTime × 0.6
        // per frame, about 3 % of the gap at the 0.05 s cap.
        val phase = cycleTicks % 600
        val down = if (phase >= 300) 600 - phase else phase
        val target = down / 300f
        dayBlend += (target - dayBlend) * min(1f, deltaTime * 0.6f)
    }

    private fun drawSky(horizon: FloatArray) {
        val program = skyProgram ?: return
        // With depth testing off, the quad writes no depth, so everything drawn later covers it.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        program.use()
        val zenith = lerpColor(zenithDay, zenithNight, dayBlend, sunColor)
        GLES20.glUniform3f(program.uniform("uHorizon"), horizon[0], horizon[1], horizon[2])
        GLES20.glUniform3f(program.uniform("uZenith"), zenith[0], zenith[1], zenith[2])
        val attribPos = program.attrib("aPos")
        // Rewound because the attribute pointer reads from the buffer's current position.
        skyQuad.position(0)
        GLES20.glEnableVertexAttribArray(attribPos)
        GLES20.glVertexAttribPointer(attribPos, 2, GLES20.GL_FLOAT, false, 0, skyQuad)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4)
        GLES20.glDisableVertexAttribArray(attribPos)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
    }

    /**
     * Fog starts at distance 50 and is complete at 88, the same range the building and sprite
     * passes use.
     */
    private fun drawRoad(horizon: FloatArray) {
        val program = roadProgram ?: return
        program.use()
        GLES20.glUniformMatrix4fv(
            program.uniform("uVP"),
            1,
            false,
            camera.viewProjection(),
            0
        )
        GLES20.glUniform3fv(program.uniform("uCamPos"), 1, camera.position(), 0)
        GLES20.glUniform1f(program.uniform("uFogStart"), 50f)
        GLES20.glUniform1f(program.uniform("uFogEnd"), 88f)
        GLES20.glUniform3f(
            program.uniform("uFogColor"),
            horizon[0],
            horizon[1],
            horizon[2]
        )
        GLES20.glUniform1f(program.uniform("uScroll"), world.scroll())
        // Each colour is uploaded straight after `lerpColor`, before the next call can overwrite
        // the same scratch array.
        val asphalt = lerpColor(asphaltDay, asphaltNight, dayBlend, sunColor)
        GLES20.glUniform3f(program.uniform("uAsphalt"), asphalt[0], asphalt[1], asphalt[2])
        val sidewalk = lerpColor(sidewalkDay, sidewalkNight, dayBlend, ambientColor)
        GLES20.glUniform3f(
            program.uniform("uSidewalk"),
            sidewalk[0],
            sidewalk[1],
            sidewalk[2]
        )
        val grass = lerpColor(grassDay, grassNight, dayBlend, grassColor)
        GLES20.glUniform3f(program.uniform("uGrass"), grass[0], grass[1], grass[2])
        GLES20.glUniform3f(program.uniform("uMark"), 0.9f, 0.9f, 0.88f)
        // Only the position attribute is bound; all colour comes from the shader's |x| bands.
        markingMesh?.drawPosition(program.attrib("aPos"))
    }

    /**
     * Binds the lit, fogged mesh program and sets the uniforms shared by every mesh in a pass. It
     * returns null if the program has not been created yet, and callers then skip their draw.
     */
    private fun beginBuildingPass(horizon: FloatArray): ShaderProgram? {
        val program = buildingProgram ?: return null
        program.use()
        GLES20.glUniformMatrix4fv(
            program.uniform("uVP"),
            1,
            false,
            camera.viewProjection(),
            0
        )
        GLES20.glUniform3fv(program.uniform("uCamPos"), 1, camera.position(), 0)
        GLES20.glUniform3f(
            program.uniform("uLightDir"),
            lightDirection[0],
            lightDirection[1],
            lightDirection[2]
        )
        val sun = lerpColor(sunDay, sunNight, dayBlend, sunColor)
        GLES20.glUniform3f(program.uniform("uLightColor"), sun[0], sun[1], sun[2])
        val ambient = lerpColor(ambientDay, ambientNight, dayBlend, ambientColor)
        GLES20.glUniform3f(program.uniform("uAmbient"), ambient[0], ambient[1], ambient[2])
        GLES20.glUniform1f(program.uniform("uFogStart"), 50f)
        GLES20.glUniform1f(program.uniform("uFogEnd"), 88f)
        GLES20.glUniform3f(
            program.uniform("uFogColor"),
            horizon[0],
            horizon[1],
            horizon[2]
        )
        return program
    }

    /**
     * Uploads the shared `matrix` as the model transform, so the caller must build it first. A
     * null mesh draws nothing.
     */
    private fun drawMesh(
        program: ShaderProgram,
        mesh: MeshBuffer?,
        tintR: Float,
        tintG: Float,
        tintB: Float
    ) {
        GLES20.glUniformMatrix4fv(program.uniform("uModel"), 1, false, matrix, 0)
        GLES20.glUniform3f(program.uniform("uTint"), tintR, tintG, tintB)
        mesh?.drawPositionNormalColor(
            program.attrib("aPos"),
            program.attrib("aNormal"),
            program.attrib("aColor")
        )
    }

    /**
     * The lighting uniforms are set once for the pass, and each scenery box is then placed by its
     * depth and side and scaled by its three sizes.
     */
    private fun drawTrees() {
        val program = beginBuildingPass(horizonColor) ?: return
        for (item in scenery) {
            Matrix.setIdentityM(matrix, 0)
            Matrix.translateM(matrix, 0, item.lateral, 0f, item.depth)
            Matrix.scaleM(matrix, 0, item.width, item.height, item.length)
            drawMesh(
                program,
                if (item.isCar) tallTreeMesh else lowTreeMesh,
                item.color[0],
                item.color[1],
                item.color[2]
            )
        }
    }

    /**
     * The index feeds the sway phase of each obstacle, so neighbouring items do not sway in step.
     */
    private fun drawItems() {
        val program = beginBuildingPass(horizonColor) ?: return
        for ((index, item) in world.items().withIndex()) {
            val alpha = 1f - item.progress
            // Items fade as progress rises, and anything at progress 0.98 or above is not drawn at
            // all.
            if (alpha <= 0.02f) continue

            val restX = item.lane * 1.6f

            Matrix.setIdentityM(matrix, 0)
            if (item.isCoin) {
                // A flying pickup rises 2.6 and moves 3 along z over its progress while spinning
                // 240° and shrinking to half size. At progress 0.5 it sits 1.3 up, at z + 1.5, at
                // 0.75 scale.
                if (item.isFlying) {
                    Matrix.translateM(
                        matrix, 0,
                        restX,
                        item.progress * 2.6f,
                        item.z + item.progress * 3f
                    )
                    Matrix.rotateM(matrix, 0, item.progress * 240f, 1f, 0.3f, 0f)
                    val scale = 1f - item.progress * 0.5f
                    Matrix.scaleM(matrix, 0, scale, scale, scale)
                } else {
                    Matrix.translateM(matrix, 0, restX, 0f, item.z)
                }
                drawMesh(program, coinMesh, 1f, 1f, 1f)
            } else {
                // Obstacles use a wider lane spacing (2.9) than pickups (1.6).
                val carX = item.lane * 2.9f
                val t = item.progress
                if (t > 0f) {
                    // Arc from the item's lane towards the player while it is being collected.
                    val carZ = item.z + (0.3f - item.z) * t
                    // Height follows sin(πt), peaking at 1 when t = 0.5, while the scale shrinks
                    // to 0.1 at t = 1.
                    Matrix.translateM(
                        matrix, 0,
                        carX + (world.playerX() - carX) * t,
                        sin(PI.toFloat() * t) * 1f,
                        carZ
                    )
                    val scale = 1f - t * 0.9f
                    Matrix.scaleM(matrix, 0, scale, scale, scale)
                } else {
                    Matrix.translateM(matrix, 0, carX, 0f, item.z)
                    // Lane 1 faces the other way, and each obstacle sways ±8° with scroll.
                    val facing = if (item.lane == 1) 180f else 0f
                    Matrix.rotateM(
                        matrix, 0,
                        facing + sin(world.scroll() * 0.15f + index * 2f) * 8f,
                        0f,
                        1f,
                        0f
                    )
                    Matrix.scaleM(matrix, 0, alpha, alpha, alpha)
                }
                // Colour is chosen by id modulo the eight palette entries, so the same id always
                // gets the same colour.
                val paint = carPalette[abs(item.id) % carPalette.size]
                drawMesh(program, obstacleMesh, paint[0], paint[1], paint[2])
            }
        }
    }

    private fun drawCar() {
        val program = beginBuildingPass(horizonColor) ?: return

        // A small ±0.02 vertical bob driven by scroll, only while the run state is Running.
        val hop =
            if (world.runState() ==
                GameWorld.RunState.Running
            ) {
                sin(world.scroll() * 1.7f) * 0.02f
            } else {
                0f
            }
        Matrix.setIdentityM(matrix, 0)
        Matrix.translateM(matrix, 0, world.playerX(), hop, 0f)
        val jump = world.jumpProgress()
        // A negative jump progress means no jump, and the car instead rolls by -14° per unit of
        // lean.
        if (jump >= 0f) {
            val e = min(jump, 1f)
            // The height arc ends at e = 0.6: rise reaches 1 there, and sin(π·rise) returns to 0.
            // The peak of 0.9 comes at e = 0.3. The spin of up to 440° yaw and 40° roll continues
            // to e = 1.
            val rise = min(e, 0.6f) / 0.6f
            Matrix.translateM(matrix, 0, 0f, sin(rise * PI.toFloat()) * 0.9f, 0f)
            Matrix.rotateM(matrix, 0, e * 440f, 0f, 1f, 0f)
            Matrix.rotateM(matrix, 0, e * 40f, 0f, 0f, 1f)
        } else {
            Matrix.rotateM(matrix, 0, -world.lean() * 14f, 0f, 0f, 1f)
        }
        drawMesh(program, carMesh, 1f, 1f, 1f)
        // Rolling without slip: scroll divided by 0.28, which is also the wheel height used below,
        // gives radians, and 57.29578 converts them to degrees.
        val wheelAngle = -(world.scroll() / 0.28f) * 57.29578f
        // The body transform is saved once and restored before each wheel, so the wheel offsets do
        // not add up.
        java.lang.System.arraycopy(matrix, 0, baseMatrix, 0, 16)
        // `wheelOffsets` holds (x, z) pairs, so stepping by 2 places four wheels.
        for (index in wheelOffsets.indices step 2) {
            java.lang.System.arraycopy(baseMatrix, 0, matrix, 0, 16)
            Matrix.translateM(
                matrix,
                0,
                wheelOffsets[index],
                0.28f,
                wheelOffsets[index + 1]
            )
            Matrix.rotateM(matrix, 0, wheelAngle, 1f, 0f, 0f)
            drawMesh(program, wheelMesh, 1f, 1f, 1f)
        }
    }

    /**
     * Needs both the atlas texture and the sprite program. Depth writes are turned off so
     * overlapping translucent sprites do not cut each other out, while depth testing still hides
     * them behind nearer meshes.
     */
    private fun drawBillboards(horizon: FloatArray) {
        if (atlasTexture == 0) return
        val program = spriteProgram ?: return
        program.use()
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glDepthMask(false)
        GLES20.glUniformMatrix4fv(
            program.uniform("uVP"),
            1,
            false,
            camera.viewProjection(),
            0
        )
        GLES20.glUniform3fv(program.uniform("uCamPos"), 1, camera.position(), 0)
        GLES20.glUniform3fv(program.uniform("uRight"), 1, camera.right(), 0)
        GLES20.glUniform3fv(program.uniform("uUp"), 1, camera.up(), 0)
        GLES20.glUniform1f(program.uniform("uFogStart"), 50f)
        GLES20.glUniform1f(program.uniform("uFogEnd"), 88f)
        GLES20.glUniform3f(
            program.uniform("uFogColor"),
            horizon[0],
            horizon[1],
            horizon[2]
        )
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, atlasTexture)
        GLES20.glUniform1i(program.uniform("uTex"), 0)
        val attribCorner = program.attrib("aCorner")
        // The corner attribute is bound once and reused by every sprite draw in the loop.
        cornerBuffer.position(0)
        GLES20.glEnableVertexAttribArray(attribCorner)
        GLES20.glVertexAttribPointer(
            attribCorner,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            cornerBuffer
        )
        // Sorted by ascending z, so sprites at more negative z, the far end where scenery
        // respawns, are blended first.
        val visible = world.items().filter { !it.isCoin && it.progress < 1f }
            .sortedBy { it.z }
        for (item in visible) {
            // Items with no atlas rectangle for their id are skipped.
            val rect = uvRects[item.id] ?: continue
            val t = item.progress
            val carX = item.lane * 2.9f
            val size = 0.95f
            // Follows the same x/z path as the obstacle arc in `drawItems`. The height falls from
            // 1.62 to 0.648 and adds the sin(πt) lift; at t = 0.5 it is 1.62 × 0.7 + 1 = 2.134.
            val carZ = item.z + (0.3f - item.z) * t
            GLES20.glUniform3f(
                program.uniform("uCenter"),
                carX + (world.playerX() - carX) * t,
                1.62f * (1f - 0.6f * t) + sin(PI.toFloat() * t) * 1f,
                carZ
            )
            GLES20.glUniform2f(program.uniform("uSize"), size, size)
            GLES20.glUniform4fv(program.uniform("uUvRect"), 1, rect, 0)
            GLES20.glUniform1f(program.uniform("uAlpha"), 1f - item.progress)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4)
        }
        GLES20.glDisableVertexAttribArray(attribCorner)
        GLES20.glDepthMask(true)
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    private fun drawParticles() {
        val program = particleProgram ?: return
        GLES20.glEnable(GLES20.GL_BLEND)
        // Additive blending: overlapping particles brighten, and the shader's pre-multiplied
        // colour makes dark fragments add nothing.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
        GLES20.glDepthMask(false)
        particles.render(
            program, camera.viewProjection(), camera.right(), camera.up()
        )
        GLES20.glDepthMask(true)
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    /**
     * Level is capped at 6, so the distance runs from 62 at level 0 to 71; level 3 gives 66.5.
     */
    private val viewDistance: Float
        get() = min(world.level(), 6) * 1.5f + 62f

    /**
     * Stores the bitmap and rectangles and uploads the texture at once; the stored bitmap is
     * uploaded again in `onSurfaceCreated`.
     */
    fun setAtlas(atlas: TextureAtlasBuilder.Atlas) {
        atlasBitmap = atlas.bitmap
        uvRects = atlas.uvRects
        atlasTexture = TextureAtlasBuilder.uploadTexture(atlas.bitmap)
    }

    /**
     * About 45 % of rolls set `isCar`. Those items are uniformly scaled 1.2–2.3 and placed 4.7–6.1
     * from the centre, inside the shader's 3.8–6.5 sidewalk band. The rest are boxes 4–7.5 wide
     * and long and 5–16 tall, placed 8.5–15.5 out on the grass.
     */
    private fun respawnScenery(item: SceneryItem, side: Int) {
        item.isCar = random.nextFloat() < 0.45f
        if (item.isCar) {
            val scale = 1.2f + random.nextFloat() * 1.1f
            item.lateral = side * (4.7f + random.nextFloat() * 1.4f)
            item.width = scale
            item.height = scale
            item.length = scale
            // Some `tallPalette` tints exceed 1 in one channel, which brightens that channel of
            // the mesh's own vertex colour.
            item.color = tallPalette[random.nextInt(tallPalette.size)]
        } else {
            item.lateral = side * (8.5f + random.nextFloat() * 7f)
            item.width = 4f + random.nextFloat() * 3.5f
            item.height = 5f + random.nextFloat() * 11f
            item.length = 4f + random.nextFloat() * 3.5f
            item.color = sceneryPalette[random.nextInt(sceneryPalette.size)]
        }
    }

    /**
     * Writes the blended colour into `out` and returns that same array, so the result aliases the
     * scratch buffer passed in.
     */
    private fun lerpColor(
        from: FloatArray,
        to: FloatArray,
        t: Float,
        out: FloatArray
    ): FloatArray {
        out[0] = from[0] + (to[0] - from[0]) * t
        out[1] = from[1] + (to[1] - from[1]) * t
        out[2] = from[2] + (to[2] - from[2]) * t
        return out
    }

    /**
     * Mutable and reused by recycling, so scenery never allocates after construction.
     */
    private class SceneryItem {
        var isCar = false
        var depth = 0f
        var lateral = 0f
        var width = 1f
        var height = 1f
        var length = 1f
        var color = floatArrayOf(1f, 1f, 1f)
    }

    companion object {
        /**
         * Four (x, z) wheel positions relative to the car body.
         */
        private val wheelOffsets = floatArrayOf(
            -0.72f, -0.95f, 0.72f, -0.95f, -0.72f, 0.95f, 0.72f, 0.95f
        )
        /**
         * Normalised once; the building shader lights faces by their normal's alignment with the
         * reverse of this direction.
         */
        private val lightDirection = normalize(-0.4f, -0.75f, -0.5f)

        private val zenithDay = floatArrayOf(0.28f, 0.52f, 0.83f)
        private val zenithNight = floatArrayOf(0.05f, 0.08f, 0.19f)
        private val horizonDay = floatArrayOf(0.75f, 0.85f, 0.94f)
        private val horizonNight = floatArrayOf(0.17f, 0.21f, 0.37f)

        private val sunDay = floatArrayOf(1f, 0.97f, 0.9f)
        private val sunNight = floatArrayOf(0.5f, 0.55f, 0.75f)
        private val ambientDay = floatArrayOf(0.5f, 0.5f, 0.53f)
        private val ambientNight = floatArrayOf(0.3f, 0.32f, 0.44f)

        private val asphaltDay = floatArrayOf(0.24f, 0.25f, 0.27f)
        private val asphaltNight = floatArrayOf(0.12f, 0.13f, 0.17f)
        private val sidewalkDay = floatArrayOf(0.55f, 0.56f, 0.58f)
        private val sidewalkNight = floatArrayOf(0.24f, 0.26f, 0.33f)
        private val grassDay = floatArrayOf(0.42f, 0.62f, 0.33f)
        private val grassNight = floatArrayOf(0.14f, 0.22f, 0.16f)
        private val sceneryPalette = arrayOf(
            floatArrayOf(0.78f, 0.72f, 0.65f),
            floatArrayOf(0.62f, 0.68f, 0.74f),
            floatArrayOf(0.75f, 0.6f, 0.55f),
            floatArrayOf(0.6f, 0.62f, 0.58f),
            floatArrayOf(0.7f, 0.75f, 0.8f)
        )
        private val tallPalette = arrayOf(
            floatArrayOf(1f, 1f, 1f),
            floatArrayOf(0.85f, 1f, 0.8f),
            floatArrayOf(1.05f, 0.95f, 0.75f)
        )
        private val carPalette = arrayOf(
            floatArrayOf(0.9f, 0.45f, 0.4f),
            floatArrayOf(0.42f, 0.6f, 0.86f),
            floatArrayOf(0.5f, 0.75f, 0.5f),
            floatArrayOf(0.9f, 0.7f, 0.35f),
            floatArrayOf(0.7f, 0.55f, 0.8f),
            floatArrayOf(0.45f, 0.7f, 0.7f),
            floatArrayOf(0.85f, 0.6f, 0.7f),
            floatArrayOf(0.65f, 0.65f, 0.68f)
        )

        /**
         * GL reads vertex data from native memory, so the buffer is direct and in native byte
         * order. It is rewound after filling so readers start at the first float.
         */
        private fun createBuffer(data: FloatArray): FloatBuffer {
            val buffer = ByteBuffer.allocateDirect(data.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
            buffer.put(data)
            buffer.position(0)
            return buffer
        }

        /**
         * Called only with the fixed light vector, whose length is not zero.
         */
        private fun normalize(x: Float, y: Float, z: Float): FloatArray {
            val length = sqrt(x * x + y * y + z * z)
            return floatArrayOf(x / length, y / length, z / length)
        }
    }
}
