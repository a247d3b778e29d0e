/*
 * Distinguishes a home setting from a LAN setting, with two constants.
 */
package jp.co.galreVia.pojo.enums;

public enum HOME_LAN_ENUM {
	HOME,
	LAN
}
