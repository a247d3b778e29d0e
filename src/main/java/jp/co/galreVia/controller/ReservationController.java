/*
 * Manages device reservations held in the shared per-device reservation map from
 * RemoteManagerFactory: adding, deleting, status updates and startup recovery. It also turns
 * reservations into localized ReservationHistory rows for the registered history view. Mutating
 * methods change the map's lists in place, then persist everything through
 * NetworkManager.saveAllData. Scheduling goes through JobScheduler, keyed by device. The instance
 * keeps two lists that later calls reuse: the last computed history rows and the localized status
 * texts.
 */
package jp.co.galreVia.controller;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.galreVia.events.ExportReservationStatusEvent;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.language.LanguageKeyEnum;
import jp.co.galreVia.manager.NetworkManager;
import jp.co.galreVia.pojo.Reservation;
import jp.co.galreVia.pojo.ReservationHistory;
import jp.co.galreVia.pojo.enums.EXPORT_STATUS_ENUM;
import jp.co.galreVia.pojo.enums.TypeOfRecurring;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.scheduler.JobScheduler;
import jp.co.galreVia.utility.ReservationUtility;
import jp.co.galreVia.viewController.interfaces.ReservationViewControllerInterface;
import jp.co.galreVia.viewController.interfaces.ViewControllerInterface;
import jp.co.galreVia.viewController.reservation.ReservationHistoryViewController;

import org.apache.log4j.Logger;

public class ReservationController  extends Controller{
	
	
	private ReservationViewControllerInterface reservationViewControllerInterface;
	
	/**
	 * Lazily created on the first getInstance call and then reused for the life of the class.
	 */
	private static ReservationController reservationController=null;
	
	
	/**
	 * Holds the result of the last findReservationHistory call. The same list object is returned
	 * to callers and later pruned by deleteReservation, so callers see those changes.
	 */
	List<ReservationHistory> reservationHistoryList=new ArrayList<>();
	/**
	 * Localized status texts in the fixed order that getStatus indexes into: SCHEDULED,
	 * IN_PROGRESS, COMPLETED, CONNECTION_REFUSED, ABORTED, SUCCEEDED.
	 */
	List<String> reservationStatusList=new ArrayList<>();
	
	private static final Logger log=Logger.getLogger("genLog");
	private static final Logger errorlogger=Logger.getLogger("errorLog");
	
	/***
	 * Create singleton instance of class.
	 * @return
	 */
	public static ReservationController getInstance(){
		log.trace("Entering ReservationController...");
		if(reservationController==null){
			reservationController =new ReservationController();
		}
		log.trace("Exiting ReservationController...");
		return reservationController;
	}
	
	
	/***
	 * Find out reservation history between two dates.
	 * @param fromDate
	 * @param toDate
	 * @return
	 * @throws CustomException 
	 */
	public List<ReservationHistory> findReservationHistory(LocalDate fromDate, LocalDate toDate) throws CustomException{
		log.trace("Entering to findReservationHistory.");
		Map<Device, List<Reservation>> reservationMap = RemoteManagerFactory.getInstance().getReservationMap();
		// The old rows are cleared only when the map has entries, so a null or empty map returns
		// whatever the previous call left in the list.
		if(reservationMap!=null && !reservationMap.isEmpty()){
			reservationHistoryList.clear();
			if(fromDate!=null && toDate!=null){
				log.debug("Find Reservation history from: "+fromDate+" to: "+toDate);
				
				for(Map.Entry<Device, List<Reservation>> reservationEntry : reservationMap.entrySet()){
					Device device=reservationEntry.getKey();
					
					for (Reservation reservation : reservationMap.get(device)) {
						// Both bounds are inclusive: with fromDate on the 10th and toDate on the
						// 12th, reservations dated the 10th, 11th and 12th are kept. Reservations
						// without a date are skipped.
						if (reservation.getDate()!=null && ((reservation.getDate().isAfter(fromDate) && reservation.getDate().isBefore(toDate))
								|| reservation.getDate().isEqual(fromDate) || reservation.getDate().isEqual(toDate))) {
							
							reservationHistoryList.add(populateReservationHistory(reservation,device));
							
						}
					}
				}
			}else if(fromDate==null && toDate!=null){
				log.debug("Find Reservation history from: not specified to: "+toDate);
				
				for(Map.Entry<Device, List<Reservation>> reservationEntry : reservationMap.entrySet()){
					Device device=reservationEntry.getKey();
					
					for (Reservation reservation : reservationMap.get(device)) {
						// Only an upper bound is given, so every dated reservation on or before
						// toDate is kept.
						if (reservation.getDate()!=null && (reservation.getDate().isBefore(toDate)
								|| reservation.getDate().isEqual(toDate))) {
							
							reservationHistoryList.add(populateReservationHistory(reservation,device));
						}
					}
				}
			}else if(fromDate!=null && toDate==null){
				log.debug("Find Reservation history from: "+fromDate+" to: not specified");
				
				for(Map.Entry<Device, List<Reservation>> reservationEntry : reservationMap.entrySet()){
					Device device=reservationEntry.getKey();
					
					for (Reservation reservation : reservationMap.get(device)) {
						// Only a lower bound is given, so every dated reservation on or after
						// fromDate is kept.
						if (reservation.getDate()!=null && (reservation.getDate().isAfter(fromDate)
								|| reservation.getDate().isEqual(fromDate))) {
							
							reservationHistoryList.add(populateReservationHistory(reservation, device));
						}
					
					}
					
				}
				
			
			} else {
				log.debug("Find Reservation history withot any date specification.");
				
				for(Map.Entry<Device, List<Reservation>> reservationEntry : reservationMap.entrySet()){
                   Device device=reservationEntry.getKey();
					
					for (Reservation reservation : reservationMap.get(device)){
						// With neither bound set, every reservation is included, even one whose
						// date is null.
						reservationHistoryList.add(populateReservationHistory(reservation, device));
					}
				}
				
			}
		}
		log.trace("Exiting from findReservationHistory.");
		return reservationHistoryList;
	}
	
	
	/**
	 * Copies one reservation and its owning device into a display row, replacing the status and
	 * recurrence with localized text where it can be obtained.
	 */
	private ReservationHistory populateReservationHistory(Reservation reservation,Device device) throws CustomException{
		ReservationHistory reservationHistory=new ReservationHistory();
		reservationHistory.setReservationDate(reservation.getDate());
		// Rebuilds the localized status list before each lookup, so the text follows the current
		// locale at the time of the call.
		multiLanguageStatus();
		String multiLanguageStatus = getStatus(reservation.getReservationStatus().name());
		reservationHistory.setReservationStatus(multiLanguageStatus);
		reservationHistory.setReservationId(reservation.getReservationId());
		reservationHistory.setDeviceId(device.getDeviceId());
		reservationHistory.setDeviceName(device.getDeviceName());
		reservationHistory.setSchedule(reservation.getScheduleName());
		if(reservation.isRecurring()){
			String multiLanguageRecurring = getRecurring(reservation.getTypeOfRecurring());
			reservationHistory.setRecurrence(multiLanguageRecurring);
		}else {
			// A non-recurring reservation always shows the localized "None" text, whatever its
			// typeOfRecurring holds.
			reservationHistory.setRecurrence(LanguageKeyEnum.None.getMessage());
		}
		return reservationHistory;
	}
	
	/**
	 * Stops at the first text that fails to load, leaving a shorter list. getStatus then falls
	 * back to the raw status name.
	 */
	private void multiLanguageStatus() {
		reservationStatusList.clear();
		try {
			reservationStatusList.add(LanguageKeyEnum.SCHEDULED.getMessage());
			reservationStatusList.add(LanguageKeyEnum.IN_PROGRESS.getMessage());
			reservationStatusList.add(LanguageKeyEnum.COMPLETED.getMessage());
			reservationStatusList.add(LanguageKeyEnum.CONNECTION_REFUSED.getMessage());
			reservationStatusList.add(LanguageKeyEnum.ABORTED.getMessage());
			reservationStatusList.add(LanguageKeyEnum.SUCCEEDED.getMessage());
		} catch (CustomException e) {
			errorlogger.error("Problem while populating reservation status on the basis of locale :"+e.getMessage());
		}
	}
	
	private String getStatus(String reservationStatus) {

		// without all the localized texts the status keeps its name
		if (reservationStatusList.size() < EXPORT_STATUS_ENUM.values().length) {
			return reservationStatus;
		}
		switch (reservationStatus) {
		case "SCHEDULED":
			return reservationStatusList.get(0);
		case "IN_PROGRESS":
			return reservationStatusList.get(1);
		case "COMPLETED":
			return reservationStatusList.get(2);
		case "CONNECTION_REFUSED":
			return reservationStatusList.get(3);
		case "ABORTED":
			return reservationStatusList.get(4);
		case "SUCCEEDED":
			return reservationStatusList.get(5);
		default:
			return reservationStatus;
		}
	}

	/**
	 * Maps the recurrence type to its localized text. If a lookup throws, or the type matches none
	 * of the cases, it falls back to the enum constant's name.
	 */
	private String getRecurring(TypeOfRecurring typeOfRecurring) {
		try {
			switch (typeOfRecurring) {
			case weekly:
				return LanguageKeyEnum.weekly.getMessage();
			case monthly:
				return LanguageKeyEnum.monthly.getMessage();
			case None:
				return LanguageKeyEnum.None.getMessage();
			}
		} catch (CustomException e) {
			log.error("Problem while populating recurring on the basis of locale :"+e.getMessage());
		}
		return typeOfRecurring.name();
	}
	

	/***
	 * Add new reservation to selected device.
	 * @param date
	 * @param time
	 * @param isRecurring
	 * @param typeOfRecurring
	 * @param lastDateOfRecurring
	 * @param deviceId
	 * @throws CustomException 
	 */
	public void addReservation(LocalDate date, LocalTime time, boolean isRecurring, String typeOfRecurring, LocalDate lastDateOfRecurring, String deviceId) throws CustomException {
		
		log.trace("Entering addReservation in ReservationController.");
		// The device is looked up first because validation needs its schedule path.
		Device device = ReservationUtility.getDeviceById(deviceId);
		// Validation must come before the substring below, since it rejects a device with a null
		// schedule path.
		validateReservationInput(date,time,isRecurring,typeOfRecurring,lastDateOfRecurring,device);
		String schedulePath = device.getSchedulePath();
		// Keeps only the file name after the last platform separator. For "schedules/plan.xml" on
		// a '/' system this gives "plan.xml"; a path without a separator is kept whole.
		String scheduleName=schedulePath.substring(schedulePath.lastIndexOf(File.separator)+1);
		Reservation reservation=createReservationObject(date,time,isRecurring,typeOfRecurring,lastDateOfRecurring,scheduleName);
		
		reservation.setDeviceId(device.getDeviceId());
		
		// A new reservation starts live. Startup recovery may later mark it not live.
		reservation.setLiveReservation(true);
		
		// The device carries the time of its current reservation; removeReservation resets it to
		// null.
		device.setReservationTime(time);
		
		Map<Device, List<Reservation>> reservationMap = RemoteManagerFactory.getInstance().getReservationMap();
		Set<Device> setOfDevice = reservationMap.keySet();
		Iterator<Device> iterator = setOfDevice.iterator();
		
		while(iterator.hasNext()){
			Device device2 = iterator.next();
			
			if(reservationMap.get(device2) != null){
				System.out.println(reservationMap.get(device2).size());
			}
		}
		
		System.out.println(device.hashCode());
		
		
		// Appends to the list stored in the shared map for this device, so the device must already
		// be a key with a non-null list.
		reservationMap.get(device).add(reservation);
		
		
		// Scheduling runs after the reservation is in the map and the device time is set, and
		// saving runs last so the stored data includes the new entry.
		JobScheduler.jobScheduler(device);
		
		NetworkManager.saveAllData();
		
		
		log.trace("Exiting addReservation in ReservationController.");
		
	}
	
	/**
	 * Checks run in order and stop at the first failure, each with its own message code. The date
	 * may be today but not earlier. Recurrence fields are required only when isRecurring is true.
	 */
	private void validateReservationInput(LocalDate date, LocalTime time, boolean isRecurring, String typeOfRecurring, LocalDate lastDateOfRecurring, Device device) throws CustomException{
		
		if(date==null){
			errorlogger.error("Reservation date is null.");
			throw new CustomException(MessageCode.MESSAGE_304);
		}else if(date.isBefore(LocalDate.now())){
			errorlogger.error("Reservation date should be after current date.");
			throw new CustomException(MessageCode.MESSAGE_311);
		}
		
		if(time==null){
			errorlogger.error("Reservation time should not be null.");
			throw new CustomException(MessageCode.MESSAGE_315);
		}
		
		if(isRecurring){
			if(lastDateOfRecurring==null){
				errorlogger.error("Reservation last date should not be null.");
				throw new CustomException(MessageCode.MESSAGE_316);
			}
			if(typeOfRecurring==null){
				errorlogger.error("Reservation type of recurring should be given.");
				throw new CustomException(MessageCode.MESSAGE_317);
			}
		}
		
		if(device.getSchedulePath()==null){
			errorlogger.error("No schedule is present for reservation for selected device");
			throw new CustomException(MessageCode.MESSAGE_305);
		}
		
	}

	/**
	 * Builds a SCHEDULED reservation. Only the exact strings "weekly" and "monthly" set a
	 * recurrence type; any other value leaves the type unset.
	 */
	private Reservation createReservationObject(LocalDate date, LocalTime time, boolean isRecurring, String typeOfRecurring, LocalDate lastDateOfRecurring,String scheduleName){
	
	    Reservation reservation=new Reservation();
	    // The id is the creation time in milliseconds. Deletion matches on this id, so two
	    // reservations created in the same millisecond share an id.
	    reservation.setReservationId(System.currentTimeMillis());
		reservation.setDate(date);
		reservation.setLastDateOfRecurring(lastDateOfRecurring);
		reservation.setRecurring(isRecurring);
		if(TypeOfRecurring.weekly.name().equals(typeOfRecurring)){
			reservation.setTypeOfRecurring(TypeOfRecurring.weekly);
		}else if(TypeOfRecurring.monthly.name().equals(typeOfRecurring)){
			reservation.setTypeOfRecurring(TypeOfRecurring.monthly);
		}
		reservation.setReservationStatus(EXPORT_STATUS_ENUM.SCHEDULED);
		reservation.setTime(time);
		reservation.setScheduleName(scheduleName);
		return reservation;
	}
	
	
	/***
	 * Update status of reservation
	 * @param event
	 * @return
	 */
	public MessageCode updateReservationStatus(ExportReservationStatusEvent event) {
		// Returns null on success and a message code on failure: 324 for no event, 326 for no
		// status, 325 when saving fails.
		log.trace("Going to update reservation status");
		if(event!=null){
			EXPORT_STATUS_ENUM reservationStatus = event.getExportStatusEnum();
			if(reservationStatus!=null){
				Reservation reservation=event.getReservation();
				// The status is written onto the Reservation the event carries, before everything
				// is saved.
				reservation.setReservationStatus(reservationStatus);
				log.debug("Updating reservation status to "+event.getExportStatusEnum().name());
				try {
					NetworkManager.saveAllData();
				} catch (CustomException e) {
					errorlogger.error("Problem while saving updated status of reservation."+e.getMessage());
					return MessageCode.MESSAGE_325;
				}
			} else {
				errorlogger.error("Valid reservation status not received");
				return MessageCode.MESSAGE_326;
			}
		}else {
			errorlogger.error("No ExportReservationStatusEvent recieved");
			return MessageCode.MESSAGE_324;
		}
		log.trace("Exiting update reservation status");
		return null;
	}

	/***
	 * At the time if application start,mark reservation status as aborted if was running before.
	 */
	public void fillReservationMapAtStartUp() {
		log.trace("Entering fillReservationMapAtStartUp");
		Map<Device, List<Reservation>> reservationMap = RemoteManagerFactory.getInstance().getReservationMap();
		// Runs once at startup. A reservation still IN_PROGRESS was cut off while running, so it
		// becomes ABORTED.
		if(reservationMap!=null && reservationMap.size()>0) {
			Set<Device> deviceSet = reservationMap.keySet();
			for(Device device : deviceSet) {
				for(Reservation reservation : reservationMap.get(device)) {
					if(EXPORT_STATUS_ENUM.IN_PROGRESS.name().equals(reservation.getReservationStatus().name())) {
						reservation.setReservationStatus(EXPORT_STATUS_ENUM.ABORTED);
						// The reservation stays live only if it recurs and its last date is
						// strictly after today. Last date tomorrow keeps it live; last date today
						// or earlier sets it not live.
						if(reservation.isRecurring() && !(reservation.getLastDateOfRecurring().isEqual(LocalDate.now())) && !reservation.getLastDateOfRecurring().isBefore(LocalDate.now())){
							// recurring reservation with runs still ahead stays live
						}else{
							reservation.setLiveReservation(false);
						}
					}
				}
			}
			try {
				// Saves once after the whole map is scanned, even when no reservation changed.
				NetworkManager.saveAllData();
			} catch (CustomException e) {
				errorlogger.error("Exception while saving updated reservation status. "+e.getMessage());
			}
		} else {
			errorlogger.error("No previous reservation information found.");
		}
		log.trace("Exiting fillReservationMapAtStartUp");
	}
	
	/***
	 * Delete reservation of selected device.
	 * @param changedReservationHistoryList
	 * @throws CustomException 
	 */
	public List<ReservationHistory> deleteReservation(List<ReservationHistory> changedReservationHistoryList) throws CustomException{
	
		log.trace("Going to delete reservation.");
		Map<Device, List<Reservation>> reservationMap = RemoteManagerFactory.getInstance().getReservationMap();
		
		// Reservations are matched to the deleted history rows by reservation id. Removal from
		// each device's list is deferred until its scan finishes, which avoids changing the list
		// while it is being iterated.
		for (Map.Entry<Device, List<Reservation>> reservationEntry : reservationMap.entrySet()) {
			Device device=reservationEntry.getKey();
			
			List<Reservation> listOfReservation = reservationMap.get(device);
			
			List<Reservation> removableListOfReservation=new ArrayList<>();
			
			
			Iterator<Reservation> iterator = listOfReservation.iterator();
			
			while(iterator.hasNext()){
				
				Reservation reservation=iterator.next();
				
				if(checkReservationIsInDeletedList(reservation, changedReservationHistoryList)){
					
					try{
						removeReservation(reservation,device);	
						
						removableListOfReservation.add(reservation);
						
					}catch (CustomException e) {
						errorlogger.error("Problem while unscheduling reservation for device : "+device.getDeviceName());
						// The first unscheduling failure aborts the whole delete. Lists of devices
						// already processed stay pruned, this device's list is untouched, and
						// nothing is saved.
						throw new CustomException(MessageCode.MESSAGE_312);
					}
					
				}
				
			}
			
			listOfReservation.removeAll(removableListOfReservation);
			removableListOfReservation=null;
			log.trace("Exiting delete reservation.");
			
		}
		
		// Drops the deleted rows from the cached history using ReservationHistory equality, then
		// saves the pruned map.
		reservationHistoryList.removeAll(changedReservationHistoryList);
		
		NetworkManager.saveAllData();
		
		return reservationHistoryList;
		
	}
	
	/**
	 * @param device  
	 * @param removableListOfReservation 
	 * @throws CustomException
	 */
	public void deleteAllActiveReservationOfDevice(Device device, List<Reservation> removableListOfReservation) throws CustomException{
		log.info("Entering d");
		log.debug(device.getDeviceName());
		Map<Device, List<Reservation>> reservationMap = RemoteManagerFactory.getInstance().getReservationMap();
		
		List<Reservation> listOfReservation = reservationMap.get(device);
		
		Iterator<Reservation> iterator = listOfReservation.iterator();
		
		while(iterator.hasNext()){
			
			Reservation reservation=iterator.next();
			
			try{
				
				removeReservation(reservation,device);	
				
			}catch (CustomException e) {
				
				errorlogger.error("Problem while unscheduling reservation for device : "+device.getDeviceName());
			    throw new CustomException(MessageCode.MESSAGE_312);
			}
			
		}
		
		listOfReservation.removeAll(removableListOfReservation);
		// Clearing the parameter only affects this local reference; the caller's list is
		// unchanged.
		removableListOfReservation=null;
		
		if(reservationViewControllerInterface !=null) {
			reservationViewControllerInterface.loadReservationHistory();
		}
		
		log.info("Exiting ");
		
	}
	
	
	/***
	 * Check reservation is in the list of deleted reservation history.
	 * @param reservation
	 * @param changedReservationHistoryList
	 * @return
	 */
	private boolean checkReservationIsInDeletedList(Reservation reservation,List<ReservationHistory> changedReservationHistoryList){
		boolean isExist=false;
		for(ReservationHistory reservationHistory : changedReservationHistoryList) {
			
			// Returns as soon as one row with the same reservation id is found.
			if(reservationHistory.getReservationId() == reservation.getReservationId()) {
				isExist=true;
				break;
			}
			
		}
		return isExist;
	}

	/***
	 * Remove reservation from selected device.
	 * @param reservation
	 * @throws CustomException 
	 */
	public void removeReservation(Reservation reservation, Device device) throws CustomException{
		
		LocalDate date = reservation.getDate();
		LocalTime time = reservation.getTime();
		LocalDate lastDateOfRecurring = reservation.getLastDateOfRecurring();
		
		Date startDate=null;
		Date endDate=null;
		try {
			 // Joins the ISO date and time into text such as "2030-01-05 09:30". If the time
			 // carries seconds, the extra ":ss" is simply left unparsed.
			 startDate=new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date+" "+time);
			 // A null last date produces text that fails to parse. The error is logged and endDate
			 // stays null, but only a recurring reservation reads endDate below.
			 endDate=new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(lastDateOfRecurring+" "+time);
		} catch (ParseException e) {
			log.error("Problem while parsing reservation date and time : "+e.getMessage());
		}
		
		// A single future run, or any recurring run up to the last date still ahead, means a job
		// may be pending. The job is removed by device id, not by reservation.
		if(startDate.after(new Date()) || (reservation.isRecurring() && endDate.after(new Date()))){
			JobScheduler.unSchedule(device.getDeviceId());
		}
		
		
		device.setReservationTime(null);
	}

	
	@Override
	public void registerInterface(ViewControllerInterface viewControllerInterface) throws CustomException {
		// Only a ReservationHistoryViewController is accepted; any other view is rejected with an
		// exception.
		if(viewControllerInterface instanceof ReservationHistoryViewController) {
			reservationViewControllerInterface =(ReservationViewControllerInterface) viewControllerInterface;
		}else {
			throw new CustomException("Wrong Interface instance");
		}
	}
	

	@Override
	public ViewControllerInterface getInterface() {
		return reservationViewControllerInterface;
	}
	

	public void loadReservationHistory() {
		log.trace("Entering");
		// Requires registerInterface to have run first, because unlike
		// deleteAllActiveReservationOfDevice this call does not check for null.
		reservationViewControllerInterface.loadReservationHistory();
		log.trace("Exiting");
	}
	
}
