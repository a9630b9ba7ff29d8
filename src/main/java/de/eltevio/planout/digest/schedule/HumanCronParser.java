/*
 * Translates short schedule phrases into six-field cron strings in the order second, minute, hour,
 * day, month, weekday. toCron trims the input and tests each supported form in a fixed order,
 * returning on the first match. Numbers pass through parseIntRange, times through parseHHmm and
 * weekday names through normalizeDOW. Any unmatched or out-of-range input ends in an
 * IllegalArgumentException. The class keeps no state beyond its precompiled static patterns.
 */
package de.eltevio.planout.digest.schedule;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Übersetzt "human"-Ausdrücke in 6-Felder-Cron (Sec Min Hour Day Mon DOW).
 *
 * Unterstützt u. a.:
 *  - "HH:mm"                         → täglich um HH:mm
 *  - "daily@HH:mm"                   → täglich um HH:mm
 *  - "hourly@M"                      → jede Stunde zur Minute M
 *  - "every <N>m"                    → alle N Minuten
 *  - "every <N>h[@M]"                → alle N Stunden (optional bei Minute M)
 *  - "quarter-hourly", "half-hourly" → 15/30 Minuten
 *  - "weekdays@HH:mm"                → Mo–Fr um HH:mm
 *  - "weekends@HH:mm"                → Sa,So um HH:mm
 *  - "weekly@SUN@HH:mm"              → wöchentlich an Sonntag um HH:mm (MON..SUN)
 *  - "monthly@DD@HH:mm"              → monatlich am Tag DD um HH:mm
 *  - "cron: <6 felder>"              → direkte Cron-Durchleitung
 */
public final class HumanCronParser {
    private HumanCronParser() {}

    // HH:mm
    private static final Pattern HHMM = Pattern.compile("(?i)^(\\d{1,2}):(\\d{2})$");
    // every Nm
    private static final Pattern EVERY_M = Pattern.compile("(?i)^every\\s+(\\d+)m$");
    // every Nh or every Nh@M  → z.B. "every 1h", "every 6h@15"
    private static final Pattern EVERY_H = Pattern.compile("(?i)^every\\s+(\\d+)h(?:@(\\d{1,2}))?$");
    // hourly@M
    private static final Pattern HOURLY_AT = Pattern.compile("(?i)^hourly@(\\d{1,2})$");
    // daily@HH:mm
    private static final Pattern DAILY_AT = Pattern.compile("(?i)^daily@(\\d{1,2}:\\d{2})$");
    // weekdays@HH:mm / weekends@HH:mm
    private static final Pattern WEEKDAYS_AT = Pattern.compile("(?i)^weekdays@(\\d{1,2}:\\d{2})$");
    private static final Pattern WEEKENDS_AT = Pattern.compile("(?i)^weekends@(\\d{1,2}:\\d{2})$");
    // weekly@SUN@HH:mm
    private static final Pattern WEEKLY_AT = Pattern.compile("(?i)^weekly@([A-Z]{3})@(\\d{1,2}:\\d{2})$");
    // monthly@DD@HH:mm
    private static final Pattern MONTHLY_AT = Pattern.compile("(?i)^monthly@(\\d{1,2})@(\\d{1,2}:\\d{2})$");
    // cron: <expr>
    private static final Pattern CRON_PASS = Pattern.compile("(?i)^cron:\\s*(.+)$");

    /**
     * The order of checks matters: "cron:" is tested first so passthrough text is never matched
     * against the other patterns, and bare HH:mm comes last. Null or blank input throws before any
     * matching.
     */
    public static String toCron(String human) {
        if (human == null || human.isBlank()) {
            throw new IllegalArgumentException("human schedule must not be empty");
        }
        // Trimming lets the ^…$ anchored patterns match input with surrounding spaces, while error
        // messages still quote the untrimmed input.
        String h = human.trim();

        // 1) 6-Felder-Cron direkt durchreichen
        Matcher m = CRON_PASS.matcher(h);
        // The passthrough only counts fields in validateCron; the field contents themselves are
        // not checked here.
        if (m.find()) {
            String expr = m.group(1).trim();
            validateCron(expr);
            return expr;
        }

        // 2) einfache Aliase
        if ("quarter-hourly".equalsIgnoreCase(h)) return "0 */15 * * * *";
        // The two aliases are compared case-insensitively against the trimmed text, so
        // "Half-Hourly" also matches.
        if ("half-hourly".equalsIgnoreCase(h))    return "0 */30 * * * *";

        // 3) daily@HH:mm
        m = DAILY_AT.matcher(h);
        if (m.find()) {
            int[] hm = parseHHmm(m.group(1));
            // The format takes the minute before the hour, matching cron field order: "daily@7:05"
            // gives hm = {7, 5} and then "0 5 7 * * *".
            return String.format("0 %d %d * * *", hm[1], hm[0]);
        }

        // 4) hourly@M
        m = HOURLY_AT.matcher(h);
        if (m.find()) {
            int mm = parseIntRange(m.group(1), 0, 59, "minute");
            return String.format("0 %d * * * *", mm);
        }

        // 5) every <N>m
        m = EVERY_M.matcher(h);
        if (m.find()) {
            int n = parseIntRange(m.group(1), 1, 59, "minutes");
            return String.format("0 */%d * * * *", n);
        }

        // 6) every <N>h[@M]
        m = EVERY_H.matcher(h);
        if (m.find()) {
            int n = parseIntRange(m.group(1), 1, 23, "hours");
            int mm = 0;
            // group(2) is null when the "@M" suffix is omitted, so the minute then stays 0.
            if (m.group(2) != null) mm = parseIntRange(m.group(2), 0, 59, "minute");
            return String.format("0 %d */%d * * *", mm, n);
        }

        // 7) weekdays@HH:mm
        m = WEEKDAYS_AT.matcher(h);
        if (m.find()) {
            int[] hm = parseHHmm(m.group(1));
            return String.format("0 %d %d * * MON-FRI", hm[1], hm[0]);
        }

        // 8) weekends@HH:mm
        m = WEEKENDS_AT.matcher(h);
        if (m.find()) {
            int[] hm = parseHHmm(m.group(1));
            return String.format("0 %d %d * * SAT,SUN", hm[1], hm[0]);
        }

        // 9) weekly@SUN@HH:mm
        m = WEEKLY_AT.matcher(h);
        if (m.find()) {
            // WEEKLY_AT is case-insensitive, so "sun" also matches; normalizeDOW uppercases it to
            // the form written into the cron string.
            String dow = normalizeDOW(m.group(1));
            int[] hm = parseHHmm(m.group(2));
            return String.format("0 %d %d * * %s", hm[1], hm[0], dow);
        }

        // 10) monthly@DD@HH:mm
        m = MONTHLY_AT.matcher(h);
        if (m.find()) {
            int day = parseIntRange(m.group(1), 1, 31, "day");
            int[] hm = parseHHmm(m.group(2));
            return String.format("0 %d %d %d * *", hm[1], hm[0], day);
        }

        // 11) reines HH:mm
        m = HHMM.matcher(h);
        if (m.find()) {
            // The whole trimmed string is the time here, so it is passed again to parseHHmm, which
            // repeats the match and applies the range checks.
            int[] hm = parseHHmm(h);
            return String.format("0 %d %d * * *", hm[1], hm[0]);
        }

        throw new IllegalArgumentException("Unrecognized human schedule: " + human);
    }

    /* Helpers */

    private static int[] parseHHmm(String s) {
        // HHMM accepts a one- or two-digit hour but exactly two minute digits, so "7:05" passes
        // and "7:5" is rejected.
        Matcher m = HHMM.matcher(s.trim());
        if (!m.find()) throw new IllegalArgumentException("Invalid HH:mm: " + s);
        int hh = parseIntRange(m.group(1), 0, 23, "hour");
        int mm = parseIntRange(m.group(2), 0, 59, "minute");
        return new int[]{ hh, mm };
    }

    /**
     * Any parse failure, such as a \d+ group too long for an int in "every 99999999999m", becomes
     * an IllegalArgumentException labelled with the given name. Both bounds are inclusive.
     */
    private static int parseIntRange(String s, int min, int max, String what) {
        int v;
        try {
            v = Integer.parseInt(s);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid " + what + ": " + s);
        }
        if (v < min || v > max) {
            throw new IllegalArgumentException(what + " out of range: " + v);
        }
        return v;
    }

    /**
     * Only the seven three-letter English abbreviations are accepted, after trimming and
     * uppercasing with the root locale.
     */
    private static String normalizeDOW(String s) {
        String u = s.trim().toUpperCase(Locale.ROOT);
        switch (u) {
            case "MON","TUE","WED","THU","FRI","SAT","SUN": return u;
            default: throw new IllegalArgumentException("Invalid DOW: " + s + " (use MON..SUN)");
        }
    }

    /**
     * The text is split on runs of whitespace and only the field count is checked; a five-field
     * expression such as "0 0 5 * *" is rejected.
     */
    private static void validateCron(String cron) {
        // Minimal: 6 Felder prüfen
        String[] parts = cron.trim().split("\\s+");
        if (parts.length != 6) {
            throw new IllegalArgumentException("Cron must have 6 fields (sec min hour day month dow): " + cron);
        }
    }
}
