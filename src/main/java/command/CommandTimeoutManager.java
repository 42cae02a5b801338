/*
 * Tracks one outstanding device command at a time and reports a failure to the listener manager if
 * no reply cancels it within three seconds. Callers hand the command's numeric type to
 * setCommandType, which stores it and restarts the shared countdown; cancelTimer stops the
 * countdown when the reply arrives. If the countdown runs out, the timer's onFinish passes the
 * type stored at that moment to onCommandTimeout. That method maps the type to the matching
 * failure callback on UteListenerManager, always with a false success flag. Starting a new command
 * before the previous one finishes replaces its type and restarts the window, so the earlier
 * command's timeout is never reported.
 */
package command;

import android.os.CountDownTimer;

import com.yc.utesdk.listener.UteListenerManager;
import com.yc.utesdk.log.LogUtils;
import com.yc.utesdk.utils.open.SPUtil;

/**
 * 指令超时管理类
 *
 */
public class CommandTimeoutManager {

    /**
     * Shared instance, created on the first getInstance call; the field is public, so other code
     * can also read or replace it directly.
     */
    public static CommandTimeoutManager instance;
    /**
     * One timer is reused for every command: 3000 ms in total, ticking every 1000 ms, and the
     * ticks are ignored.
     */
    public final TimeoutTimer timer;         // 计时器
    /**
     * Type of the command now waiting for a reply. It is read when the timer finishes, not when it
     * starts. The initial 0 has no case in onCommandTimeout, so a timeout with it produces only
     * the log line.
     */
    public int commandType=0;
    /**
     * Incremented and then reset to 0 inside onCommandTimeout, so the logged count is 1 unless
     * other code writes this public field.
     */
    public int timeoutCount=0;
    public CommandTimeoutManager() {
        // 3 * 1000 = 3000 ms until onFinish, with a tick interval of 1000 ms.
        timer = new TimeoutTimer(3*1000,1000);
    }

    /**
     * Lazy creation: the first call builds the instance and later calls return the same object.
     */
    public static CommandTimeoutManager getInstance(){
        if(instance==null){
            instance=new CommandTimeoutManager();
        }
        return instance;
    }


    /**
     * Call this when the reply for commandType arrives, so onFinish does not fire for it.
     * commandType keeps its value after cancelling.
     */
    public void cancelTimer(){
        LogUtils.i("关闭命令 commandType = "+commandType);
        if(timer!=null){
            timer.cancel();
        }
    }

    public int getCommandType(){
        return commandType;
    }

    /**
     * Cancelling before starting gives the new command a full 3 s window from this call. Example:
     * type 6 set at 0 s and type 7 set at 2 s makes the timer finish at 5 s and report only type
     * 7.
     */
    public void setCommandType(int commandType){
        LogUtils.i("开启命令 commandType="+commandType);
        this.commandType=commandType;
        if(timer!=null){
            timer.cancel();
            timer.start();
        }
    }

    /**
     * A non-static inner class, so onFinish can read the enclosing manager's current commandType.
     */
    public class TimeoutTimer extends CountDownTimer {
        public TimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程中不做处理
        }

        /**
         * Fires only if neither cancelTimer nor another setCommandType came within 3 s of the last
         * start.
         */
        @Override
        public void onFinish() {
            // 超时 执行命令超时的回调 告诉外面某条指令超时了
            onCommandTimeout(commandType);
        }
    }

    /**
     * Synchronized on the manager, and public, so it can also be called directly with an explicit
     * type. Types 9, 10, 39 and 43, and any value outside 1 to 134, match no case and produce no
     * callback.
     */
    public final synchronized void onCommandTimeout(int type){

        timeoutCount++;
        LogUtils.i("指令 "+type+" 超时了 "+timeoutCount + " 次");
        // The counter is cleared right after logging, so no count builds up across timeouts.
        timeoutCount=0;

        // Shared by cases 98 and 116, which both read the reminder type saved in SPUtil at the
        // moment of the timeout.
        int remindMessageType;
        switch (type){
            // Cases 1 to 3 report failed queries through dedicated methods that take no arguments.
            case 1:
                // 查询固件版本超时
                UteListenerManager.getInstance().queryFirmwareVersionFail();
                break;
            case 2:
                // 查询屏幕版本超时
                UteListenerManager.getInstance().queryDeviceUiVersionFail();
                break;
            case 3:
                // 查询电量超时
                UteListenerManager.getInstance().queryDeviceBatteryFail();
                break;
            // Cases 4, 5 and 8 share onSimpleCallback and differ only in the fixed code passed as
            // the second argument (12, 13, 14).
            case 4:
                UteListenerManager.getInstance().onSimpleCallback(false,12);
                break;
            case 5:
                UteListenerManager.getInstance().onSimpleCallback(false,13);
                break;
            case 6:
                // 同步步数超时
                UteListenerManager.getInstance().onStepSyncFail();
                break;
            case 7:
                // 同步睡眠超时
                UteListenerManager.getInstance().onSleepSyncFail();
                break;
            case 8:
                UteListenerManager.getInstance().onSimpleCallback(false,14);
                break;
            // Cases 11 to 18 map to onDeviceAlarmStatus with the value type minus 10. Example:
            // type 13 gives onDeviceAlarmStatus(false, 3).
            case 11: // 设置闹钟
                UteListenerManager.getInstance().onDeviceAlarmStatus(false, 1);
                break;
            case 12: // 设置闹钟
                UteListenerManager.getInstance().onDeviceAlarmStatus(false, 2);
                break;
            case 13: // 设置闹钟
                UteListenerManager.getInstance().onDeviceAlarmStatus(false, 3);
                break;
            case 14: // 设置闹钟
                UteListenerManager.getInstance().onDeviceAlarmStatus(false, 4);
                break;
            case 15: // 设置闹钟
                UteListenerManager.getInstance().onDeviceAlarmStatus(false, 5);
                break;
            case 16: // 设置闹钟
                UteListenerManager.getInstance().onDeviceAlarmStatus(false, 6);
                break;
            case 17: // 设置闹钟
                UteListenerManager.getInstance().onDeviceAlarmStatus(false, 7);
                break;
            case 18: // 设置闹钟
                UteListenerManager.getInstance().onDeviceAlarmStatus(false, 8);
                break;
            case 19:
                // 同步心率超时
                UteListenerManager.getInstance().onHeartRateSyncFail();
                break;
            // Cases 20 to 23 pass type minus 19, so the values run from 1 to 4.
            case 20:
                UteListenerManager.getInstance().onHeartRateStatus(false, 1);
                break;
            case 21:
                UteListenerManager.getInstance().onHeartRateStatus(false, 2);
                break;
            case 22:
                UteListenerManager.getInstance().onHeartRateStatus(false, 3);
                break;
            case 23:
                UteListenerManager.getInstance().onHeartRateStatus(false, 4);
                break;
            case 24:
                // 同步血压超时
                UteListenerManager.getInstance().onBloodPressureSyncFail();
                break;
            // Cases 25 and 26 pass 1 and 2.
            case 25:
                UteListenerManager.getInstance().onBloodPressureStatus(false, 1);
                break;
            case 26:
                UteListenerManager.getInstance().onBloodPressureStatus(false, 2);
                break;
            case 27:
                // 同步血氧超时
                UteListenerManager.getInstance().onOxygenSyncFail();
                break;
            // The values passed are not contiguous: 28 to 31 map to 1, 3, 6 and 7.
            case 28:
                UteListenerManager.getInstance().onOxygenStatus(false, 1);
                break;
            case 29:
                UteListenerManager.getInstance().onOxygenStatus(false, 3);
                break;
            case 30:
                UteListenerManager.getInstance().onOxygenStatus(false, 6);
                break;
            case 31:
                UteListenerManager.getInstance().onOxygenStatus(false, 7);
                break;
            case 32:
                // 同步体温超时
                UteListenerManager.getInstance().onTemperatureSyncFail();
                break;
            // Cases 33 to 38 map to 1, 3, 4, 5, 6 and 7; the value 2 is never reported here.
            case 33:
                UteListenerManager.getInstance().onTemperatureStatus(false,1);
                break;
            case 34:
                UteListenerManager.getInstance().onTemperatureStatus(false,3);
                break;
            case 35:
                UteListenerManager.getInstance().onTemperatureStatus(false,4);
                break;
            case 36:
                UteListenerManager.getInstance().onTemperatureStatus(false,5);
                break;
            case 37:
                UteListenerManager.getInstance().onTemperatureStatus(false,6);
                break;
            case 38:
                UteListenerManager.getInstance().onTemperatureStatus(false,7);
                break;
            // Cases 40 to 42 map to 1, 2 and 7.
            case 40:
                // 体脂率超时
                UteListenerManager.getInstance().onBodyFatStatus(false,1);
                break;
            case 41:
                UteListenerManager.getInstance().onBodyFatStatus(false,2);
                break;
            case 42:
                UteListenerManager.getInstance().onBodyFatStatus(false,7);
                break;
            case 44:
                UteListenerManager.getInstance().onEcgStatus(false,1);
                break;
            case 45:
                // 呼吸率同步超时
                UteListenerManager.getInstance().onBreathingRateSyncFail();
                break;
            case 46:
                UteListenerManager.getInstance().onBreathingRateStatus(false,1);
                break;
            case 47:
                UteListenerManager.getInstance().onBreathingRateStatus(false,2);
                break;
            case 48:
                UteListenerManager.getInstance().onBreathingRateStatus(false,4);
                break;
            case 49:
                UteListenerManager.getInstance().onBreathingRateStatus(false,5);
                break;
            case 50:
                UteListenerManager.getInstance().onBreathingRateStatus(false,6);
                break;
            case 51:
                // 运动记录超时
                UteListenerManager.getInstance().onMultiSportsSyncFail();
                break;
            // Fills the two numeric arguments with -1 because no data came back.
            case 52:
                // 查询运动模式超时
                UteListenerManager.getInstance().onQuerySportsMode(false,-1,-1);
                break;
            // Cases 53 to 57 map to 1, 0, 2, 3 and 4, so 53 reports 1 and 54 reports 0.
            case 53:
                UteListenerManager.getInstance().onMultiSportsStatus(false,1,-1);
                break;
            case 54:
                UteListenerManager.getInstance().onMultiSportsStatus(false,0,-1);
                break;
            case 55:
                UteListenerManager.getInstance().onMultiSportsStatus(false,2,-1);
                break;
            case 56:
                UteListenerManager.getInstance().onMultiSportsStatus(false,3,-1);
                break;
            case 57:
                UteListenerManager.getInstance().onMultiSportsStatus(false,4,-1);
                break;
            case 58:
                // 查询运动模式列表
                UteListenerManager.getInstance().onQuerySportsModeList(false,-1,-1,null);
                break;
            case 59:
                // 设置运动模式列表
                UteListenerManager.getInstance().onSetSportsModeList(false);
                break;
            case 60:
                // 控制音乐
                UteListenerManager.getInstance().onDeviceMusicStatus(false,1);
                break;
            case 61:
                // 控制音乐
                UteListenerManager.getInstance().onDeviceMusicStatus(false,3);
                break;
            case 62:
                // 控制音乐
                UteListenerManager.getInstance().onDeviceMusicStatus(false,8);
                break;
            // Cases 63 and 64 pass 15 and 16; cases 66 to 75 pass type minus 48 (18 to 27). Case
            // 65 uses its own callback instead.
            case 63:
                UteListenerManager.getInstance().onSimpleCallback(false,15);
                break;
            case 64:
                UteListenerManager.getInstance().onSimpleCallback(false,16);
                break;
            case 65:
                // 获取消息提醒显示状态
                UteListenerManager.getInstance().onQueryRemindDisplay(false);
                break;
            case 66:
                UteListenerManager.getInstance().onSimpleCallback(false,18);
                break;
            case 67:
                UteListenerManager.getInstance().onSimpleCallback(false,19);
                break;
            case 68:
                UteListenerManager.getInstance().onSimpleCallback(false,20);
                break;
            case 69:
                UteListenerManager.getInstance().onSimpleCallback(false,21);
                break;
            case 70:
                UteListenerManager.getInstance().onSimpleCallback(false,22);
                break;
            case 71:
                UteListenerManager.getInstance().onSimpleCallback(false,23);
                break;
            case 72:
                UteListenerManager.getInstance().onSimpleCallback(false,24);
                break;
            case 73:
                UteListenerManager.getInstance().onSimpleCallback(false,25);
                break;
            case 74:
                UteListenerManager.getInstance().onSimpleCallback(false,26);
                break;
            case 75:
                UteListenerManager.getInstance().onSimpleCallback(false,27);
                break;
            // The order is reversed: 76 reports 2 and 77 reports 1.
            case 76:
                //  拍照
                UteListenerManager.getInstance().onDeviceCameraStatus(false,2);
                break;
            case 77:
                //  拍照
                UteListenerManager.getInstance().onDeviceCameraStatus(false,1);
                break;
            case 78:
                // 查询当前语言
                UteListenerManager.getInstance().onQueryCurrentLanguage(false,0);
                break;
            case 79:
                // 设置语言
                UteListenerManager.getInstance().onDeviceLanguageStatus(false,0);
                break;
            case 80:
                // Cases 80 and 81 pass null in place of the switch data that a successful reply
                // would carry.
                UteListenerManager.getInstance().onDeviceShortcutSwitch(false,null);
                break;
            case 81:
                UteListenerManager.getInstance().onDeviceShortcutSwitchStatus(false,null);
                break;
            case 82:
                // 通用接口 SDK 到设备
                UteListenerManager.getInstance().onCommonInterfaceSdkToBle(2);
                break;
            case 83:
                // 通用接口 设备到 SDK
                UteListenerManager.getInstance().onCommonInterfaceBleToSdk(4,null);
                break;
            case 84:
                // 通讯录同步状态
                UteListenerManager.getInstance().onContactsSyncStatus(2);
                break;
            // Cases 85 and 86 pass 1 and 3.
            case 85:
                UteListenerManager.getInstance().onWatchFaceOnlineStatus(1);
                break;
            case 86:
                UteListenerManager.getInstance().onWatchFaceOnlineStatus(3);
                break;
            case 87:
                //  BT3.0 查询
                UteListenerManager.getInstance().onDeviceBt3State(false,null);
                break;
            // Case 88 passes 1 and case 89 passes 0.
            case 88:
                UteListenerManager.getInstance().onDeviceBt3Switch(false,1);
                break;
            case 89:
                UteListenerManager.getInstance().onDeviceBt3Switch(false,0);
                break;
            // Cases 90 to 94 pass type minus 89, giving 1 to 5.
            case 90:
                //   每日目标
                UteListenerManager.getInstance().onTodayTargetStatus(false,1);
                break;
            case 91:
                //   每日目标
                UteListenerManager.getInstance().onTodayTargetStatus(false,2);
                break;
            case 92:
                //   每日目标
                UteListenerManager.getInstance().onTodayTargetStatus(false,3);
                break;
            case 93:
                //   每日目标
                UteListenerManager.getInstance().onTodayTargetStatus(false,4);
                break;
            case 94:
                //   每日目标
                UteListenerManager.getInstance().onTodayTargetStatus(false,5);
                break;
            case 95:
                //   站立时长 同步
                UteListenerManager.getInstance().onStandingTimeSyncFail();
                break;
            case 96:
                // Cases 96 and 97 pass the fixed values 1000 and 1003 rather than a saved type.
                UteListenerManager.getInstance().onCallRemindStatus(false,1000);
                break;
            case 97:
                UteListenerManager.getInstance().onCallRemindStatus(false,1003);
                break;
            case 98:
                // 按保存的提醒类型回调来电或短信/应用提醒
                remindMessageType = SPUtil.getInstance().getRemindMessageType();
                if (remindMessageType == 0) {
                    UteListenerManager.getInstance().onCallRemindStatus(false,remindMessageType);
                } else {
                    UteListenerManager.getInstance().onSmsAppRemindStatus(false,remindMessageType);
                }
                break;
            case 99:
                // 情绪 同步
                UteListenerManager.getInstance().onMoodPressureSyncFail();
                break;
            case 100:
                // Cases 100, 102, 103 and 104 pass their own type number. Cases 106 to 108 pass
                // 108, 110 and 111. Cases 101 and 105 pass null data instead of a status.
                UteListenerManager.getInstance().onMoodPressureStatus(false,100);
                break;
            case 101:
                // 情绪 实时 上传数据
                UteListenerManager.getInstance().onMoodPressureRealTime(null);
                break;
            case 102:
                UteListenerManager.getInstance().onMoodPressureStatus(false,102);
                break;
            case 103:
                UteListenerManager.getInstance().onMoodPressureStatus(false,103);
                break;
            case 104:
                UteListenerManager.getInstance().onMoodPressureStatus(false,104);
                break;
            case 105:
                UteListenerManager.getInstance().onMoodPressureSensor(null);
                break;
            case 106:
                UteListenerManager.getInstance().onMoodPressureStatus(false,108);
                break;
            case 107:
                UteListenerManager.getInstance().onMoodPressureStatus(false,110);
                break;
            case 108:
                UteListenerManager.getInstance().onMoodPressureStatus(false,111);
                break;
            case 109:
                // 联系人数量
                UteListenerManager.getInstance().onQuerySosContactsCount(false,0);
                break;
            case 110:
                // 联系人同步
                UteListenerManager.getInstance().onSosContactsSync(3);
                break;
            case 111:
                // 快捷回复
                UteListenerManager.getInstance().onQuickReplySmsStatus(false,1);
                break;
            case 112:
                // 快捷回复
                UteListenerManager.getInstance().onQuickReplySmsStatus(false,2);
                break;
            case 113:
                // 快捷回复
                UteListenerManager.getInstance().onQuickReplySmsStatus(false,4);
                break;
            case 114:
                // 快捷回复
                UteListenerManager.getInstance().onQuickReplySmsStatus(false,5);
                break;
            case 115:
                // 快捷回复
                UteListenerManager.getInstance().onQuickReplySmsStatus(false,6);
                break;
            case 116:
                // 类型 0 回调来电提醒，类型 3 回调短信/应用提醒，其余不回调
                remindMessageType = SPUtil.getInstance().getRemindMessageType();
                if (remindMessageType == 0) {
                    UteListenerManager.getInstance().onCallRemindStatus(false,remindMessageType);
                } else if (remindMessageType == 3) {
                    UteListenerManager.getInstance().onSmsAppRemindStatus(false,remindMessageType);
                }
                break;
            case 117:
                // 标签闹钟
                UteListenerManager.getInstance().onDeviceLabelAlarmStatus(false,2);
                break;
            case 118:
                // 标签闹钟
                UteListenerManager.getInstance().onDeviceLabelAlarmStatus(false,1);
                break;
            case 119:
                // 运动目标
                UteListenerManager.getInstance().onMultiSportTargetStatus(false,1);
                break;
            case 120:
                // 运动目标
                UteListenerManager.getInstance().onMultiSportTargetStatus(false,2);
                break;
            case 121:
                // 运动目标
                UteListenerManager.getInstance().onMultiSportTargetStatus(false,3);
                break;
            case 122:
                // 运动目标
                UteListenerManager.getInstance().onMultiSportTargetStatus(false,4);
                break;
            case 123:
                // widget
                UteListenerManager.getInstance().onDeviceWidgetStatus(false,1);
                break;
            case 124:
                // widget
                UteListenerManager.getInstance().onDeviceWidgetStatus(false,2);
                break;
            case 125:
                // Cases 125 to 134 map to 1, 4, 5, 7, 8, 9, 14, 15, 18 and 19.
                UteListenerManager.getInstance().onCsbpStatus(false,1);
                break;
            case 126:
                UteListenerManager.getInstance().onCsbpStatus(false,4);
                break;
            case 127:
                UteListenerManager.getInstance().onCsbpStatus(false,5);
                break;
            case 128:
                UteListenerManager.getInstance().onCsbpStatus(false,7);
                break;
            case 129:
                UteListenerManager.getInstance().onCsbpStatus(false,8);
                break;
            case 130:
                UteListenerManager.getInstance().onCsbpStatus(false,9);
                break;
            case 131:
                UteListenerManager.getInstance().onCsbpStatus(false,14);
                break;
            case 132:
                UteListenerManager.getInstance().onCsbpStatus(false,15);
                break;
            case 133:
                UteListenerManager.getInstance().onCsbpStatus(false,18);
                break;
            case 134:
                UteListenerManager.getInstance().onCsbpStatus(false,19);
                break;
        }
    }
}
