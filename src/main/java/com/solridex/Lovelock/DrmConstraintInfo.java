package com.solridex.Lovelock;

import java.util.Date;

/***
 * This class provides the Constraint information of a DRM object.
 */
public class DrmConstraintInfo {
	/**
	 * Only classes in this package can create one; every field then reads -1.
	 */
	DrmConstraintInfo() {
	};

	/**
	 * -1 means not specified; dates are milliseconds since the epoch.
	 */
	@SuppressWarnings("unused")
	private int count = -1;
	@SuppressWarnings("unused")
	private long startDate = -1;
	@SuppressWarnings("unused")
	private long endDate = -1;
	@SuppressWarnings("unused")
	private long interval = -1;

	/**
	 * Gets the remaining count for the DRM object.
	 * 
	 * @return The remaining count for Consumption.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Gets the start date from which the consumption is valid.
	 * 
	 * @return The start date from which the consumption is valid. If not
	 *         specified, null will be returned
	 */

	public Date getStartDate() {
		// -1 maps to null, any other value to that instant.
		return startDate == -1 ? null : new Date(startDate);
	}

	/**
	 * Gets the end date until which the consumption is valid.
	 * 
	 * @return The end date until which the consumption is valid. If not
	 *         specified, null will be returned
	 */

	public Date getEndDate() {
		return endDate == -1 ? null : new Date(endDate);
	}

	/**
	 * Gets the relative time in milliseconds for which the consumption is
	 * valid.
	 * 
	 * @return The relative time in milliseconds for which the consumption is
	 *         valid.
	 */

	public long getInterval() {
		return interval;
	}
}
