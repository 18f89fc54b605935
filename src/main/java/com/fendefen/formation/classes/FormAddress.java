/*
 * Holds an address record with a modification date and a display summary. The string setters turn
 * null into an empty string or ignore it, which lets setAddressSummary join the parts with plain
 * equals checks. compareTo orders records by modification date.
 */
package com.fendefen.formation.classes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormAddress implements Comparable<FormAddress> {
    private int id;
    private String addressLine1 = "";
    private String addressLine2 = "";
    private String addressLine3 = "";
    private String city = "";
    private String postcode = "";
    private int country;
    private int propertyId;
    private String uprn = "";
    private String addressSummary = "";
    private Date modifiedDate;

    public FormAddress() {
    }

    public FormAddress(String line1, String line2, String city, String postcode, String date, String uprn) {
        this.addressLine1 = line1;
        this.addressLine2 = line2;
        this.city = city;
        this.postcode = postcode;
        this.uprn = uprn;

        try {
            // SimpleDateFormat reads the fraction letters as milliseconds, so the fraction is
            // first cut to three digits: ".1234567" becomes ".123", read as 123 ms; a string that
            // still fails to parse leaves the date null.
            this.modifiedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS", Locale.ENGLISH).parse(date.replaceFirst("(\\.\\d{3})\\d+", "$1"));
        } catch (ParseException e) {
            e.printStackTrace();
            this.modifiedDate = null;
        }
    }

    @Override
    public int compareTo(FormAddress o) {
        // Orders oldest first; both records need a non-null modified date.
        return this.getModifiedDate().compareTo(o.getModifiedDate());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String value) {
        if (value == null) value = "";
        this.addressLine1 = value;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String value) {
        if (value == null) value = "";
        this.addressLine2 = value;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        // Unlike most other string setters, null here keeps the current value instead of clearing
        // it.
        if (addressLine3 != null) this.addressLine3 = addressLine3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String value) {
        if (value == null) value = "";
        this.city = value;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String value) {
        if (value == null) value = "";
        this.postcode = value;
    }

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public String getUprn() {
        return uprn;
    }

    public void setUprn(String uprn) {
        // As with addressLine3, null keeps the current value.
        if (uprn != null) this.uprn = uprn;
    }

    public String getAddressSummary() {
        return addressSummary;
    }

    public void setAddressSummary(String value) {
        if (value == null || value.equals("")) {
            value = "";
            if (!addressLine1.equals("")) {
                value += addressLine1 + ", ";
            }
            if (!addressLine2.equals("")) {
                value += addressLine2 + ", ";
            }
            if (!city.equals("")) {
                value += city + ", ";
            }
            value += postcode;
        } else {
            value = value.replace(",", ", ");
        }
        this.addressSummary = value;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    @Override
    public String toString() {
        // Returns the summary, which stays empty until setAddressSummary is called.
        return this.addressSummary;
    }
}
