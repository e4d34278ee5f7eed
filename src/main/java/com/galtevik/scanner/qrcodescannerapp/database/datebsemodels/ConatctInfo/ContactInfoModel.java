/*
 * Empty class kept through @Keep; it declares no fields or methods.
 */
package com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.ConatctInfo;

import androidx.annotation.Keep;

@Keep
public final class ContactInfoModel {
}
