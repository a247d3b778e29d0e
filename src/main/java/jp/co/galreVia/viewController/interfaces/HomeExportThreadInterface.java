/*
 * Callback through which an export thread reports a result message for a device.
 */
package jp.co.galreVia.viewController.interfaces;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.galreVia.exception.MessageCode;

public interface HomeExportThreadInterface {
	public void callBackOnThread(MessageCode message,Device device);
}
