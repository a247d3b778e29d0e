/*
 * Empty common supertype extended by LoadDeviceEvent, RemoteIPChangeEvent and ScheduleCopyEvent.
 */
package jp.co.velsaRix.events;

public class CustomEvent {

}
