/*
 * Home-screen device view contract, extending the shared drop and export operations. It adds
 * device pane lookup by id, which can throw CustomException, plus device add and remove, property
 * display, paste enabling, disabling device panes and counting exporting devices.
 */
package jp.co.galreVia.viewController.interfaces;

import javafx.scene.layout.Pane;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.galreVia.exception.CustomException;

public interface RemoteManagerHomeViewControllerInterface extends RemoteManagerViewControllerInterface {

	public void enablePasteMenuItem();
	
	public Pane getDevicePane(String deviceId) throws CustomException;
	public void addDevice(Device deviceObject);
	public void removeDeviceFromUI(String deviceId);
	public void showDeviceProperties(Device deviceObject);
	
	public void incrementExportingDeviceCount();
	public void disableDevicePanes();

}
