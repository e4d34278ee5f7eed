package com.galtevik.scanner.qrcodescannerapp.database;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds two sets of values: the final constructor values and mutable current* copies that start
 * equal to them. Only the final set, without index, takes part in equals, hashCode and toString.
 * isBookmark has no current copy.
 */
public final class QrCodeFile {

    private int index;

    private final int categoryId;

    private final String uri;

    private final String customUri;

    private final String objectsInString;

    private final String generic_stringg;

    private final String contentType;


    private final int isScannedd;


    private final long dateTimee;

    private final int isBookmark;


    /**
     * Setters change only the current* fields. The final fields, and with them equality and
     * hashing, never change after construction.
     */
    private int currentCategoryId;

    private String currentUri;

    private String currentCustomUri;

    private String currentObjectsInString;

    private String currentGenericStringg;

    private String currentContentType;

    private int currentIsScannedd;

    private long currentDateTimee;

    public final void setCurrentUri(String str) {
        this.currentUri = str;

    }

    public final int getCategoryId() {
        return this.categoryId;
    }

    public final int getCurrentCategoryId() {
        return this.currentCategoryId;
    }

    public final String getCurrentContentType() {
        return this.currentContentType;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final String getCurrentCustomUri() {
        return this.currentCustomUri;
    }

    /**
     * Two files with different index or different current* values can still be equal. Strings are
     * compared null-safely.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof QrCodeFile) {
                QrCodeFile file = (QrCodeFile) obj;
                if (this.categoryId != file.categoryId || !Intrinsics.areEqual(this.uri, file.uri) || !Intrinsics.areEqual(this.customUri, file.customUri) || !Intrinsics.areEqual(this.objectsInString, file.objectsInString) || !Intrinsics.areEqual(this.generic_stringg, file.generic_stringg) || !Intrinsics.areEqual(this.contentType, file.contentType) || this.isScannedd != file.isScannedd || this.dateTimee != file.dateTimee || this.isBookmark != file.isBookmark) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public final String getCustomUri() {
        return this.customUri;
    }

    public final String getCurrentObjectsInString() {
        return this.currentObjectsInString;
    }

    public final long getCurrentDateTimee() {
        return this.currentDateTimee;
    }

    /**
     * Uses the same fields as equals to stay consistent with it. Each step is h = h * 31 + next,
     * starting from categoryId, and a null string adds 0.
     */
    public int hashCode() {
        int i;
        int i2 = this.categoryId * 31;
        String str = this.uri;
        int i3 = 0;
        if (str != null) {
            i = str.hashCode();
        } else {
            i = 0;
        }
        String str2 = this.customUri;
        if (str2 != null) {
            i3 = str2.hashCode();
        }
        String str3 = this.objectsInString;
        int hashCode = (((((i2 + i) * 31) + i3) * 31) + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.generic_stringg;
        int hashCode2 = (hashCode + (str4 != null ? str4.hashCode() : 0)) * 31;
        String str5 = this.contentType;
        return ((((((hashCode2 + (str5 != null ? str5.hashCode() : 0)) * 31) + this.isScannedd) * 31) + Long.valueOf(this.dateTimee).hashCode()) * 31) + this.isBookmark;
    }

    public final long getDateTimee() {
        return this.dateTimee;
    }

    public final String getCurrentGenericStringg() {
        return this.currentGenericStringg;
    }

    public final String getGeneric_stringg() {
        return this.generic_stringg;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getCurrentIsScannedd() {
        return this.currentIsScannedd;
    }

    public final String getCurrentUri() {
        return this.currentUri;
    }

    public final String getObjectsInString() {
        return this.objectsInString;
    }

    public final String getUri() {
        return this.uri;
    }

    public final int getIsBookmark() {
        return this.isBookmark;
    }

    public final int getIsScannedd() {
        return this.isScannedd;
    }

    /**
     * Throws if any string is null. index is not set here and stays 0 until setIndex.
     */
    public QrCodeFile(int i, String str, String str2, String str3, String str4, String str5, int i2, long j, int i3) {
        Intrinsics.checkNotNullParameter(str, "uri");
        Intrinsics.checkNotNullParameter(str2, "customUri");
        Intrinsics.checkNotNullParameter(str3, "objectsInString");
        Intrinsics.checkNotNullParameter(str4, "generic_stringg");
        Intrinsics.checkNotNullParameter(str5, "contentType");
        this.categoryId = i;
        this.uri = str;
        this.customUri = str2;
        this.objectsInString = str3;
        this.generic_stringg = str4;
        this.contentType = str5;
        this.isScannedd = i2;
        this.dateTimee = j;
        this.isBookmark = i3;
        this.currentCategoryId = i;
        this.currentUri = str;
        this.currentCustomUri = str2;
        this.currentObjectsInString = str3;
        this.currentGenericStringg = str4;
        this.currentContentType = str5;
        this.currentIsScannedd = i2;
        this.currentDateTimee = j;
    }

    public final void setCurrentCategoryId(int i) {
        this.currentCategoryId = i;


    }

    

    public final void setCurrentContentType(String str) {
        // Rejects null like the constructor. setCurrentUri and setCurrentCustomUri, however,
        // accept null.
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.currentContentType = str;


    }

    

    public final void setCurrentCustomUri(String str) {

        this.currentCustomUri = str;


    }

    

    public String toString() {
        return "QrCodeFile(categoryId=" + this.categoryId + ", uri=" + this.uri + ", customUri=" + this.customUri + ", objectsInString=" + this.objectsInString + ", generic_stringg=" + this.generic_stringg + ", contentType=" + this.contentType + ", isScannedd=" + this.isScannedd + ", dateTimee=" + this.dateTimee + ", isBookmark=" + this.isBookmark + ")";
    }

    public final void setCurrentObjectsInString(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.currentObjectsInString = str;


    }

    

    public final void setCurrentDateTimee(long j) {
        this.currentDateTimee = j;


    }

    

    public final void setCurrentGenericStringg(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.currentGenericStringg = str;


    }

    

    public final void setIndex(int i) {
        this.index = i;


    }

    

    public final void setCurrentIsScannedd(int i) {

        this.currentIsScannedd = i;


    }

    

    /**
     * The form the scan screens call: a new row is not bookmarked.
     */
    public QrCodeFile(int i, String str, String str2, String str3, String str4, String str5, int i2, long j) {
        this(i, str, str2, str3, str4, str5, i2, j, 0);
    }

    // isBookmark defaults to 0 when bit 8 of the mask is set
    public QrCodeFile(int i, String str, String str2, String str3, String str4, String str5, int i2, long j, int i3, int i4, DefaultConstructorMarker defaultConstructorMarker) {
        // Every other bit of the mask is ignored, so all other arguments are used as given.
        this(i, str, str2, str3, str4, str5, i2, j, (i4 & 256) != 0 ? 0 : i3);
    }
}
