// Stand-in for the Baidu location SDK: the address part of a location.
package com.baidu.location;

public class Address {
    public String address, country, countryCode, province, city, cityCode, district, town, street, adcode;
}
