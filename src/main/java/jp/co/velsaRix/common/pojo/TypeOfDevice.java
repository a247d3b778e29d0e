package jp.co.velsaRix.common.pojo;

/**
 * To get the type of export/import Device
 *
 */
public enum TypeOfDevice {

    /**
     * Type of USB Device
     */
    STICK_PC,
    /**
     * Type of MyPC in LAN
     */
    HOME_PC,
    /**
     * OTHERS
     */
    OTHERS
}
