/*
 * Gson adapter for date-only values that uses one yyyy-MM-dd formatter for both writing and
 * reading, with JSON null mapped to null in both directions.
 */
package axis.android.sdk.service;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Joda LocalDate as an ISO 8601 date string, e.g. "2019-03-01".
 */
public class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {

    /**
     * Joda formatters are immutable, so one instance serves every read and write.
     */
    private final DateTimeFormatter formatter = ISODateTimeFormat.date();

    @Override
    public void write(JsonWriter out, LocalDate date) throws IOException {
        if (date == null) {
            out.nullValue();
        } else {
            out.value(formatter.print(date));
        }
    }

    @Override
    public LocalDate read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String date = in.nextString();
        try {
            // The whole string must match, so "2019-03-01T10:00" fails with
            // IllegalArgumentException, which is rethrown as JsonParseException carrying the text.
            return formatter.parseLocalDate(date);
        } catch (IllegalArgumentException e) {
            throw new JsonParseException(date, e);
        }
    }
}
