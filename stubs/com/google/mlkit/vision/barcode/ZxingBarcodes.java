// Stand-in for ML Kit barcode scanning: decodes an InputImage with ZXing core and turns ZXing's
// result and its parsed typed value into a Barcode.
package com.google.mlkit.vision.barcode;

import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

final class ZxingBarcodes {
    private ZxingBarcodes() {
    }

    /**
     * Empty when the image holds no readable code. The image is turned upright by its rotation, as
     * ML Kit reads it, then a quarter turn further, where ZXing finds a barcode held sideways and
     * some QR codes it misses upright; each is binarized locally and then by its global histogram,
     * and a light-on-dark code is tried inverted.
     */
    static List<Barcode> decode(InputImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] luminance = image.getByteArray();
        if (luminance == null) {
            int[] pixels = new int[width * height];
            image.getBitmapInternal().getPixels(pixels, 0, width, 0, 0, width, height);
            luminance = new RGBLuminanceSource(width, height, pixels).getMatrix();
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        for (int degrees : new int[]{image.getRotationDegrees(), image.getRotationDegrees() + 90}) {
            LuminanceSource source = turned(luminance, width, height, degrees % 360);
            for (LuminanceSource candidate : new LuminanceSource[]{source, source.invert()}) {
                for (Binarizer binarizer : new Binarizer[]{new HybridBinarizer(candidate), new GlobalHistogramBinarizer(candidate)}) {
                    try {
                        Result result = reader.decodeWithState(new BinaryBitmap(binarizer));
                        // Stops at the first code found, so at most one Barcode comes back,
                        // whereas ML Kit lists every code it detects in the image.
                        return Collections.singletonList(toBarcode(result));
                    } catch (ReaderException e) {
                        reader.reset();
                    }
                }
            }
        }
        return Collections.emptyList();
    }

    /** The width x height luminance (row by row) turned clockwise by degrees: 0, 90, 180 or 270. */
    private static LuminanceSource turned(byte[] luminance, int width, int height, int degrees) {
        boolean sideways = degrees % 180 != 0;
        int turnedWidth = sideways ? height : width;
        int turnedHeight = sideways ? width : height;
        byte[] turned = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index;
                switch (degrees) {
                    case 90: index = x * height + height - 1 - y; break;
                    case 180: index = (height - 1 - y) * width + width - 1 - x; break;
                    case 270: index = (width - 1 - x) * height + y; break;
                    default: index = y * width + x;
                }
                turned[index] = luminance[y * width + x];
            }
        }
        return new PlanarYUVLuminanceSource(turned, turnedWidth, turnedHeight, 0, 0, turnedWidth, turnedHeight, false);
    }

    static Barcode toBarcode(Result result) {
        String raw = result.getText();
        Barcode barcode = new Barcode(raw, format(result.getBarcodeFormat()));
        ParsedResult parsed = ResultParser.parseResult(result);
        switch (parsed.getType()) {
            case ADDRESSBOOK: {
                AddressBookParsedResult card = (AddressBookParsedResult) parsed;
                Barcode.ContactInfo info = new Barcode.ContactInfo();
                String[] names = card.getNames();
                info.name = names != null && names.length > 0 ? new Barcode.PersonName(names[0]) : null;
                info.organization = card.getOrg();
                info.title = card.getTitle();
                info.phones = new ArrayList<>();
                for (String number : orEmpty(card.getPhoneNumbers())) info.phones.add(new Barcode.Phone(number));
                info.emails = new ArrayList<>();
                for (String address : orEmpty(card.getEmails())) info.emails.add(new Barcode.Email(address, null, null));
                info.urls = new ArrayList<>();
                Collections.addAll(info.urls, orEmpty(card.getURLs()));
                info.addresses = new ArrayList<>();
                for (String address : orEmpty(card.getAddresses())) {
                    info.addresses.add(new Barcode.Address(address.split("\n")));
                }
                barcode.contactInfo = info;
                barcode.valueType = Barcode.TYPE_CONTACT_INFO;
                break;
            }
            case EMAIL_ADDRESS: {
                EmailAddressParsedResult mail = (EmailAddressParsedResult) parsed;
                String[] tos = orEmpty(mail.getTos());
                barcode.email = new Barcode.Email(tos.length > 0 ? tos[0] : null, mail.getSubject(), mail.getBody());
                barcode.valueType = Barcode.TYPE_EMAIL;
                break;
            }
            case PRODUCT:
                barcode.valueType = Barcode.TYPE_PRODUCT;
                break;
            case ISBN:
                barcode.valueType = Barcode.TYPE_ISBN;
                break;
            case URI:
                barcode.valueType = Barcode.TYPE_URL;
                break;
            case TEL:
                barcode.phone = new Barcode.Phone(((TelParsedResult) parsed).getNumber());
                barcode.valueType = Barcode.TYPE_PHONE;
                break;
            case SMS: {
                SMSParsedResult sms = (SMSParsedResult) parsed;
                String[] numbers = orEmpty(sms.getNumbers());
                barcode.sms = new Barcode.Sms(numbers.length > 0 ? numbers[0] : null, sms.getBody());
                barcode.valueType = Barcode.TYPE_SMS;
                break;
            }
            case WIFI: {
                WifiParsedResult wifi = (WifiParsedResult) parsed;
                barcode.wifi = new Barcode.WiFi(wifi.getSsid(), wifi.getPassword(), encryption(wifi.getNetworkEncryption()));
                barcode.valueType = Barcode.TYPE_WIFI;
                break;
            }
            case GEO: {
                GeoParsedResult geo = (GeoParsedResult) parsed;
                barcode.geoPoint = new Barcode.GeoPoint(geo.getLatitude(), geo.getLongitude());
                barcode.valueType = Barcode.TYPE_GEO;
                break;
            }
            case CALENDAR: {
                CalendarParsedResult event = (CalendarParsedResult) parsed;
                Barcode.CalendarEvent calendarEvent = new Barcode.CalendarEvent();
                calendarEvent.summary = event.getSummary();
                calendarEvent.description = event.getDescription();
                calendarEvent.location = event.getLocation();
                calendarEvent.start = dateTime(event.getStartTimestamp(), raw, "DTSTART");
                calendarEvent.end = event.getEndTimestamp() < 0 ? null : dateTime(event.getEndTimestamp(), raw, "DTEND");
                barcode.calendarEvent = calendarEvent;
                barcode.valueType = Barcode.TYPE_CALENDAR_EVENT;
                break;
            }
            default:
                barcode.valueType = Barcode.TYPE_TEXT;
        }
        return barcode;
    }

    private static String[] orEmpty(String[] values) {
        return values == null ? new String[0] : values;
    }

    private static int encryption(String type) {
        if (type == null || type.isEmpty() || "nopass".equalsIgnoreCase(type)) return Barcode.WiFi.TYPE_OPEN;
        if ("WEP".equalsIgnoreCase(type)) return Barcode.WiFi.TYPE_WEP;
        return Barcode.WiFi.TYPE_WPA;
    }

    /**
     * ZXing reads a time ending in Z as UTC and any other as local time; the fields are given back
     * in that same zone, so they read as written in the code.
     */
    private static Barcode.CalendarDateTime dateTime(long millis, String raw, String key) {
        boolean utc = Pattern.compile(key + "[^:\\n]*:\\d{8}T\\d{6}Z").matcher(raw).find();
        Calendar calendar = Calendar.getInstance(utc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
        calendar.setTimeInMillis(millis);
        return new Barcode.CalendarDateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), utc);
    }

    private static int format(BarcodeFormat format) {
        switch (format) {
            case AZTEC: return Barcode.FORMAT_AZTEC;
            case CODABAR: return Barcode.FORMAT_CODABAR;
            case CODE_39: return Barcode.FORMAT_CODE_39;
            case CODE_93: return Barcode.FORMAT_CODE_93;
            case CODE_128: return Barcode.FORMAT_CODE_128;
            case DATA_MATRIX: return Barcode.FORMAT_DATA_MATRIX;
            case EAN_8: return Barcode.FORMAT_EAN_8;
            case EAN_13: return Barcode.FORMAT_EAN_13;
            case ITF: return Barcode.FORMAT_ITF;
            case PDF_417: return Barcode.FORMAT_PDF417;
            case QR_CODE: return Barcode.FORMAT_QR_CODE;
            case UPC_A: return Barcode.FORMAT_UPC_A;
            case UPC_E: return Barcode.FORMAT_UPC_E;
            default: return Barcode.FORMAT_UNKNOWN;
        }
    }
}
