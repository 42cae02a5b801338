/*
 * Holds one multi-day weather forecast as a plain mutable object: today's conditions, a second
 * through seventh day of codes, temperatures, dates, sunrise and sunset, plus current conditions
 * and a unit flag. Every field is public, and each getter or setter only reads or assigns its
 * field, so writing a field directly and calling its setter give the same result. The two
 * convenience constructors fill a subset of the fields through those setters. Every field they
 * skip keeps its Java default, 0 or null. Weather codes are meant to take the constants declared
 * near the end, but no method checks them.
 */
package com.yc.utesdk.bean;

/**
 * 七天的天气: 包括 七天的最高最低温度， 温度的单位（摄氏度，华氏度）,PM2.5, AQI, 七天的天气码, 当前温度,第n天的日期
 */
public class SevenDayWeatherInfo {
     /**
      * Public and capitalized, read by getStatus and written by setStatus. No constructor sets it,
      * so it stays 0 until a caller does.
      */
     public int Status;
    /**
     * 位置
     */
    public String cityName;
    //今日天气
    public String updateTime;//更新时间
    /**
     * Free text kept beside todayWeatherCode. Nothing ties the two together, so changing one
     * leaves the other as it was.
     */
    public String todayWeatherTxt;
    /**
     * Dates are stored as strings with no format enforced here. No constructor fills any date
     * field.
     */
    public String todayDate;
    /**
     * 今日天气码，取值见下方的天气常量
     */
    public int todayWeatherCode;
    /**
     * Max and min are stored independently, with no check that min is not above max. Both
     * constructors fill them.
     */
    public int todayTmpMax;
    public int todayTmpMin;
    /**
     * No constructor sets this, so it reads 0 until setCelsiusFahrenheit is called. Changing it
     * does not convert any temperature field, which keep whatever numbers were stored.
     */
    public int celsiusFahrenheit;
    public int hum; //湿度
    public int uv; //紫外线强度
    /**
     * Both constructors fill AQI and PM2.5 as plain ints, with no range checks.
     */
    public int todayAqi;
    public int todayPm25;
    public int todayTmpCurrent; //当前温度

    /**
     * Sunrise and sunset strings for every day can only be set through setters or direct writes.
     * Both constructors leave them null.
     */
    public String todaySunrise;//今日日出
    public String todaySunset;//今日日落

    //第二日天气
    public String secondDayDate;
    /**
     * The second day's code, max and min are the only forecast-day values that the nine-argument
     * constructor fills.
     */
    public int secondDayWeatherCode;
    public int secondDayTmpMax;
    public int secondDayTmpMin;

    public String secondDaySunrise;//第二天日出
    public String secondDaySunset;//第二天日落
    public String secondDayWeatherTxt;

    //第三日
    public String thirdDayDate;
    /**
     * The codes and temperatures for days three to seven are filled only by the 25-argument
     * constructor. An object built with the nine-argument constructor keeps them at 0.
     */
    public int thirdDayWeatherCode;
    public int thirdDayTmpMax;
    public int thirdDayTmpMin;

    public String thirdDaySunrise;//第三天日出
    public String thirdDaySunset;//第三天日落

    public String fourthDayDate;
    public int fourthDayWeatherCode;
    public int fourthDayTmpMax;
    public int fourthDayTmpMin;

    public String fourthDaySunrise;//第四天日出
    public String fourthDaySunset;//第四天日落

    public String fifthDayDate;
    public int fifthDayWeatherCode;
    public int fifthDayTmpMax;
    public int fifthDayTmpMin;

    public String fifthDaySunrise;//第五天日出
    public String fifthDaySunset;//第五天日落

    /**
     * The sixth day's date and sun times use the prefix six (getSixDayDate, setSixDaySunrise),
     * while its code and temperatures use sixth. Search for both prefixes when changing this day.
     */
    public String sixDayDate;
    public int sixthDayWeatherCode;
    public int sixthDayTmpMax;
    public int sixthDayTmpMin;

    public String sixDaySunrise;//第六天日出
    public String sixDaySunset;//第六天日落

    public String seventhDayDate;
    public int seventhDayWeatherCode;
    public int seventhDayTmpMax;
    public int seventhDayTmpMin;

    public String seventhDaySunrise;//第七天日出
    public String seventhDaySunset;//第七天日落
    /**
     * Weather texts for days three to seven are only set through setters or direct writes. No
     * constructor touches them.
     */
    public String fourthDayWeatherTxt;
    public String fifthDayWeatherTxt;
    public String sixthDayWeatherTxt;
    public String seventhDayWeatherTxt;
    public String thirdDayWeatherTxt;
    /**
     * These current-condition fields are separate from todayWeatherCode and todayWeatherTxt, and
     * no constructor sets them. A caller that needs the present condition must fill them
     * explicitly.
     */
    public int nowWeatherCode;
    public String nowWeatherTxt;

    /**
     * The codes run from 0x01 to 0x0c, twelve values. 0 is not one of them, so a code field that
     * was never set reads 0 and matches no constant. The code fields are plain ints and accept any
     * value.
     */
    public static final int SUNNY = 0x01; /* 晴天. */
    public static final int CLOUDY = 0x02;/* 多云 */
    public static final int OVERCAST = 0x03;/* 阴天 */
    public static final int SHOWER = 0x04; /* 阵雨. */
    public static final int STORM = 0x05;   /* 雷雨. */
    public static final int SLEET = 0x06;/* 雨夹雪. */
    public static final int LIGHT_RAIN = 0x07;/* 小雨 */
    public static final int HEAVY_RAIN = 0x08; /* 大雨. */
    public static final int SNOW = 0x09;    /* 雪. */
    public static final int SAND_STORM = 0x0a;     /* 沙尘暴. */
    public static final int HAZE = 0x0b;       /* 雾霾. */
    public static final int WINDY = 0x0c;   /* 风 */

    /**
     * Leaves every int field at 0 and every String field null. Fill the object through setters or
     * field writes.
     */
    public SevenDayWeatherInfo() {
    }

    /**
     * The parameter order differs from the field declaration order: the current temperature comes
     * before max and min, and PM2.5 before AQI. For example, (SUNNY, 25, 30, 18, 40, 55, CLOUDY,
     * 28, 17) stores todayTmpCurrent 25, todayTmpMax 30, todayTmpMin 18, todayPm25 40, todayAqi
     * 55, secondDayWeatherCode CLOUDY, secondDayTmpMax 28 and secondDayTmpMin 17. cityName stays
     * null.
     */
    public SevenDayWeatherInfo(int todayWeatherCode, int todayTmpCurrent, int todayTmpMax, int todayTmpMin, int todayPm25, int todayAqi, int secondDayWeatherCode, int secondDayTmpMax, int secondDayTmpMin) {
        setTodayWeatherCode(todayWeatherCode);
        setTodayTmpCurrent(todayTmpCurrent);
        setTodayTmpMax(todayTmpMax);
        setTodayTmpMin(todayTmpMin);
        setTodayPm25(todayPm25);
        setTodayAqi(todayAqi);
        setSecondDayWeatherCode(secondDayWeatherCode);
        setSecondDayTmpMax(secondDayTmpMax);
        setSecondDayTmpMin(secondDayTmpMin);
    }

    /**
     * Takes cityName, then today's six values in the same order as the nine-argument constructor,
     * then a code, max and min triple for each of days two to seven. Dates, sunrise and sunset,
     * texts, humidity, UV, the unit flag, Status and the current-condition fields keep their
     * defaults.
     */
    public SevenDayWeatherInfo(String cityName, int todayWeatherCode, int todayTmpCurrent, int todayTmpMax, int todayTmpMin,
                               int todayPm25, int todayAqi, int secondDayWeatherCode, int secondDayTmpMax, int secondDayTmpMin,
                               int thirdDayWeatherCode, int thirdDayTmpMax, int thirdDayTmpMin,
                               int fourthDayWeatherCode, int fourthDayTmpMax, int fourthDayTmpMin,
                               int fifthDayWeatherCode, int fifthDayTmpMax, int fifthDayTmpMin,
                               int sixthDayWeatherCode, int sixthDayTmpMax, int sixthDayTmpMin,
                               int seventhDayWeatherCode, int seventhDayTmpMax, int seventhDayTmpMin) {
        // Values go through the setters rather than the fields. The setters are plain assignments,
        // so the result equals writing the fields directly.
        setCityName(cityName);
        setTodayWeatherCode(todayWeatherCode);
        setTodayTmpCurrent(todayTmpCurrent);
        setTodayTmpMax(todayTmpMax);
        setTodayTmpMin(todayTmpMin);
        setTodayPm25(todayPm25);
        setTodayAqi(todayAqi);
        setSecondDayWeatherCode(secondDayWeatherCode);
        setSecondDayTmpMax(secondDayTmpMax);
        setSecondDayTmpMin(secondDayTmpMin);


        // Each day's triple is ordered code, max, min. All are ints, so swapping two arguments
        // still compiles and silently stores the wrong values.
        setThirdDayWeatherCode(thirdDayWeatherCode);
        setThirdDayTmpMax(thirdDayTmpMax);
        setThirdDayTmpMin(thirdDayTmpMin);

        setFourthDayWeatherCode(fourthDayWeatherCode);
        setFourthDayTmpMax(fourthDayTmpMax);
        setFourthDayTmpMin(fourthDayTmpMin);

        setFifthDayWeatherCode(fifthDayWeatherCode);
        setFifthDayTmpMax(fifthDayTmpMax);
        setFifthDayTmpMin(fifthDayTmpMin);

        setSixthDayWeatherCode(sixthDayWeatherCode);
        setSixthDayTmpMax(sixthDayTmpMax);
        setSixthDayTmpMin(sixthDayTmpMin);


        setSeventhDayWeatherCode(seventhDayWeatherCode);
        setSeventhDayTmpMax(seventhDayTmpMax);
        setSeventhDayTmpMin(seventhDayTmpMin);

    }

    /**
     * Getters return fields exactly as stored, with no conversion. Because the fields are public,
     * they may hold values written without any setter.
     */
    public int getCelsiusFahrenheit() {
        return celsiusFahrenheit;
    }

    public String getCityName() {
        return cityName;
    }

    public String getFifthDayDate() {
        return fifthDayDate;
    }

    public String getFifthDaySunrise() {
        return fifthDaySunrise;
    }

    public String getFifthDaySunset() {
        return fifthDaySunset;
    }

    public int getFifthDayTmpMax() {
        return fifthDayTmpMax;
    }

    public int getFifthDayTmpMin() {
        return fifthDayTmpMin;
    }

    public int getFifthDayWeatherCode() {
        return fifthDayWeatherCode;
    }

    public String getFifthDayWeatherTxt() {
        return fifthDayWeatherTxt;
    }

    public String getFourthDayDate() {
        return fourthDayDate;
    }

    public String getFourthDaySunrise() {
        return fourthDaySunrise;
    }

    public String getFourthDaySunset() {
        return fourthDaySunset;
    }

    public int getFourthDayTmpMax() {
        return fourthDayTmpMax;
    }

    public int getFourthDayTmpMin() {
        return fourthDayTmpMin;
    }

    public int getFourthDayWeatherCode() {
        return fourthDayWeatherCode;
    }

    public String getFourthDayWeatherTxt() {
        return fourthDayWeatherTxt;
    }

    public int getHum() {
        return hum;
    }

    public int getNowWeatherCode() {
        return nowWeatherCode;
    }

    public String getNowWeatherTxt() {
        return nowWeatherTxt;
    }

    public String getSecondDayDate() {
        return secondDayDate;
    }

    public String getSecondDaySunrise() {
        return secondDaySunrise;
    }

    public String getSecondDaySunset() {
        return secondDaySunset;
    }

    public int getSecondDayTmpMax() {
        return secondDayTmpMax;
    }

    public int getSecondDayTmpMin() {
        return secondDayTmpMin;
    }

    public int getSecondDayWeatherCode() {
        return secondDayWeatherCode;
    }

    public String getSecondDayWeatherTxt() {
        return secondDayWeatherTxt;
    }

    public String getSeventhDayDate() {
        return seventhDayDate;
    }

    public String getSeventhDaySunrise() {
        return seventhDaySunrise;
    }

    public String getSeventhDaySunset() {
        return seventhDaySunset;
    }

    public int getSeventhDayTmpMax() {
        return seventhDayTmpMax;
    }

    public int getSeventhDayTmpMin() {
        return seventhDayTmpMin;
    }

    public int getSeventhDayWeatherCode() {
        return seventhDayWeatherCode;
    }

    public String getSeventhDayWeatherTxt() {
        return seventhDayWeatherTxt;
    }

    public String getSixDayDate() {
        return sixDayDate;
    }

    public String getSixDaySunrise() {
        return sixDaySunrise;
    }

    public String getSixDaySunset() {
        return sixDaySunset;
    }

    public int getSixthDayTmpMax() {
        return sixthDayTmpMax;
    }

    public int getSixthDayTmpMin() {
        return sixthDayTmpMin;
    }

    public int getSixthDayWeatherCode() {
        return sixthDayWeatherCode;
    }

    public String getSixthDayWeatherTxt() {
        return sixthDayWeatherTxt;
    }

    /**
     * Reads the capitalized Status field; the lowercase name exists only on the accessors.
     */
    public int getStatus() {
        return Status;
    }

    public String getThirdDayDate() {
        return thirdDayDate;
    }

    public String getThirdDaySunrise() {
        return thirdDaySunrise;
    }

    public String getThirdDaySunset() {
        return thirdDaySunset;
    }

    public int getThirdDayTmpMax() {
        return thirdDayTmpMax;
    }

    public int getThirdDayTmpMin() {
        return thirdDayTmpMin;
    }

    public int getThirdDayWeatherCode() {
        return thirdDayWeatherCode;
    }

    public String getThirdDayWeatherTxt() {
        return thirdDayWeatherTxt;
    }

    public int getTodayAqi() {
        return todayAqi;
    }

    public String getTodayDate() {
        return todayDate;
    }

    public int getTodayPm25() {
        return todayPm25;
    }

    public String getTodaySunrise() {
        return todaySunrise;
    }

    public String getTodaySunset() {
        return todaySunset;
    }

    public int getTodayTmpCurrent() {
        return todayTmpCurrent;
    }

    public int getTodayTmpMax() {
        return todayTmpMax;
    }

    public int getTodayTmpMin() {
        return todayTmpMin;
    }

    public int getTodayWeatherCode() {
        return todayWeatherCode;
    }

    public String getTodayWeatherTxt() {
        return todayWeatherTxt;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUv() {
        return uv;
    }

    /**
     * Setters store values unchecked. For example, setting the unit flag does not rescale any
     * stored temperature.
     */
    public void setCelsiusFahrenheit(int celsiusFahrenheit) {
        this.celsiusFahrenheit = celsiusFahrenheit;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setFifthDayDate(String fifthDayDate) {
        this.fifthDayDate = fifthDayDate;
    }

    public void setFifthDaySunrise(String fifthDaySunrise) {
        this.fifthDaySunrise = fifthDaySunrise;
    }

    public void setFifthDaySunset(String fifthDaySunset) {
        this.fifthDaySunset = fifthDaySunset;
    }

    public void setFifthDayTmpMax(int fifthDayTmpMax) {
        this.fifthDayTmpMax = fifthDayTmpMax;
    }

    public void setFifthDayTmpMin(int fifthDayTmpMin) {
        this.fifthDayTmpMin = fifthDayTmpMin;
    }

    public void setFifthDayWeatherCode(int fifthDayWeatherCode) {
        this.fifthDayWeatherCode = fifthDayWeatherCode;
    }

    public void setFifthDayWeatherTxt(String fifthDayWeatherTxt) {
        this.fifthDayWeatherTxt = fifthDayWeatherTxt;
    }

    public void setFourthDayDate(String fourthDayDate) {
        this.fourthDayDate = fourthDayDate;
    }

    public void setFourthDaySunrise(String fourthDaySunrise) {
        this.fourthDaySunrise = fourthDaySunrise;
    }

    public void setFourthDaySunset(String fourthDaySunset) {
        this.fourthDaySunset = fourthDaySunset;
    }

    public void setFourthDayTmpMax(int fourthDayTmpMax) {
        this.fourthDayTmpMax = fourthDayTmpMax;
    }

    public void setFourthDayTmpMin(int fourthDayTmpMin) {
        this.fourthDayTmpMin = fourthDayTmpMin;
    }

    public void setFourthDayWeatherCode(int fourthDayWeatherCode) {
        this.fourthDayWeatherCode = fourthDayWeatherCode;
    }

    public void setFourthDayWeatherTxt(String fourthDayWeatherTxt) {
        this.fourthDayWeatherTxt = fourthDayWeatherTxt;
    }

    public void setHum(int hum) {
        this.hum = hum;
    }

    public void setNowWeatherCode(int nowWeatherCode) {
        this.nowWeatherCode = nowWeatherCode;
    }

    public void setNowWeatherTxt(String nowWeatherTxt) {
        this.nowWeatherTxt = nowWeatherTxt;
    }

    public void setSecondDayDate(String secondDayDate) {
        this.secondDayDate = secondDayDate;
    }

    public void setSecondDaySunrise(String secondDaySunrise) {
        this.secondDaySunrise = secondDaySunrise;
    }

    public void setSecondDaySunset(String secondDaySunset) {
        this.secondDaySunset = secondDaySunset;
    }

    public void setSecondDayTmpMax(int secondDayTmpMax) {
        this.secondDayTmpMax = secondDayTmpMax;
    }

    public void setSecondDayTmpMin(int secondDayTmpMin) {
        this.secondDayTmpMin = secondDayTmpMin;
    }

    public void setSecondDayWeatherCode(int secondDayWeatherCode) {
        this.secondDayWeatherCode = secondDayWeatherCode;
    }

    public void setSecondDayWeatherTxt(String secondDayWeatherTxt) {
        this.secondDayWeatherTxt = secondDayWeatherTxt;
    }

    public void setSeventhDayDate(String seventhDayDate) {
        this.seventhDayDate = seventhDayDate;
    }

    public void setSeventhDaySunrise(String seventhDaySunrise) {
        this.seventhDaySunrise = seventhDaySunrise;
    }

    public void setSeventhDaySunset(String seventhDaySunset) {
        this.seventhDaySunset = seventhDaySunset;
    }

    public void setSeventhDayTmpMax(int seventhDayTmpMax) {
        this.seventhDayTmpMax = seventhDayTmpMax;
    }

    public void setSeventhDayTmpMin(int seventhDayTmpMin) {
        this.seventhDayTmpMin = seventhDayTmpMin;
    }

    public void setSeventhDayWeatherCode(int seventhDayWeatherCode) {
        this.seventhDayWeatherCode = seventhDayWeatherCode;
    }

    public void setSeventhDayWeatherTxt(String seventhDayWeatherTxt) {
        this.seventhDayWeatherTxt = seventhDayWeatherTxt;
    }

    public void setSixDayDate(String sixDayDate) {
        this.sixDayDate = sixDayDate;
    }

    public void setSixDaySunrise(String sixDaySunrise) {
        this.sixDaySunrise = sixDaySunrise;
    }

    public void setSixDaySunset(String sixDaySunset) {
        this.sixDaySunset = sixDaySunset;
    }

    public void setSixthDayTmpMax(int sixthDayTmpMax) {
        this.sixthDayTmpMax = sixthDayTmpMax;
    }

    public void setSixthDayTmpMin(int sixthDayTmpMin) {
        this.sixthDayTmpMin = sixthDayTmpMin;
    }

    public void setSixthDayWeatherCode(int sixthDayWeatherCode) {
        this.sixthDayWeatherCode = sixthDayWeatherCode;
    }

    public void setSixthDayWeatherTxt(String sixthDayWeatherTxt) {
        this.sixthDayWeatherTxt = sixthDayWeatherTxt;
    }

    /**
     * The parameter is lowercase and the field capitalized, so the assignment needs no this
     * qualifier.
     */
    public void setStatus(int status) {
        Status = status;
    }

    public void setThirdDayDate(String thirdDayDate) {
        this.thirdDayDate = thirdDayDate;
    }

    public void setThirdDaySunrise(String thirdDaySunrise) {
        this.thirdDaySunrise = thirdDaySunrise;
    }

    public void setThirdDaySunset(String thirdDaySunset) {
        this.thirdDaySunset = thirdDaySunset;
    }

    public void setThirdDayTmpMax(int thirdDayTmpMax) {
        this.thirdDayTmpMax = thirdDayTmpMax;
    }

    public void setThirdDayTmpMin(int thirdDayTmpMin) {
        this.thirdDayTmpMin = thirdDayTmpMin;
    }

    public void setThirdDayWeatherCode(int thirdDayWeatherCode) {
        this.thirdDayWeatherCode = thirdDayWeatherCode;
    }

    public void setThirdDayWeatherTxt(String thirdDayWeatherTxt) {
        this.thirdDayWeatherTxt = thirdDayWeatherTxt;
    }

    public void setTodayAqi(int todayAqi) {
        this.todayAqi = todayAqi;
    }

    public void setTodayDate(String todayDate) {
        this.todayDate = todayDate;
    }

    public void setTodayPm25(int todayPm25) {
        this.todayPm25 = todayPm25;
    }

    public void setTodaySunrise(String todaySunrise) {
        this.todaySunrise = todaySunrise;
    }

    public void setTodaySunset(String todaySunset) {
        this.todaySunset = todaySunset;
    }

    public void setTodayTmpCurrent(int todayTmpCurrent) {
        this.todayTmpCurrent = todayTmpCurrent;
    }

    public void setTodayTmpMax(int todayTmpMax) {
        this.todayTmpMax = todayTmpMax;
    }

    public void setTodayTmpMin(int todayTmpMin) {
        this.todayTmpMin = todayTmpMin;
    }

    public void setTodayWeatherCode(int todayWeatherCode) {
        this.todayWeatherCode = todayWeatherCode;
    }

    public void setTodayWeatherTxt(String todayWeatherTxt) {
        this.todayWeatherTxt = todayWeatherTxt;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Stores the UV value as given, with no range check.
     */
    public void setUv(int uv) {
        this.uv = uv;
    }
}
