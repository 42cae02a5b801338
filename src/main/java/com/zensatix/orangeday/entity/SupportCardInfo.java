/*
 * Pairs a watch address with a cardSequence string and defines int codes 0 through 8 for card
 * kinds, matching the numbered list in the comment on mac.
 */
package com.zensatix.orangeday.entity;

public class SupportCardInfo {
    /**0-hr1-sleep2-ox3-pressure4-bp5-Temperature6-emotion7-step8-kcal*/
    public String mac;
    public String cardSequence;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCardSequence() {
        return cardSequence;
    }

    public void setCardSequence(String cardSequence) {
        this.cardSequence = cardSequence;
    }

    @Override
    public String toString() {
        return "SupportCardInfo{" +
                "mac='" + mac + '\'' +
                ", cardSequence='" + cardSequence + '\'' +
                '}';
    }

    /**
     * The nine codes run consecutively from CARD_HR at 0 to CARD_KCAL at 8; no method here reads
     * cardSequence or checks it against them.
     */
    public static final int CARD_HR = 0;
    public static final int CARD_SLEEP = 1;
    public static final int CARD_OX = 2;
    public static final int CARD_PRESSURE = 3;
    public static final int CARD_BP = 4;
    public static final int CARD_TEMP = 5;
    public static final int CARD_EMOTION = 6;
    public static final int CARD_STEP = 7;
    public static final int CARD_KCAL = 8;


}
