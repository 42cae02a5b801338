/*
 * Maps a user's account and profile onto tb_user through DbTable, extending BaseInfo rather than
 * the BaseDbInfo the other tables use. It holds identity strings, body measures, goals and a
 * status flag as plain fields with pass-through accessors, so whatever a caller sets is what gets
 * stored. Unset ints read as 0; unset strings and goalStep read as null.
 */
package com.zensatix.orangeday.entity;

import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.utilslibrary.db.annotion.DbTable;

/**
 * Account and profile of a user (table tb_user of the shared user database), keyed by userId;
 * status 1 marks the signed-in user.
 */
@DbTable("tb_user")
public class UserInfo extends BaseInfo {

    /**
     * Kept as a string; nothing here checks it for null.
     */
    private String userId;
    private String userName;
    /** phone or account */
    private String number;
    private String icon;
    private String sign;
    private String birth;
    /** 1 male, 0 female */
    private int gender;
    /**
     * Birth as text and age as an int are independent fields; setting one does not update the
     * other.
     */
    private int age;
    /** cm */
    private int height;
    /** kg */
    private double weight;
    /**
     * The only public field and the only boxed one, so it can be null and can be changed without
     * the setter; getGoalStep then returns null, and unboxing that to an int throws
     * NullPointerException.
     */
    public Integer goalStep;
    /**
     * Weight goal is an int while weight is a double, so a fractional goal must be converted
     * first; a cast to int drops the fraction, e.g. 62.7 becomes 62.
     */
    private int goalWeight;
    private String calculating;
    private int status;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public Integer getGoalStep() {
        return goalStep;
    }

    public void setGoalStep(Integer goalStep) {
        this.goalStep = goalStep;
    }

    public int getGoalWeight() {
        return goalWeight;
    }

    public void setGoalWeight(int goalWeight) {
        this.goalWeight = goalWeight;
    }

    public String getCalculating() {
        return calculating;
    }

    public void setCalculating(String calculating) {
        this.calculating = calculating;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
