/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the encryption of the SDK's message database. The stand-in
 * stores no messages, so it holds no key; release forgets it.
 */
package unnamed;

public class DbEncryptionService {

    private boolean released;

    public void release() {
        released = true;
    }
}
