package fensanix;

/**
 * Unchecked FENSANIX failure with an optional message.
 */
public class FensanixRuntimeException extends RuntimeException {

	public FensanixRuntimeException() {
		super();
	}

	public FensanixRuntimeException(String message) {
		super(message);
	}

}
