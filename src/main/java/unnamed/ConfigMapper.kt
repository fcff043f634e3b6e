package unnamed

/** Turns a [LoadingChainConfig] into the configuration a [ContentPolicy] carries. */
object ConfigMapper {

    /** The loading chain a screen runs, and whether it runs the full chain (the default one does). */
    data class Config(val chain: LoadingChainConfig, val fullChain: Boolean)

    @JvmStatic
    fun from(config: LoadingChainConfig): Config = Config(config, config == LoadingChainConfig.Default)
}
