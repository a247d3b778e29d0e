package jp.co.galreVia.utility;

/**
 * Network related tasks of the application.
 */
public class NetworkUtility {

	/**
	 * Starts the task that tells the media players when the IP address of
	 * this system changes.
	 */
	public static void checkChangeInIPAddress() {
		Thread thread = new Thread(new IPTask(), "IPTask");
		thread.start();
	}
}
