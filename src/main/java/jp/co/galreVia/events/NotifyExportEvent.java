/*
 * Event that carries a Device and an escaped-reservation flag as plain fields, each with a getter
 * and setter.
 */
package jp.co.galreVia.events;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.events.CustomEvent;

public class NotifyExportEvent extends CustomEvent {
    /**
     * Stays false unless setEscapedReservation(true) is called, and the device stays null until it
     * is set.
     */
    private boolean isEscapedReservation;
    private Device device;

    public boolean isEscapedReservation() {
        return isEscapedReservation;
    }

    public void setEscapedReservation(boolean isEscapedReservation) {
        this.isEscapedReservation = isEscapedReservation;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

}
