/*
 * Holds one reservation for a device: its id, the target device id, start date and time, whether
 * and how it recurs, the last recurrence date, an export status and a schedule name. JobScheduler
 * turns the date, time and recurrence fields into a Quartz cron trigger, and uses the last
 * recurrence date as that trigger's end. Equality rests on the reservation id alone.
 */
package jp.co.galreVia.pojo;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalTime;

import jp.co.galreVia.pojo.enums.EXPORT_STATUS_ENUM;
import jp.co.galreVia.pojo.enums.TypeOfRecurring;

public class Reservation implements Serializable{
	private static final long serialVersionUID = 1L;
	private long reservationId;
	private String deviceId;
	/**
	 * Defaults to false, and nothing in this class derives it from the other fields.
	 */
	private  boolean isLiveReservation=false;
	public boolean isLiveReservation() {
		return isLiveReservation;
	}
	public void setLiveReservation(boolean isLiveReservation) {
		this.isLiveReservation = isLiveReservation;
	}

	private LocalDate date;
	private LocalTime time;
	/**
	 * When true, JobScheduler builds a weekly or monthly cron and ends it at lastDateOfRecurring.
	 * When false, it schedules a single firing at date and time.
	 */
	private boolean isRecurring;
	private TypeOfRecurring typeOfRecurring;
	private LocalDate lastDateOfRecurring;
	private EXPORT_STATUS_ENUM reservationStatus;
	private String scheduleName;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}



	public long getReservationId() {
		return reservationId;
	}

	public void setReservationId(long reservationId) {
		this.reservationId = reservationId;
	}

	public LocalDate getDate() {
		return date;
	}

	public void setDate(LocalDate date) {
		this.date = date;
	}

	public LocalTime getTime() {
		return time;
	}

	public void setTime(LocalTime time) {
		this.time = time;
	}

	public boolean isRecurring() {
		return isRecurring;
	}

	public void setRecurring(boolean isRecurring) {
		this.isRecurring = isRecurring;
	}

	public TypeOfRecurring getTypeOfRecurring() {
		return typeOfRecurring;
	}

	public void setTypeOfRecurring(TypeOfRecurring typeOfRecurring) {
		this.typeOfRecurring = typeOfRecurring;
	}

	public LocalDate getLastDateOfRecurring() {
		return lastDateOfRecurring;
	}

	public void setLastDateOfRecurring(LocalDate lastDateOfRecurring) {
		this.lastDateOfRecurring = lastDateOfRecurring;
	}

	public EXPORT_STATUS_ENUM getReservationStatus() {
		return reservationStatus;
	}

	public void setReservationStatus(EXPORT_STATUS_ENUM reservationStatus) {
		this.reservationStatus = reservationStatus;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}


	/**
	 * Two reservations are equal exactly when their ids match. Other fields, including device and
	 * date, are ignored, and a null or non-Reservation argument gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Reservation){
			Reservation reservation = (Reservation)obj;
			if(this.reservationId == reservation.reservationId){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}

	}

}
