// Stand-in for the Tencent location SDK, which is not served here (a location device): one fix.
package com.tencent.map.geolocation;

public class TencentLocation {
    public static final int ERROR_OK = 0;
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_UNKNOWN = 404;

    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;
    private final String street;
    private final String streetNo;

    TencentLocation(double latitude, double longitude, String province, String city, String district,
                    String street, String streetNo) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNo = streetNo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNo() {
        return streetNo;
    }

    // The fix names no nation, town or village: like the parts it leaves out, they read "Unknown".
    public String getNation() {
        return "Unknown";
    }

    public String getTown() {
        return "Unknown";
    }

    public String getVillage() {
        return "Unknown";
    }
}
