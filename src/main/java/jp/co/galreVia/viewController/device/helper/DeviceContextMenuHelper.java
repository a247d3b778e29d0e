/*
 * Handles the device box context-menu actions (paste schedule, open reservation dialog, delete
 * schedule) for whichever device the menu was opened on. handle reads the action from the menu
 * item, resolves the device id and its device VBox from the node tree, then dispatches. The single
 * shared instance keeps device, deviceBox and activeReservations between calls. A delete that
 * needs confirmation finishes later in onMessageClosed, which reads the fields set by the same
 * click.
 */
package jp.co.galreVia.viewController.device.helper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.MenuItem;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.TypeOfDevice;
import jp.co.galreVia.controller.ControllerFactory;
import jp.co.galreVia.controller.RemoteManagerHomeController;
import jp.co.galreVia.controller.RemoteManagerLANController;
import jp.co.galreVia.controller.ReservationController;
import jp.co.galreVia.events.EventEnum;
import jp.co.galreVia.exception.ActionCode;
import jp.co.galreVia.exception.CustomCaughtExceptionHandler;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.DialogCallbackInterface;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.language.LanguageKeyEnum;
import jp.co.galreVia.language.LanguageUtility;
import jp.co.galreVia.manager.NetworkManager;
import jp.co.galreVia.pojo.Reservation;
import jp.co.galreVia.pojo.enums.PASTE_EDIT_DELETE_RESERVATION_CONTEXTMENU_ENUM;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.RMClipboard;
import jp.co.galreVia.utility.RemoteManagerUtility;
import jp.co.galreVia.utility.ReservationUtility;
import jp.co.galreVia.viewController.Factory.ScheduleBoxFactory;
import jp.co.galreVia.viewController.Home;
import jp.co.galreVia.viewController.interfaces.RemoteManagerLANViewControllerInterface;
import jp.co.galreVia.viewController.interfaces.RemoteManagerViewControllerInterface;
import jp.co.galreVia.viewController.reservation.ReservationViewController;

import org.apache.log4j.Logger;

public class DeviceContextMenuHelper implements EventHandler<ActionEvent>, DialogCallbackInterface {

	private static final Logger logger = Logger.getLogger("genLog");
	private static final Logger errorlogger = Logger.getLogger("errorLog");
	/**
	 * Created on the first getInstance call and reused afterwards, so every menu shares its
	 * fields.
	 */
	private static DeviceContextMenuHelper deviceContextMenuHelper;
	/**
	 * Set only by deleteScheduleHandle and read later by deleteSchedule and onMessageClosed; the
	 * paste and reservation handlers use their own local device instead.
	 */
	private Device device;
	/**
	 * Reassigned on every handle call before dispatch, so paste and delete always act on the box
	 * of the clicked menu.
	 */
	private VBox deviceBox;
	
	
	/**
	 * Resolved once, when the singleton is constructed, from the LAN controller's view interface;
	 * used to refresh properties and the export button.
	 */
	private RemoteManagerLANViewControllerInterface remoteManagerLANViewControllerInterface = (RemoteManagerLANViewControllerInterface) RemoteManagerLANController
			.getInstance().getInterface();
	/**
	 * Rebuilt by checkDeviceReservationStatus and handed to the reservation delete once the user
	 * confirms.
	 */
	private ArrayList<Reservation> activeReservations; 
	private DeviceContextMenuHelper(){
		
	}
	
	/**
	 * Lazy singleton: the first caller creates the helper and later callers get that same object.
	 */
	public static DeviceContextMenuHelper getInstance(){
		if(deviceContextMenuHelper == null){
			deviceContextMenuHelper = new  DeviceContextMenuHelper();
		}
		return deviceContextMenuHelper;
	}
	
	@Override
	public void handle(ActionEvent event) {
		logger.trace("Entering");
		MenuItem menuItem = (MenuItem) event.getSource();
		PASTE_EDIT_DELETE_RESERVATION_CONTEXTMENU_ENUM contextMenuActionEvent = (PASTE_EDIT_DELETE_RESERVATION_CONTEXTMENU_ENUM) menuItem.getUserData();
		// The popup's user data must be the settings ImageView, and that ImageView's user data
		// must be the device id String; other types fail the casts here.
		ImageView settingImageView = (ImageView) menuItem.getParentPopup().getUserData();
		String deviceId=(String)(settingImageView.getUserData());
		Pane innerPane=(Pane)settingImageView.getParent();
		Pane pane=(Pane)innerPane.getParent();
		// Climbs ImageView -> inner pane -> pane -> its parent -> VBox, so any change to the
		// device box layout breaks these casts.
		deviceBox=(VBox)((Pane)pane.getParent()).getParent();
		
		logger.debug("deviceId " + deviceId);
		logger.debug("Type of Event " + contextMenuActionEvent);
		// Menu items whose enum value has no case below fall through without any action.
		switch (contextMenuActionEvent) {
		case PASTE:
			pasteScheduleClick(deviceId);
			break;
		case RESERVATION:
			reservationDeviceHandle(deviceId);
			break;
		case DELETE:
			deleteScheduleHandle(deviceId);
			break;
		}
		logger.trace("Exiting");
	}
	
	/**
	 * Used to paste schedule when clicked from context menu
	 */
	private void pasteScheduleClick(String deviceId) {
		logger.trace("entering...");
		logger.debug("deviceId: "+deviceId);	
		RemoteManagerLANController remoteManagerController = null;
		RMClipboard clipboard = RemoteManagerUtility.getClipboard();
		String schedulePath = clipboard.getString();
		logger.debug("copied string:scheduleFullName: " + schedulePath);
		// Keeps the text after the last separator and drops the final four characters; for example
		// "/data/plan.xyz" gives "plan".
		String scheduleName = schedulePath.substring(schedulePath.lastIndexOf(File.separatorChar) + 1, schedulePath.length() - 4);
		logger.debug("scheduleName: " + scheduleName);
		Pane scheduleDropOuterPane = null;
		
		try {
			remoteManagerController = (RemoteManagerLANController)ControllerFactory.getController(EventEnum.DRAG_DROP_LAN);
		} catch (CustomException e) {
			logger.error(MessageCode.MESSAGE_100.getMessage());
			CustomCaughtExceptionHandler.showAlertForError(getMessageWarning(), MessageCode.MESSAGE_100);
		}
		if (deviceId != null) {
			// The home pane of this PC is stored under device id "1".
			if(deviceId.equals("myPCHomePaneId"))
				deviceId="1";
			Device device = ReservationUtility.getDeviceById(deviceId);

			// Stick PCs show their properties through the LAN controller and all other devices
			// through the home controller.
			if (device.getTypeOfDevice().equals(TypeOfDevice.STICK_PC)) {
				RemoteManagerLANController.getInstance().showDeviceProperties(device);
			} else {
			    RemoteManagerHomeController.getInstance().showDeviceProperties(device);
			}

			// A stick PC that already has a schedule gets it replaced through scheduleDrop. Any
			// other device is marked "scheduled", gets the path recorded, and has a new schedule
			// box appended to its VBox.
			if (device != null && device.getTypeOfDevice().equals(TypeOfDevice.STICK_PC) && device.getSchedulePath() != null) {
				((RemoteManagerViewControllerInterface) remoteManagerController.getInterface()).scheduleDrop(deviceBox, schedulePath);
			} else {
				deviceBox.getStyleClass().add("scheduled");
				((RemoteManagerViewControllerInterface) remoteManagerController.getInterface()).enableExportButton();
				remoteManagerController.addScheduleToDeviceObject(deviceId, schedulePath);
				scheduleDropOuterPane = ScheduleBoxFactory.createDroppedScheduleBox(scheduleName);
				deviceBox.getChildren().add(scheduleDropOuterPane);
				remoteManagerLANViewControllerInterface.updateDeviceProperty();
			}
		}
		logger.trace("exit...");
	}
	
	/**
	 * This method is called when "Reservation"context menu is clicked.
	 */
	private void reservationDeviceHandle(String deviceId) {
		logger.trace("Entering");
		logger.debug("deviceId: " + deviceId);
		Device device = ReservationUtility.getDeviceById(deviceId);
		// The dialog opens only when the device has no reservation yet; otherwise the MESSAGE_333
		// error alert is shown instead.
		Reservation reservation=ReservationUtility.getReservationByDevice(device);
		if(reservation==null){
		logger.debug("device object: " + device);
		final Stage stage = new Stage();
		FXMLLoader loader = new FXMLLoader();
		loader.setLocation(Home.class.getResource("/jp/co/galreVia/view/ReservationExport.fxml"));
		// The language resource bundle lets the FXML resolve its localized text keys.
		loader.setResources(LanguageUtility.getInstance().getResourceBundle());
		Scene scene;
		try {
			scene = new Scene(loader.load());
			stage.setScene(scene);
			stage.initStyle(StageStyle.UNDECORATED);
			ReservationViewController reservationViewController = loader.getController();
			// The reservation controller needs the device id before the stage is shown; if loading
			// fails the method logs and returns without opening anything.
			reservationViewController.setDeviceId(deviceId);
		} catch (Exception e) {
			errorlogger.error("error in loading reservation screen");
			return;
		}
		stage.initStyle(StageStyle.UNDECORATED);
		// Window-modal and owned by the home stage, so the main window takes no input while the
		// dialog is open.
		stage.initModality(Modality.WINDOW_MODAL);
		stage.initOwner(Home.getStage());
		stage.setResizable(false);
		/**
		 * Justify the position of the child windows with this
		 * 
		 */
		final Stage primaryStage = (Stage) Home.scene.getWindow();
		// Deferred so the position is computed after the stage is shown and has a size. For
		// example, a primary window at x=100 and 800 wide, with a dialog 400 wide, gives 100 + 400
		// - 200 = 300.
		Platform.runLater(new Runnable() {

			@Override
			public void run() {

				stage.setX(primaryStage.getX() + primaryStage.getWidth() / 2 - stage.getWidth() / 2);
				stage.setY(primaryStage.getY() + primaryStage.getHeight() / 2 - stage.getHeight() / 2);

			}
		});
		
		// Blocks here until the reservation dialog is closed.
		stage.showAndWait();
		logger.trace("Exiting");
		}
		else
		{
			CustomCaughtExceptionHandler.showAlertForError(getMessageError(), MessageCode.MESSAGE_333);
		}
	}
	
	private void deleteScheduleHandle(String deviceId) {
		logger.info("Entering deleteScheduleHandle");
		// A null id does nothing.
		if (deviceId != null) {
			this.device = ReservationUtility.getDeviceById(deviceId);
			logger.debug(device.getDeviceName());
			/*
			 * Checking whether schedule of the device is attached to any reservation
			 */
			boolean reservationStatus = checkDeviceReservationStatus(device);
			// Live reservations mean the user must confirm first; this helper is the dialog
			// callback, so deletion resumes in onMessageClosed.
			if (reservationStatus) {
				String title="Delete Schedule";
				try {
					// Falls back to the English title if the localized lookup fails.
					title = LanguageKeyEnum.SCH_Delete.getMessage();
				} catch (CustomException e) {
					logger.error(e.getMessage());
				}
				CustomCaughtExceptionHandler.showAlertForConfirmation(title, MessageCode.MESSAGE_338, this);
			} else {
				deleteSchedule();
			}
			logger.info("Exiting deleteScheduleHandle");
		}
	}
	
	/**
	 * Returns true when at least one reservation mapped to the device is live, collecting each
	 * live one into activeReservations. The map lookup depends on Device equality matching the
	 * stored key.
	 */
	private boolean checkDeviceReservationStatus(Device device) {
		logger.debug(device.getDeviceName());
		logger.info("Entering check Device Reservation Status method");
		this.activeReservations = new ArrayList<Reservation>();
		Map<Device, List<Reservation>> reservationMap = RemoteManagerFactory.getInstance().getReservationMap();
		boolean reservationStatus = false;
		for (Reservation reservation : reservationMap.get(device)) {
			if (reservation.isLiveReservation()) {
				reservationStatus = true;
				this.activeReservations.add(reservation);
			}
		}
		logger.info("Exiting check Device Reservation Status method");
		return reservationStatus;
	}
	
	/**
	 * Clears the device's schedule path and its visual schedule, refreshes the LAN view, then
	 * persists all data and reports success or the save error.
	 */
	private void deleteSchedule() {
		logger.debug(device.getDeviceName());
		logger.info("Entering delete schedule method");
		device.setSchedulePath(null);
		deviceBox.getStyleClass().remove("scheduled");
		// Assumes the schedule box added by paste sits at child index 1 of the device box.
		deviceBox.getChildren().remove(1);
		remoteManagerLANViewControllerInterface.updateDeviceProperty();
		remoteManagerLANViewControllerInterface.disableExportButton();
		try {
			NetworkManager.saveAllData();
			CustomCaughtExceptionHandler.showAlertForSuccess("success",	MessageCode.MESSAGE_114);
		} catch (CustomException e) {
			logger.error("unable to save data" + e.getMessage());
			CustomCaughtExceptionHandler.showAlertForError(getMessageError(), e.getMessageCode());
		}
		logger.info("Exiting delete schedule method");
	}
	
	/**
	 * Localized error dialog title, or "Error" if the lookup fails.
	 */
	private String getMessageError() {
		String message = "Error";
		try {
			message = LanguageKeyEnum.Error.getMessage();
		} catch (CustomException e1) {
			errorlogger.error("Problem while getting error on the basis of locale");
		}
		return message;
	}
	
	/**
	 * Localized warning title; its fallback text is also "Error".
	 */
	private String getMessageWarning() {
		String message = "Error";
		try {
			message = LanguageKeyEnum.Warning.getMessage();
		} catch (CustomException e1) {
			errorlogger.error("Problem while getting error on the basis of locale");
		}
		return message;
	}

	@Override
	public void onMessageClosed(MessageCode messageCode, ActionCode actionCode) {
		logger.debug(actionCode);
		logger.info("entering");
		// Only OK proceeds. If deleting the reservations throws, the schedule is kept and the
		// error alert is shown.
		if (actionCode == ActionCode.OK) {
			try {
				ReservationController.getInstance().deleteAllActiveReservationOfDevice(device, activeReservations);
				deleteSchedule();
			} catch (CustomException e) {
				logger.error(e.getMessage());
				CustomCaughtExceptionHandler.showAlertForError(getMessageError(), e.getMessageCode());
			}
		}
		logger.info("exiting");
	}
}
