/*
 * Serializable message pairing a device id and its connection type with whether that device is
 * pinging; it only holds these three values.
 */
package jp.co.velsaRix.common.pojo;

import java.io.Serializable;

import jp.co.velsaRix.common.pojo.Enum.NETWORK_INTERFACE;

/**
 * Ping Data Object
 *
 */
public class PingDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Ping Status
     */
    private boolean isPinging;

    /**
     * Device ID
     */
    private String deviceId;

    /**
     * The interface, ETHERNET or WI_FI, that the ping status refers to; it is null until set.
     */
    private NETWORK_INTERFACE connectionType;

    public boolean isPinging() {
        return isPinging;
    }

    public void setPinging(boolean isPinging) {
        this.isPinging = isPinging;
    }

    public NETWORK_INTERFACE getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(NETWORK_INTERFACE connectionType) {
        this.connectionType = connectionType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
