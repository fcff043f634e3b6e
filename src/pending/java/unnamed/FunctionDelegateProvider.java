/*
 * Exposes an object's FunctionBase delegate through a single getter.
 */
package unnamed;

public interface FunctionDelegateProvider {

    FunctionBase<?> getFunctionDelegate();

}
