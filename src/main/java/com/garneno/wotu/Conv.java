package com.garneno.wotu;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/**
 * Conversions of loosely typed values, such as message payloads and process variables.
 */
public class Conv {

    /**
     * A number as its long value, anything else parsed from its text; null stays null.
     */
    public static Long asLong(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            // A fractional number is truncated toward zero, so 2.9 gives 2.
            return ((Number) value).longValue();
        }
        // Text that is not a whole number, such as "2.5", throws NumberFormatException.
        return Long.parseLong(value.toString().trim());
    }

    /**
     * A Date as it is, a Number as epoch millis, a String as an ISO date or date-time (read in the
     * JVM's default zone when it names none); null stays null.
     */
    public static Date asDate(Object value) {
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString().trim();
        // Ten characters is taken as yyyy-MM-dd alone, at midnight in the default zone.
        if (text.length() == 10) {
            return Date.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        // A zone or offset in the text is used when present; text fitting neither form throws
        // DateTimeParseException.
        TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parseBest(text, ZonedDateTime::from, LocalDateTime::from);
        if (parsed instanceof ZonedDateTime) {
            return Date.from(((ZonedDateTime) parsed).toInstant());
        }
        return Date.from(((LocalDateTime) parsed).atZone(ZoneId.systemDefault()).toInstant());
    }
}
