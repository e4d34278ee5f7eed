/*
 * Holds the app's language choices as a hard-coded list of LanguageModel pairs, so adding,
 * dropping or reordering a language means editing this list.
 */
package utils

import models.LanguageModel

/** The languages offered on the language screen, in list order. */
object LanguageProvider {

    /**
     * Each call builds a fresh list of 15 entries, with English first and the rest ordered by
     * code; each entry pairs a two-letter code with the language's name written in that language.
     */
    @JvmStatic
    fun getLanguages(): List<LanguageModel> = listOf(
        LanguageModel("en", "English"),
        LanguageModel("ar", "العربية"),
        LanguageModel("de", "Deutsch"),
        LanguageModel("es", "Español"),
        LanguageModel("fr", "Français"),
        LanguageModel("hi", "हिन्दी"),
        LanguageModel("it", "Italiano"),
        LanguageModel("ja", "日本語"),
        LanguageModel("ko", "한국어"),
        LanguageModel("pt", "Português"),
        LanguageModel("ru", "Русский"),
        LanguageModel("tr", "Türkçe"),
        LanguageModel("ur", "اردو"),
        LanguageModel("vi", "Tiếng Việt"),
        LanguageModel("zh", "中文"),
    )
}
