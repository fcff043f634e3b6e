// Stands in for the Braintree client-side encryption library (com.braintreegateway.encryption, not served): it cannot encrypt, so no card data leaves the device.
package com.braintreegateway.encryption;

public class Braintree {

    private final String publicKey;

    public Braintree(String publicKey) {
        this.publicKey = publicKey;
    }

    /** Always refuses: without the library nothing is encrypted, and nothing is handed back in clear. */
    public String encrypt(String payload) throws BraintreeEncryptionException {
        throw new BraintreeEncryptionException("client-side encryption is not available");
    }
}
