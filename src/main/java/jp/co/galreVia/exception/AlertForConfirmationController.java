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
 * Controller class for alertForConfirmation custom dialog box
 */
public class AlertForConfirmationController extends DraggableWindow implements Initializable{

	@FXML
	private ImageView close;

	@FXML
	private Label title;

	@FXML
	private Label message;

	@FXML
	private Button ok;

	@FXML
	private Button cancel;

	@FXML
	private ImageView image;

	private ActionCode actionCode;

	@FXML
	BorderPane root;

	private DialogCallbackInterface callback;

	private MessageCode messageCode;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		ok.requestFocus();
		// Pressing and dragging anywhere on the root moves the undecorated window.
		root.setOnMousePressed(event -> handleWindowDragStart(event));

		root.setOnMouseDragged(event -> handleWindowDrag(event));
	}

	/**
	 * Set  the title text
	 * @param titleText
	 * 			Title text
	 */
	public void setTitleText(String titleText){
		title.setText(titleText);

	}

	/**
	 * Set the stuff maintained in message codes
	 * @param messageCode
	 */
	public void setMessageCode(MessageCode messageCode){
		this.messageCode = messageCode;
		message.setText(messageCode.getMessage());
	}

	/**
	 * Set the dialog box callback interface
	 * @param callback
	 * 			Interface used to call the methods in caller to the dialog box
	 */
	public void setDialogCallbackInterface(DialogCallbackInterface callback){
		this.callback = callback;
	}

	@FXML
	public void onOkClicked(){
		// The callback runs before the window closes and always gets a null message code. There is
		// no null check, so a callback must be set before OK can be pressed.
		this.callback.onMessageClosed(null, ActionCode.OK);
		Stage primaryStage = (Stage) close.getScene().getWindow();
        primaryStage.close();
	}
	
	@FXML
	public void closeDialog(){
		// The close icon only closes the window; the callback is not told.
		Stage primaryStage = (Stage) close.getScene().getWindow();
        primaryStage.close();
	}

	@FXML
	public void onCancelClicked(){
		Stage primaryStage = (Stage) ok.getScene().getWindow();
        primaryStage.close();
	}

	public void setActionCode(ActionCode actionCode){
		this.actionCode = actionCode;
	}

}
