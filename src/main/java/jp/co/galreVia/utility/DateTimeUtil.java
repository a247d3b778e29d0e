/*
 * Parses a date-time string with a caller-given SimpleDateFormat pattern into epoch milliseconds,
 * interpreted in the default time zone. It logs the error and returns 0 when the text does not
 * match.
 */
package jp.co.galreVia.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class DateTimeUtil {

	private static final Logger logger = Logger.getLogger("genLog");

	public static long getBootMilliSecondsFromString(String format, String line) {
		
		// A new formatter on each call, because SimpleDateFormat instances are not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			Date bootTime = sdf.parse(line);
			return bootTime.getTime();
		}catch (ParseException e) {
			logger.error(e.getMessage());
			return 0;
		}
	}
}
