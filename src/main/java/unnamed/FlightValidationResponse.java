package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The answer of the flight check (RiderApi.getFlightInfo, Gson): the flight's code and status, the pickup
 * offsets it offers, and its departure and arrival airports. An airport's times are ISO 8601 local times with
 * their UTC offset (for example "2026-12-15T14:30:00+02:00"); the flight screens show them as sent and read the
 * instant they stand for through the ...WithOffsetInLong getters.
 */
public class FlightValidationResponse extends ApiError {

    @SerializedName("flight_code")
    private String flightCode = "";

    @SerializedName("status")
    private String status;

    @SerializedName("offset_data")
    private OffsetConfig offsetData;

    @SerializedName("departure")
    private Airport departure = new Airport();

    @SerializedName("arrival")
    private Airport arrival = new Airport();

    @NonNull
    public String getFlightCode() {
        return flightCode != null ? flightCode : "";
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    @Nullable
    public OffsetConfig getOffsetData() {
        return offsetData;
    }

    @NonNull
    public Airport getDeparture() {
        return departure != null ? departure : new Airport();
    }

    @NonNull
    public Airport getArrival() {
        return arrival != null ? arrival : new Airport();
    }

    /** One end of the flight. */
    public static class Airport {

        @SerializedName("iata")
        private String iata = "";

        @SerializedName("terminal")
        private String terminal;

        @SerializedName("time_zone")
        private String timeZone;

        /** Scheduled time at this airport. */
        @SerializedName("flight_time")
        private String flightTime = "";

        /** The time now expected (a delay moves it); absent when it equals the scheduled one. */
        @SerializedName("planned_flight_time")
        private String plannedFlightTime;

        @NonNull
        public String getIata() {
            return iata != null ? iata : "";
        }

        @Nullable
        public String getTerminal() {
            return terminal;
        }

        @Nullable
        public String getTimeZone() {
            return timeZone;
        }

        @NonNull
        public String getFlightTime() {
            return flightTime != null ? flightTime : "";
        }

        /** The scheduled time as an instant; the epoch start when the answer holds none that parses. */
        @NonNull
        public Date getFlightTimeWithOffsetInLong() {
            return toDate(getFlightTime());
        }

        /** The expected time as an instant; the scheduled one when none was sent. */
        @NonNull
        public Date getPlannedFlightTimeWithOffsetInLong() {
            return plannedFlightTime == null || plannedFlightTime.isEmpty()
                    ? getFlightTimeWithOffsetInLong()
                    : toDate(plannedFlightTime);
        }

        private static Date toDate(String isoTime) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(isoTime);
                return date != null ? date : new Date(0L);
            } catch (ParseException e) {
                Logger.warn(e, "flight time not readable: " + isoTime);
                return new Date(0L);
            }
        }
    }
}
