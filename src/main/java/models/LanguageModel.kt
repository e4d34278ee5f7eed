package models

/** A language the app offers: its code (as Locale takes it) and its name in that language. */
data class LanguageModel(val code: String, val displayName: String)
