/*
 * Gson adapter that writes a DateTime with milliseconds and offset and reads it back, mapping JSON
 * null to null in both directions.
 */
package axis.android.sdk.service;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Joda DateTime as an ISO 8601 string, e.g. "2019-03-01T10:15:30.000Z".
 */
public class DateTimeTypeAdapter extends TypeAdapter<DateTime> {

    private final DateTimeFormatter printer = ISODateTimeFormat.dateTime();
    /**
     * Accepts a date with an optional time, such as "2019-03-01"; withOffsetParsed keeps the
     * offset in the text instead of converting to the default zone, so "2019-03-01T10:15:30+02:00"
     * stays at +02:00.
     */
    private final DateTimeFormatter parser = ISODateTimeFormat.dateOptionalTimeParser().withOffsetParsed();

    @Override
    public void write(JsonWriter out, DateTime date) throws IOException {
        if (date == null) {
            out.nullValue();
        } else {
            out.value(printer.print(date));
        }
    }

    @Override
    public DateTime read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String date = in.nextString();
        try {
            return parser.parseDateTime(date);
        } catch (IllegalArgumentException e) {
            // Joda reports malformed text as IllegalArgumentException; rethrowing it as
            // JsonParseException with the text as message lets Gson callers handle it like any
            // other bad JSON.
            throw new JsonParseException(date, e);
        }
    }
}
