// Stand-in for the app's own HTTP server: health history and statistics, computed from the data file's readings.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BkServer.fail;
import static server.BkServer.ok;

/**
 * Readings are stored per watch and kind, each with "at" (day offset from today and time of day)
 * and its values. Answers give them with "time" as "yyyy-MM-dd HH:mm:ss", oldest first.
 *
 * ext day (begin/end dates), week (week numbers), month (month numbers of this year) and hour
 * (hours of today) group the readings into slots: time (the date, week, month or hour), min, max
 * and avg of each value, and the readings as detail. Location day gives the fixes themselves;
 * latest gives the newest reading (Location of a watch that has never reported a position: an
 * empty list). Passometer readings are the steps taken since the reading before, so a slot also
 * carries their sum as passometer.
 */
class History {
    static final String[] KINDS = {"HeartRate", "BloodPressure", "BloodOxygen", "Location", "Passometer", "Sleeping", "HRV", "AF"};

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-M-d");
    private final Store store;

    History(Store store) {
        this.store = store;
    }

    /** The numeric values of each kind, the ones a slot gives min, max and avg of. */
    private static String[] values(String kind) {
        switch (kind) {
            case "HeartRate": return new String[]{"heartrate"};
            case "BloodPressure": return new String[]{"lowpressure", "highpressure"};
            case "BloodOxygen": return new String[]{"bloodoxygen"};
            case "Passometer": return new String[]{"passometer"};
            case "Sleeping": return new String[]{"sleeptime", "deepsleeptime"};
            case "HRV": return new String[]{"hrv"};
            case "AF": return new String[]{"af"};
            default: return new String[0];
        }
    }

    /** The watch's readings of one kind with real times, oldest first. */
    private List<JsonObject> readings(String devid, String kind) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        JsonObject all = store.data.getAsJsonObject("readings").getAsJsonObject(devid);
        if (all == null || !all.has(kind)) return list;
        for (JsonElement e : all.getAsJsonArray(kind)) {
            JsonObject reading = BkServer.copy(e);
            LocalDateTime at = Store.at(reading.remove("at").getAsString());
            reading.addProperty("time", at.format(Store.TIME));
            list.add(reading);
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return time(a).compareTo(time(b));
            }
        });
        return list;
    }

    private static String time(JsonObject reading) {
        return reading.get("time").getAsString();
    }

    private static LocalDate date(JsonObject reading) {
        return LocalDate.parse(time(reading).substring(0, 10));
    }

    /** Week of the year: weeks start on Monday, week 1 holds 1 January. */
    static int week(LocalDate d) {
        int firstDay = d.withDayOfYear(1).getDayOfWeek().getValue() - 1;
        return (d.getDayOfYear() - 1 + firstDay) / 7 + 1;
    }

    /** Steps of the day of this reading, up to and including it. */
    private static int stepsOfDay(List<JsonObject> steps, JsonObject upTo) {
        int sum = 0;
        for (JsonObject s : steps) {
            if (date(s).equals(date(upTo)) && time(s).compareTo(time(upTo)) <= 0) sum += s.get("passometer").getAsInt();
        }
        return sum;
    }

    JsonObject answer(Request r, String kind) {
        if (store.watch(r) == null) return fail("105", "没有该设备");
        List<JsonObject> all = readings(r.p("devid"), kind);
        String ext = r.p("ext");
        JsonArray message = new JsonArray();
        if (ext.equals("latest")) {
            if (all.isEmpty()) return kind.equals("Location") ? ok(message) : fail("107", "没有记录");
            JsonObject newest = all.get(all.size() - 1);
            if (kind.equals("Passometer")) newest.addProperty("passometer", String.valueOf(stepsOfDay(all, newest)));
            message.add(newest);
            return ok(message);
        }
        LocalDate today = LocalDate.now();
        LocalDate firstDay = today, lastDay = today;
        int first = Integer.MIN_VALUE, last = Integer.MAX_VALUE;
        try {
            if (ext.equals("day")) {
                if (!r.p("begin").isEmpty()) firstDay = LocalDate.parse(r.p("begin"), DATE);
                lastDay = r.p("end").isEmpty() ? firstDay : LocalDate.parse(r.p("end"), DATE);
            } else if (ext.equals("week") || ext.equals("month") || ext.equals("hour")) {
                if (!r.p("begin").isEmpty()) first = Integer.parseInt(r.p("begin"));
                if (!r.p("end").isEmpty()) last = Integer.parseInt(r.p("end"));
            } else {
                return fail("1", "未知的 ext：" + ext);
            }
        } catch (NumberFormatException | DateTimeParseException e) {
            return fail("1", "begin 或 end 有误：" + e.getMessage());
        }
        // Slot key of each reading in the window: its date, week, month or hour.
        Map<String, List<JsonObject>> slots = new LinkedHashMap<String, List<JsonObject>>();
        for (JsonObject reading : all) {
            LocalDate d = date(reading);
            String key = null;
            if (ext.equals("day")) {
                if (!d.isBefore(firstDay) && !d.isAfter(lastDay)) key = d.toString();
            } else {
                int n = ext.equals("week") ? week(d) : ext.equals("month") ? d.getMonthValue() : Integer.parseInt(time(reading).substring(11, 13));
                boolean inPeriod = ext.equals("hour") ? d.equals(today) : d.getYear() == today.getYear();
                if (inPeriod && n >= first && n <= last) key = String.valueOf(n);
            }
            if (key == null) continue;
            if (!slots.containsKey(key)) slots.put(key, new ArrayList<JsonObject>());
            slots.get(key).add(reading);
        }
        if (slots.isEmpty()) return fail("107", "没有记录");
        for (Map.Entry<String, List<JsonObject>> s : slots.entrySet()) {
            if (kind.equals("Location")) {
                for (JsonObject fix : s.getValue()) message.add(fix);
            } else {
                message.add(slot(kind, s.getKey(), s.getValue()));
            }
        }
        return ok(message);
    }

    private static JsonObject slot(String kind, String key, List<JsonObject> readings) {
        JsonObject slot = new JsonObject();
        slot.addProperty("time", key);
        for (String f : values(kind)) {
            int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE, sum = 0;
            for (JsonObject reading : readings) {
                int v = reading.get(f).getAsInt();
                min = Math.min(min, v);
                max = Math.max(max, v);
                sum += v;
            }
            slot.addProperty("min" + f, String.valueOf(min));
            slot.addProperty("max" + f, String.valueOf(max));
            slot.addProperty("avg" + f, String.valueOf(Math.round((double) sum / readings.size())));
            if (kind.equals("Passometer")) slot.addProperty(f, String.valueOf(sum));
        }
        // StatisticsPressureActivity reads the average low pressure under this name.
        if (kind.equals("BloodPressure")) slot.add("avgminheartrate", slot.get("avglowpressure"));
        JsonArray detail = new JsonArray();
        for (JsonObject reading : readings) detail.add(reading);
        slot.add("detail", detail);
        return slot;
    }

    /** The newest reading of each kind; a kind without readings gives "0" values ("" for af, whose "0" means AF found). */
    JsonObject healthyStats(Request r) {
        if (store.watch(r) == null) return fail("105", "没有该设备");
        String[][] parts = {{"heartrate", "HeartRate"}, {"bloodoxygen", "BloodOxygen"}, {"passometer", "Passometer"},
                {"location", "Location"}, {"sleeping", "Sleeping"}, {"bloodpressure", "BloodPressure"}, {"hrv", "HRV"}, {"af", "AF"}};
        JsonObject m = new JsonObject();
        for (String[] part : parts) {
            List<JsonObject> all = readings(r.p("devid"), part[1]);
            JsonObject newest;
            if (!all.isEmpty()) {
                newest = all.get(all.size() - 1);
                if (part[1].equals("Passometer")) newest.addProperty("passometer", String.valueOf(stepsOfDay(all, newest)));
            } else {
                newest = new JsonObject();
                String[] names = part[1].equals("Location") ? new String[]{"lat", "lng"} : values(part[1]);
                for (String f : names) newest.addProperty(f, f.equals("af") ? "" : "0");
                newest.addProperty("time", "");
            }
            m.add(part[0], newest);
        }
        return ok(m);
    }
}
