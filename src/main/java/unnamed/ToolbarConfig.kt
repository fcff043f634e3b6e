package unnamed

/**
 * The toolbar a redesign screen asks for (BaseActivity's toolbar hooks): its layout [styles].
 * The kinds are the names screens build it by; each carries the styles it was given.
 */
sealed class ToolbarConfig(val styles: ToolbarStyles) {
    class Builder(styles: ToolbarStyles) : ToolbarConfig(styles)

    class Custom(styles: ToolbarStyles) : ToolbarConfig(styles)

    class Styled(styles: ToolbarStyles) : ToolbarConfig(styles)

    class Standard(styles: ToolbarStyles) : ToolbarConfig(styles)

    /** A toolbar with the given icons at its start and end. */
    class Default(icons: ToolbarIcons) : ToolbarConfig(ToolbarStyles(icons))
}
