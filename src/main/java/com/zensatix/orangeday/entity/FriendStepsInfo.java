package com.zensatix.orangeday.entity;

/**
 * A day of a friend's steps, as the friend week data returns it.
 */
public class FriendStepsInfo {

    private int steps;
    private float calories;
    /** kilometres */
    private float distance;

    public int getSteps() {
        return steps;
    }

    public float getCalories() {
        return calories;
    }

    /**
     * Kilometres as a float; steps and calories carry no unit in this class.
     */
    public float getDistance() {
        return distance;
    }
}
