/*
 * Controls a confirmation dialog. OK looks up the device whose id is stored as the pane's user
 * data, broadcasts a RedropScheduleEvent for it and closes the window, while Cancel only closes
 * it. Mouse handlers registered in initialize let the user drag the window by the pane, sharing
 * the grab offset between the press and drag handlers.
 */
package jp.co.galreVia.viewController.device;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.events.RedropScheduleEvent;
import jp.co.galreVia.controller.MainController;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.utility.ReservationUtility;

import org.apache.log4j.Logger;

public class RedropScheduleViewController implements Initializable {

	
	@FXML
	private Button okButton;
	
	@FXML
	private Button cancelButton;

	@FXML
	private BorderPane paneID;
	// to move screen for mouse move
	private double xOffset, yOffset;
	private static Logger logger = Logger.getLogger(RedropScheduleViewController.class);

	@Override
	public void initialize(URL arg0, ResourceBundle arg1) {

		logger.trace("entering...");

		// The press records where in the scene the pointer grabbed the pane; the drag reuses that
		// offset to move the window.
		paneID.setOnMousePressed((event) -> {
			handleMousePress(event);
		});
		paneID.setOnMouseDragged((event) -> {
			handleMouseDrag(event);
		});

		logger.trace("exit...");

	}
	
	@FXML
	public void oKHandle() {
		
		logger.trace("entering...");
		
		// The user data must be a String set before OK is pressed; the home pane id is mapped to
		// device id 1.
		String id = (String) paneID.getUserData();
		if(id.equals("myPCHomePaneId")){

			id = "1";
		}
		
		Device device = ReservationUtility.getDeviceById(id);
		
		if(device != null) {
			
			RedropScheduleEvent redropScheduleEvent = new RedropScheduleEvent();
			redropScheduleEvent.setDevice(device);
			
			try {
				
				MainController.getInstance().broadCast(redropScheduleEvent);
			} catch (CustomException e) {
				
				logger.error("unable to broadcast");
			}
		}
		else {
			
			logger.error("Device object is null");
		}
		
		
		// The dialog closes whether or not the device was found or the broadcast succeeded.
		Stage primaryStage = (Stage) okButton.getScene().getWindow();
		primaryStage.close();
		
		logger.trace("exit...");
		
	}

	

	@FXML
	public void cancelHandle() {

		logger.debug("entering...");

		Stage primaryStage = (Stage) cancelButton.getScene().getWindow();
		primaryStage.close();

		logger.debug("exit...");

	}

	public void handleMousePress(MouseEvent event) {

		xOffset = event.getSceneX();
		yOffset = event.getSceneY();
	}

	public void handleMouseDrag(MouseEvent event) {

		Stage stage = (Stage) paneID.getScene().getWindow();
		// Subtracting the grab offset keeps the pointer over the same spot: grabbing at scene x 50
		// and dragging to screen x 300 puts the window's left edge at 250.
		stage.setX(event.getScreenX() - xOffset);
		stage.setY(event.getScreenY() - yOffset);

	}

}
