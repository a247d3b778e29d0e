package jp.co.galreVia.exception;

/**
 * Controlled exception occurs while loading any files if propertys of the
 * application.
 */
public class CustomException extends Exception {

	private static final long serialVersionUID = 1L;

	private MessageCode messageCode;

	private String message;

	/**
	 * Creates the exception for a message code and logs its message
	 * 
	 * @param msg
	 *            Message code reproduced according to the error occured
	 */
	public CustomException(MessageCode msg) {
		// msg must not be null; its message is read on the next line.
		messageCode = msg;
		// Only this constructor logs; the String constructor does not.
		ExceptionHandler.logException(messageCode.getMessage());
	}

	/**
	 * Creates the exception with a plain message
	 * 
	 * @param message
	 *            Message of the exception
	 */
	public CustomException(String message) {
		this.message = message;
	}

	@Override
	public String getMessage() {
		// A set message code wins, so setMessage has no effect on getMessage once a code exists.
		return messageCode != null ? messageCode.getMessage() : message;
	}

	/**
	 * @return MessageCode from the {@code MessageCode} ENUM
	 */
	public MessageCode getMessageCode() {
		return messageCode;
	}

	/**
	 * @param message Message of the exception
	 * 
	 */
	public void setMessage(String message) {
		this.message = message;
	}

}
