/*
 * Holds the values of one row of the reservation history: plain fields filled through setters
 * after construction, plus a JavaFX boolean property for the row's check mark. The check mark can
 * be read both as the observable property and as its current value, so a view can bind to it while
 * other code only reads the state.
 */
package jp.co.galreVia.pojo;

import java.time.LocalDate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * One row of the reservation history table.
 */
public class ReservationHistory {
	private long reservationId;
	private String deviceId;
	private String deviceName;
	private String schedule;
	private LocalDate reservationDate;
	private String recurrence;
	private String reservationStatus;
	/**
	 * Starts unchecked and has no setter, so it changes only through the property object that
	 * checkedProperty hands out.
	 */
	private final BooleanProperty checked = new SimpleBooleanProperty(false);

	public long getReservationId() {
		return reservationId;
	}

	public void setReservationId(long reservationId) {
		this.reservationId = reservationId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public LocalDate getReservationDate() {
		return reservationDate;
	}

	public void setReservationDate(LocalDate reservationDate) {
		this.reservationDate = reservationDate;
	}

	public String getRecurrence() {
		return recurrence;
	}

	public void setRecurrence(String recurrence) {
		this.recurrence = recurrence;
	}

	public String getReservationStatus() {
		return reservationStatus;
	}

	public void setReservationStatus(String reservationStatus) {
		this.reservationStatus = reservationStatus;
	}

	/**
	 * Returns the property object itself, so bindings and listeners made on it see every change,
	 * and isChecked reports the same state.
	 */
	public BooleanProperty checkedProperty() {
		return checked;
	}

	public boolean isChecked() {
		return checked.get();
	}
}
