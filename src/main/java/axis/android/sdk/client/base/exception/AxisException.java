/*
 * Checked exception that carries only a message and no cause.
 */
package axis.android.sdk.client.base.exception;

public class AxisException extends Exception {

    public AxisException(String message) {
        super(message);
    }
}
