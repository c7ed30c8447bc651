package unnamed;

import java.util.Date;

/**
 * When a lifecycle action happens: after a number of days or on a date.
 */
public class ExpirationValue {
	private Integer days;
	private Date date;

	public ExpirationValue(Integer days, Date date) {
		this.days = days;
		this.date = date;
	}

	public Integer getDays() {
		return days;
	}

	public Date getDate() {
		return date;
	}
}
