package com.galtevik.scanner.qrcodescannerapp.scanner.fragment

import java.net.URI

/** Text helpers shared by the live scan and the crop scan. */
object ScanTextUtils {

    /**
     * The host of a link without a leading "www.": https://www.youtube.com/watch?v=1 gives
     * youtube.com and whatsapp://send?phone=1 gives send. Text that is no URI with a host throws.
     */
    fun getDomainName(url: String): String {
        val host: String = URI(url).host
        return if (host.startsWith("www.")) host.substring(4) else host
    }
}

/** How often c occurs: "a;b;;c" with ';' gives 3. */
fun String.countChar(c: Char): Int = count { it == c }
