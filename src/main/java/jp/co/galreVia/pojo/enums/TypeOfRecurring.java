/*
 * Recurrence kinds; JobScheduler builds a weekly cron only for weekly, otherwise monthly.
 */
package jp.co.galreVia.pojo.enums;

public enum TypeOfRecurring {
	weekly,
	monthly,
	None
}
