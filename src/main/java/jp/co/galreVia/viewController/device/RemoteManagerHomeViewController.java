/*
 * A JavaFX view controller for the home screen. It shows the home PC pane (device id "1") and one
 * box per attached device inside outerVBoxId. From context menus it pastes and deletes schedules,
 * and it starts a home export and then tracks how many exports are still running. initialize
 * registers this view with RemoteManagerHomeController and then asks that controller to check for
 * other devices. The export flow is: exportHandle disables the device panes, each started export
 * raises exportingDeviceCount, and callBackOnThread lowers it and re-enables the panes once it
 * reaches zero. Context-menu state is shared through pasteMenuItemList and the "scheduled" style
 * class on each device box.
 */
package jp.co.galreVia.viewController.device;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ScrollPane;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.TypeOfDevice;
import jp.co.galreVia.controller.ControllerFactory;
import jp.co.galreVia.controller.RemoteManagerHomeController;
import jp.co.galreVia.events.EventEnum;
import jp.co.galreVia.exception.CustomCaughtExceptionHandler;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.language.LanguageKeyEnum;
import jp.co.galreVia.manager.NetworkManager;
import jp.co.galreVia.pojo.enums.HOME_LAN_ENUM;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.InitializeUSBDrives;
import jp.co.galreVia.utility.RMClipboard;
import jp.co.galreVia.utility.RemoteManagerUtility;
import jp.co.galreVia.utility.ReservationUtility;
import jp.co.galreVia.viewController.Factory.DeviceBoxFactory;
import jp.co.galreVia.viewController.Factory.ScheduleBoxFactory;
import jp.co.galreVia.viewController.interfaces.HomeExportThreadInterface;
import jp.co.galreVia.viewController.interfaces.RemoteManagerHomeViewControllerInterface;

import org.apache.log4j.Logger;

public class RemoteManagerHomeViewController extends RemoteManagerBaseViewController
		implements Initializable, HomeExportThreadInterface, RemoteManagerHomeViewControllerInterface {

	@FXML
	private Pane paneId1;

	@FXML
	private Pane myPCHomePaneId;
	@FXML
	private Pane myPCInnerId;

	@FXML
	private AnchorPane bottomAnchorPane;
	@FXML
	private AnchorPane scrollAnchorPane;

	@FXML
	private ProgressIndicator progressIndicator1;

	@FXML
	private ImageView exportCompleteImageView1;

	@FXML
	private ImageView exportSchedImageView;

	@FXML
	private BorderPane rootBorderPane;
	@FXML
	private HBox contentHbox;
	@FXML
	private VBox valueVbox;

	@FXML
	private ScrollPane deviceScrollPane;

	/**
	 * Created in initialize rather than injected from FXML, and inserted as the first child of
	 * bottomAnchorPane.
	 */
	public Label messageLabel;

	/**
	 * Reassigned each time setHomeDeviceContextMenu runs, so these hold only the most recently
	 * built menu's items; pasteMenuItemList keeps the paste item of every pane.
	 */
	private static MenuItem pasteMenuItem;
	private static MenuItem deleteMenuItem;

	private static final Logger logger = Logger.getLogger("genLog");

	/**
	 * Number of exports not yet reported back. It is raised by incrementExportingDeviceCount and
	 * lowered by callBackOnThread, and both methods are synchronized on this controller.
	 */
	private int exportingDeviceCount;

	private static final Logger errorlogger = Logger.getLogger("errorLog");

	/**
	 * One paste item per pane that got a context menu, so enablePasteMenuItem and
	 * disablePasteMenuItem switch all of them together.
	 */
	List<MenuItem> pasteMenuItemList = new ArrayList<>();

	// increases exporting Device count
	@Override
	public synchronized void incrementExportingDeviceCount() {
		// Synchronized to match the decrement in callBackOnThread, so concurrent reports cannot
		// lose an update.
		exportingDeviceCount = exportingDeviceCount + 1;
	}

	// Initializes controller class. This method is automatically called after
	// the fxml file has been loaded.
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		logger.trace("entering...");

		// The returned instance is discarded; the call only makes sure the singleton exists.
		InitializeUSBDrives.getInstance();

		messageLabel = new Label();

		bottomAnchorPane.getChildren().add(0, messageLabel);
		// Lets the device scroll pane take all spare horizontal width in its HBox.
		HBox.setHgrow(deviceScrollPane, Priority.ALWAYS);

		try {
			// Registers this view with the controller. A failure is only logged, and the rest of
			// the setup still runs.
			RemoteManagerHomeController.getInstance().registerInterface(this);
		} catch (CustomException e) {
			errorlogger.error(MessageCode.MESSAGE_100.getMessage());
		}

		/* making home pane ready to accept drops and setting context menu */
		paneDropAndSetContextMenu(myPCHomePaneId);

		/* getting home device from util */
		Device homeDevice = ReservationUtility.getDeviceById("1");

		// At startup the first child of the home pane is shown as the selected device.
		setSelectedDevice(myPCHomePaneId.getChildren().get(0));

		/* adding space pie chart */
		spacePieChart(homeDevice);

		/* adding schedule */
		addScheduleInUI((Pane) myPCHomePaneId.getParent(), homeDevice);

		/* adding handler to know which device is clicked */
		myPCInnerId.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent mouseEvent) {

				// Only a left click selects the device; right clicks are handled by the
				// context-menu handler set in setHomeDeviceContextMenu.
				if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
					setSelectedDevice((Node) mouseEvent.getSource());
					showDeviceProperties(homeDevice);
					/*
					 * setting shape for pie chart and setting display amount of
					 * space in pie chart
					 */
					spacePieChart(homeDevice);
				}

			}
		});

		/* setting export indicator for home device */
		exportFailureProgressIndicator(homeDevice, HOME_LAN_ENUM.HOME);

		AnchorPane.setRightAnchor(exportSched, 20.0);

		AnchorPane.setRightAnchor(exportSchedImageView, 20.0);

		// Press and release switch the drop shadow radius between 2.0 and 0.0 as visual feedback
		// on the export button.
		exportSched.setOnMousePressed((event) -> {
			onMousePressed(event);
		});

		exportSched.setOnMouseReleased((event) -> {
			onMouseReleased(event);
		});

		try {
			// If fetching the controller fails, the stack trace is printed and no other devices
			// are added; the home device properties are still shown.
			RemoteManagerHomeController remoteManagerHomeController = (RemoteManagerHomeController) ControllerFactory
					.getController(EventEnum.CHECK_EXISTING_OTHER_DEVICES);
			remoteManagerHomeController.checkAndAddOtherDevices();
		} catch (CustomException e) {
			e.printStackTrace();
		}

		showDeviceProperties(homeDevice);

		logger.trace("exit...");

	}

	private void onMouseReleased(MouseEvent event) {
		exportSched.setEffect(new DropShadow(0.0, Color.CADETBLUE));
	}

	private void onMousePressed(MouseEvent event) {
		exportSched.setEffect(new DropShadow(2.0, Color.CADETBLUE));
	}

	/* adding schedule to view */
	private void addScheduleInUI(Pane pane, Device homeUSBdevice) {

		// A null schedule path means no schedule, so nothing is added and the export button keeps
		// its current state.
		if (homeUSBdevice.getSchedulePath() != null) {
			String scheduleName = RemoteManagerUtility.getScheduleName(homeUSBdevice.getSchedulePath());
			/* add scheduler in device box */
			Pane scheduleDropOuterPane = ScheduleBoxFactory.createDroppedScheduleBox(scheduleName);
			logger.debug("scheduleDropOuterPane: " + scheduleDropOuterPane);
			pane.getChildren().add(scheduleDropOuterPane);
			// The "scheduled" style class marks the box as holding a schedule. The context menu
			// checks it to enable Delete, and deleteScheduleClick removes it.
			pane.getStyleClass().add("scheduled");
			/* enable schedule export button */
			exportSched.setDisable(false);
		}
	}

	/* setting pane ready for drop */
	private void paneDropAndSetContextMenu(Pane pane) {
		logger.trace("entering..");
		logger.debug("pane ID: " + pane.getId());
		makePaneReceiveDrop(pane);
		setHomeDeviceContextMenu(pane);
		logger.trace("exit..");
	}

	/* method to respond to clicking a device to select it */
	@FXML
	public void deviceClickHandle(Event event) {
		logger.trace("entering..");

		/* getting device info from device util; the home pane has device id 1 */
		showDeviceProperties(ReservationUtility.getDeviceById("1"));

		/* making selected device background color change */
		setSelectedDevice((Node) event.getSource());

		logger.trace("exit..");

	}

	/* here home device will be exported to selected device */
	@FXML
	public void exportHandle() {
		logger.trace("entering..");

		/* calling controller method */

		RemoteManagerHomeController remoteManagerHomeController = null;
		try {
			remoteManagerHomeController = (RemoteManagerHomeController) ControllerFactory
					.getController(EventEnum.EXPORT_HOME);
		} catch (CustomException e) {
			errorlogger.error(MessageCode.MESSAGE_100.getMessage());
		}
		// Passes this view as the callback target for the export threads.
		remoteManagerHomeController.exportToDevices(this);

		// Panes stay disabled until callBackOnThread finds no exports left; disableDevicePanes
		// also disables exportSched.
		disableDevicePanes();

		exportSched.setDisable(true);
		logger.trace("exit..");

	}

	@Override
	public Pane getDevicePane(String deviceId) throws CustomException {

		logger.trace("entering..");
		if (deviceId == null) {

			errorlogger.error("Device Id is null");
		}
		Pane pane = null;

		// Id "1" maps to the home pane. Any other id is found with a CSS id lookup, for example
		// "E" becomes lookup("#E"); if no node matches, MESSAGE_106 is thrown.
		if (deviceId.equals("1")) {
			pane = myPCHomePaneId;
		} else {
			pane = (Pane) outerVBoxId.lookup("#" + deviceId);
			if (pane == null) {
				errorlogger.error("Device is not present in UI");
				throw new CustomException(MessageCode.MESSAGE_106);
			}
		}
		logger.trace("exit..");
		return pane;
	}

	@Override
	public void enablePasteMenuItem() {
		logger.trace("entering..");
		for (MenuItem mi : pasteMenuItemList) {
			mi.setDisable(false);
		}
		logger.trace("exit..");
	}

	/* to disable paste Menu items */
	public void disablePasteMenuItem() {
		logger.trace("entering..");
		for (MenuItem mi : pasteMenuItemList) {
			mi.setDisable(true);
		}
		logger.trace("exit..");
	}

	/* setting context menu for home device */
	private void setHomeDeviceContextMenu(Pane devicePane) {
		logger.trace("entering..");
		if (devicePane == null) {
			errorlogger.error("device pane is null");
		}

		try {
			VBox deviceBox = (VBox) devicePane.getParent();
			ContextMenu scheduleContextMenu = RemoteManagerUtility.getHomeDeviceContextMenu();

			// Stores the target pane on the menu so pasteScheduleClick can recover it through the
			// menu item's parent popup.
			scheduleContextMenu.setUserData(devicePane);

			// The code relies on a fixed menu layout: item 0 is Paste and item 2 is Delete; item 1
			// is not touched here.
			pasteMenuItem = scheduleContextMenu.getItems().get(0);

			pasteMenuItem.setOnAction((event) -> {
				pasteScheduleClick(event);
			});

			deleteMenuItem = scheduleContextMenu.getItems().get(2);

			deleteMenuItem.setOnAction((event) -> {
				// Delete captures this pane and its box directly rather than reading the menu's
				// user data.
				deleteScheduleClick(devicePane, deviceBox);
			});

			pasteMenuItemList.add(pasteMenuItem);

			/* disabling paste menu item on start if clipboard is empty */
			Platform.runLater(() -> {
				if (RemoteManagerUtility.getClipboard().getString() == null) {
					disablePasteMenuItem();
				}
			});

			// The menu opens on the pane's first child at the mouse's screen position.
			Pane contextMenuPane = (Pane) devicePane.getChildren().get(0);

			contextMenuPane.setOnMouseClicked((event) -> {

				if (event.getButton().equals(MouseButton.SECONDARY)) {

					/* enable delete button only if this device is scheduled */
					if (deviceBox.getStyleClass().contains("scheduled")) {
						scheduleContextMenu.getItems().get(2).setDisable(false);
					} else {
						scheduleContextMenu.getItems().get(2).setDisable(true);
					}

					scheduleContextMenu.show(contextMenuPane, event.getScreenX(), event.getScreenY());

				} else {
					// Any click other than a secondary one hides an open menu.
					scheduleContextMenu.hide();
				}

			});

		} catch (CustomException e) {
			errorlogger.error(e.getMessageCode());
			CustomCaughtExceptionHandler.showAlertForError(getMessageError(), e.getMessageCode());
		}

		logger.trace("exit..");

	}

	private void pasteScheduleClick(ActionEvent actionEvent) {

		logger.trace("entering...");
		MenuItem menuItem = (MenuItem) actionEvent.getSource();
		Pane pane = (Pane) menuItem.getParentPopup().getUserData();
		logger.debug(pane.getId());
		logger.debug(menuItem.getParentPopup());

		/* getting copied string */
		RMClipboard clipboard = RemoteManagerUtility.getClipboard();
		String scheduleFullName = clipboard.getString();
		logger.debug("copied string:scheduleFullName: " + scheduleFullName);

		// Takes the text after the last separator and drops its last four characters, for example
		// "D:\plans\weekly.xml" becomes "weekly". This expects a four-character suffix such as
		// ".xml".
		String scheduleName = scheduleFullName.substring(scheduleFullName.lastIndexOf(File.separatorChar) + 1,
				scheduleFullName.length() - 4);

		logger.debug("scheduleName: " + scheduleName);

		RemoteManagerHomeController remoteManagerHomeController = null;
		try {
			remoteManagerHomeController = (RemoteManagerHomeController) ControllerFactory
					.getController(EventEnum.DRAG_DROP);
		} catch (CustomException e) {
			errorlogger.error(MessageCode.MESSAGE_100.getMessage());
		}

		String deviceId = null;

		// The home pane's node id is "myPCHomePaneId", which stands for device "1"; every other
		// pane's node id is the device id itself.
		if (pane.getId().equals("myPCHomePaneId")) {
			deviceId = "1";
		} else {
			deviceId = pane.getId();
		}
		if (deviceId != null) {

			Device device = ReservationUtility.getDeviceById(deviceId);
			VBox deviceBox = (VBox) pane.getParent();

			/* checking if the device is already scheduled */

			if (device != null && device.getSchedulePath() != null) {
				scheduleDrop(deviceBox, scheduleFullName);

			} else {

				/* adding scheduled class */
				deviceBox.getStyleClass().add("scheduled");

				/* enabling export button */
				exportSched.setDisable(false);

				/* adding schedule to device */
				remoteManagerHomeController.addScheduleToDeviceObject(deviceId, scheduleFullName);

				/* Add copied schedule in drop pane */
				Pane scheduleDropOuterPane = ScheduleBoxFactory.createDroppedScheduleBox(scheduleName);

				// Appended after the device pane, so it becomes child index 1, the index
				// deleteScheduleClick removes.
				deviceBox.getChildren().add(scheduleDropOuterPane);

				showDeviceProperties(device);
			}
		}
		logger.trace("exit...");
	}

	@Override
	public void addDevice(Device device) {
		logger.trace("entering...");

		/* add device to view */
		VBox box = DeviceBoxFactory.createDeviceBoxHomeDevice(device.getDeviceName(), device.getDeviceId());
		// The box only enters the scene on a later FX pulse. The schedule and handlers below are
		// attached to it immediately, before it is shown.
		Platform.runLater(() -> outerVBoxId.getChildren().add(box));

		/* re-adding schedule for attached device */
		if (device.getSchedulePath() != null) {
			scheduleDrop(box, device.getSchedulePath());
		}

		/* attached handlers on newly added device */
		Pane devicePane = (Pane) box.getChildren().get(0);

		// Gives the new device the same drop target and context menu as the home pane, which also
		// adds its paste item to pasteMenuItemList.
		paneDropAndSetContextMenu(devicePane);

		Pane deviceInnerPane = (Pane) devicePane.getChildren().get(0);

		deviceInnerPane.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
			public void handle(MouseEvent mouseEvent) {

				/* checking if the left mouse button is clicked */
				if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {

					// setting device properties
					showDeviceProperties(device);

					/*
					 * setting shape for pie chart and setting display amount
					 * of space in pie chart
					 */
					spacePieChart(device);

					/* making selected device background color change */
					setSelectedDevice((Node) mouseEvent.getSource());

				}
			}
		});

	}

	/* removing device from UI */
	@Override
	public void removeDeviceFromUI(String key) {

		logger.trace("entering...");

		// The lookup runs on the calling thread, while the removal and property clearing are
		// queued for the FX thread.
		Pane pane = (Pane) outerVBoxId.lookup("#" + key);

		logger.debug("Removing USB from UI");

		Platform.runLater(() -> {
			outerVBoxId.getChildren().remove(pane);

			/*
			 * if removed device is selected clearing device property
			 * information
			 */
			clearDeviceProperties(key);

			disableExportButton();
		});

		logger.trace("exit...");
	}

	/* callback on thread after exporting to device */
	@Override
	public synchronized void callBackOnThread(MessageCode messageCode, Device device) {
		// The count is lowered and the exporting flag cleared while holding the lock, before any
		// UI work is queued.
		exportingDeviceCount--;
		device.setExporting(false);
		// the views are changed on the JavaFX application thread
		Platform.runLater(() -> {
			String errorMsg;
			// A non-null code means the export failed. The code's message is used as a
			// MessageFormat pattern with the device name as argument {0}.
			if (messageCode != null) {
				/* display export failure */
				errorlogger.error(messageCode.getMessage());
				exportFailureProgressIndicator(device, HOME_LAN_ENUM.HOME);
				errorMsg = MessageFormat.format(messageCode.getMessage(), device.getDeviceName());

				// Panes and the export button come back only when no exports remain; resetting to
				// 0 keeps the count from staying negative.
				if (exportingDeviceCount <= 0) {
					enableDevicePanes();
					exportSched.setDisable(false);
					exportingDeviceCount = 0;
				}
				// The alert is queued as a separate FX task, so it shows after the indicator and
				// pane updates in this task.
				Platform.runLater(() -> {
					CustomCaughtExceptionHandler.showAlertForError(getMessageError(), errorMsg);
				});
			} else {
				/* display success and update space indicator */
				exportSuccessProgressIndicator(device, HOME_LAN_ENUM.HOME);

				// After a successful export the space figures are reread. HOME_PC uses the
				// filesystem under user.home, and OTHERS uses the drive root, for example drive
				// name "E" gives "E:\" on Windows. Other device types keep their old values.
				if (device.getTypeOfDevice() == TypeOfDevice.HOME_PC) {
					File file = new File(System.getProperty("user.home"));
					device.setFreeSpace((double) file.getFreeSpace());
					device.setTotalSpace((double) file.getTotalSpace());
				} else if (device.getTypeOfDevice() == TypeOfDevice.OTHERS) {
					File file = new File(device.getDriveName() + ":" + File.separator);
					device.setFreeSpace((double) file.getFreeSpace());
					device.setTotalSpace((double) file.getTotalSpace());
				}

				if (exportingDeviceCount <= 0) {
					enableDevicePanes();
					exportSched.setDisable(false);
					exportingDeviceCount = 0;
				}
				Platform.runLater(() -> {
					showDeviceProperties(device);
				});
			}
		});
	}

	@Override
	public void disableDevicePanes() {

		// Goes through every device in the reservation map except STICK_PC ones. Device "1"
		// disables the home pane's parent box, other devices are found by id lookup, and devices
		// with no matching node are skipped.
		Set<Device> setOfDevice = Collections.synchronizedSet(RemoteManagerFactory.getInstance().getReservationMap().keySet());
		Iterator<Device> it = setOfDevice.iterator();
		Pane devicePane = null;

		while (it.hasNext()) {

			Device device = it.next();
			if (device.getTypeOfDevice() != TypeOfDevice.STICK_PC) {

				if (device.getDeviceId().equals("1")) {
					devicePane = (Pane) myPCHomePaneId.getParent();
				} else {
					devicePane = (Pane) outerVBoxId.lookup("#" + device.getDeviceId());
				}
				if (devicePane != null) {
					devicePane.setDisable(true);
				}
			}
		}
		exportSched.setDisable(true);
	}
	
	private void enableDevicePanes() {
		// Mirrors disableDevicePanes with the same device filter and lookup, but does not touch
		// exportSched.
		Set<Device> setOfDevice = Collections.synchronizedSet(RemoteManagerFactory.getInstance().getReservationMap().keySet());
		Iterator<Device> it = setOfDevice.iterator();
		Pane devicePane = null;
		
		while (it.hasNext()) {
			Device device = it.next();
			if (device.getTypeOfDevice() != TypeOfDevice.STICK_PC) {	
				if (device.getDeviceId().equals("1")) {
					devicePane = (Pane) myPCHomePaneId.getParent();
				} else {
					devicePane = (Pane) outerVBoxId.lookup("#" + device.getDeviceId());
				}
				if (devicePane != null) {
					devicePane.setDisable(false);
				}
			}
		}
	}
	
	private String getMessageError() {
		String message;
		try {
			// If the localized title cannot be loaded, the literal "Error" is used as the alert
			// title.
			message = LanguageKeyEnum.Error.getMessage();
		} catch (CustomException e1) {
			errorlogger.error("Problem while getting error on the basis of locale");
			message = "Error";
		}
		return message;
	}

	/* Refreshing device properties window. */
	@Override
	public void showDeviceProperties(Device device) {
		// Delegates unchanged to the base class implementation.
		super.showDeviceProperties(device);
	}

	/* deleting schedule when delete is clicked in context menu */

	private void deleteScheduleClick(Pane devicePane, VBox deviceBox) {

		logger.info("Entering ");

		String deviceId = devicePane.getId();

		/* checking if device is homeDevice */
		if (devicePane.getId().equals("myPCHomePaneId")) {
			// The home pane's node id is translated to device id "1" before the lookup.
			deviceId = "1";
		}
		if (deviceId != null) {

			/* removing schedule from device */
			Device device = ReservationUtility.getDeviceById(deviceId);

			if (device != null) {
				// Clearing the path is what marks the device as unscheduled for later pastes and
				// exports.
				device.setSchedulePath(null);
				showDeviceProperties(device);
			}

			// Removing schedule from UI

			deviceBox.getStyleClass().remove("scheduled");

			// Removes the child at index 1, which is where paste and addScheduleInUI put the
			// schedule box, after the device pane.
			deviceBox.getChildren().remove(1);

			/* disabling export button */
			disableExportButton();

			try {
				// Persists the change and then shows MESSAGE_114 as a success alert; if saving
				// fails, a localized error alert is shown instead.
				NetworkManager.saveAllData();
				CustomCaughtExceptionHandler.showAlertForSuccess("success", MessageCode.MESSAGE_114);
			} catch (CustomException e) {
				logger.error(e.getMessage());
				CustomCaughtExceptionHandler.showAlertForError(getMessageError(), e.getMessageCode());
			}
		}

		logger.info("Exiting");

	}

}
