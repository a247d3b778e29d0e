package jp.co.galreVia.exception;

import java.io.IOException;

import javafx.animation.FadeTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import jp.co.galreVia.controller.RemoteManagerHomeController;
import jp.co.galreVia.controller.RemoteManagerLANController;
import jp.co.galreVia.controller.ReservationController;
import jp.co.galreVia.language.LanguageUtility;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.BlinkerLabelHandler;
import jp.co.galreVia.viewController.Home;
import jp.co.galreVia.viewController.device.RemoteManagerHomeViewController;
import jp.co.galreVia.viewController.device.RemoteManagerLANViewController;
import jp.co.galreVia.viewController.reservation.ReservationHistoryViewController;

import org.apache.log4j.Logger;

/**
 * Caught exception class.
 */
public class CustomCaughtExceptionHandler extends ExceptionHandler {

	/**
	 * The logger is named by the simple class name, not the full package name.
	 */
	private static final Logger logger = Logger
			.getLogger(CustomCaughtExceptionHandler.class.getSimpleName());

	/**
	 * The showAlertForSuccess displays a successfully completed report message
	 * to the user in the message label chosen by the current remote manager
	 * state.
	 * 
	 * @param title
	 *            Title page
	 * @param messageCode
	 *            An ENUM collection of success codes
	 */
	public static void showAlertForSuccess(String title,
			MessageCode messageCode) {
		// Same as the callback variant with no callback, so nothing runs when the fade ends.
		showAlertForSuccess(title, messageCode, null);
	}

	/**
	 * The showAlertForSuccess displays a successfully completed report message
	 * to the user in the message label chosen by the current remote manager
	 * state.
	 * 
	 * @param title
	 *            Title page
	 * @param messageCode
	 *            An ENUM collection of success codes
	 * @param callback
	 *            Callback interface
	 */
	public static void showAlertForSuccess(String title,
			MessageCode messageCode, DialogCallbackInterface callback) {
		// messageCode must not be null; only its text is passed on.
		showAlertForSuccess(title, messageCode.getMessage(), callback);
	}

	/**
	 * The showAlertForSuccess displays a successfully completed report message
	 * to the user in the message label chosen by the current remote manager
	 * state. The label blinks and then fades out.
	 * 
	 * @param title
	 *            Title page
	 * @param message
	 *            A String message code
	 * @param callback
	 *            Callback interface
	 */
	public static void showAlertForSuccess(String title, String message,
			DialogCallbackInterface callback) {
		// Success messages are also written through logException.
		logException(message);
		Label exportStatusLabel = null;
		RemoteManagerFactory remoteManagerFactory = RemoteManagerFactory.getInstance();
		// The target label depends on the current remote manager state; the title argument is not
		// shown anywhere.
		switch(remoteManagerFactory.getStateEnum()){
		case LAN_RESERVATION_HISTORY:
			ReservationHistoryViewController reservationInterface = (ReservationHistoryViewController)ReservationController.getInstance().getInterface();
			exportStatusLabel = reservationInterface.messageLabel;
			break;
		case LAN_EXPORT_VIA_LAN:
			RemoteManagerLANViewController remoteManagerLANInterface = (RemoteManagerLANViewController)RemoteManagerLANController.getInstance().getInterface();
			exportStatusLabel = remoteManagerLANInterface.messageLabel;
			break;
		case HOME_EXPORT_TO_MYPC:
			RemoteManagerHomeViewController remoteManagerHomeInterface = (RemoteManagerHomeViewController)RemoteManagerHomeController.getInstance().getInterface();
			exportStatusLabel = remoteManagerHomeInterface.messageLabel;
			break;
		default:
			break;
		
		}
		
		// 5 px of padding on every side of the status label.
		exportStatusLabel.setPadding(new Insets(5, 5, 5, 5));
		//Status label blinks and gradually fades out
		Timeline blinker = BlinkerLabelHandler.createBlinker(exportStatusLabel);
		FadeTransition fader = BlinkerLabelHandler.createFader(exportStatusLabel);
       
        // The blinker runs first and the fader after it, both on the same label.
        SequentialTransition blinkThenFade = new
                                            SequentialTransition
                                                  (exportStatusLabel,
                                                         blinker, fader);
        if (callback != null) {
            // the message is closed when it has faded out
            blinkThenFade.setOnFinished(event -> callback.onMessageClosed(null, ActionCode.OK));
        }
        // The transition is stored in BlinkerLabelHandler and read back, so the one played is
        // whatever the handler holds after the store.
        BlinkerLabelHandler.setBlinkThenFade(blinkThenFade);
        blinkThenFade = BlinkerLabelHandler.getBlinkThenFade();
        blinkThenFade.play();
        
        exportStatusLabel.setText(message);

	}

	/**
	 * The showAlertForError displays a partially completed or interrupted
	 * report message to the user. This dialog box also has a callback interface
	 * method that can be used by individual dialog boxes for performing tasks
	 * after the complete transaction.
	 * 
	 * @param title
	 *            Title of the dialog box
	 * @param messageCode
	 *            Message from the enum collection of error codes
	 */
	public static void showAlertForError(String title,
			MessageCode messageCode) {
		showAlertForError(title, messageCode, null);
	}

	/**
	 * The showAlertForError displays a partially completed or interrupted
	 * report message to the user. This dialog box also has a callback interface
	 * method that can be used by individual dialog boxes for performing tasks
	 * after the complete transaction.
	 * 
	 * @param title
	 *            Title of the dialog box
	 * @param messageCode
	 *            Message from the enum collection of error codes
	 * @param callback
	 *            Interface to have a handler for the callback method. This
	 *            method is called when the user clicks on the Ok button.
	 */
	public static void showAlertForError(String title,
			MessageCode messageCode, DialogCallbackInterface callback) {
		// Logged before the FXML loads, so the message is recorded even if the dialog never
		// appears.
		logException(messageCode.getMessage());
		FXMLLoader loader = new FXMLLoader(
				Home.class
						.getResource("/jp/co/galreVia/view/dialog/alertForError.fxml"));
		// The loader needs the language bundle to resolve the localized keys in the FXML.
		loader.setResources(LanguageUtility.getInstance().getResourceBundle());
		try {
			Parent root = loader.load();
			// Fixed 410 by 200 scene.
			Scene scene = new Scene(root, 410, 200);

			AlertForErrorController controller = loader.getController();

			controller.setTitleText(title);
			controller.setMessageCode(messageCode);
			controller.setDialogCallbackInterface(callback);
			Stage stage = new Stage();
			// initOwner and initModality must run before show; APPLICATION_MODAL blocks input to
			// every other window until this one closes.
			stage.initOwner(Home.scene.getWindow());
			stage.setScene(scene);
			stage.initStyle(StageStyle.UNDECORATED);
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.setTitle(" ");
			stage.setResizable(false);
			stage.show();
		} catch (IOException e) {
			// If loading fails, the failure is logged and printed, no dialog appears and the
			// callback is never called.
			logger.error(e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * The showAlertForConfirmation method is used to display a confirmation
	 * message to the user. When the user clicks on the Ok button the callback
	 * method is invoked and the dialog box is closed; on Cancel the dialog box
	 * is only closed.
	 * 
	 * @param title
	 *            Title of the dialog box
	 * @param messageCode
	 *            Message display for confirmation
	 * @param callback
	 *            Interface method for calback
	 */
	public static void showAlertForConfirmation(String title,
			MessageCode messageCode, DialogCallbackInterface callback) {
		
		// Logged before loading, as in the error dialog.
		logException(messageCode.getMessage());
		
		// Load root layout from fxml file.
			FXMLLoader loader = new FXMLLoader(
					Home.class
							.getResource("/jp/co/galreVia/view/dialog/AlertForConfirmation.fxml"));
			loader.setResources(LanguageUtility.getInstance().getResourceBundle());
			try {
				Parent root = loader.load();
				Scene scene = new Scene(root, 410, 200);

				AlertForConfirmationController controller = loader.getController();

				controller.setTitleText(title);
				controller.setMessageCode(messageCode);
				controller.setDialogCallbackInterface(callback);
				
				// A Stage must be built on the FX application thread, so it is created and shown
				// through runLater. The dialog therefore appears after this method returns, while
				// loading and controller setup run on the caller's thread.
				Platform.runLater(() -> {
					Stage stage = new Stage();
					
					stage.setScene(scene);
					stage.initStyle(StageStyle.UNDECORATED);
					stage.initOwner(Home.scene.getWindow());
					stage.initModality(Modality.APPLICATION_MODAL);
					stage.setResizable(false);
					stage.show();
				});

				
			} catch (Exception e) {
				// Any load or setup failure, runtime ones included, is only printed, and no dialog
				// appears.
				e.printStackTrace();
			}

	}
	
	/**
	 * Dispaly custom error alert message with the message passed in the String
	 * parameter.
	 * 
	 * @param title
	 *            Title of the dialog box.
	 * @param message
	 *            String message to be displayed.
	 */
	public static void showAlertForError(String title, String message) {
		// No callback is set here, so OK only closes the dialog.
		logException(message);
		FXMLLoader loader = new FXMLLoader(
				Home.class
						.getResource("/jp/co/galreVia/view/dialog/alertForError.fxml"));
		loader.setResources(LanguageUtility.getInstance().getResourceBundle());
		try {
			Parent root = loader.load();
			Scene scene = new Scene(root, 410, 200);

			AlertForErrorController controller = loader.getController();

			controller.setTitleText(title);
			// setMessage leaves the controller's messageCode null, so OK has no code to report.
			controller.setMessage(message);
			Stage stage = new Stage();
			stage.initOwner(Home.scene.getWindow());
			stage.setScene(scene);
			stage.initStyle(StageStyle.UNDECORATED);
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.setTitle(" ");
			stage.setResizable(false);
			stage.show();
		} catch (IOException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}

	}
	

}
