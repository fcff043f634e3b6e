/*
 * Subinterface of BaseSpec that adds no members of its own.
 */
package unnamed;

public interface ExtendedSpec extends BaseSpec {
}
