/*
 * Receives one outcome: onSuccess gets a typed response and onError gets a message.
 */
package unnamed

interface ResponseCallback<T> {
  fun onSuccess(response: T)

  fun onError(error: String)
}
