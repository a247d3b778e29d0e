package jp.co.velsaRix.events;

/**
 * Event for loading devices
 *
 */
public class LoadDeviceEvent extends CustomEvent {
}
