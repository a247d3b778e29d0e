/*
 * Event that carries an export status together with the Device and Reservation it concerns. Each
 * of the three is a plain field with a getter and setter, and a field that is never set reads back
 * as null.
 */
package jp.co.galreVia.events;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.events.CustomEvent;
import jp.co.galreVia.pojo.Reservation;
import jp.co.galreVia.pojo.enums.EXPORT_STATUS_ENUM;

public class ExportReservationStatusEvent extends CustomEvent {
	/**
	 * Status from EXPORT_STATUS_ENUM, null until setExportStatusEnum is called.
	 */
	private EXPORT_STATUS_ENUM exportStatusEnum;
	private Device device;
	private Reservation reservation;

	public EXPORT_STATUS_ENUM getExportStatusEnum() {
		return exportStatusEnum;
	}

	public void setExportStatusEnum(EXPORT_STATUS_ENUM exportStatusEnum) {
		this.exportStatusEnum = exportStatusEnum;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public Reservation getReservation() {
		return reservation;
	}

	public void setReservation(Reservation reservation) {
		this.reservation = reservation;
	}

}
