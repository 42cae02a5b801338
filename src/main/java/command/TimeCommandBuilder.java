/*
 * Builds time-stamped device commands selected by a numeric command id. buildCommand asks
 * encodeDateTime for six time bytes and places them after a two-byte header; the first header byte
 * depends on the id and, for ids 2 and 3, on DeviceMode feature flags. encodeDateTime adjusts the
 * parsed time for some ids: ids 1 and 9 use midnight, and id 2 uses 18:00 on the previous day,
 * found through shiftDateByOneDay. When the string is invalid or the device lacks the time
 * feature, the command is only the two header bytes.
 */
package command;

import android.text.TextUtils;

import com.yc.utesdk.ble.open.DeviceMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 带时间的指令构建类
 */
public class TimeCommandBuilder {

    /**
     * Shared instance, created lazily by getInstance.
     */
    public static TimeCommandBuilder instance;
    public TimeCommandBuilder() {
    }

    public static TimeCommandBuilder getInstance(){
        if(instance==null){
            instance=new TimeCommandBuilder();
        }
        return instance;
    }


    // 将原日期减一天
    public final String shiftDateByOneDay(String originalDate) {
        // Parses the yyyyMMddHHmm text with a US locale and subtracts one calendar day, letting
        // Calendar roll back across month and year boundaries; hour and minute are kept in the
        // formatted result.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        Date date = null;
        try {
            date = dateFormat.parse(originalDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        return dateFormat.format(calendar.getTime());
    }

    public byte[] buildCommand(int commandId, String timeString) {
        byte[] timeBytes = encodeDateTime(commandId, timeString);
        // Starts as two header bytes and grows to 8 only when a full 6-byte time is available,
        // placed at indices 2 to 7.
        byte[] command = new byte[2];
        if (timeBytes != null && timeBytes.length == 6) {
            command = new byte[8];
            System.arraycopy(timeBytes, 0, command, 2, timeBytes.length);
        }
        // The header is filled after the array size is settled. An id with no case (0, or 13 and
        // above) returns the array with zero header bytes.
        switch (commandId) {
            case 1: command[0] = (byte) 0xb2; command[1] = (byte) 0xfa; break;
            case 2:
                // A device with feature 0x40000 gets the fixed pair 0x31, 1, which replaces the
                // whole array and drops any time bytes.
                if (DeviceMode.isHasFunction_4(0x40000)) {
                    command = new byte[]{0x31, 1};
                } else {
                    command[0] = (byte) 0xb3; command[1] = (byte) 0xfa;
                }
                break;
            case 3:
                // The first byte depends on feature flag 0x4000 from the second group; the second
                // byte is 0xfa as in the other ids.
                if (DeviceMode.isHasFunction_2(0x4000)) { command[0] = (byte) 0xf7; } else { command[0] = (byte) 0xe6; }
                command[1] = (byte) 0xfa; break;
            case 4: command[0] = (byte) 0xc8; command[1] = (byte) 0xfa; break;
            case 5: command[0] = (byte) 0xb7; command[1] = (byte) 0xfa; break;
            case 6: command[0] = (byte) 0xb9; command[1] = (byte) 0xfa; break;
            case 7: command[0] = (byte) 0xf3; command[1] = (byte) 0xfa; break;
            case 8: command[0] = (byte) 0xf4; command[1] = (byte) 0xfa; break;
            case 9: command[0] = (byte) 0xfd; command[1] = (byte) 0xfa; break;
            case 10: command[0] = (byte) 0xe9; command[1] = (byte) 0xfa; break;
            case 11: command[0] = (byte) 0x3b; command[1] = (byte) 0xfa; break;
            case 12: command[0] = (byte) 0x34; command[1] = (byte) 0xfa; break;
        }
        return command;
    }


    public final byte[] encodeDateTime(int commandId, String timeString) {
        // Uses the same checks as the mood-pressure builder: a non-empty 12-character string and
        // feature 0x2000; otherwise it returns an empty array.
        byte[] r = new byte[]{};
        if (TextUtils.isEmpty(timeString) || timeString.length() != 12 || !DeviceMode.isHasFunction_4(0x2000)) {
            return r;
        }
        int year = Integer.parseInt(timeString.substring(0, 4));
        int month = Integer.parseInt(timeString.substring(4, 6));
        int day = Integer.parseInt(timeString.substring(6, 8));
        int hour = Integer.parseInt(timeString.substring(8, 10));
        int min = Integer.parseInt(timeString.substring(10, 12));

        switch (commandId) {
            case 1:
            case 9: {
                // Ids 1 and 9 keep the date but send 00:00.
                hour = 0;
                min = 0;
                break;
            }
            case 2: {
                // 前一天的 18:00
                String date = shiftDateByOneDay(timeString);
                if (!TextUtils.isEmpty(date) && date.length() == 12) {
                    year = Integer.parseInt(date.substring(0, 4));
                    month = Integer.parseInt(date.substring(4, 6));
                    day = Integer.parseInt(date.substring(6, 8));
                    hour = 18;
                    min = 0;
                } else {
                    // If the shifted text is not 12 characters, all six fields are sent as 0.
                    year = 0;
                    month = 0;
                    day = 0;
                    hour = 0;
                    min = 0;
                }
                break;
            }
        }

        // Packing: the year is two bytes, high byte first, and the other fields are one byte each,
        // so any id without a case sends the parsed time unchanged.
        r = new byte[6];
        r[0] = (byte) ((year & 0xff00) >> 8);
        r[1] = (byte) (year & 0x00ff);
        r[2] = (byte) (month & 0x00ff);
        r[3] = (byte) (day & 0x00ff);
        r[4] = (byte) (hour & 0x00ff);
        r[5] = (byte) (min & 0x00ff);

        return r;

    }


}
