package fensanix;

/**
 * A document that is not a valid FENSANIX message, or an element that cannot be rendered.
 */
public class MessageFormatException extends FensanixRuntimeException {

	/**
	 * Unchecked, since the parent is FensanixRuntimeException.
	 */
	public MessageFormatException(String message) {
		super(message);
	}

}
