/*
 * Serializable event carrying the Remote Manager IP address together with a pinging flag; both
 * values are stored as given, with no check on the address string.
 */
package jp.co.velsaRix.events;

import java.io.Serializable;

public class RemoteIPChangeEvent extends CustomEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Remote Manager IP Address
     */
    private String remoteManagerIpAddress;

    /**
     * A primitive flag that is false until setPinging is called.
     */
    private boolean isPinging;

    public String getRemoteManagerIpAddress() {
        return remoteManagerIpAddress;
    }

    public void setRemoteManagerIpAddress(String remoteManagerIpAddress) {
        this.remoteManagerIpAddress = remoteManagerIpAddress;
    }

    public boolean isPinging() {
        return isPinging;
    }

    public void setPinging(boolean isPinging) {
        this.isPinging = isPinging;
    }
}
