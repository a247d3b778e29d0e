package jp.co.galreVia.exception;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import jp.co.galreVia.viewController.DraggableWindow;

/**
 * Custom error dialog controller class
 */
public class AlertForErrorController extends DraggableWindow implements
		Initializable {

	@FXML
	private ImageView close;

	@FXML
	private Label title;

	@FXML
	private Label message;

	@FXML
	private Button ok;

	@FXML
	BorderPane root;

	private DialogCallbackInterface callback;

	private MessageCode messageCode;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		ok.requestFocus();
		root.setOnMousePressed(event -> handleWindowDragStart(event));
		root.setOnMouseDragged(event -> handleWindowDrag(event));
	}

	/**
	 * Set the title pane text
	 * 
	 * @param titleText
	 *            title of the dialog box
	 */
	public void setTitleText(String titleText) {
		title.setText(titleText);

	}

	/**
	 * Based on type of error codes, set the error message to be displayed
	 * 
	 * @param messageCode
	 */
	public void setMessageCode(MessageCode messageCode) {
		this.messageCode = messageCode;
		message.setText(messageCode.getMessage());
	}

	/**
	 * Set the callback for the error dialog box
	 * 
	 * @param callback
	 */
	public void setDialogCallbackInterface(DialogCallbackInterface callback) {
		this.callback = callback;
	}

	@FXML
	public void closeDialog() {
		// Closing by the icon does not notify the callback.
		Stage primaryStage = (Stage) close.getScene().getWindow();
		primaryStage.close();

	}

	@FXML
	public void onOkClicked() {
		// The window closes first, then the callback runs.
		Stage primaryStage = (Stage) ok.getScene().getWindow();
		primaryStage.close();

		if (callback != null) {
			// Gets the stored code, which stays null if only setMessage was used.
			callback.onMessageClosed(messageCode, ActionCode.OK);
		}

	}
	/**
	 * 
	 * Sets the error message as the string passed as the parameter.
	 * @param text String message.
	 */
	public void setMessage(String text) {
		// Sets the text only; messageCode keeps its earlier value, null if never set.
		message.setText(text);
		
	}

}
