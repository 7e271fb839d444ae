/*
 * Stand-in for the host platform: the handle of an open transaction.
 */
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    @Override
    public void close() {
    }
}
