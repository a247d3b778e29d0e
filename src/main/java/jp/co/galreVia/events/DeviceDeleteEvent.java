package jp.co.galreVia.events;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.events.CustomEvent;

/**
 * Event for a device that is no longer reachable
 */
public class DeviceDeleteEvent extends CustomEvent {

	private Device device;

	public DeviceDeleteEvent(Device device) {
		this.device = device;
	}

	public Device getDevice() {
		return device;
	}

}
