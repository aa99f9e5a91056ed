/*
 * Holds one package-visible long count that starts at zero.
 */
package velnobex;

public final class TransferCounter {
    long count = 0;

    public TransferCounter(Workspace workspace) {
    }
}
