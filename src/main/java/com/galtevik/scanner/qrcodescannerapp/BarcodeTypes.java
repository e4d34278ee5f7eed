/*
 * Keeps process-wide scan metadata in static fields and maps scan categories to icons, labels and
 * numeric codes. The static getters and setters hold a fixed request code and two millisecond
 * timestamps; the nested helper, reached through the single helper instance, forwards to them and
 * adds getModifiedDate. getCategoryName turns a category number from 0 to 21 into its localized
 * label. getIconResource accepts either that label or the number written as a string and returns
 * the matching drawable, so both methods follow one numbering. getTypeCode converts ZXing
 * ParsedResultType names into a separate set of numbers.
 */
package com.galtevik.scanner.qrcodescannerapp;

import android.content.Context;

import com.galtevik.scanner.qrcodescannerapp.models.DateConverter;
import com.google.zxing.client.result.ParsedResultType;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

import org.jetbrains.annotations.NotNull;

import java.util.Date;

public final class BarcodeTypes {

    /**
     * Starts at 1050 and has no setter, so every read returns 1050.
     */
    private static int requestCode = 1050;
    /**
     * Both timestamps are static, so one value is shared by every caller in the process, and each
     * reads 0 until its setter runs.
     */
    private static long dateModified;
    private static long dateAdded;

    public static final int getRequestCode() {
        return requestCode;
    }

    public static final long getDateModified() {
        return dateModified;
    }

    public static final long getDateAdded() {
        return dateAdded;
    }

    public static final void setFlag(boolean flag) {
    }

    public static final void setDateModified(long value) {
        dateModified = value;
    }

    public static final void setDateAdded(long value) {
        dateAdded = value;
    }

    /**
     * Created once in the static initializer; the private constructor makes this the only
     * BarcodeTypeHelper.
     */
    public static final BarcodeTypeHelper helper;

    /**
     * Holds no state of its own: each accessor forwards to the static members of BarcodeTypes, so
     * reads through helper see values set through either path.
     */
    public static final class BarcodeTypeHelper {
        public final int getRequestCode() {
            return BarcodeTypes.getRequestCode();
        }


        public final long getDateModified() {
            return BarcodeTypes.getDateModified();
        }


        public final long getDateAdded() {
            return BarcodeTypes.getDateAdded();
        }


        @NotNull
        public final Date getModifiedDate() {
            // Passes the stored millis to DateConverter.millisToDate, so before setDateModified
            // runs this converts 0.
            return DateConverter.millisToDate(this.getDateModified());
        }

        public final void setFlag(boolean flag) {
            BarcodeTypes.setFlag(flag);
        }


        public final void setDateModified(long date) {
            BarcodeTypes.setDateModified(date);
        }


        public final void setDateAdded(long date) {
            BarcodeTypes.setDateAdded(date);
        }

        /**
         * The default category "-0" equals no label or code below, so an empty typeString passed
         * here ends on the text icon.
         */
        public final int getIconResource(@NotNull Context context, @NotNull String typeString) {
            String defaultCategory = "-0";
            return this.getIconResource(context, typeString, defaultCategory);
        }



        /**
         * Compares typeString with each category in turn, by its localized label from resources or
         * by its number as a string, and returns the first hit's drawable. Codes 0 to 21 line up
         * with the cases of getCategoryName, so getIconResource(context, getCategoryName(context,
         * n)) gives the icon for n. Matching is exact equality, so "07" or a label in different
         * letter case is not recognised. Example: "15" fails every check for codes 0 to 14 and
         * returns ic_icon_geo.
         */
        public final int getIconResource(@NotNull Context context, @NotNull String typeString, @NotNull String category) {
            // An empty type string falls back to the category
            if (Intrinsics.areEqual(typeString, "")) {
                // Only an exactly empty string is replaced; whitespace such as " " is compared as
                // it is and ends on the text icon.
                typeString = category;
            }

            int iconRes;
            // Each test fetches its label with context.getString, so a late match such as "21"
            // costs up to 22 string lookups.
            if (Intrinsics.areEqual(typeString, context.getString(R.string.txt_clipboard)) || Intrinsics.areEqual(typeString, "0")) {
                iconRes = R.drawable.ic_icon_clipboard;
            } else if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_website)) && !Intrinsics.areEqual(typeString, "1")) {
                if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_wifi)) && !Intrinsics.areEqual(typeString, "2")) {
                    if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_text)) && !Intrinsics.areEqual(typeString, "3")) {
                        if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_contact)) && !Intrinsics.areEqual(typeString, "4")) {
                            if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_cellphone)) && !Intrinsics.areEqual(typeString, "5")) {
                                if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_facebook)) && !Intrinsics.areEqual(typeString, "6")) {
                                    if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_youtube)) && !Intrinsics.areEqual(typeString, "7")) {
                                        if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_whatsapp)) && !Intrinsics.areEqual(typeString, "8")) {
                                            if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_email)) && !Intrinsics.areEqual(typeString, "9")) {
                                                if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_sms)) && !Intrinsics.areEqual(typeString, "10")) {
                                                    if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_my_card)) && !Intrinsics.areEqual(typeString, "11")) {
                                                        if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_pay_pal)) && !Intrinsics.areEqual(typeString, "12")) {
                                                            if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_calender)) && !Intrinsics.areEqual(typeString, "13")) {
                                                                if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_insta)) && !Intrinsics.areEqual(typeString, "14")) {
                                                                    if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_geo)) && !Intrinsics.areEqual(typeString, "15")) {
                                                                        if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_twitter)) && !Intrinsics.areEqual(typeString, "16")) {
                                                                            if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_viber)) && !Intrinsics.areEqual(typeString, "17")) {
                                                                                if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_spotify)) && !Intrinsics.areEqual(typeString, "18")) {
                                                                                    if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_tictok)) && !Intrinsics.areEqual(typeString, "19")) {
                                                                                        if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_product)) && !Intrinsics.areEqual(typeString, "20")) {
                                                                                            if (!Intrinsics.areEqual(typeString, context.getString(R.string.txt_discord)) && !Intrinsics.areEqual(typeString, "21")) {
                                                                                                // Anything that matched none of the twenty-two
                                                                                                // categories lands here and shares the text icon
                                                                                                // with code 3.
                                                                                                iconRes = R.drawable.ic_icon_text;
                                                                                            } else {
                                                                                                iconRes = R.drawable.ic_icon_discord;
                                                                                            }
                                                                                        } else {
                                                                                            iconRes = R.drawable.ic_icon_product;
                                                                                        }
                                                                                    } else {
                                                                                        iconRes = R.drawable.ic_icon_tictcok;
                                                                                    }
                                                                                } else {
                                                                                    iconRes = R.drawable.ic_icon_spotify;
                                                                                }
                                                                            } else {
                                                                                iconRes = R.drawable.ic_icon_viber;
                                                                            }
                                                                        } else {
                                                                            iconRes = R.drawable.ic_icon_twitter;
                                                                        }
                                                                    } else {
                                                                        iconRes = R.drawable.ic_icon_geo;
                                                                    }
                                                                } else {
                                                                    iconRes = R.drawable.ic_icon_insta;
                                                                }
                                                            } else {
                                                                iconRes = R.drawable.ic_icon_calender;
                                                            }
                                                        } else {
                                                            iconRes = R.drawable.ic_icon_paypal;
                                                        }
                                                    } else {
                                                        iconRes = R.drawable.ic_icon_my_card;
                                                    }
                                                } else {
                                                    iconRes = R.drawable.ic_icon_sms;
                                                }
                                            } else {
                                                iconRes = R.drawable.ic_icon_emai;
                                            }
                                        } else {
                                            iconRes = R.drawable.ic_icon_whatsapp;
                                        }
                                    } else {
                                        iconRes = R.drawable.ic_icon_youtube;
                                    }
                                } else {
                                    iconRes = R.drawable.ic_icon_facebook;
                                }
                            } else {
                                iconRes = R.drawable.ic_icon_cellphone;
                            }
                        } else {
                            iconRes = R.drawable.ic_icon_contact;
                        }
                    } else {
                        // Code 3 and the text label; the same drawable is also the fallback at the
                        // innermost level.
                        iconRes = R.drawable.ic_icon_text;
                    }
                } else {
                    iconRes = R.drawable.ic_icon_wifi;
                }
            } else {
                // Reached when the first negated test fails, that is, when typeString was the
                // website label or "1".
                iconRes = R.drawable.ic_icon_website;
            }

            return iconRes;
        }

        /**
         * Maps a category number to its localized label. Numbers outside 0 to 21, negatives
         * included, fall to the default and get the text label, which getIconResource maps back to
         * the text icon. Example: 22 returns the txt_text string.
         */
        @NotNull
        public final String getCategoryName(@NotNull Context context, int categoryType) {

            // Debug log of the incoming number through Timber; it is emitted only where a Timber
            // tree is planted.
            Timber.d("CategoryTypeComes :" + categoryType);
            String catName;
            switch(categoryType) {
                case 0:
                    catName = context.getString(R.string.txt_clipboard);
                    break;
                case 1:
                    catName = context.getString(R.string.txt_website);
                    break;
                case 2:
                    catName = context.getString(R.string.txt_wifi);
                    break;
                case 3:
                    catName = context.getString(R.string.txt_text);
                    break;
                case 4:
                    catName = context.getString(R.string.txt_contact);
                    break;
                case 5:
                    catName = context.getString(R.string.txt_cellphone);
                    break;
                case 6:
                    catName = context.getString(R.string.txt_facebook);
                    break;
                case 7:
                    catName = context.getString(R.string.txt_youtube);
                    break;
                case 8:
                    catName = context.getString(R.string.txt_whatsapp);
                    break;
                case 9:
                    catName = context.getString(R.string.txt_email);
                    break;
                case 10:
                    catName = context.getString(R.string.txt_sms);
                    break;
                case 11:
                    catName = context.getString(R.string.txt_my_card);
                    break;
                case 12:
                    catName = context.getString(R.string.txt_pay_pal);
                    break;
                case 13:
                    catName = context.getString(R.string.txt_calender);
                    break;
                case 14:
                    catName = context.getString(R.string.txt_insta);
                    break;
                case 15:
                    catName = context.getString(R.string.txt_geo);
                    break;
                case 16:
                    catName = context.getString(R.string.txt_twitter);
                    break;
                case 17:
                    catName = context.getString(R.string.txt_viber);
                    break;
                case 18:
                    catName = context.getString(R.string.txt_spotify);
                    break;
                case 19:
                    catName = context.getString(R.string.txt_tictok);
                    break;
                case 20:
                    catName = context.getString(R.string.txt_product);
                    break;
                case 21:
                    catName = context.getString(R.string.txt_discord);
                    break;
                default:
                    // Same label as case 3, so a caller cannot tell an unknown number from the
                    // text category by the result.
                    catName =context.getString(R.string.txt_text);
            }

            return catName;
        }


        /**
         * Converts a ZXing ParsedResultType name, such as "URI", into a number from this method's
         * own table, which is not the numbering of getCategoryName: here 8 means URI and 1 means
         * ADDRESSBOOK. Each check compares the whole name exactly, and the names differ from one
         * another, so at most one assignment runs.
         */
        public final int getTypeCode(@NotNull String barcodeTypeString) {

            int typeInt = 0;
            if (Intrinsics.areEqual(barcodeTypeString, ParsedResultType.ADDRESSBOOK.name())) {
                typeInt = 1;
            }
            if (Intrinsics.areEqual(barcodeTypeString, ParsedResultType.EMAIL_ADDRESS.name())) {
                typeInt = 2;
            }
            if (Intrinsics.areEqual(barcodeTypeString, ParsedResultType.PRODUCT.name())) {
                typeInt = 5;
            }
            if (Intrinsics.areEqual(barcodeTypeString, ParsedResultType.URI.name())) {
                typeInt = 8;
            }
            if (Intrinsics.areEqual(barcodeTypeString, ParsedResultType.TEXT.name())) {
                typeInt = 7;
            }
            if (Intrinsics.areEqual(barcodeTypeString, ParsedResultType.GEO.name())) {
                typeInt = 10;
            }
            if (Intrinsics.areEqual(barcodeTypeString, ParsedResultType.TEL.name())) {
                typeInt = 4;
            }
            if (Intrinsics.areEqual(barcodeTypeString, ParsedResultType.SMS.name())) {
                typeInt = 6;
            }
            if (Intrinsics.areEqual(barcodeTypeString, ParsedResultType.CALENDAR.name())) {
                typeInt = 11;
            }

            if (Intrinsics.areEqual(barcodeTypeString, ParsedResultType.WIFI.name())) {
                typeInt = 9;
            }

            if (Intrinsics.areEqual(barcodeTypeString, ParsedResultType.ISBN.name())) {
                typeInt = 3;
            }

            // VIN shares 0 with the no-match default, so a caller that reads 0 cannot tell an
            // unlisted or misspelled name from VIN.
            if (Intrinsics.areEqual(barcodeTypeString, ParsedResultType.VIN.name())) {
                typeInt = 0;
            }

            return typeInt;
        }

        private BarcodeTypeHelper() {
        }

    }

    static {
        helper = new BarcodeTypes.BarcodeTypeHelper();

    }

}
