package com.galtevik.scanner.qrcodescannerapp.views.activities

/** The amount of a store price ("$1.99" -> "1.99"); screens put the currency code before it. */
object PriceFormatter {

    @JvmStatic
    fun format(price: String?): String =
        price.orEmpty().filter { it.isDigit() || it == '.' || it == ',' }.trim('.', ',')

}
