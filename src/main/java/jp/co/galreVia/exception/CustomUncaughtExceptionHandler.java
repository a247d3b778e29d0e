package jp.co.galreVia.exception;

/**
 * Implements Thread.UncaughtExceptionHandler and hands any uncaught exception
 * in the application to the exception handler.
 */
public final class CustomUncaughtExceptionHandler implements
		Thread.UncaughtExceptionHandler {

	/**
	 * Calls to {@link jp.co.galreVia.exception.ExceptionHandler}
	 * auxiliary module with the uncaught exception.
	 * 
	 * @see jp.co.galreVia.exception.ExceptionHandler
	 */
	@Override
	public void uncaughtException(Thread aThread, Throwable aThrowable) {
		// The thread argument is ignored; only the throwable goes to ExceptionHandler.
		ExceptionHandler.getExceptionInfo(aThrowable);
	}

}
