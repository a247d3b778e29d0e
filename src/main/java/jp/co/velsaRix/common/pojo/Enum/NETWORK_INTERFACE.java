package jp.co.velsaRix.common.pojo.Enum;

/**
 * Define type of network for device
 *
 */
public enum NETWORK_INTERFACE {

    /**
     * There is no constant for an unknown interface, so an unset connection is null.
     */
    ETHERNET, WI_FI
}
