package jp.co.galreVia.scheduler;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

/** The factory which is used to generate the scheduler.
 *
 *
 */
public class CustomSchedulerFactory {

private static	CustomSchedulerFactory customSchedulerFactory=null;
private Scheduler scheduler;

/**
 * specification:</br>
 * 	This method gives the scheduler instance.<br>
 * steps:<br>
 * 1 get the singleton class instance<br>
 * 2 return the instance <br>
 * @throws SchedulerException
 */

public static CustomSchedulerFactory getInstance() throws SchedulerException{
	if (customSchedulerFactory==null) {
		customSchedulerFactory=new CustomSchedulerFactory();
		// Quartz StdSchedulerFactory with its default configuration supplies the scheduler.
		customSchedulerFactory.scheduler=new StdSchedulerFactory().getScheduler();
	}
	return customSchedulerFactory;
}

	public Scheduler getScheduler() {
		return scheduler;
	}
}
