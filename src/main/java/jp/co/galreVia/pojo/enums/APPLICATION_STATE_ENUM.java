/*
 * Application states that RemoteManagerFactory holds as its current application state.
 */
package jp.co.galreVia.pojo.enums;

public enum APPLICATION_STATE_ENUM {
	PING_DEVICE,
	SYSTEM_IP_CHANGE,
	NETWORK_DISCONNECTED
}
