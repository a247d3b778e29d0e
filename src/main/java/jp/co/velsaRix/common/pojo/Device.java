/*
 * Serializable value object describing one device used for schedule export or import: its
 * identity, address, connection type, drive space, reservation time, and flags for activity and an
 * ongoing export. Apart from toString, every method is a plain getter or setter with no
 * validation.
 */
package jp.co.velsaRix.common.pojo;

import java.io.Serializable;
import java.time.LocalTime;

import jp.co.velsaRix.common.pojo.Enum.NETWORK_INTERFACE;

/**
 * LAN Devices 
 *
 */
public class Device implements Serializable {
    /**
     * Serialization compares this value when reading a Device back, so a stream written with a
     * different value fails with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * To check the device is exporting schedule 
     */
    private boolean exporting;

    /**
     * Type of the device
     */
    private TypeOfDevice typeOfDevice;
    /**
     * LAN device id
     */
    private String deviceId;

    /**
     * LAN device connected via LAN/ Wi-Fi
     */
    private NETWORK_INTERFACE connectionType;

    /**
     * Device Name
     */
    private String deviceName;

    /**
     * IPAddress of the LAN device connected
     */
    private String ipAddress;

    /**
     * Path of the schedule
     */
    private String schedulePath;

    /**
     * Is device in LAN active or not 
     */
    private boolean isActive;

    /**
     * Remote Manager IP Address
     */
    private String remoteManagerIPAddress;
    /**
     * MediaPlayer free space
     */
    private Double freeSpace;

    /**
     * MediaPlayer total space
     */
    private Double totalSpace;
    /**
     * Drive name
     */
    private String driveName;
    /**
     * Reservation time
     */
    private LocalTime reservationTime;
    
    /**
     * A primitive flag, so it reads false until setExporting(true) is called.
     */
    public boolean isExporting() {
        return exporting;
    }

    public void setExporting(boolean exporting) {
        this.exporting = exporting;
    }

    /**
     * The field is named isActive, but the bean property exposed by this pair is "active".
     */
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getRemoteManagerIPAddress() {
        return remoteManagerIPAddress;
    }

    public void setRemoteManagerIPAddress(String remoteManagerIPAddress) {
        this.remoteManagerIPAddress = remoteManagerIPAddress;
    }

    /**
     * A time of day with no date part; it is null until set.
     */
    public LocalTime getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(LocalTime reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSchedulePath() {
        return schedulePath;
    }

    public void setSchedulePath(String schedulePath) {
        this.schedulePath = schedulePath;
    }

    /**
     * One of STICK_PC, HOME_PC or OTHERS; it is null until set.
     */
    public TypeOfDevice getTypeOfDevice() {
        return typeOfDevice;
    }

    public void setTypeOfDevice(TypeOfDevice typeOfDevice) {
        this.typeOfDevice = typeOfDevice;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDriveName() {
        return driveName;
    }

    public void setDriveName(String driveName) {
        this.driveName = driveName;
    }
    
    
    /**
     * A boxed Double that is null until set, so unboxing it into a double throws
     * NullPointerException.
     */
    public Double getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(Double freeSpace) {
        this.freeSpace = freeSpace;
    }

    public Double getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(Double totalSpace) {
        this.totalSpace = totalSpace;
    }

    /**
     * Either ETHERNET or WI_FI; it is null until set.
     */
    public NETWORK_INTERFACE getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(NETWORK_INTERFACE connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * Omits the space, drive, reservation and export fields. For example, id d1 on WI_FI gives
     * "Device [deviceId=d1, deviceName=..., connectionType=WI_FI, isActive  true]", with two
     * spaces and no equals sign before the flag.
     */
    @Override
    public String toString() {
        return "Device [deviceId=" + deviceId + ", deviceName=" + deviceName + ", ipAddress=" + ipAddress
                + ", schedulePath=" + schedulePath + ", connectionType=" + connectionType +", isActive " + " " + isActive + "]";
    }
 
    
}
