/*
 * Drives the LAN device panel of a JavaFX window. On initialize it registers itself with
 * RemoteManagerLANController, then shows a modal spinner while a background task asks that
 * controller to load the LAN devices; the controller reports each device back through
 * addDeviceInLANUI, which builds or refreshes its pane on the FX thread. Each new pane gets a drop
 * target, a context menu and a click handler that shows the device's properties. Export runs on a
 * background thread; device panes and the export button stay disabled until callBackOnThread has
 * brought exportingDeviceCount down to zero or below, a count that is raised through
 * incrementExportingDeviceCount.
 */
package jp.co.galreVia.viewController.device;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SeparatorMenuItem;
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
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.Enum.NETWORK_INTERFACE;
import jp.co.velsaRix.common.pojo.TypeOfDevice;
import jp.co.galreVia.controller.ControllerFactory;
import jp.co.galreVia.controller.MenuController;
import jp.co.galreVia.controller.RemoteManagerLANController;
import jp.co.galreVia.events.EventEnum;
import jp.co.galreVia.exception.CustomCaughtExceptionHandler;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.language.LanguageKeyEnum;
import jp.co.galreVia.pojo.enums.HOME_LAN_ENUM;
import jp.co.galreVia.pojo.enums.PASTE_EDIT_DELETE_RESERVATION_CONTEXTMENU_ENUM;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.RemoteManagerUtility;
import jp.co.galreVia.utility.ReservationUtility;
import jp.co.galreVia.viewController.Factory.DeviceBoxFactory;
import jp.co.galreVia.viewController.Factory.ScheduleBoxFactory;
import jp.co.galreVia.viewController.Home;
import jp.co.galreVia.viewController.device.helper.DeviceContextMenuHelper;
import jp.co.galreVia.viewController.interfaces.MenuViewControllerInterface;
import jp.co.galreVia.viewController.interfaces.RemoteManagerLANViewControllerInterface;

import org.apache.log4j.Logger;

public class RemoteManagerLANViewController extends RemoteManagerBaseViewController implements
		Initializable,
		RemoteManagerLANViewControllerInterface
{

	@FXML
	private Button exportSched;
	@FXML
	private AnchorPane bottomAnchorPane;
	@FXML
	private AnchorPane scrollAnchorPane;
	@FXML
	private ImageView exportSchedImageView;
	@FXML
	private BorderPane rootBorderPane;
	/**
	 * Holds only the paste item of the most recently built menu; pasteMenuItemList keeps every
	 * device's paste item so enabling or disabling paste reaches all menus at once.
	 */
	private static MenuItem pasteMenuItem;
	private static final Logger logger = Logger.getLogger("genLog");
	private static final Logger errorlogger = Logger.getLogger("errorLog");
	List<MenuItem> pasteMenuItemList = new ArrayList<>();
	@FXML
	private HBox contentHbox;
	@FXML
	private VBox valueVbox;
	@FXML
	private ScrollPane deviceScrollPane;
	public Label messageLabel;
	/**
	 * Number of device exports still running; callBackOnThread decrements it, and when it reaches
	 * zero or below the UI is re-enabled and the count is reset to 0.
	 */
	private int exportingDeviceCount;
	/**
	 * Loading dialog shown by loadPreviousDevices and hidden by closeLoader.
	 */
	private Stage taskUpdateStage;

	/**
	 * Synchronized, like callBackOnThread, so increments and decrements from different threads do
	 * not interleave on the counter.
	 */
	@Override
	public synchronized void incrementExportingDeviceCount()
	{
		this.exportingDeviceCount++;
	}

	@Override
	public void initialize(URL location, ResourceBundle resources)
	{
		logger.trace("entering..");
		try
		{
			// Registration lets the controller call back into this view; if it fails, the error is
			// only logged and loading still goes ahead.
			RemoteManagerLANController.getInstance().registerInterface(this);
		} catch (CustomException e)
		{

			errorlogger.error(MessageCode.MESSAGE_100.getMessage());
		}
        loadPreviousDevices();
        messageLabel = new Label();
		// Index 0 puts the label first among the anchor pane's children, so later children are
		// drawn over it.
		bottomAnchorPane.getChildren().add(0, messageLabel);
		// Priority.max of ALWAYS and ALWAYS is ALWAYS, so the scroll pane takes all spare width
		// while valueVbox, at NEVER, keeps its preferred width.
		HBox.setHgrow(deviceScrollPane,
				Priority.max(Priority.ALWAYS, Priority.ALWAYS));
		HBox.setHgrow(valueVbox, Priority.min(Priority.NEVER, Priority.NEVER));
		AnchorPane.setRightAnchor(exportSched, 20.0);
		AnchorPane.setRightAnchor(exportSchedImageView, 20.0);
		// Pressing sets a 2 px shadow and releasing sets a 0 px one, giving the button a pressed
		// look.
		exportSched.setOnMousePressed((event) -> this.onMousePressed(event));
		exportSched.setOnMouseReleased((event) -> this.onMouseReleased(event));
	}

	private void onMouseReleased(MouseEvent event)
	{
		exportSched.setEffect(new DropShadow(0, Color.CADETBLUE));
	}

	private void onMousePressed(MouseEvent event)
	{
		exportSched.setEffect(new DropShadow(2, Color.CADETBLUE));
	}

	private void loadPreviousDevices()
	{
		Parent updatePane = createLoaderDialog();
		// The undecorated, application-modal stage owned by the main window blocks input to the
		// app until the load ends.
		taskUpdateStage = new Stage(StageStyle.UNDECORATED);
		taskUpdateStage.initOwner(Home.scene.getWindow());
		taskUpdateStage.initModality(Modality.APPLICATION_MODAL);
		taskUpdateStage.setScene(new Scene(updatePane));

		Task<Void> task = new Task<Void>()
		{
			@Override
			protected Void call() throws Exception
			{
				RemoteManagerLANController remoteManagerLANController = (RemoteManagerLANController) ControllerFactory
						.getController(EventEnum.LOAD_ALL_STICK_PC_EVENT);
				remoteManagerLANController.loadInitialLANDevices();
				return null;
			}
		};

		// All three end states hide the dialog, so it closes whether loading succeeds, throws or
		// is cancelled.
		task.setOnSucceeded((event) -> closeLoader(event));
		task.setOnFailed((event) -> closeLoader(event));
		task.setOnCancelled((event) -> closeLoader(event));
		taskUpdateStage.show();
		// Loading runs off the FX thread so the spinner can keep animating.
		new Thread(task, "MP-02 Device Loader").start();
		// We prevent ourself from waiting for indefinite time
		ScheduledExecutorService executor =
				Executors.newScheduledThreadPool(1);
		// After 30 seconds the task is cancelled; a task that has already finished is not
		// affected, while a running one moves to cancelled and its handler hides the dialog.
		executor.schedule(() -> task.cancel(), 30, TimeUnit.SECONDS);
		// the pool ends once the scheduled cancel has run
		executor.shutdown();

	}

	private void closeLoader(WorkerStateEvent event)
	{
		taskUpdateStage.hide();
	}

	public void exportInProgress()
	{
		Parent updatePane = createLoaderDialog();
		Stage taskUpdateStage = new Stage(StageStyle.UNDECORATED);
		taskUpdateStage.initOwner(Home.scene.getWindow());
		taskUpdateStage.initModality(Modality.APPLICATION_MODAL);
		taskUpdateStage.setScene(new Scene(updatePane));
	}

	/**
	 * Builds a bordered row with a 20 px spinner and blue text, falling back to fixed English text
	 * when the localized lookup throws.
	 */
	private HBox createLoaderDialog()
	{
		ProgressIndicator progress = new ProgressIndicator();
		progress.setPrefWidth(20.0);
		progress.setPrefHeight(20.0);
		HBox updatePane = new HBox();
		updatePane.setStyle("-fx-border-color: black;");
		updatePane.setPadding(new Insets(10));
		updatePane.setSpacing(5.0);
		updatePane.getChildren().addAll(progress);
		String text;
		try
		{
			text = LanguageKeyEnum.LOADING_LAN_DEVICE.getMessage();
		} catch (CustomException e)
		{
			text = "Loading LAN PC Devices...";
		}
		Text label = new Text(text);
		label.setFill(Color.BLUE);
		updatePane.getChildren().add(label);
		return updatePane;
	}

	private void paneDropAndSetContextMenu(Pane pane, VBox settingBox)
	{
		logger.trace("entering..");
		makePaneReceiveDrop(pane);
		setLANDeviceContextMenu(settingBox);
		logger.trace("exit..");
	}

	@FXML
	public void exportHandle()
	{
		logger.trace("entering..");
		Task<Void> exportTask = new Task<Void>()
		{
			@Override
			protected Void call() throws Exception
			{
				((RemoteManagerLANController) ControllerFactory
						.getController(EventEnum.EXPORT_LAN))
								.exportToLANDevices();
				return null;
			}
		};
		// A failed export re-enables the UI here only when no per-device export is counted as
		// running; otherwise callBackOnThread does it when the last device reports back.
		exportTask.setOnFailed((event) ->
		{
			logger.error(event.getSource().getException().getMessage());
			if (exportingDeviceCount <= 0)
			{
				this.enableDevicePanes();
				this.exportSched.setDisable(false);
				this.exportingDeviceCount = 0;
			}
		});
		new Thread(exportTask, "Export Start Task").start();
		this.disableDevicePanes();
		exportSched.setDisable(true);
		logger.trace("exit..");
	}

	@Override
	public void addDeviceInLANUI(String deviceId, Device device)
	{
		logger.trace("entering..");
		logger.debug("deviceId: " + deviceId);
		logger.debug("device object: " + device);

		// Runs on the FX thread because the controller may call this from a worker thread.
		Platform.runLater(() ->
		{
			Pane devicePane = (Pane) outerVBoxId.lookup("#" + deviceId);
			// A pane found under this id means the device is already shown, so only its name label
			// is updated and, when it is the selected device, its properties and space chart.
			if (devicePane != null)
			{
				Label textLabel = (Label) devicePane.lookup("Label");
				textLabel.setText(device.getDeviceName());
				// Refresh the properties view when the updated device is the selected one
				if (deviceId.equals(deviceNameId.getUserData()))
				{
					this.showDeviceProperties(device);
					spacePieChart(device);
				}
			} else
			{
				// A new device pane is wrapped in a VBox that carries the same id; a device with a
				// schedule path gets a schedule box appended and the "scheduled" style class,
				// which the context menu later checks, and it also enables export.
				devicePane = DeviceBoxFactory.createDeviceBoxLANDevice(
						device.getDeviceName(), deviceId);
                VBox box = new VBox();
                box.getChildren().add(devicePane);
                box.setId(deviceId);
				logger.debug("devicePane: " + devicePane);
				outerVBoxId.getChildren().add(box);
				devicePane.setId(deviceId);
				if (device.getSchedulePath() != null)
				{
					String scheduleName = RemoteManagerUtility.getScheduleName(device.getSchedulePath());
					Pane scheduleDropOuterPane = ScheduleBoxFactory.createDroppedScheduleBox(scheduleName);
					logger.info("devicePane: " + devicePane);
					logger.info("scheduleDropOuterPane: " + scheduleDropOuterPane);
					box.getStyleClass().add("scheduled");
					box.getChildren().add(scheduleDropOuterPane);
					exportSched.setDisable(false);
				}
				// Depends on the layout from DeviceBoxFactory: the device pane's first child is
				// the inner pane, whose first child is the settings box used to open the context
				// menu.
				Pane deviceInnerPane = (Pane) devicePane.getChildren().get(0);
				VBox settingBox = (VBox) deviceInnerPane.getChildren().get(0);
				paneDropAndSetContextMenu(devicePane, settingBox);
				deviceInnerPane.setOnMouseClicked((event) ->
						showProperties(event));
				logger.trace("exit..");
			}
			// Only one of the two connection classes is kept on the pane; any type other than
			// ETHERNET counts as wireless, and the contains check avoids adding a class twice.
			if (device.getConnectionType().equals(
					NETWORK_INTERFACE.ETHERNET))
			{
				devicePane.getStyleClass().remove("wireless-connection");
				if (!devicePane.getStyleClass().contains("wired-connection"))
				{
					devicePane.getStyleClass().add("wired-connection");
				}
			} else
			{
				devicePane.getStyleClass().remove("wired-connection");
				if (!devicePane.getStyleClass().contains("wireless-connection"))
				{
					devicePane.getStyleClass().add("wireless-connection");
				}
			}
		});
	}

	/**
	 * Only the primary button selects a device; the source is the inner pane, and its parent's id
	 * is the device id under which ReservationUtility finds the Device.
	 */
	public void showProperties(MouseEvent event)
	{
		System.out.println(event.getTarget());
		if (event.getButton() == MouseButton.PRIMARY)
		{
			String deviceMapKey = ((Node) event.getSource()).getParent()
					.getId();
			Device device = ReservationUtility
					.getDeviceById(deviceMapKey);
			this.setSelectedDevice((Node) event.getSource());
			showDeviceProperties(device);
			spacePieChart(device);
		}
	}

	@Override
	public void deleteDeviceFromLANUI(String deviceId)
	{
		logger.trace("entering..");
		// The pane is looked up on the calling thread, while its removal, the clearing of
		// properties and the export button update all run later on the FX thread.
		Pane pane = (Pane) outerVBoxId.lookup("#" + deviceId);
		Platform.runLater(() ->
		{
			outerVBoxId.getChildren().remove(pane);
			this.clearDeviceProperties(deviceId);
			disableExportButton();
		});
		logger.trace("exit..");
	}

	@Override
	public void enablePasteMenuItem()
	{
		logger.trace("entering..");
		for (MenuItem mi : pasteMenuItemList)
		{
			mi.setDisable(false);
		}
		logger.trace("exit..");
	}

	public void disablePasteMenuItem()
	{
		logger.trace("entering..");
		for (MenuItem mi : pasteMenuItemList)
		{
			mi.setDisable(true);
		}
		logger.trace("exit..");
	}

	private void setLANDeviceContextMenu(final VBox settingBox)
	{
		logger.trace("entering..");
		try
		{
			ContextMenu deviceContextMenu = RemoteManagerUtility
					.getLANDeviceContextMenu();
			deviceContextMenu
					.setUserData(settingBox.getChildren().get(0));
			final ObservableList<MenuItem> listOfMenuItems =
					deviceContextMenu.getItems();
			// The first menu item is taken as Paste; keeping it in the list lets
			// enablePasteMenuItem and disablePasteMenuItem reach this menu too.
			pasteMenuItem = listOfMenuItems.get(0);
			pasteMenuItemList.add(pasteMenuItem);
			// The clipboard is read on the FX thread; with no string on it, paste is disabled in
			// every menu, not only this one.
			Platform.runLater(() ->
			{
				if (RemoteManagerUtility.getClipboard().getString() == null)
				{
					disablePasteMenuItem();
				}
			});
			logger.debug(
					"Device context menu item list size =" + listOfMenuItems.size());
			// Index counts only non-separator items, so the Nth real item is tagged with the Nth
			// enum constant; for items Paste, separator, Edit they get values()[0] and
			// values()[1]. A menu with more real items than constants would throw
			// ArrayIndexOutOfBoundsException.
			int index = 0;
			for (MenuItem menuItem : listOfMenuItems)
			{
				if (!(menuItem instanceof SeparatorMenuItem))
				{
					menuItem.setOnAction(
							DeviceContextMenuHelper.getInstance());
					menuItem.setUserData(
							PASTE_EDIT_DELETE_RESERVATION_CONTEXTMENU_ENUM
							.values()[index++]);
				}
			}
			settingBox.setOnMouseClicked((event) ->
			{
				if (event.getButton().equals(MouseButton.SECONDARY))
				{
					// Three parents up from the settings box is the wrapper VBox from
					// addDeviceInLANUI, which holds the "scheduled" class once the device has a
					// schedule.
					VBox deviceBox = (VBox) settingBox.getParent().getParent().getParent();
					if (!deviceBox.getStyleClass().contains("scheduled"))
					{
						// Items at positions 2 and 4, counted with separators included, are usable
						// only for scheduled devices and are disabled for all others.
						listOfMenuItems.get(2).setDisable(true);
						listOfMenuItems.get(4).setDisable(true);
					}
					else
					{
						listOfMenuItems.get(2).setDisable(false);
						listOfMenuItems.get(4).setDisable(false);
					}
					deviceContextMenu.show(settingBox,
							event.getScreenX(), event.getScreenY());
				} else
				{
					deviceContextMenu.hide();
				}
			});
		} catch (CustomException e)
		{
			// When the menu cannot be built the device has no context menu, and a localized error
			// alert is shown.
			errorlogger.error(e.getMessageCode());
			CustomCaughtExceptionHandler.showAlertForError(getMessageError(), e.getMessageCode());
		}
		logger.trace("exit..");
	}

	/**
	 * Returns the localized "Error" title, or the fixed word "Error" when the locale lookup
	 * throws.
	 */
	private String getMessageError()
	{
		String message = null;
		try
		{
			message = LanguageKeyEnum.Error.getMessage();
		} catch (CustomException e1)
		{
			errorlogger.error("Problem while getting error on the basis of locale");
			message = "Error";
		}
		return message;
	}

	@Override
	public Pane getDevicePaneLAN(String deviceId) throws CustomException
	{
		logger.trace("entering..");
		// A null id is only logged; the lookup for "#null" then finds nothing and MESSAGE_106 is
		// thrown.
		if (deviceId == null)
		{
			errorlogger.error("Device Id is null");
		}
		Pane pane = ((Pane) this.outerVBoxId.lookup("#" + deviceId));
		if (pane == null)
		{
			errorlogger.error("Device is not present in UI");
			throw new CustomException(MessageCode.MESSAGE_106);
		}
		logger.trace("exit..");
		return pane;
	}

	/**
	 * Called once for each device whose export has ended; the decrement and the exporting flag are
	 * set under this object's lock, and the UI work is queued to the FX thread.
	 */
	@Override
	public synchronized void callBackOnThread(final Object lanExportMessageCode, final Device device)
	{
		logger.debug(" Export Message code : " + lanExportMessageCode);
		this.exportingDeviceCount--;
		device.setExporting(false);
		// the views are changed on the JavaFX application thread
		Platform.runLater(() ->
		{
			// The count is read when the runnable runs; resetting it to 0 stops a negative value
			// from carrying over into the next export.
			if (this.exportingDeviceCount <= 0)
			{
				this.enableDevicePanes();
				this.exportSched.setDisable(false);
				this.exportingDeviceCount = 0;
			}
			if (lanExportMessageCode instanceof MessageCode)
			{
				// MESSAGE_062 is treated as success; any other MessageCode is a failure whose text
				// is formatted with the device name as argument {0}. A code that is not a
				// MessageCode only updates the counter and the enabled state.
				if (!((MessageCode) lanExportMessageCode).name().equals(MessageCode.MESSAGE_062.name()))
				{
					errorlogger.error(((MessageCode) lanExportMessageCode).getMessage());
					MessageCode messageCode = (MessageCode) lanExportMessageCode;
					String errorMsg = MessageFormat.format(messageCode.getMessage(), device.getDeviceName());
					// The alert is queued to run after this runnable, so the failure indicator is
					// set before the alert opens.
					Platform.runLater(() -> CustomCaughtExceptionHandler.showAlertForError(getMessageError(), errorMsg));
					this.exportFailureProgressIndicator(device, HOME_LAN_ENUM.LAN);
				}
				else
				{
					this.exportSuccessProgressIndicator(device, HOME_LAN_ENUM.LAN);
				}
				logger.debug(device + "export status is false");
			}
		});
	}

	@Override
	public void disableDevicePanes()
	{
		// Walks every device in the reservation map, disabling only STICK_PC devices that have a
		// pane in this view; devices not shown are skipped.
		final Set<Device> setOfDevice =
				Collections.synchronizedSet(
						RemoteManagerFactory.getInstance().getReservationMap().
								keySet());
		Iterator<Device> iterator = setOfDevice.iterator();
		Pane devicePane = null;
		while (iterator.hasNext())
		{
			Device device = iterator.next();
			if (device.getTypeOfDevice() == TypeOfDevice.STICK_PC)
			{
				devicePane = (Pane) this.outerVBoxId
						.lookup("#" + device.getDeviceId());
				if (devicePane != null)
				{
					devicePane.setDisable(true);
				}
			}
		}
		// Also disables export here and in the menu, so a second export cannot be started while
		// one is running.
		exportSched.setDisable(true);
		((MenuViewControllerInterface) MenuController
				.getInstance().getInterface()).disableResToExport();
	}

	/**
	 * Mirror of disableDevicePanes, except that the export button is left as it is; callers
	 * re-enable it themselves.
	 */
	private void enableDevicePanes()
	{
		final Set<Device> setOfDevice =
				Collections.synchronizedSet(
						RemoteManagerFactory.getInstance().getReservationMap().
								keySet());
		Iterator<Device> iterator = setOfDevice.iterator();
		Pane devicePane = null;
		while (iterator.hasNext())
		{
			Device device = iterator.next();
			if (device.getTypeOfDevice() == TypeOfDevice.STICK_PC)
			{
				devicePane = (Pane) this.outerVBoxId
						.lookup("#" + device.getDeviceId());
				if (devicePane != null)
				{
					devicePane.setDisable(false);
				}
			}
		}
		((MenuViewControllerInterface) MenuController
				.getInstance().getInterface()).enableResToExport();
	}

	@Override
	public void showDeviceProperties(Device device)
	{
		super.showDeviceProperties(device);
	}

	@Override
	public void spacePieChart(Device device)
	{
		super.spacePieChart(device);
	}

	@Override
	public void updateDeviceProperty()
	{
		// Finds the node with the selected-device style class; as in showProperties, its parent's
		// id is the device id, and when nothing is selected nothing is refreshed.
		final Node selectedNode = outerVBoxId.lookup(".selected-device");
		if (selectedNode != null)
		{
			String deviceMapKey = selectedNode
					.getParent().getId();
			Device device = ReservationUtility
					.getDeviceById(deviceMapKey);
			showDeviceProperties(device);
		}
	}
}
