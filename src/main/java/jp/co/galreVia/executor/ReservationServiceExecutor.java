/*
 * Decides at start-up what to do with each device's pending reservation. It walks the devices
 * keyed in the factory's reservation map and looks up each device's reservation through
 * ReservationUtility. Only reservations in SCHEDULED status are acted on. The stored date and time
 * are turned into a Date and compared with now: later ones get a scheduled job again, and earlier
 * ones are broadcast through MainController as escaped export events.
 */
package jp.co.galreVia.executor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.galreVia.controller.MainController;
import jp.co.galreVia.controller.RemoteManagerLANController;
import jp.co.galreVia.events.NotifyExportEvent;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.pojo.Reservation;
import jp.co.galreVia.pojo.enums.EXPORT_STATUS_ENUM;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.scheduler.JobScheduler;
import jp.co.galreVia.utility.ReservationUtility;

import org.apache.log4j.Logger;

/**
 * Handles the scheduled reservations at system start up: future ones are
 * rescheduled, past ones are broadcast as escaped reservations.
 */
public class ReservationServiceExecutor {
	
	private final static Logger log = Logger.getLogger("genLog");
	private final static Logger errorlogger = Logger.getLogger("errorLog");
	
	/**
	 * Failures while scheduling or broadcasting for one device are logged, and the loop goes on to
	 * the next device.
	 */
	public static void execute() {
		log.trace("Start executing reservation at the time of system start up.");
		
		RemoteManagerFactory factory = RemoteManagerFactory.getInstance();
		Map<Device, List<Reservation>> reservationMap = factory.getReservationMap();
		
		if(reservationMap.size() > 0) {
			Set<Device> deviceSet = reservationMap.keySet();
			
			for(Device device : deviceSet) {
				// The reservation comes from ReservationUtility by device, not from the map's
				// list; devices with no reservation are skipped.
				Reservation reservation = ReservationUtility.getReservationByDevice(device);
				if(reservation != null) {
					LocalDate date = reservation.getDate();
					LocalTime time = reservation.getTime();
					Date startDate = null;
					try {
						// LocalDate and LocalTime print in ISO form, so joining them with a space
						// fits the pattern; a time with seconds still parses because parse(String)
						// need not use the whole text.
						startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + time);
					} catch (ParseException e) {
						log.error("Problem while parsing reservation date and time : " + e.getMessage());
					}
					// Statuses are compared by enum name, so any status other than SCHEDULED
					// leaves the device untouched.
					if(EXPORT_STATUS_ENUM.SCHEDULED.name().equals(reservation.getReservationStatus().name())) {
						//checking activation date is before current date and time or not.
						if(startDate.after(new Date())) {
							
							log.debug("Reservation date for device : " + device.getDeviceName() + " is : " + startDate + " is before current date.");
							//Activation date is in the future, so scheduller will be restarted.
							try {
								JobScheduler.jobScheduler(device);
							} catch (Exception e) {
								errorlogger.error("Exception while scheduling job at the time of system start up." + e.getMessage());
							}
						} else { 				//Activation date is in the past.
	
							log.debug("Reservation date for device : " + device.getDeviceName() + " is : " + startDate + " is after current date");
							RemoteManagerLANController.getInstance();
							NotifyExportEvent event = new NotifyExportEvent();
							event.setDevice(device);
							// The flag marks that the event carries a reservation whose start time
							// has already passed.
							event.setEscapedReservation(true);
							
							try {
								MainController.getInstance().broadCast(event);
							} catch (CustomException e) {
								errorlogger.error("Problem while broadcasting to export manager by scheduler");
							}
						}
					}
				}
			}
			
		}
		
		log.trace("Exiting ReservationServiceExecutor.");
	}
}
