/*
 * Holds one record: nine values fixed at construction, a mutable row index, and a parallel set of
 * current* fields. Each current* field starts as a copy of its constructor value and can then be
 * changed through a setter. equals, hashCode and toString read only the nine constructor values,
 * so changing index or any current* field never changes equality, the hash or the printed form.
 * isBookmark has no current* copy.
 */
package com.galtevik.scanner.qrcodescannerapp.database;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class QrCodeFile {

    /**
     * No constructor sets this, so it is 0 until setIndex is called.
     */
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
     * Working copies seeded by the main constructor; they may drift from the final fields through
     * their setters.
     */
    private int currentCategoryId;

    private String currentUri;

    private String currentCustomUri;

    private String currentObjectsInString;

    private String currentGenericStringg;

    private String currentContentType;

    private int currentIsScannedd;

    private long currentDateTimee;

    /**
     * Stores the argument with no null check, so a null passes through and getCurrentUri then
     * returns null.
     */
    public final void setCurrentUri(String currentUri) {
        this.currentUri = currentUri;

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
     * Compares only the nine constructor values, so two objects with different index or current*
     * values are still equal. Intrinsics.areEqual treats two null strings as equal.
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
     * Folds the same nine values as equals in the form h * 31 + next, with a null string counting
     * as 0. categoryId enters first and is multiplied by 31 eight times; for example, categoryId 2
     * contributes 2 * 31^8, wrapped in int arithmetic. dateTimee enters through Long.hashCode,
     * which is (int)(v ^ (v >>> 32)).
     */
    public int hashCode() {
        int uriHash;
        int categoryHash = this.categoryId * 31;
        String uri = this.uri;
        int customUriHash = 0;
        if (uri != null) {
            uriHash = uri.hashCode();
        } else {
            uriHash = 0;
        }
        String customUri = this.customUri;
        if (customUri != null) {
            customUriHash = customUri.hashCode();
        }
        String objectsInString = this.objectsInString;
        int hashCode = (((((categoryHash + uriHash) * 31) + customUriHash) * 31) + (objectsInString != null ? objectsInString.hashCode() : 0)) * 31;
        String genericString = this.generic_stringg;
        int hashCode2 = (hashCode + (genericString != null ? genericString.hashCode() : 0)) * 31;
        String contentType = this.contentType;
        return ((((((hashCode2 + (contentType != null ? contentType.hashCode() : 0)) * 31) + this.isScannedd) * 31) + Long.valueOf(this.dateTimee).hashCode()) * 31) + this.isBookmark;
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
     * A null in any of the five string parameters throws NullPointerException from the Kotlin
     * check. Each current* field then starts equal to its constructor value.
     */
    public QrCodeFile(int categoryId, String uri, String customUri, String objectsInString, String generic_stringg, String contentType, int isScannedd, long dateTimee, int isBookmark) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(customUri, "customUri");
        Intrinsics.checkNotNullParameter(objectsInString, "objectsInString");
        Intrinsics.checkNotNullParameter(generic_stringg, "generic_stringg");
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        this.categoryId = categoryId;
        this.uri = uri;
        this.customUri = customUri;
        this.objectsInString = objectsInString;
        this.generic_stringg = generic_stringg;
        this.contentType = contentType;
        this.isScannedd = isScannedd;
        this.dateTimee = dateTimee;
        this.isBookmark = isBookmark;
        this.currentCategoryId = categoryId;
        this.currentUri = uri;
        this.currentCustomUri = customUri;
        this.currentObjectsInString = objectsInString;
        this.currentGenericStringg = generic_stringg;
        this.currentContentType = contentType;
        this.currentIsScannedd = isScannedd;
        this.currentDateTimee = dateTimee;
    }

    public final void setCurrentCategoryId(int currentCategoryId) {
        this.currentCategoryId = currentCategoryId;


    }

    

    /**
     * Null throws NullPointerException here, whereas setCurrentUri and setCurrentCustomUri accept
     * null.
     */
    public final void setCurrentContentType(String currentContentType) {
        Intrinsics.checkNotNullParameter(currentContentType, "<set-?>");
        this.currentContentType = currentContentType;


    }

    

    public final void setCurrentCustomUri(String currentCustomUri) {

        this.currentCustomUri = currentCustomUri;


    }

    

    /**
     * Prints only the nine constructor values; index and the current* fields do not appear.
     */
    public String toString() {
        return "QrCodeFile(categoryId=" + this.categoryId + ", uri=" + this.uri + ", customUri=" + this.customUri + ", objectsInString=" + this.objectsInString + ", generic_stringg=" + this.generic_stringg + ", contentType=" + this.contentType + ", isScannedd=" + this.isScannedd + ", dateTimee=" + this.dateTimee + ", isBookmark=" + this.isBookmark + ")";
    }

    public final void setCurrentObjectsInString(String currentObjectsInString) {
        Intrinsics.checkNotNullParameter(currentObjectsInString, "<set-?>");
        this.currentObjectsInString = currentObjectsInString;


    }

    

    public final void setCurrentDateTimee(long currentDateTimee) {
        this.currentDateTimee = currentDateTimee;


    }

    

    public final void setCurrentGenericStringg(String currentGenericStringg) {
        Intrinsics.checkNotNullParameter(currentGenericStringg, "<set-?>");
        this.currentGenericStringg = currentGenericStringg;


    }

    

    /**
     * Changing index does not affect equals or hashCode, so an object already in a hash-based
     * collection can still be found after this call.
     */
    public final void setIndex(int index) {
        this.index = index;


    }

    

    public final void setCurrentIsScannedd(int currentIsScannedd) {

        this.currentIsScannedd = currentIsScannedd;


    }

    

    /**
     * The form the scan screens call: a new row is not bookmarked.
     */
    public QrCodeFile(int categoryId, String uri, String customUri, String objectsInString, String generic_stringg, String contentType, int isScannedd, long dateTimee) {
        this(categoryId, uri, customUri, objectsInString, generic_stringg, contentType, isScannedd, dateTimee, 0);
    }

    // isBookmark defaults to 0 when bit 8 of the mask is set
    public QrCodeFile(int categoryId, String uri, String customUri, String objectsInString, String generic_stringg, String contentType, int isScannedd, long dateTimee, int isBookmark, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Only the 256 bit is tested. For example, mask 255 keeps the given isBookmark, while mask
        // 257 gives 0. The marker argument is not used.
        this(categoryId, uri, customUri, objectsInString, generic_stringg, contentType, isScannedd, dateTimee, (mask & 256) != 0 ? 0 : isBookmark);
    }
}
