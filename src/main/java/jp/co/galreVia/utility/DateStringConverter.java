/*
 * Converts between LocalDate values and text for the date pickers, using a pattern read from the
 * configuration when each converter is built.
 */
package jp.co.galreVia.utility;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javafx.util.StringConverter;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;

/**
 * Converts the dates of the date pickers in the configured DATE_PICKER_FORMAT.
 */
public class DateStringConverter extends StringConverter<LocalDate> {

	/**
	 * The pattern is read at construction, so a later configuration change affects only new
	 * converters, and an invalid pattern makes construction throw.
	 */
	private final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(
			ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.DATE_PICKER_FORMAT));

	@Override
	public String toString(LocalDate date) {
		return date == null ? "" : formatter.format(date);
	}

	@Override
	public LocalDate fromString(String string) {
		// Blank or null text gives null, meaning no date; other trimmed text must match the
		// pattern or parse throws DateTimeParseException.
		return string == null || string.trim().isEmpty() ? null : LocalDate.parse(string.trim(), formatter);
	}
}
