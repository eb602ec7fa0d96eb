/*
 * Turns a millisecond timestamp into a relative label: HH:mm for today, and fixed Chinese words
 * for yesterday, the day before and three days or more ago. The day boundaries are local midnights
 * built by getDiffDate.
 */
package org.prinelix.relativity.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	 
	public static String  formatDateTime(long originTime){
		
		String formatText = null;
		// A zero timestamp gets the oldest label.
		if (originTime == 0) {
			formatText = "三天前";
		} else {
			Date time = new Date(originTime);
			// Boundaries are checked from oldest to newest, so anything from today's midnight on,
			// future times included, shows HH:mm.
			if (time.before(DateUtil.getDayBeforeYesterdayDate())) {
				formatText = "三天前";
			} else if (time.before(DateUtil.getYesterdayDate())) {
				formatText = "前天";
			} else if (time.before(DateUtil.getTodayDate())) {
				formatText = "昨天";
			} else {
				formatText = DateUtil.getHourAndMinite(time);
			}
		}
		return formatText;
	}
	public static String getHourAndMinite(Date date) {
		DateFormat df = new SimpleDateFormat("HH:mm");
		return df.format(date);
	}

	public static Date getTodayDate() {
		return getDiffDate(0);
	}

	public static Date getYesterdayDate() {
		return getDiffDate(-1);
	}

	public static Date getDayBeforeYesterdayDate() {
		return getDiffDate(-2);
	}

	public static Date getDiffDate(int diff) {
		Calendar calendar = Calendar.getInstance();
		if (diff != 0) {
			calendar.add(Calendar.DATE, diff);
		}
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			// Formatting to a date-only string and parsing it back drops the time of day, giving
			// local midnight of the shifted day; a parse failure returns null.
			date = df.parse(df.format(calendar.getTime()));
		} catch (ParseException e) {
		}
		return date;
	}
}
