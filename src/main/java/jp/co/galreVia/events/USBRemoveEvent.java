/*
 * Event that holds a list of Device objects. The setter keeps the given list reference and the
 * getter returns that same list, or null if it was never set.
 */
package jp.co.galreVia.events;

import java.util.List;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.events.CustomEvent;

public class USBRemoveEvent extends CustomEvent {

    List<Device> listOfDevice;

    public void setListOfDevice(List<Device> listOfDevice) {
        this.listOfDevice = listOfDevice;
    }

    public List<Device> getListOfDevice() {
        return listOfDevice;
    }

}
