/*
 * Quartz job that runs when a reservation trigger fires. It takes the device stored in the
 * scheduler context under the job's name and broadcasts it in a NotifyExportEvent through
 * MainController.
 */
package jp.co.galreVia.scheduler;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.galreVia.controller.MainController;
import jp.co.galreVia.events.NotifyExportEvent;
import jp.co.galreVia.exception.CustomException;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerContext;
import org.quartz.SchedulerException;

public class ReservationJob implements Job {
	private static final Logger log = Logger.getLogger("genLog");
	private static final Logger errorlogger = Logger.getLogger("errorLog");

	/**
	 * The method will do the actual operation each time the quartz trigger fires.
	 * @param context
	 *            The job execution context.
	 * @throws JobExecutionException
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		log.trace("Broadcasting device information.");
		SchedulerContext schedulerContext = null;
		String reservationJobName = null;
		try {
			schedulerContext = context.getScheduler().getContext();
			// JobScheduler stores the device under its device id, which is also the job name, so
			// this name is the key for the context lookup below.
			reservationJobName = context.getJobDetail().getKey().getName();
			log.info("Reservation Job Name : "+ reservationJobName);
		} catch (SchedulerException e) {
			errorlogger.error("Exception while doing reservation jobs. "+e.getMessage());
			// A failure to reach the scheduler context is handed to Quartz wrapped in
			// JobExecutionException.
			throw new JobExecutionException(e);
		}

		Device device = (Device) schedulerContext.get(reservationJobName);
		NotifyExportEvent event = new NotifyExportEvent();
		log.info("Device id : "+device.getDeviceId());
		event.setDevice(device);

		// A broadcast failure is only logged, so the execution still ends normally as far as
		// Quartz is concerned.
		try {
			MainController.getInstance().broadCast(event);
		} catch (CustomException e) {
			errorlogger.error("Problem while broadcasting to export manager by scheduler");
		}
	}
}
