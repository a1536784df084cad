/*
 * A shared instance formats epoch milliseconds as date and time in the device's default time zone.
 */
package hu.jalmetra.EContentViewer.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	private static final DateUtil instance = new DateUtil();

	public static DateUtil getInstance() {
		return instance;
	}

	/** For example "2024.03.05. 14:07". */
	public String formatDateAndTime(long millis) {
		// A new formatter per call, since SimpleDateFormat holds mutable state.
		return new SimpleDateFormat("yyyy.MM.dd. HH:mm").format(new Date(millis));
	}
}
