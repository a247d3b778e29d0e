/*
 * Contract for a view controller that starts an export progress indicator for a device in a
 * scenario.
 */
package jp.co.galreVia.viewController.interfaces;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.galreVia.pojo.enums.HOME_LAN_ENUM;

public interface ExportInterface  extends ViewControllerInterface  {
	public void exportStartProgressIndicator(Device device, HOME_LAN_ENUM scenarioId);
}
