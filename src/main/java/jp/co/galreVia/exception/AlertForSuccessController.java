package jp.co.galreVia.exception;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import jp.co.galreVia.viewController.DraggableWindow;

/**
 * Controller class for alertForSuccess custom dialog box
 */
public class AlertForSuccessController extends DraggableWindow implements
		Initializable {
    
    /**
     * Close image of the dialog box
     */
	@FXML
	private ImageView close;

	/**
	 * Initialization of the title of the dialog box
	 */
	@FXML
	private Label title;

	/**
	 * Initialization of the message in the label
	 */
	@FXML
	private Label message;

	/**
	 * Initialization of the OK button
	 */
	@FXML
	private Button ok;

	/**
	 * Initialization of the success image
	 */
	@FXML
	private ImageView image;

	/**
	 * Initialization of the root borderpane
	 */
	@FXML
	BorderPane root;

	/**
	 * Callback interface variable
	 */
	private DialogCallbackInterface callback;

	/**
	 * Messagecodes variable
	 */
	private MessageCode messageCode;

	/**
	 * 
	 * Initialize the cursor focus, the window dragging and
	 * add a drop shadow effect to the dialog box
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Gives OK the initial keyboard focus.
		ok.requestFocus();
		// Pressing and dragging anywhere on the root moves the undecorated window.
		root.setOnMousePressed(event -> handleWindowDragStart(event));
		root.setOnMouseDragged(event -> handleWindowDrag(event));
		// A 10 px black drop shadow outlines the borderless window.
		root.setEffect(new DropShadow(10, Color.BLACK));
	}

	/**
	 * Set the title text of the dialog box
	 * 
	 * @param titleText
	 */
	public void setTitleText(String titleText) {
		title.setText(titleText);

	}

	/**
	 * Set the message from the message codes
	 * 
	 * @param messageCode
	 */
	public void setMessageCode(MessageCode messageCode) {
		this.messageCode = messageCode;
		message.setText(messageCode.getMessage());
	}

	/**
	 * Set the interface callback
	 * 
	 * @param callback
	 */
	public void setDialogCallbackInterface(DialogCallbackInterface callback) {
		this.callback = callback;
	}

	/**
	 * Method to close the dialog box
	 */
	@FXML
	public void closeDialog() {
		// Closing by the icon does not notify the callback.
		Stage primaryStage = (Stage) close.getScene().getWindow();
		primaryStage.close();

	}

	/**
	 * Method to close the dialog box on clicking Ok button
	 */
	@FXML
	public void onOkClicked() {
		// The window closes before the callback runs; a null callback means OK only closes.
		Stage primaryStage = (Stage) ok.getScene().getWindow();
		primaryStage.close();
		if (callback != null) {
			// Gets the stored code, which stays null if only setInfoString was used.
			callback.onMessageClosed(messageCode, ActionCode.OK);
		}
	}
	/**
	 * Sets the string message as the message displayed in the dialog box.
	 * @param string string to be displayed in the dialogbox.
	 */
	public void setInfoString(String string) {
		// Sets the text only; messageCode is left unchanged.
		message.setText(string);
		
	}

}
