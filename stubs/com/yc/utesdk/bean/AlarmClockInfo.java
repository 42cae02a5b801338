// Stand-in for the watch SDK (com.yc.utesdk) bean: one alarm sent to the watch. See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class AlarmClockInfo {
    public int alarmId;
    public int alarmHour;
    public int alarmMinute;
    public int alarmCycle;
    public int alarmShakeCount;
    public int alarmStatus;

    public int getAlarmId() { return alarmId; }
    public void setAlarmId(int alarmId) { this.alarmId = alarmId; }
    public int getAlarmHour() { return alarmHour; }
    public void setAlarmHour(int alarmHour) { this.alarmHour = alarmHour; }
    public int getAlarmMinute() { return alarmMinute; }
    public void setAlarmMinute(int alarmMinute) { this.alarmMinute = alarmMinute; }
    public int getAlarmCycle() { return alarmCycle; }
    public void setAlarmCycle(int alarmCycle) { this.alarmCycle = alarmCycle; }
    public int getAlarmShakeCount() { return alarmShakeCount; }
    public void setAlarmShakeCount(int alarmShakeCount) { this.alarmShakeCount = alarmShakeCount; }
    public int getAlarmStatus() { return alarmStatus; }
    public void setAlarmStatus(int alarmStatus) { this.alarmStatus = alarmStatus; }
}
