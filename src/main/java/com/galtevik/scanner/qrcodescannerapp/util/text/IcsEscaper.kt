package com.galtevik.scanner.qrcodescannerapp.util.text

/**
 * Escapes a value for an iCalendar TEXT property (RFC 5545 3.3.11): backslash, semicolon and comma
 * get a backslash, and a line break becomes "\n".
 */
object IcsEscaper {

    @JvmStatic
    fun escape(text: String): String {
        val sb = StringBuilder(text.length)
        var i = 0
        while (i < text.length) {
            when (val c = text[i]) {
                '\\', ';', ',' -> sb.append('\\').append(c)
                '\r' -> {
                    sb.append("\\n")
                    if (i + 1 < text.length && text[i + 1] == '\n') i++
                }
                '\n' -> sb.append("\\n")
                else -> sb.append(c)
            }
            i++
        }
        return sb.toString()
    }
}
