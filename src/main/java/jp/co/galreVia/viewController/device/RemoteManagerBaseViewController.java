/*
 * Lets schedule files be dragged onto device panes and manages the device property panel, space
 * pie chart and export indicators for those devices. A drop climbs from the drag target to the
 * device's outer VBox and goes to scheduleDrop. If that VBox is already marked "scheduled", the
 * drop is parked in static fields and a modal replace prompt opens, and redropSchedule later
 * replays it. Otherwise scheduleDropUI records the schedule through the home controller and
 * refreshes the UI. The three export methods each find a device pane through the home or LAN
 * controller and toggle its progress spinner and completion image.
 */
package jp.co.galreVia.viewController.device;

import java.io.File;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.PieChart;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;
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
import jp.co.galreVia.events.EventEnum;
import jp.co.galreVia.exception.ActionCode;
import jp.co.galreVia.exception.CustomCaughtExceptionHandler;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.DialogCallbackInterface;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.language.LanguageKeyEnum;
import jp.co.galreVia.language.LanguageUtility;
import jp.co.galreVia.pojo.Reservation;
import jp.co.galreVia.pojo.enums.HOME_LAN_ENUM;
import jp.co.galreVia.utility.RemoteManagerUtility;
import jp.co.galreVia.utility.ReservationUtility;
import jp.co.galreVia.utility.UIUtility;
import jp.co.galreVia.viewController.Factory.ScheduleBoxFactory;
import jp.co.galreVia.viewController.Home;
import jp.co.galreVia.viewController.interfaces.RemoteManagerViewControllerInterface;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * The FXML fields belong to one property panel per instance. The redrop fields are static, so
 * every instance shares the most recent parked drop.
 */
public class RemoteManagerBaseViewController implements RemoteManagerViewControllerInterface, DialogCallbackInterface {
	
	@FXML
	VBox outerVBoxId;

	@FXML
	Button exportSched;

	@FXML
	Label deviceNameId;

	@FXML
	Label deviceIPId;
	
	@FXML
	Label scheduleSpaceId;

	@FXML
	Label scheduleNameId;

	@FXML
	Label scheduleRecurrenceId;
	
	@FXML
	Label deviceFreeSpaceId;
	
	@FXML
	PieChart pieChartId;
	
	/**
	 * Set by scheduleDrop before the replace prompt opens and read by redropSchedule, so
	 * scheduleDrop must have run before redropSchedule is called.
	 */
	private static VBox devicePaneScheduleRedrop;
	private static String draggedSchedulePathScheduleRedrop;
	
	private final static Logger logger = Logger.getLogger("genLog");
	private final static Logger errorlogger = Logger.getLogger("errorLog");
	
	/**
	 * Handlers go on the pane's child at index 0, not on the pane itself, so the pane must already
	 * have at least one child.
	 */
	@Override
	public void makePaneReceiveDrop(Pane pane){
		logger.trace("entering..");
		
		Node deviceNode = pane.getChildren().get(0);
		
		deviceNode.setOnDragOver(this::scheduleDragOver);
		deviceNode.setOnDragDropped(this::scheduleDragDropped);
		
		logger.trace("exit..");
	}
	
	private void scheduleDragOver(DragEvent dragEvent) {
		logger.trace("entering..");
		// only a dragged schedule, which carries its path as text, is accepted
		if (dragEvent.getDragboard().hasString()) {
			dragEvent.acceptTransferModes(TransferMode.COPY_OR_MOVE);
		}

		logger.trace("exit..");
	}
	
	private void scheduleDragDropped(DragEvent dragEvent) {
		logger.trace("entering..");
		
		// The gesture target is the device node (child 0 of the pane given to
		// makePaneReceiveDrop). One getParent call reaches that pane and a second reaches the
		// outer VBox whose children are [device pane, dropped schedule box].
		Pane devicePane= (Pane) dragEvent.getGestureTarget();
		devicePane = (Pane)devicePane.getParent();
		VBox outerVbox = (VBox)devicePane.getParent();
		logger.debug("size of child added in pane: " + devicePane.getChildren().size());
		logger.debug("pane id on which drag is made: " + devicePane.getId());
		final String draggedSchedulePath = dragEvent.getDragboard().getString();
		logger.debug("draggedSchedulePath: " + draggedSchedulePath );
		if (devicePane != null) {
			scheduleDrop(outerVbox, draggedSchedulePath);
		}
		
		logger.trace("exit..");
	}

	
	/**
	 * Replays the parked drop. Child index 1 is the schedule box added after the device pane at
	 * index 0; it is removed so that scheduleDropUI can add a fresh box and record the new path.
	 * Nothing happens if the VBox has lost its "scheduled" class.
	 */
	@Override
	public void redropSchedule(){
		if (devicePaneScheduleRedrop.getStyleClass().contains("scheduled")) {
			final Pane pane = (Pane) devicePaneScheduleRedrop.getChildren().get(1);
			if(pane != null){
				devicePaneScheduleRedrop.getChildren().remove(pane);
				
				scheduleDropUI(devicePaneScheduleRedrop, draggedSchedulePathScheduleRedrop);
			}
		}
	}

	
	/**
	 * A path without the platform separator is rejected with alert MESSAGE_103 before anything is
	 * parked. Valid drops are parked first, so the replace prompt can replay them later.
	 */
	@Override
	public void scheduleDrop(final VBox devicePane, String draggedSchedulePath) {
		logger.trace("entering..");
		if(devicePane == null){
			errorlogger.error("devicePane is null");
			return;
		}
		
		if(!draggedSchedulePath.contains(File.separator)){
			errorlogger.error("devicePane is null");
			CustomCaughtExceptionHandler.showAlertForError(getMessageError(), MessageCode.MESSAGE_103);
			return;
		}
		
		devicePaneScheduleRedrop = devicePane;
		draggedSchedulePathScheduleRedrop = draggedSchedulePath;
		if (devicePane.getStyleClass().contains("scheduled")) {
			// device already has a schedule: ask before replacing it
			Stage stage = new Stage();
			FXMLLoader loader = new FXMLLoader();
			
			loader.setLocation(Home.class.getResource("/jp/co/galreVia/view/RedropSchedule.fxml"));
			loader.setResources(LanguageUtility.getInstance().getResourceBundle());
			
			Scene scene;
			try {
				scene = new Scene(loader.load());
				// The prompt's root receives the id of the VBox's first child, the device pane, as
				// user data.
				scene.getRoot().setUserData(devicePane.getChildren().get(0).getId());
				stage.setScene(scene);
			} catch (Exception e1) {
				errorlogger.error("Error in loading redrop schedule screen " + e1.getMessage());
			}

			// APPLICATION_MODAL blocks input to the other windows until this prompt closes.
			stage.initOwner(Home.scene.getWindow());
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.initStyle(StageStyle.UNDECORATED);
			stage.setResizable(false);
			stage.show();
			
		} else {
			scheduleDropUI(devicePane, draggedSchedulePath);
		}
		logger.trace("exit..");
	}
	
	/**
	 * Does the actual assignment: it records the schedule for the device, adds the schedule box,
	 * marks the VBox "scheduled", enables export and refreshes the property panel and pie chart.
	 */
	private void scheduleDropUI(final VBox devicePane, String draggedSchedulePath){
		logger.trace("entering..");
		if (devicePane != null) {
			if(!draggedSchedulePath.contains(File.separator)){
				errorlogger.error("devicePane is null");
				CustomCaughtExceptionHandler.showAlertForError(getMessageError(), MessageCode.MESSAGE_103);
			}else{
				// file name without its directory and 4-character extension
				String draggedScheduleName = draggedSchedulePath.substring(draggedSchedulePath.lastIndexOf(File.separatorChar) + 1, draggedSchedulePath.length() - 4);
				logger.debug("draggedScheduleName: " + draggedScheduleName );
				logger.debug("devicePane: " + devicePane.getId());
				
				RemoteManagerHomeController remoteManagerController = null;
				try {
					remoteManagerController = (RemoteManagerHomeController) ControllerFactory
							.getController(EventEnum.DRAG_DROP);
					String deviceId = null;
					// the local PC pane maps to device id "1"
					if (devicePane.getId().equals("myPCHomePaneParentVboxId")) {
						deviceId = "1";
					} else {
						deviceId = devicePane.getId();
					}
					// The assignment is recorded before any UI change. If the controller lookup or
					// this call throws a CustomException, the catch only logs it, and no box is
					// added and no success alert is shown.
					remoteManagerController.addScheduleToDeviceObject(deviceId, draggedSchedulePath);
					Pane scheduleDropOuterPane = ScheduleBoxFactory
							.createDroppedScheduleBox(draggedScheduleName);
					logger.debug("scheduleDropOuterPane: " + scheduleDropOuterPane);
					devicePane.getChildren().add(scheduleDropOuterPane);
					
					// The guard keeps the class from being added twice on a redrop, where the VBox
					// is already "scheduled".
					if(!devicePane.getStyleClass().contains("scheduled")){
						devicePane.getStyleClass().add("scheduled");
					}
					
					exportSched.setDisable(false);
					// Looks the device up by the same id just recorded, so the panel shows the new
					// schedule path. The ".deviceBox-style" lookup picks the first matching node
					// in the VBox to highlight.
					Device device = ReservationUtility.getDeviceById(deviceId);
					setSelectedDevice(devicePane.lookup(".deviceBox-style"));
					showDeviceProperties(device);
					spacePieChart(device);
					CustomCaughtExceptionHandler.showAlertForSuccess("Success", MessageCode.MESSAGE_113);
				} catch (CustomException e) {
					errorlogger.error(e.getMessage());
				}		
			}
		} else{
			errorlogger.error("devicePane is null");
		}
	}
	
	/**
	 * Returns null on success. Otherwise it returns MESSAGE_101 for a null device, MESSAGE_102 for
	 * a null id, or the code thrown by the pane lookup. It shows the spinner and hides the
	 * completion image.
	 */
	@Override
	public MessageCode exportStartProgressIndicator(Device device,
			HOME_LAN_ENUM homeLanEnum) {
		
		logger.trace("entering..");
		if (device == null) {
			return MessageCode.MESSAGE_101;
		}
		final String deviceId = device.getDeviceId();
		if (deviceId == null) {
			return MessageCode.MESSAGE_102;
		}
		Pane pane = null;
		// homeLanEnum must be non-null because equals is called on it. HOME uses the controller
		// registered under EventEnum.Pane; any other value uses the LAN controller.
		if(homeLanEnum.equals(HOME_LAN_ENUM.HOME)){
			RemoteManagerHomeController remoteManagerController = null;
			
			try {
				remoteManagerController = (RemoteManagerHomeController) ControllerFactory.getController(EventEnum.Pane);
			} catch (CustomException e1) {
				errorlogger.error(MessageCode.MESSAGE_100.getMessage());
			}
			try {
				pane = remoteManagerController
						.getRemoteManagerHomeViewControllerInterface().getDevicePane(deviceId);
			} catch (CustomException e) {
				return e.getMessageCode();
			}
		}else{
			RemoteManagerLANController remoteManagerLANController = null;
			
			try {
				remoteManagerLANController = (RemoteManagerLANController) ControllerFactory.getController(EventEnum.LAN_DEVICE);
			} catch (CustomException e1) {
				errorlogger.error(MessageCode.MESSAGE_100.getMessage());
			}
			try {
				pane = remoteManagerLANController
						.getRemoteManagerLANViewControllerInterface().getDevicePaneLAN(deviceId);
			} catch (CustomException e) {
				return e.getMessageCode();
			}
		}
		
		// Indicator ids end with the device id. For example, device "7" gives
		// "#progressIndicator7" and "#exportCompleteImageView7".
		ProgressIndicator progressIndicator = (ProgressIndicator) pane.lookup("#progressIndicator" + deviceId);
		ImageView exportCompleteImageId = (ImageView) pane.lookup("#exportCompleteImageView" + deviceId);
		
		progressIndicator.setVisible(true);
		exportCompleteImageId.setVisible(false);
		logger.trace("exit..");
		return null;
	}
	
	/**
	 * Same lookup and return codes as exportStartProgressIndicator. It hides the spinner, shows
	 * the completion image, queues a success alert and hides the image again after a delay.
	 */
	@Override
	public MessageCode exportSuccessProgressIndicator(Device device,
			HOME_LAN_ENUM homeLanEnum) {
		logger.trace("entering..");
		if (device == null) {
			return MessageCode.MESSAGE_101;
		}
		final String deviceId = device.getDeviceId();
		if (deviceId == null) {
			return MessageCode.MESSAGE_102;
		}
		Pane pane = null;
		if(homeLanEnum.equals(HOME_LAN_ENUM.HOME)){
			RemoteManagerHomeController remoteManagerController = null;
			
			try {
				remoteManagerController = (RemoteManagerHomeController) ControllerFactory.getController(EventEnum.Pane);
			} catch (CustomException e1) {
				errorlogger.error(MessageCode.MESSAGE_100.getMessage());
			}
			try {
				pane = remoteManagerController
						.getRemoteManagerHomeViewControllerInterface().getDevicePane(deviceId);
			} catch (CustomException e) {
				return e.getMessageCode();
			}
		}else{
			RemoteManagerLANController remoteManagerLANController = null;
			
			try {
				remoteManagerLANController = (RemoteManagerLANController) ControllerFactory.getController(EventEnum.LAN_DEVICE);
			} catch (CustomException e1) {
				errorlogger.error(MessageCode.MESSAGE_100.getMessage());
			}
			try {
				pane = remoteManagerLANController
						.getRemoteManagerLANViewControllerInterface().getDevicePaneLAN(deviceId);
			} catch (CustomException e) {
				return e.getMessageCode();
			}
		}
		
		
		ProgressIndicator progressIndicator = (ProgressIndicator) pane.lookup("#progressIndicator" + deviceId);
		ImageView exportCompleteImageId = (ImageView) pane.lookup("#exportCompleteImageView" + deviceId);
		
		progressIndicator.setVisible(false);
		exportCompleteImageId.setVisible(true);
		
		// Runs on the FX thread. The localized EXPORTED text receives the device name as argument
		// {0}, and a fixed English sentence is used if the text can't be loaded.
		Platform.runLater(() -> {
			String message;
			try {
				message = LanguageUtility.getInstance().getValueByKey(LanguageKeyEnum.EXPORTED);
				message = MessageFormat.format(message, device.getDeviceName());
			} catch (CustomException e1) {
				message = "Schedule Exported for " + device.getDeviceName() + " successfully.";
			}
			CustomCaughtExceptionHandler.showAlertForSuccess("Success", message, null);
		});
		
		// hide the export-complete image after two seconds
		Timer stateChanger = new Timer(true);
		// The Timer was created as a daemon, so it won't keep the JVM alive. Its task goes back to
		// the FX thread to change visibility and cancels the timer, so each call's timer thread
		// ends after its single run.
		stateChanger.schedule(new TimerTask() {
		    @Override
		    public void run() {
		    	Platform.runLater(() -> exportCompleteImageId.setVisible(false));
		    	stateChanger.cancel();
		    }
		}, 2000L);
		logger.trace("exit..");
		return null;
	}
	

	/**
	 * Same lookup and return codes as the other export methods. It hides both the spinner and the
	 * completion image, and shows no alert.
	 */
	@Override
	public MessageCode exportFailureProgressIndicator(Device device,
			HOME_LAN_ENUM homeLanEnum) {
		logger.trace("entering..");
		if (device == null) {
			return MessageCode.MESSAGE_101;
		}
		final String deviceId = device.getDeviceId();
		if (deviceId == null) {
			return MessageCode.MESSAGE_102;
		}
		Pane pane = null;
		if(homeLanEnum.equals(HOME_LAN_ENUM.HOME)){
			RemoteManagerHomeController remoteManagerController = null;
			
			try {
				remoteManagerController = (RemoteManagerHomeController) ControllerFactory.getController(EventEnum.Pane);
			} catch (CustomException e1) {
				errorlogger.error(MessageCode.MESSAGE_100.getMessage());
			}
			try {
				pane = remoteManagerController
						.getRemoteManagerHomeViewControllerInterface().getDevicePane(deviceId);
			} catch (CustomException e) {
				return e.getMessageCode();
			}
		}else{
			RemoteManagerLANController remoteManagerLANController = null;
			
			try {
				remoteManagerLANController = (RemoteManagerLANController) ControllerFactory.getController(EventEnum.LAN_DEVICE);
			} catch (CustomException e1) {
				errorlogger.error(MessageCode.MESSAGE_100.getMessage());
			}
			try {
				pane = remoteManagerLANController
						.getRemoteManagerLANViewControllerInterface().getDevicePaneLAN(deviceId);
			} catch (CustomException e) {
				return e.getMessageCode();
			}
		}
		
		
		ProgressIndicator progressIndicator = (ProgressIndicator) pane.lookup("#progressIndicator" + deviceId);
		ImageView exportCompleteImageId = (ImageView) pane.lookup("#exportCompleteImageView" + deviceId);
		
		progressIndicator.setVisible(false);
		exportCompleteImageId.setVisible(false);
		
		logger.trace("exit..");
		return null;
	}
	
	/**
	 * Dialog close callbacks have no effect here.
	 */
	@Override
	public void onMessageClosed(MessageCode messageCode, ActionCode actionCode) {

	}
	
	/**
	 * Localized title for error alerts, or "Error" when the lookup throws.
	 */
	private String getMessageError(){
		
		String message ;
		
		try {
			message = LanguageKeyEnum.Error.getMessage();
		} catch (CustomException e1) {
			errorlogger.error("Problem while getting error on the basis of locale");
			message = "Error";
		}
		
		return message;
	}
	
	/**
	 * The device id is stored as deviceNameId's user data so that clearDeviceProperties can tell
	 * which device the panel shows. A null device leaves the panel unchanged, and so does a null
	 * free space for that label.
	 */
	void showDeviceProperties(Device device){
		logger.trace("entering..");
		
		if(device != null){
			deviceNameId.setUserData(device.getDeviceId());
			deviceNameId.setText(device.getDeviceName());
			deviceIPId.setText(device.getIpAddress());
			if(device.getFreeSpace() != null){
				Double deviceFreeSpace = device.getFreeSpace();
				deviceFreeSpaceId.setText(RemoteManagerUtility.getStringSizeLengthFile(deviceFreeSpace));
			}
			if(device.getSchedulePath() != null){
				scheduleNameId.setText(RemoteManagerUtility.getScheduleName(device.getSchedulePath()));
				// Schedule size is the total size of the folder derived from the schedule path. A
				// missing folder shows MESSAGE_336 instead.
				File f = new File(RemoteManagerUtility.getScheduleFolderPath(device.getSchedulePath()));
		        if(f.exists()) {
		        	logger.debug("file length in bytes: " + FileUtils.sizeOfDirectory(f));
		        	scheduleSpaceId.setText(RemoteManagerUtility.getStringSizeLengthFile((double)FileUtils.sizeOfDirectory(f)));
		        }else{
		        	scheduleSpaceId.setText(MessageCode.MESSAGE_336.getMessage());
		        }
		        // Recurrence is only set for STICK_PC devices: "On" when a reservation exists,
		        // otherwise "Off". For other types the label keeps its previous text.
		        if (device.getTypeOfDevice() == TypeOfDevice.STICK_PC) {
					Reservation reservation = ReservationUtility.getReservationByDevice(device);
					if (reservation != null) {
						try {
							scheduleRecurrenceId.setText(LanguageKeyEnum.ON.getMessage());
						} catch (CustomException e) {
							errorlogger.error("Error " + MessageCode.MESSAGE_002);
							scheduleRecurrenceId.setText("On");
						}
					} else {
						try {
							scheduleRecurrenceId.setText(LanguageKeyEnum.OFF.getMessage());
						} catch (CustomException e) {
							errorlogger.error("Error " + MessageCode.MESSAGE_002);
							scheduleRecurrenceId.setText("Off");
						}
					}
				}
		        
			}else{
				try {
					scheduleNameId.setText(LanguageKeyEnum.SCH_NO_SCHEDULE.getMessage());
					scheduleSpaceId.setText("0 " + LanguageKeyEnum.MB.getMessage());
					scheduleRecurrenceId.setText(LanguageKeyEnum.OFF.getMessage());
				} catch (CustomException e) {
					errorlogger.error("Error " + MessageCode.MESSAGE_002);
					scheduleNameId.setText("No Schedule");
					scheduleSpaceId.setText("0 MB");
					scheduleRecurrenceId.setText("Off");
				}
			}
		}
		logger.trace("exit..");
	}
	
	/**
	 * Needs free and total space; otherwise it only logs. Example: total 100, free 25 gives used
	 * 75, and the slices are 25% and 75% after UIUtility formatting, each labelled with its
	 * percentage.
	 */
	void spacePieChart(final Device device) {

		if(device != null && device.getFreeSpace() != null && device.getTotalSpace() != null){
			logger.debug("device name: " + device.getDeviceName());
			final Double freeSpace = device.getFreeSpace();
			final Double totalSpace = device.getTotalSpace();
			final Double usedSpace = device.getTotalSpace() - device.getFreeSpace();
			final Double freePercent = UIUtility.getFormattedDecimal((freeSpace*100)/totalSpace);
			final Double usedPercent = UIUtility.getFormattedDecimal((usedSpace*100)/totalSpace);
			logger.debug("freePercent: " + freePercent);
			logger.debug("usedPercent: " + usedPercent);
			
			
			  try {
				  ObservableList<PieChart.Data> pieChartData = FXCollections.observableArrayList(
						    new PieChart.Data(LanguageKeyEnum.FREE_SPACE.getMessage() + "(" + freePercent + "%)", freePercent),
						      new PieChart.Data(LanguageKeyEnum.SPACE_USED.getMessage() + "(" + usedPercent + "%)", usedPercent));
				pieChartId.setData(pieChartData);
			  } catch (CustomException e2) {
				  errorlogger.error("Error " + MessageCode.MESSAGE_002);
			  }

			  
			
				try {
					pieChartId.setTitle(LanguageKeyEnum.PIE_CHART_TITLE.getMessage());
				} catch (CustomException e1) {
					errorlogger.error("Error " + MessageCode.MESSAGE_002);
					pieChartId.setTitle("Device Space Details");
				}
			
			pieChartId.getStylesheets().add("chart-title");
		}else{
			errorlogger.error("device object is null or does not have space information to show");
		}
		
	}
	
	/**
	 * lookup searches the whole subtree, so export is disabled only when no device VBox is still
	 * marked "scheduled".
	 */
	@Override
	public void disableExportButton(){
		if(outerVBoxId.lookup(".scheduled") == null)
		{
			exportSched.setDisable(true);
		}
	}
	
	/**
	 * Clears only when the panel currently shows this device, as recorded in deviceNameId's user
	 * data. Otherwise another device's details stay visible.
	 */
	void clearDeviceProperties(String deviceId) {
		if (deviceId != null && deviceNameId.getUserData() != null && deviceId.equals(deviceNameId.getUserData())) {
			deviceNameId.setText("");
			deviceIPId.setText("");
			deviceFreeSpaceId.setText("");
			scheduleNameId.setText("");
			scheduleSpaceId.setText("");
			scheduleRecurrenceId.setText("");
			pieChartId.setUserData(null);
			pieChartId.setTitle("");
			pieChartId.getData().clear();
		}
	}
	
	/**
	 * Moves the highlight to node. The previous holder is found by the "selected-device" class,
	 * and the last highlightStyle.length() characters are trimmed from its inline style, which
	 * relies on the highlight having been appended last.
	 */
	void setSelectedDevice(Node node){
		
		Node selectedNode = outerVBoxId.lookup(".selected-device");
		// appended to the node's inline style to highlight the selected device
		String highlightStyle = "-fx-background-color:linear-gradient(to bottom, #f5fbfe 40%,#c7e8f9 100%);";
		
		String oldStyle = "";
		if(selectedNode != null){
			selectedNode.getStyleClass().remove("selected-device");
			
			oldStyle = selectedNode.getStyle();
			
			oldStyle = oldStyle.substring(0, oldStyle.length() - highlightStyle.length());
			selectedNode.setStyle(oldStyle);
		}
		
		// Adding the highlight is deferred to a later FX pulse while the removal happens at once.
		// Reselecting the same node therefore strips its highlight and then appends it again.
		Platform.runLater(() ->{
			node.getStyleClass().add("selected-device");
			node.setStyle(node.getStyle() + highlightStyle); 
			});
		
	}

	/**
	 * Export is re-enabled only if at least one device VBox is marked "scheduled".
	 */
	@Override
	public void enableExportButton() {
		if (outerVBoxId.lookup(".scheduled") != null) {
			exportSched.setDisable(false);
		}
	}

}
