/*
 * Checked exception that carries only a message.
 */
package unnamed;

public class RequestException extends Exception {
	public RequestException(String msg) {
		super(msg);
	}

}
