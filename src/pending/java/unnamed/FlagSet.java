package unnamed;

import org.jetbrains.annotations.NotNull;

/**
 * A fixed set of flags.
 */
public abstract class FlagSet {

	/**
	 * Flags associated with the flag set.
	 *
	 * @return an integer value representing flags.
	 */
	public abstract int getFlags();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Returns the subclass's simple name. For example, EmptyFlags.INSTANCE prints
		// "EmptyFlags".
		final Class<? extends FlagSet> clz = this.getClass();
		return clz.getSimpleName();
	}

	/**
	 * An empty set of flags.
	 */
	public static final class EmptyFlags extends FlagSet {

		/**
		 * A global instance of {@link EmptyFlags}.
		 */
		@NotNull public static final EmptyFlags INSTANCE = new EmptyFlags();

		/**
		 * Returns zero ({@code 0}), which represents no flags.
		 *
		 * @return zero ({@code 0})
		 */
		@Override
		public int getFlags() {
			return 0;
		}

	}

	/**
	 * A set of "combined" flags.
	 */
	public static final class CombinedFlags extends FlagSet {

		/**
		 * A global instance of {@link CombinedFlags}.
		 */
		@NotNull public static final CombinedFlags INSTANCE = new CombinedFlags();

		/**
		 * An integer representing set of flags.
		 */
		public static final int flags = ~(FlagMasks.ALL.getNonFlagsMask() | FlagMasks.ALL.getExcludedMask()) & FlagMasks.ALL.getKindMask();

		/**
		 * Returns integer flags associated with this set.
		 *
		 * @return an integer representing set of flags
		 */
		@Override
		public int getFlags() {
			// Computed once when the class is initialised: the bits of the kind mask that are in
			// neither the non-flags mask nor the excluded mask.
			return flags;
		}

	}

}
