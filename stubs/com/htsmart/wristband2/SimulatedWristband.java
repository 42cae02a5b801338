// Stand-in part of the FitCloud SDK: the one simulated watch WristbandManager talks to, and the API a run or test feeds it through.
package com.htsmart.wristband2;

import com.google.gson.Gson;
import com.htsmart.wristband2.bean.DialBinInfo;
import com.htsmart.wristband2.bean.HealthyDataResult;
import com.htsmart.wristband2.bean.SportPush;
import com.htsmart.wristband2.bean.SyncDataRaw;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandContacts;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.htsmart.wristband2.bean.data.BloodPressureData;
import com.htsmart.wristband2.bean.data.EcgData;
import com.htsmart.wristband2.bean.data.HeartRateData;
import com.htsmart.wristband2.bean.data.OxygenData;
import com.htsmart.wristband2.bean.data.RespiratoryRateData;
import com.htsmart.wristband2.bean.data.SleepData;
import com.htsmart.wristband2.bean.data.SleepItemData;
import com.htsmart.wristband2.bean.data.SportData;
import com.htsmart.wristband2.bean.data.SportItem;
import com.htsmart.wristband2.bean.data.SportRealTimeData;
import com.htsmart.wristband2.bean.data.StepData;
import com.htsmart.wristband2.exceptions.AuthenticatedException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The simulated watch (see the WristbandManager header for the whole story). Everything is static: there is one watch.
 * Feeding API: setWatch, setPresent, setBattery, setVersion, setDialBinInfo, setSportPushes, addRecords, setToday,
 * setHealthyResults, sendMessage, sendSportRealTimeData, reset. Reading API: getName, getConfig, getAlarms, getContacts,
 * received.
 */
public final class SimulatedWristband {
    private static final Gson GSON = new Gson();
    private static String name, mac, boundUser;
    private static boolean present;
    private static int battery = 100;
    private static WristbandVersion version = new WristbandVersion("000000000000", "1.0.0", WristbandVersion.Feature.values());
    private static DialBinInfo dialBinInfo = new DialBinInfo(0, "1.0");
    private static List<SportPush> sportPushes = new ArrayList<>();
    private static List<HealthyDataResult> healthyResults = new ArrayList<>();
    private static WristbandConfig config;
    private static List<WristbandAlarm> alarms;
    private static List<WristbandContacts> contacts;
    private static final List<Object> records = new ArrayList<>();
    private static int[] today, lastSent;
    private static final Map<String, Object> received = new HashMap<>();
    private static volatile WristbandManager link;

    static {
        reset();
    }

    private SimulatedWristband() {
    }

    /** Factory reset: default settings, no alarms, contacts, records or bound user (name, MAC, version, battery stay). */
    public static synchronized void reset() {
        config = new WristbandConfig(version);
        alarms = new ArrayList<>();
        contacts = new ArrayList<>();
        records.clear();
        received.clear();
        today = new int[6];
        lastSent = new int[6];
        boundUser = null;
    }

    /** Gives the watch its advertised name and MAC and puts it in range. */
    public static synchronized void setWatch(String name, String mac) {
        SimulatedWristband.name = name;
        SimulatedWristband.mac = mac;
        present = true;
    }

    /** Out of range drops a live link: the manager reports DISCONNECTED and keeps its device. */
    public static void setPresent(boolean inRange) {
        synchronized (SimulatedWristband.class) {
            present = inRange;
        }
        if (!inRange) dropLink();
    }

    /** The watch ends the link (out of range, restart after a firmware update). */
    static void dropLink() {
        WristbandManager m;
        synchronized (SimulatedWristband.class) {
            m = link;
            link = null;
        }
        if (m != null) m.linkLost();
    }

    public static synchronized void setBattery(int percent) { battery = percent; }

    public static synchronized void setVersion(WristbandVersion v) {
        version = v;
        config.put(v);
    }

    public static synchronized void setDialBinInfo(DialBinInfo info) { dialBinInfo = info; }

    public static synchronized void setSportPushes(SportPush... pushes) { sportPushes = new ArrayList<>(Arrays.asList(pushes)); }

    /** Records the next sync hands over: StepData, SleepData, HeartRateData, OxygenData, BloodPressureData, RespiratoryRateData, EcgData, SportData. */
    public static synchronized void addRecords(Object... recs) { records.addAll(Arrays.asList(recs)); }

    /** Today's totals (steps, metres, calories, deep and light sleep minutes, heart rate) sent at the end of each sync. */
    public static synchronized void setToday(int step, int distance, int calorie, int deepSleep, int lightSleep, int heartRate) {
        today = new int[]{step, distance, calorie, deepSleep, lightSleep, heartRate};
    }

    /** Readings a live measurement reports, one a second. */
    public static synchronized void setHealthyResults(HealthyDataResult... results) { healthyResults = Arrays.asList(results); }

    /** A message from the watch (e.g. 3 take photo, 5 leave camera, 11 play/pause); needs a live link. */
    public static void sendMessage(int type) {
        WristbandManager m = link;
        if (m != null) m.messages.onNext(type);
    }

    public static void sendSportRealTimeData(SportRealTimeData data) {
        WristbandManager m = link;
        if (m != null) m.sportData.onNext(data);
    }

    public static synchronized String getName() { return name; }

    /** The watch's own config: what the app sent reads back here. */
    public static synchronized WristbandConfig getConfig() { return config; }

    public static synchronized List<WristbandAlarm> getAlarms() { return copyList(alarms); }

    public static synchronized List<WristbandContacts> getContacts() { return copyList(contacts); }

    /**
     * The last value the watch got for a command: "language" (Byte), "userInfo" (float[] male, age, cm, kg),
     * "exerciseTarget" (int[]), "notification" (WristbandNotification), "weather" (Object[]), "camera" (Boolean),
     * "find" (Integer count), "sportRealTime" (int[] action, type), "firmware", "dial", "sportPush:FLAG" (byte[]).
     */
    public static synchronized Object received(String command) { return received.get(command); }

    // ---- used by WristbandManager and DfuManager ----

    /** Null when the watch takes the link, else why not. Logging in (bind false) needs the user the watch was bound to. */
    static synchronized Throwable link(WristbandManager m, String toMac, String userId, boolean bind) {
        if (!present || mac == null || !mac.equalsIgnoreCase(toMac)) return new IllegalStateException("watch not found: " + toMac);
        if (!bind && boundUser != null && !boundUser.equals(userId)) return new AuthenticatedException("watch bound to another user");
        boundUser = userId;
        link = m;
        return null;
    }

    static synchronized void unlink(WristbandManager m) {
        if (link == m) link = null;
    }

    static synchronized void store(Object part) { config.put(copy(part)); }

    static synchronized void receive(String command, Object value) { received.put(command, value); }

    static synchronized int battery() { return battery; }

    static synchronized WristbandConfig readConfig() { return copy(config); }

    static synchronized DialBinInfo dialBinInfo() { return dialBinInfo; }

    static synchronized List<SportPush> sportPushes() { return copyList(sportPushes); }

    static synchronized void setAlarms(List<WristbandAlarm> list) { alarms = copyList(list); }

    static synchronized void setContacts(List<WristbandContacts> list) { contacts = copyList(list); }

    /** Used by DfuManager: the watch keeps what was written; a sport bin also marks its slot pushed. */
    public static synchronized void installed(String kind, int binFlag, byte[] bin) {
        if (!kind.equals("sportPush")) {
            received.put(kind, bin);
            return;
        }
        received.put("sportPush:" + binFlag, bin);
        for (SportPush p : sportPushes) if (p.getBinFlag() == binFlag) p.setPushEnabled(true);
    }

    /** Used by DfuManager: the watch restarts after a firmware update, which ends the link. */
    public static void restart() { dropLink(); }

    /** Only the fields the measurement type asks for (bit 2 oxygen, 4 blood pressure, 8 pressure); heart rate always. */
    static synchronized List<HealthyDataResult> measure(int type) {
        List<HealthyDataResult> out = new ArrayList<>();
        for (HealthyDataResult r : healthyResults) {
            boolean bp = (type & 4) != 0;
            out.add(new HealthyDataResult(r.getHeartRate(), (type & 2) != 0 ? r.getOxygen() : 0, bp ? r.getSystolicPressure() : 0,
                    bp ? r.getDiastolicPressure() : 0, (type & 8) != 0 ? r.getPressure() : 0));
        }
        return out;
    }

    /**
     * Packs the pending records into sync packets and hands them over (they leave the watch). Layouts (big-endian):
     * 1 step: time:long step:int [km:float kcal:float with STEP_EXTRA]; 2 sleep: time:long n:int (status:int start:long end:long)*n;
     * 3 heart rate: time:long bpm:int; 4 oxygen: time:long %:int; 5 blood pressure: time:long sbp:int dbp:int;
     * 6 respiratory rate: time:long rate:int; 7 ECG (one packet list per recording): time:long n:int sample:int*n;
     * 16 sport: type:int time:long seconds:int km:float kcal:float steps:int n:int (seconds:int bpm:int)*n;
     * -1 today (always last): time:long step dist cal deep light hr dStep dDist dCal:int, the deltas since the last sync.
     */
    static synchronized List<SyncDataRaw> syncPackets() {
        boolean extra = version.isExtStepExtra();
        List<SyncDataRaw> out = new ArrayList<>();
        for (int type : new int[]{1, 2, 3, 4, 5, 6, 7, 16}) {
            List<byte[]> datas = new ArrayList<>();
            for (Object r : records) {
                if (type == 1 && r instanceof StepData) {
                    StepData s = (StepData) r;
                    datas.add(extra ? pack(s.getTimeStamp(), s.getStep(), s.getDistance(), s.getCalories()) : pack(s.getTimeStamp(), s.getStep()));
                } else if (type == 2 && r instanceof SleepData) {
                    SleepData s = (SleepData) r;
                    List<Object> v = new ArrayList<>(Arrays.asList(s.getTimeStamp(), s.getItems().size()));
                    for (SleepItemData i : s.getItems()) v.addAll(Arrays.asList(i.getStatus(), i.getStartTime(), i.getEndTime()));
                    datas.add(pack(v.toArray()));
                } else if (type == 3 && r instanceof HeartRateData) {
                    datas.add(pack(((HeartRateData) r).getTimeStamp(), ((HeartRateData) r).getHeartRate()));
                } else if (type == 4 && r instanceof OxygenData) {
                    datas.add(pack(((OxygenData) r).getTimeStamp(), ((OxygenData) r).getOxygen()));
                } else if (type == 5 && r instanceof BloodPressureData) {
                    BloodPressureData b = (BloodPressureData) r;
                    datas.add(pack(b.getTimeStamp(), b.getSbp(), b.getDbp()));
                } else if (type == 6 && r instanceof RespiratoryRateData) {
                    datas.add(pack(((RespiratoryRateData) r).getTimeStamp(), ((RespiratoryRateData) r).getRate()));
                } else if (type == 7 && r instanceof EcgData) {
                    EcgData e = (EcgData) r;
                    List<Object> v = new ArrayList<>(Arrays.asList(e.getTimeStamp(), e.getItems().length));
                    for (int i : e.getItems()) v.add(i);
                    out.add(new SyncDataRaw(7, Arrays.asList(pack(v.toArray())), copy(config)));
                } else if (type == 16 && r instanceof SportData) {
                    SportData s = (SportData) r;
                    List<Object> v = new ArrayList<>(Arrays.asList(s.getSportType(), s.getTimeStamp(), s.getDuration(), s.getDistance(),
                            s.getCalories(), s.getSteps(), s.getItems().size()));
                    for (SportItem i : s.getItems()) v.addAll(Arrays.asList(i.getDuration(), i.getHeartRate()));
                    datas.add(pack(v.toArray()));
                }
            }
            if (!datas.isEmpty()) out.add(new SyncDataRaw(type, datas, copy(config)));
        }
        records.clear();
        int[] t = today;
        out.add(new SyncDataRaw(-1, Arrays.asList(pack(System.currentTimeMillis(), t[0], t[1], t[2], t[3], t[4], t[5],
                t[0] - lastSent[0], t[1] - lastSent[1], t[2] - lastSent[2])), copy(config)));
        lastSent = t.clone();
        return out;
    }

    private static byte[] pack(Object... values) {
        int size = 0;
        for (Object v : values) size += v instanceof Long ? 8 : 4;
        ByteBuffer b = ByteBuffer.allocate(size);
        for (Object v : values) {
            if (v instanceof Long) b.putLong((Long) v);
            else if (v instanceof Float) b.putFloat((Float) v);
            else b.putInt((Integer) v);
        }
        return b.array();
    }

    @SuppressWarnings("unchecked")
    static <T> T copy(T o) { return (T) GSON.fromJson(GSON.toJson(o), o.getClass()); }

    private static <T> List<T> copyList(List<T> list) {
        List<T> out = new ArrayList<>();
        for (T o : list) out.add(copy(o));
        return out;
    }
}
