// Stands in for the Braintree client-side encryption library's failure (com.braintreegateway.encryption, not served).
package com.braintreegateway.encryption;

public class BraintreeEncryptionException extends Exception {

    public BraintreeEncryptionException(String message) {
        super(message);
    }
}
