/*
 * Keeps a single running instance by using the configured port as a lock. The first launch binds
 * the port, starts the UI, and then treats every accepted connection as a request to bring its
 * home stage back on screen. A later launch fails to bind, signals the running instance through
 * ApplicationStartUpClient, shuts down the scheduler and exits. checkIfRunningApp runs this check
 * on a background thread, so the caller is not blocked by the accept loop.
 */
package jp.co.galreVia.utility;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketException;

import javafx.application.Platform;
import javafx.stage.Stage;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.controller.MenuController;
import jp.co.galreVia.events.FileMenuActionEvent;
import jp.co.galreVia.scheduler.CustomSchedulerFactory;
import jp.co.galreVia.viewController.Home;

import org.apache.log4j.Logger;
import org.quartz.SchedulerException;

@SuppressWarnings("PMD.UseUtilityClass")
public class ApplicationStartUpServer {

	private static final Logger logger = Logger.getLogger("genLog");

	private static final Logger errorlogger = Logger.getLogger("errorLog");

	/**
	 * Returns at once; any exception escaping the check is only logged.
	 */
	public static void checkIfRunningApp(final String[] args) {
		logger.trace("Call to check running instance of application.");

		Thread thread = new Thread(
				() -> {
					try {
						checkIfRunningInstances(args);
					} catch (Exception e) {
						errorlogger.error("Application is already running."+ e.getMessage());
					}
				}
				);
		thread.start();
	}

	public static void checkIfRunningInstances(final String[] args) {
		logger.trace("Going to check running instance of application.");
		try {
			logger.info("ApplicationStartUpServer started");
			String portRead = ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.PORT);

			logger.info("Port for single instance application : "+portRead);

			Integer port = Integer.valueOf(portRead);

			// Binding fails with a BindException, a SocketException, when another instance holds
			// the port; that failure is what marks this launch as a duplicate.
			ServerSocket ss = new ServerSocket(port);
			
			// launch home controller in new thread
			Thread thread = new Thread(() -> Home.launchApplication(args));
			// The UI starts only after the port is held, so a duplicate launch never opens its own
			// window.
			thread.start();
			while (true) {
				ss.accept().close();
				// The retry counter starts again for each accepted connection.
				int counter = 0;
				logger.info("ApplicationStartUpServer establishes connection");
				while (true) {
					// Show the stage only if it is not already visible.
					if(Home.scene != null && Home.scene.getWindow() != null) {
						final Stage stage = (Stage) Home.scene.getWindow();
						if(!stage.isShowing()) {
							// Stage changes must run on the JavaFX application thread, so they are
							// queued there.
							Platform.runLater(() -> {
								logger.info("ApplicationStartUpServer going to show stage.");
								MenuController.getInstance().getMenuViewControllerInterface().loadLastScheduleDirectory();
								stage.setX(0);
								stage.setY(0);
								stage.show();
								CustomEventBus.getInstanceOfEventBus().post(FileMenuActionEvent.LOAD_HOME);
							});
						}
						// Stops waiting once a window exists, whether or not it was hidden.
						break;
					}
					try {
						// After 5 sleeps of 5000 ms, about 25 seconds, with no window, return
						// leaves the outer accept loop as well.
						if(counter == 5) {
							// stop after 5 retries
							return;
						}
						Thread.sleep(5000);
						counter++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		} catch(NumberFormatException ex) {
			errorlogger.error("Port is not valid"+ ex.getMessage());
			return;
		} catch (SocketException e) {
			errorlogger.error("Application is already running."+ e.getMessage());
			ApplicationStartUpClient.showApplication();
			try {
				CustomSchedulerFactory.getInstance().getScheduler().shutdown();
			} catch (SchedulerException e1) {
				errorlogger.error("Problem while shut down scheduler"+e1.getMessage());
			}
			// Ends this duplicate process after it has signalled the running instance.
			System.exit(0);
			return;
		} catch (IOException e) {
			errorlogger.error("Application is already running."+ e.getMessage());
			ApplicationStartUpClient.showApplication();
			try {
				CustomSchedulerFactory.getInstance().getScheduler().shutdown();
			} catch (SchedulerException e1) {
				errorlogger.error("Problem while shut down scheduler"+e1.getMessage());
			}
			System.exit(0);
			return;
		}
	}
}
