package jp.co.galreVia.viewController;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.exception.ActionCode;
import jp.co.galreVia.exception.CustomCaughtExceptionHandler;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.CustomUncaughtExceptionHandler;
import jp.co.galreVia.exception.DialogCallbackInterface;
import jp.co.galreVia.exception.ExceptionHandler;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.language.LanguageEnum;
import jp.co.galreVia.language.LanguageKeyEnum;
import jp.co.galreVia.language.LanguageUtility;
import jp.co.galreVia.manager.LayoutManager;
import jp.co.galreVia.utility.ApplicationStartUpServer;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.fxsct.SceneToolPlugin;

/**
 * JavaFX entry point. It also acts as the callback for the close-warning dialog.
 */
public class Home extends Application implements DialogCallbackInterface {

	public Parent root;

	/**
	 * scene object
	 */
	public static Scene scene;
	/**
	 * stage object
	 */
	public static Stage stage;
	private static Logger logger = Logger.getLogger(Home.class);

	// log4j
	private static File folder;
	private static File logFolder;

	// create an Logger instance
	private static final Logger log = Logger.getLogger("genLog");

	static {
		System.out.println(ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.ERROR_FILE_LOCATION));

		String errorLoc = ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.ERROR_FILE_LOCATION);
		String logLoc = ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.LOG_FILE_LOCATION);
		String defaultSchedLocation = ConfigurationManager.getConfigurationManager()
				.readData(ConfigurationEnum.DEFAULT_SCHEDULE_LOCATION);
		String homeDirectory = System.getProperty("user.home");
		// No separator is added between the paths, so configured locations must begin with one.
		// For example, "/home/u" plus "/logs" gives "/home/u/logs".
		logFolder = new File(homeDirectory + logLoc);
		folder = new File(homeDirectory + errorLoc);

		// Creating the date format
		String DATE_FORMAT = "yyyyMMdd";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		Calendar calendar = Calendar.getInstance();
		// One file per day, named by yyyyMMdd; runs on the same day reuse the same file names.
		String logFile = homeDirectory + logLoc + "/Log_" + sdf.format(calendar.getTime()) + ".html";
		String errorFile = homeDirectory + errorLoc + "/Error_" + sdf.format(calendar.getTime()) + ".log";

		// These must be set before configure() below so the log4j properties can refer to them.
		System.setProperty("errorFile", errorFile);
		System.setProperty("logFile", logFile);

		// Getting the language from runtime environment
		LanguageUtility.getInstance().setcurrentLanguage(getLocalLanguage());

		// For loading the logging properties.
		Properties prop = new Properties();

		try {
			// Resolving the default schedule location, then loading the
			// log4j properties file from the classpath.
			if (defaultSchedLocation.equals("user.home")) {
				ConfigurationManager.getConfigurationManager().writeData(
						ConfigurationEnum.DEFAULT_SCHEDULE_LOCATION, homeDirectory + File.separator + "Saved Schedule");
			}
			prop.load(Home.class
					.getResourceAsStream("/properties/log.properties"));
		} catch (IOException exception) {
			logger.error(exception);
		} catch (CustomException e) {
			logger.error(e);
		}
		// This runs even if loading failed, in which case log4j is configured from an empty set.
		PropertyConfigurator.configure(prop);
	}

	public static Stage getStage() {
		return stage;
	}

	public static Scene getScene() {
		return scene;
	}

	@Override
	public void
			start(Stage stage)
					throws Exception {
		log.trace("Home start");
		// Setting uncaught exception handlers
		Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler());
		// Recycling the log and error folders.
		ExceptionHandler.recycle(logFolder);
		ExceptionHandler.recycle(folder);
		// Closing the last window will not end the JavaFX runtime.
		Platform.setImplicitExit(false);
		// Getting the Dimension of the screen.
		Rectangle2D primaryScreenBounds = Screen.getPrimary()
				.getVisualBounds();

		// Set before the FXML loads, so anything that reads them during loading sees the screen
		// size.
		LayoutManager.mainWindowWidth = primaryScreenBounds
				.getWidth();
		LayoutManager.mainWindowHeight = primaryScreenBounds
				.getHeight();

		// Loading the fxml.
		String resource = "/jp/co/galreVia/view/Home.fxml";

		FXMLLoader loader = new FXMLLoader();
		loader.setLocation(Home.class
				.getResource(resource));
		loader.setResources(LanguageUtility.getInstance()
				.getResourceBundle());

		root = (Parent) loader.load();

		scene = new Scene(root);
		// Home.stage is assigned only after load(), so it is still null while the FXML is loading
		// on first start.
		Home.stage = stage;
		stage.setScene(scene);

		// seeting position of the stage
		stage.setX(primaryScreenBounds.getMinX());

		// setting the position of the stage
		stage.setY(primaryScreenBounds.getMinY());

		// setting the width of the stage
		stage.setWidth(primaryScreenBounds.getWidth());

		// setting the height of the stage
		stage.setHeight(primaryScreenBounds.getHeight());

		// setting the icons
		stage.getIcons().add(new Image("file:resources/mp02/RemoteManager.png"));

		try {
			// Setting the title of the stage
			stage.setTitle(LanguageKeyEnum.REMOTE_MANAGER_APPLICATION_TITLE
					.getMessage());
		} catch (CustomException e) {
			logger.error("Error " + MessageCode.MESSAGE_002);
			stage.setTitle("Remote Manager");
		}

		// To position the stage at centre of the screen.
		stage.centerOnScreen();

		// This runs after show(). For example, a 1920-wide area with a 1920-wide stage gives x =
		// 0. The visual bounds' minX is not added.
		Platform.runLater(new Runnable() {

			@Override
			public void
					run() {
				stage.setX(
						(primaryScreenBounds
								.getWidth()
								- stage.getWidth())
								/ 2.0);
				stage.setY(
						(primaryScreenBounds
								.getHeight()
								- stage.getHeight())
								/ 2.0);
			}
		});

		// Add an EventHandler to handle the close request.
		stage.setOnCloseRequest(event -> {
			onClose(event);
		});

		stage.setResizable(false);

		stage.show();

		SceneToolPlugin.load(stage);
	}

	/**
	 * The close is blocked only while an export thread with one of these exact names is alive.
	 * Otherwise the window closes normally.
	 */
	public void onClose(WindowEvent event) {
		logger.debug("Entering...");
		String titleInformation = "";

		// Require to check wether any threads are running for exporting
		// schedule.

		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ((t.getName().equals("homeExportThread") || t.getName().equals("lANCurrentExportThread")
					|| t.getName().equals("lANReservationExportThread")) && t.isAlive()) {
				// For consuming the close event.
				event.consume();
				titleInformation = getMessageInfo();
				// There is a running thread, therefore export is running. So
				// showing a warning dialog preventing the close operation.
				CustomCaughtExceptionHandler.showAlertForError(titleInformation, MessageCode.MESSAGE_112,
						this);
				// One warning is enough, even if several exports are running.
				break;
			}
		}
		logger.debug("Exiting...");
	}

	/**
	 * Method to get the message info.
	 * 
	 * @return the localized info title, or "Error" if it cannot be read
	 */

	 private String
	          getMessageInfo() {
		String titleInformation;
		try {
			titleInformation = LanguageKeyEnum.Info.getMessage();
		} catch (CustomException e1) {
			logger.error("Problem while getting error on the basis of locale");
			titleInformation = "Error";
		}
		return titleInformation;
	}

	/**
	 * Getting the local language of the system
	 * 
	 * @return languageEnum languageEnum
	 */
	private static LanguageEnum getLocalLanguage() {
		logger.debug("Entering...");
		// Getting the current locale of the language.
		Locale locale = Locale.getDefault();
		// Getting the current language from the locale
		String language = locale.getLanguage();

		LanguageEnum languageEnum;
		switch (language) {

		case "en":
			languageEnum = LanguageEnum.ENGLISH;
			break;
		case "zh":
			languageEnum = LanguageEnum.CHINESE;
			break;
		case "ja":
			languageEnum = LanguageEnum.JAPANESE;
			break;
		case "fr":
			languageEnum = LanguageEnum.FRENCH;
			break;
		default:
			languageEnum = LanguageEnum.ENGLISH;
			break;
		}
		logger.debug("Exiting...");
		return languageEnum;
	}

	/**
	 * This is where program begins
	 * 
	 * @param args
	 *            Arguments
	 */
	public static void
			main(String[] args) {
		// This does not call launch(); start() runs only once launchApplication is called.
		ApplicationStartUpServer.checkIfRunningApp(args);
		
	}

	/**
	 * Both codes are ignored. stage.close() does not raise a close request, so onClose's export
	 * check is not repeated.
	 */
	@Override
	public void
			onMessageClosed(MessageCode messageCode,
					ActionCode actionCode) {
		logger.debug(
				"*******************Stage is closing************************");
		Stage stage = (Stage) scene.getWindow();
		stage.close();

	}
	
	public static void launchApplication(String[] args) {
		launch(args);
	}
}
