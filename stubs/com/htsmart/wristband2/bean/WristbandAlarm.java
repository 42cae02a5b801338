// Stand-in for the FitCloud SDK's watch alarm: id, time, repeat day mask, switch and label.
package com.htsmart.wristband2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WristbandAlarm implements Parcelable {
    private int alarmId, hour, minute, repeat;
    private boolean enable;
    private String label;

    public WristbandAlarm() {
    }

    /** The lowest id no alarm of the list uses. */
    public static int findNewAlarmId(List<WristbandAlarm> alarms) {
        for (int id = 0; ; id++) {
            boolean used = false;
            for (WristbandAlarm a : alarms) used |= a.alarmId == id;
            if (!used) return id;
        }
    }

    public int getAlarmId() { return alarmId; }

    public void setAlarmId(int alarmId) { this.alarmId = alarmId; }

    public int getHour() { return hour; }

    public void setHour(int hour) { this.hour = hour; }

    public int getMinute() { return minute; }

    public void setMinute(int minute) { this.minute = minute; }

    public int getRepeat() { return repeat; }

    public void setRepeat(int repeat) { this.repeat = repeat; }

    public boolean isEnable() { return enable; }

    public void setEnable(boolean enable) { this.enable = enable; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(alarmId);
        p.writeInt(hour);
        p.writeInt(minute);
        p.writeInt(repeat);
        p.writeInt(enable ? 1 : 0);
        p.writeString(label);
    }

    public static final Creator<WristbandAlarm> CREATOR = new Creator<WristbandAlarm>() {
        @Override
        public WristbandAlarm createFromParcel(Parcel p) {
            WristbandAlarm a = new WristbandAlarm();
            a.alarmId = p.readInt();
            a.hour = p.readInt();
            a.minute = p.readInt();
            a.repeat = p.readInt();
            a.enable = p.readInt() == 1;
            a.label = p.readString();
            return a;
        }

        @Override
        public WristbandAlarm[] newArray(int size) { return new WristbandAlarm[size]; }
    };
}
