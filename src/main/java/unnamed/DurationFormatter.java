/*
 * Converts seconds to clock text and back; milliseconds are truncated to whole seconds.
 */
package unnamed;

import java.util.Locale;

/** Clock texts: "mm:ss", or "h:mm:ss" from one hour on. */
public class DurationFormatter {

    public static String formatTime(int millis) {
        return formatDuration(millis / 1000);
    }

    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        if (hours > 0) {
            // For example, 3725 seconds is 1 hour, 2 minutes and 5 seconds, giving "1:02:05"; 125
            // seconds gives "02:05".
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }

    /** "HH:MM:SS" or "MM:SS" to seconds. */
    public static int toSeconds(String clock) {
        int seconds = 0;
        for (String part : clock.split(":")) {
            // Each part shifts the total by 60, so "1:02:05" gives (1*60+2)*60+5 = 3725. A
            // non-numeric part throws NumberFormatException.
            seconds = seconds * 60 + Integer.parseInt(part);
        }
        return seconds;
    }
}
