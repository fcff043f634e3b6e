package unnamed;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes a list of {@link NamedItem NamedItems}.
 */
public interface CompositeTypeInfo extends NamedItem {

	/**
	 * Returns a list of child {@link NamedItem NamedItems}.
	 *
	 * @return a list of {@link NamedItem NamedItems}.
	 */
	@NotNull
	List<NamedItem> getChildTypes();

}
