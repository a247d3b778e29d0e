/*
 * Shared contract for the home and LAN device views. It covers making a pane accept drops,
 * dropping a schedule into a device box, export progress states, redropping, and toggling the
 * export button. The context menu helper calls scheduleDrop and enableExportButton through it.
 */
package jp.co.galreVia.viewController.interfaces;

import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.pojo.enums.HOME_LAN_ENUM;

public interface RemoteManagerViewControllerInterface extends ViewControllerInterface {

	public void makePaneReceiveDrop(Pane deviceBoxPane);

	public void scheduleDrop(VBox deviceBoxVBox, String previousScheduleFullName);

	/**
	 * The failure, success and start indicators each return a MessageCode.
	 */
	public MessageCode exportFailureProgressIndicator(Device device, HOME_LAN_ENUM scenarioId);
	public MessageCode exportSuccessProgressIndicator(Device device, HOME_LAN_ENUM scenarioId);
	public MessageCode exportStartProgressIndicator(Device device, HOME_LAN_ENUM scenarioId);
	
	public void redropSchedule();
	public void enableExportButton();
	public void disableExportButton();

}
