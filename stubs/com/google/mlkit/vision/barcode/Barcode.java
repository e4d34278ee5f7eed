// Stand-in for ML Kit's Barcode (com.google.mlkit.vision.barcode): one decoded code with its raw
// text, format and, for structured content, the typed value. Filled by ZxingBarcodes from ZXing's
// result and result parsers.
package com.google.mlkit.vision.barcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Unlike ML Kit's Barcode, this one gives no bounding box, corner points, display value, raw
 * bytes, URL bookmark or driver licence, and has no FORMAT_ALL_FORMATS constant.
 */
public class Barcode {
    public static final int FORMAT_UNKNOWN = -1;
    public static final int FORMAT_CODE_128 = 1;
    public static final int FORMAT_CODE_39 = 2;
    public static final int FORMAT_CODE_93 = 4;
    public static final int FORMAT_CODABAR = 8;
    public static final int FORMAT_DATA_MATRIX = 16;
    public static final int FORMAT_EAN_13 = 32;
    public static final int FORMAT_EAN_8 = 64;
    public static final int FORMAT_ITF = 128;
    public static final int FORMAT_QR_CODE = 256;
    public static final int FORMAT_UPC_A = 512;
    public static final int FORMAT_UPC_E = 1024;
    public static final int FORMAT_PDF417 = 2048;
    public static final int FORMAT_AZTEC = 4096;

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_CONTACT_INFO = 1;
    public static final int TYPE_EMAIL = 2;
    public static final int TYPE_ISBN = 3;
    public static final int TYPE_PHONE = 4;
    public static final int TYPE_PRODUCT = 5;
    public static final int TYPE_SMS = 6;
    public static final int TYPE_TEXT = 7;
    public static final int TYPE_URL = 8;
    public static final int TYPE_WIFI = 9;
    public static final int TYPE_GEO = 10;
    public static final int TYPE_CALENDAR_EVENT = 11;

    final String rawValue;
    final int format;
    int valueType = TYPE_TEXT;
    ContactInfo contactInfo;
    Email email;
    Phone phone;
    Sms sms;
    WiFi wifi;
    GeoPoint geoPoint;
    CalendarEvent calendarEvent;

    Barcode(String rawValue, int format) {
        this.rawValue = rawValue;
        this.format = format;
    }

    @Nullable public String getRawValue() { return rawValue; }
    public int getFormat() { return format; }
    public int getValueType() { return valueType; }
    @Nullable public ContactInfo getContactInfo() { return contactInfo; }
    @Nullable public Email getEmail() { return email; }
    @Nullable public Phone getPhone() { return phone; }
    @Nullable public Sms getSms() { return sms; }
    @Nullable public WiFi getWifi() { return wifi; }
    @Nullable public GeoPoint getGeoPoint() { return geoPoint; }
    @Nullable public CalendarEvent getCalendarEvent() { return calendarEvent; }

    /**
     * Holds only the formatted name, while ML Kit's PersonName also gives the first, middle and
     * last name, prefix, suffix and pronunciation.
     */
    public static class PersonName {
        final String formattedName;
        PersonName(String formattedName) { this.formattedName = formattedName; }
        @Nullable public String getFormattedName() { return formattedName; }
    }

    /**
     * Has no getType, unlike ML Kit's Phone; the same holds for Email and Address below.
     */
    public static class Phone {
        final String number;
        Phone(String number) { this.number = number; }
        @Nullable public String getNumber() { return number; }
    }

    public static class Email {
        final String address;
        final String subject;
        final String body;
        Email(String address, String subject, String body) {
            this.address = address;
            this.subject = subject;
            this.body = body;
        }
        @Nullable public String getAddress() { return address; }
        @Nullable public String getSubject() { return subject; }
        @Nullable public String getBody() { return body; }
    }

    public static class Address {
        final String[] addressLines;
        Address(String[] addressLines) { this.addressLines = addressLines; }
        @NonNull public String[] getAddressLines() { return addressLines; }
    }

    public static class ContactInfo {
        PersonName name;
        String organization;
        String title;
        List<Phone> phones;
        List<Email> emails;
        List<String> urls;
        List<Address> addresses;
        @Nullable public PersonName getName() { return name; }
        @Nullable public String getOrganization() { return organization; }
        @Nullable public String getTitle() { return title; }
        @NonNull public List<Phone> getPhones() { return phones; }
        @NonNull public List<Email> getEmails() { return emails; }
        @NonNull public List<String> getUrls() { return urls; }
        @NonNull public List<Address> getAddresses() { return addresses; }
    }

    public static class Sms {
        final String phoneNumber;
        final String message;
        Sms(String phoneNumber, String message) {
            this.phoneNumber = phoneNumber;
            this.message = message;
        }
        @Nullable public String getPhoneNumber() { return phoneNumber; }
        @Nullable public String getMessage() { return message; }
    }

    public static class WiFi {
        public static final int TYPE_OPEN = 1;
        public static final int TYPE_WPA = 2;
        public static final int TYPE_WEP = 3;
        final String ssid;
        final String password;
        final int encryptionType;
        WiFi(String ssid, String password, int encryptionType) {
            this.ssid = ssid;
            this.password = password;
            this.encryptionType = encryptionType;
        }
        @Nullable public String getSsid() { return ssid; }
        @Nullable public String getPassword() { return password; }
        public int getEncryptionType() { return encryptionType; }
    }

    public static class GeoPoint {
        final double lat;
        final double lng;
        GeoPoint(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
        public double getLat() { return lat; }
        public double getLng() { return lng; }
    }

    /** Date and time as written in the code; month is 1 to 12. */
    public static class CalendarDateTime {
        /**
         * ML Kit's CalendarDateTime also keeps the raw text of the date; this one keeps only the
         * fields.
         */
        final int year, month, day, hours, minutes, seconds;
        final boolean utc;
        CalendarDateTime(int year, int month, int day, int hours, int minutes, int seconds, boolean utc) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            this.utc = utc;
        }
        public int getYear() { return year; }
        public int getMonth() { return month; }
        public int getDay() { return day; }
        public int getHours() { return hours; }
        public int getMinutes() { return minutes; }
        public int getSeconds() { return seconds; }
        public boolean isUtc() { return utc; }
    }

    /**
     * Has no organizer or status, unlike ML Kit's CalendarEvent.
     */
    public static class CalendarEvent {
        String summary;
        String description;
        String location;
        CalendarDateTime start;
        CalendarDateTime end;
        @Nullable public String getSummary() { return summary; }
        @Nullable public String getDescription() { return description; }
        @Nullable public String getLocation() { return location; }
        @Nullable public CalendarDateTime getStart() { return start; }
        @Nullable public CalendarDateTime getEnd() { return end; }
    }
}
