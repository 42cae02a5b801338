// Stand-in for the FitCloud SDK's watch contact (name and number).
package com.htsmart.wristband2.bean;

public class WristbandContacts {
    private String name, number;

    public static WristbandContacts create(String name, String number) {
        WristbandContacts c = new WristbandContacts();
        c.name = name;
        c.number = number;
        return c;
    }

    public String getName() { return name; }

    public String getNumber() { return number; }
}
