package jp.co.velsaRix.events;

import jp.co.velsaRix.common.pojo.Device;

/**
 * Event for replacing the schedule of a device
 *
 */
public class RedropScheduleEvent extends CustomEvent {

    private Device device;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
