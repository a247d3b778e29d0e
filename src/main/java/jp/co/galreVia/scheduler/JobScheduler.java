/*
 * Turns a device's reservation into a Quartz job and trigger, and removes that trigger again.
 * jobScheduler looks up the reservation and asks getExpression for a cron expression. It then
 * parses the start date-time, plus the end date-time for recurring reservations. Next it puts the
 * device into the scheduler context under the device id and registers a ReservationJob under that
 * same id, so the job can find the device when it fires. unSchedule removes the trigger by that
 * id. Both take the scheduler from CustomSchedulerFactory and keep it in a static field that
 * getScheduler returns.
 */
package jp.co.galreVia.scheduler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.pojo.Reservation;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.ReservationUtility;

import org.apache.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;

/**
 * The class will handle all the scheduling closest job and delete the job.
 *
 *
 */
public class JobScheduler {
	private static final Logger log = Logger.getLogger("genLog");
	private static final Logger errorlogger = Logger.getLogger("errorLog");
	/**
	 * Holds the scheduler last fetched by jobScheduler or unSchedule, and stays null until one of
	 * them has run.
	 */
	private static Scheduler scheduler ;

	/**
	 * The method will schedule the job for given device.
	 * @param device
	 *            The object.
	 * @throws CustomException
	 */
	public static void jobScheduler(Device device) throws CustomException {
		log.trace("Entering job scheduler");
		// When any of these guards fails, the method only logs; no exception reaches the caller.
		if (device != null) {
			// The device id serves as job name, trigger name and scheduler-context key at once.
			String jobName = device.getDeviceId();
			if (jobName != null) {
				Map<Device, List<Reservation>> reservationMap = RemoteManagerFactory.getInstance().getReservationMap();
				if (reservationMap != null && reservationMap.size() > 0) {

					// get reservation date, time
					String cronExpression = getExpression(device);
					// A null expression skips scheduling without an exception. This happens when
					// there is no reservation, when date or time is missing, or when a recurring
					// reservation has no recurrence type.
					if(cronExpression != null){
						Reservation reservation = ReservationUtility.getReservationByDevice(device);
						if (reservation != null) {
							// LocalDate prints as yyyy-MM-dd and LocalTime as HH:mm, or HH:mm:ss
							// when seconds are non-zero. SimpleDateFormat parses from the start
							// and ignores trailing text, so a time of 09:07:30 parses as 09:07.
							String date = String.valueOf(reservation.getDate());
							String time = String.valueOf(reservation.getTime());
							String startDateTime = date + " " + time;
							// StartAt
							Date startDate = null;
							try {
								startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(startDateTime);
							} catch (ParseException e1) {
								errorlogger.error("Unable to parse date.");
								throw new CustomException(MessageCode.MESSAGE_309);
							}

							Trigger trigger = null;
							// Job and trigger both sit in the default group with the device id as
							// name, which is what unSchedule relies on to find the trigger.
							JobDetail jobDetail = JobBuilder.newJob(ReservationJob.class).withIdentity(jobName).build();

							if (reservation.isRecurring() != true) {
								// A one-time reservation's cron carries the year, so it matches
								// only once.
								trigger = TriggerBuilder.newTrigger().withIdentity(jobName).startAt(startDate).withSchedule(CronScheduleBuilder.cronSchedule(cronExpression)).build();
							} else {
								// A null last date becomes the text "null", which fails parsing
								// and raises MESSAGE_309.
								String lastDateOfRecurring = String.valueOf(reservation.getLastDateOfRecurring()) + " " + time;
								Date endDateTime = null;
								try {
									endDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(lastDateOfRecurring);
								} catch (ParseException e) {
									errorlogger.error("Unable to parse date.");
									throw new CustomException(MessageCode.MESSAGE_309);
								} // EndAt
								// endAt stops the recurring trigger at the reservation time on the
								// last recurrence date.
								trigger = TriggerBuilder.newTrigger().withIdentity(jobName).startAt(startDate).withSchedule(CronScheduleBuilder.cronSchedule(cronExpression)).endAt(endDateTime).build();
							}
							try {
								scheduler =  CustomSchedulerFactory.getInstance().getScheduler();
								// The device goes into the shared context before scheduleJob, so
								// it is there if the trigger fires at once; ReservationJob reads
								// it back by job name.
								scheduler.getContext().put(jobName, device);
								scheduler.start();
								if (trigger != null) {
										// Deleting an existing job of the same name also removes
										// its triggers. Rescheduling a device therefore replaces
										// its earlier reservation instead of failing on a
										// duplicate key.
										if(scheduler.checkExists(jobDetail.getKey())){
											scheduler.deleteJob(jobDetail.getKey());
										}
									scheduler.scheduleJob(jobDetail, trigger);
								}
							} catch (SchedulerException e) {
								errorlogger.error("Problem while scheduling reservation in job scheduler." + e.getMessage());
								throw new CustomException(MessageCode.MESSAGE_310);
							}
						}
					}
					errorlogger.error("No reservation found for given device.");

				}else{
					errorlogger.error("No reservation information in reservation map to schedule.");
				}
			} else {
				errorlogger.error("Job name is null.");
			}
		} else {
			errorlogger.error("Device information is null.");
		}
		log.trace("Exiting job scheduler");
	}


	/**
	 * The method will get expression i.e day , month , time.
	 * @param device
	 *            The device on which to schedule it's reservation.
	 * @return the cron expression.
	 */
	private static String getExpression(Device device) {
		String cronExpression = null;
		Reservation reservation = ReservationUtility.getReservationByDevice(device);
		if (reservation != null) {
			if (reservation.getDate() != null && reservation.getTime() != null) {
				// get day
				String dayOfMonth = String.valueOf(reservation.getDate().getDayOfMonth());
				// get month
				String monthValue = String.valueOf(reservation.getDate().getMonthValue());
				// get year
				String year = String.valueOf(reservation.getDate().getYear());
				// get hour
				String hour = String.valueOf(reservation.getTime().getHour());
				// get minute
				String minute = String.valueOf(reservation.getTime().getMinute());
				// Quartz cron fields are seconds, minutes, hours, day of month, month, day of week
				// and an optional year, and "?" leaves one of the two day fields unset. For
				// example, minute 7, hour 9, day 5 and month 3 give "0 7 9 5 3 ?" followed by the
				// year.
				if (reservation.isRecurring() != true) {
					cronExpression = "0 " + minute + " " + hour + " " + dayOfMonth + " " + monthValue + " ? " + year;
				} else {
					// get dayofweek
					DayOfWeek dayOfWeekEnum = reservation.getDate().getDayOfWeek();
					// The day name is cut to three letters, so FRIDAY becomes FRI, the form Quartz
					// cron accepts.
					String dayOfWeek = dayOfWeekEnum.name().substring(0, 3);

					// Only weekly yields a day-of-week cron such as "0 7 9 ? * FRI". monthly and
					// None both fall to the monthly form, which fires on the reservation's day of
					// month every month, as in "0 7 9 5 * ?".
					if (reservation.getTypeOfRecurring() != null) {
						// weekly
						if ("weekly".equals(reservation.getTypeOfRecurring().name())) {
							cronExpression = "0 " + minute + " " + hour + " " + "?" + " " + "*" + " " + dayOfWeek;
						} else {
							// monthly
							cronExpression = "0 " + minute + " " + hour + " " + dayOfMonth + " " + "*" + " " + "?";
						}
					} else {
						errorlogger.error("Type of recurring is not valid");
					}
				}
			} else {
				errorlogger.error("Reservation Date/time not valid");
			}
		} else {
			errorlogger.error("No reservation for device : " + device.getDeviceName());
		}

		return cronExpression;
	}


	/**
	 * The method will delete the scheduled job.
	 * @param jobName
	 *            The job name that need to unschedule.
	 * @throws CustomException
	 */
	public static void unSchedule(String jobName) throws CustomException {
		log.trace("Unscheduling job for " +jobName);
		// Only the trigger is removed. TriggerKey(jobName) in the default group matches the
		// trigger built in jobScheduler, and a null name or a scheduler failure raises
		// MESSAGE_312.
		if (jobName != null) {
			try {
				 	scheduler = CustomSchedulerFactory.getInstance().getScheduler();
					scheduler.unscheduleJob(new TriggerKey(jobName));
			} catch (SchedulerException e) {
				errorlogger.error("Problem while unschedule reservation for : "+jobName);
				throw new CustomException(MessageCode.MESSAGE_312);
			}
		}else{
			errorlogger.error("Job name is null");
			throw new CustomException(MessageCode.MESSAGE_312);
		}
	}


	public static Scheduler getScheduler() {
		return scheduler;
	}
}
