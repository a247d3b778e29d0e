/*
 * Event that carries one Device and an isNew flag, both held as plain fields.
 */
package jp.co.galreVia.events;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.events.CustomEvent;

public class AddEditDeleteDeviceReturnEvent extends CustomEvent {
    
    private Device device;
    
    /**
     * Stays false unless setNew(true) is called.
     */
    private boolean isNew;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

}
