/*
 * LAN device view contract, extending the shared drop and export operations. It adds LAN pane
 * lookup, device add and delete, property display and refresh, a space pie chart, disabling panes
 * and counting exporting devices.
 */
package jp.co.galreVia.viewController.interfaces;

import javafx.scene.layout.Pane;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.galreVia.exception.CustomException;

public interface RemoteManagerLANViewControllerInterface extends RemoteManagerViewControllerInterface {

	void addDeviceInLANUI(String deviceId,Device device);

	public void enablePasteMenuItem();
	
	void deleteDeviceFromLANUI(String deviceId);

	/**
	 * Unlike the home export thread callback, the message here is typed as Object.
	 */
	void callBackOnThread(Object message, Device device);
	
	public Pane getDevicePaneLAN(String deviceId) throws CustomException;
	
	public void showDeviceProperties(Device deviceObject);
	
	public void updateDeviceProperty();
	
	public void spacePieChart(Device device);
	
	public void disableDevicePanes();
	
	public void incrementExportingDeviceCount();

}
