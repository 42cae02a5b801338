// Stand-in for the AMap location fix: an android Location with an error code (0 = success), error text, type and city.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode, locationType = 1;
    private String errorInfo = "success", city;

    public AMapLocation(String provider) { super(provider); }

    public int getErrorCode() { return errorCode; }

    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    public String getErrorInfo() { return errorInfo; }

    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }

    /** 1 GPS, 5 Wi-Fi, 6 cell (as the fix's source). */
    public int getLocationType() { return locationType; }

    public void setLocationType(int locationType) { this.locationType = locationType; }

    public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }
}
