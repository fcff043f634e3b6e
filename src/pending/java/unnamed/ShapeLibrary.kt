/*
 * Builds fixed meshes for a scene. Each function starts from an empty MeshBuilder, adds boxes and
 * other shapes with hard-coded centers, sizes and RGB colors between 0 and 1, and returns
 * builder.build(). No state is kept between calls.
 */
package unnamed

object ShapeLibrary {

    fun buildCharacter(): MeshData {
        val builder = MeshBuilder()
        val primaryColor = Triple(0.91f, 0.45f, 0.13f)
        val secondaryColor = Triple(0.96f, 0.95f, 0.92f)
        val shoeColor = Triple(0.22f, 0.23f, 0.25f)

        // Boxes take center x, y, z, then width, height, depth, then red, green, blue; these two
        // span y 0 to 0.72 at x ±0.62.
        builder.addBox(-0.62f, 0.36f, 0.0f, 0.16f, 0.72f, 0.24f, shoeColor.first, shoeColor.second, shoeColor.third)
        builder.addBox(0.62f, 0.36f, 0.0f, 0.16f, 0.72f, 0.24f, shoeColor.first, shoeColor.second, shoeColor.third)

        for (index in 0 until 4) {
            // The two colors alternate along the row.
            val segmentColor = if (index % 2 == 0) primaryColor else secondaryColor
            // Centers fall at -0.6, -0.2, 0.2 and 0.6, so the four 0.4-wide boxes tile x from -0.8
            // to 0.8 without gaps and span y 0.61 to 1.03.
            builder.addBox(
                centerX = (index + 0.5f) * 0.4f + -0.8f,
                centerY = 0.82f,
                centerZ = 0.0f,
                width = 0.4f,
                height = 0.42f,
                depth = 0.22f,
                red = segmentColor.first,
                green = segmentColor.second,
                blue = segmentColor.third,
            )
        }

        // Spans y 1.04 to 1.20, resting just above the row, which ends at 1.03.
        builder.addBox(0.0f, 1.12f, 0.0f, 0.18f, 0.16f, 0.18f, 1.0f, 0.62f, 0.1f)

        return builder.build()
    }

    fun buildShadow(): MeshData {
        val builder = MeshBuilder()
        // The unit box spans y 0 to 1; the thin slab covers 1.00 to 1.02 and overhangs it by 0.03
        // on each side.
        builder.addBox(0.0f, 0.5f, 0.0f, 1.0f, 1.0f, 1.0f, 0.92f, 0.92f, 0.92f)
        builder.addBox(0.0f, 1.01f, 0.0f, 1.06f, 0.02f, 1.06f, 0.55f, 0.56f, 0.58f)
        return builder.build()
    }

    fun buildRoad(): MeshData {
        val builder = MeshBuilder()
        // The four corners lie in the y = 0 plane, covering x from -45 to 45 and z from 12 to
        // -130.
        builder.addQuad(
            -45f, 0f, 12f,
            -45f, 0f, -130f,
            45f, 0f, -130f,
            45f, 0f, 12f,
            0f, 1f, 0f,
            1f, 1f, 1f,
        )
        return builder.build()
    }

    fun buildCar(): MeshData {
        val builder = MeshBuilder()
        val darkTrim = Triple(0.28f, 0.29f, 0.33f)
        val bodyMain = Triple(0.92f, 0.92f, 0.92f)
        val bodyAccent = Triple(0.78f, 0.78f, 0.78f)
        val lightColor = Triple(0.85f, 0.72f, 0.6f)

        builder.addBox(-0.16f, 0.26f, 0.0f, 0.22f, 0.52f, 0.26f, darkTrim.first, darkTrim.second, darkTrim.third)
        builder.addBox(0.16f, 0.26f, 0.0f, 0.22f, 0.52f, 0.26f, darkTrim.first, darkTrim.second, darkTrim.third)
        // The body spans x -0.32 to 0.32 and y 0.50 to 1.14, overlapping the lower boxes (y 0 to
        // 0.52) by 0.02; the accent at -0.42 starts 0.01 outside it.
        builder.addBox(0.0f, 0.82f, 0.0f, 0.64f, 0.64f, 0.40f, bodyMain.first, bodyMain.second, bodyMain.third)
        builder.addBox(-0.42f, 0.82f, 0.0f, 0.18f, 0.56f, 0.26f, bodyAccent.first, bodyAccent.second, bodyAccent.third)
        builder.addBox(0.44f, 1.08f, 0.0f, 0.18f, 0.52f, 0.24f, bodyAccent.first, bodyAccent.second, bodyAccent.third)
        // Spans y 1.32 to 1.48, overlapping the top of the box below, which reaches 1.34.
        builder.addBox(0.44f, 1.40f, 0.0f, 0.16f, 0.16f, 0.22f, lightColor.first, lightColor.second, lightColor.third)

        return builder.build()
    }

    fun buildTower(): MeshData {
        val builder = MeshBuilder()
        val whiteTrim = Triple(0.96f, 0.96f, 0.97f)
        val glassColor = Triple(0.15f, 0.20f, 0.26f)
        val darkMetal = Triple(0.16f, 0.17f, 0.18f)
        val brassAccent = Triple(0.98f, 0.65f, 0.12f)

        builder.addBox(0.0f, 0.48f, 0.0f, 1.5f, 0.52f, 2.7f, whiteTrim.first, whiteTrim.second, whiteTrim.third)
        builder.addBox(0.0f, 0.62f, -1.1f, 1.3f, 0.16f, 0.5f, whiteTrim.first, whiteTrim.second, whiteTrim.third)
        // Glass, trim and accent stack upward: glass at 0.75 to 1.21, trim at 1.20 to 1.28, accent
        // at 1.28 to 1.40.
        builder.addBox(0.0f, 0.98f, 0.15f, 1.32f, 0.46f, 1.35f, glassColor.first, glassColor.second, glassColor.third)
        builder.addBox(0.0f, 1.24f, 0.15f, 1.4f, 0.08f, 1.5f, whiteTrim.first, whiteTrim.second, whiteTrim.third)

        builder.addBox(0.0f, 1.34f, 0.15f, 0.50f, 0.12f, 0.26f, brassAccent.first, brassAccent.second, brassAccent.third)

        // The base reaches z ±1.35, so these strips (1.32 to 1.44) and the small pairs below (1.33
        // to 1.39) stick out past its ends.
        builder.addBox(0.0f, 0.30f, -1.38f, 1.52f, 0.18f, 0.12f, darkMetal.first, darkMetal.second, darkMetal.third)
        builder.addBox(0.0f, 0.30f, 1.38f, 1.52f, 0.18f, 0.12f, darkMetal.first, darkMetal.second, darkMetal.third)

        builder.addBox(-0.5f, 0.52f, -1.36f, 0.26f, 0.14f, 0.06f, 1.0f, 0.98f, 0.85f)
        builder.addBox(0.5f, 0.52f, -1.36f, 0.26f, 0.14f, 0.06f, 1.0f, 0.98f, 0.85f)


        builder.addBox(-0.55f, 0.52f, 1.36f, 0.20f, 0.12f, 0.06f, 0.85f, 0.15f, 0.12f)
        builder.addBox(0.55f, 0.52f, 1.36f, 0.20f, 0.12f, 0.06f, 0.85f, 0.15f, 0.12f)

        return builder.build()
    }

    fun buildTree(): MeshData {
        val builder = MeshBuilder()
        // The trunk spans y 0 to 0.60, so the first pyramid call, at y 0.5, is positioned within
        // that range.
        builder.addBox(0.0f, 0.30f, 0.0f, 0.18f, 0.60f, 0.18f, 0.42f, 0.30f, 0.20f)
        builder.addPyramid(0.0f, 0.5f, 0.0f, 1.05f, 0.9f, 0.24f, 0.50f, 0.28f)
        builder.addPyramid(0.0f, 1.05f, 0.0f, 0.8f, 0.75f, 0.28f, 0.56f, 0.30f)
        return builder.build()
    }

    fun buildTire(): MeshData {
        val builder = MeshBuilder()
        builder.addRing(0.0f, 0.0f, 0.0f, 0.28f, 0.22f, 8, 0.1f, 0.1f, 0.11f)
        builder.addRing(0.0f, 0.0f, 0.0f, 0.12f, 0.24f, 8, 0.62f, 0.63f, 0.65f)
        return builder.build()
    }
}
