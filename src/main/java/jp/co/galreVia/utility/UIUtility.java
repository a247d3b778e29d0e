package jp.co.galreVia.utility;

/**
 * Helper methods for the views.
 */
public class UIUtility {

	/**
	 * @param value a number
	 * @return the number rounded to two decimals
	 */
	public static Double getFormattedDecimal(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
