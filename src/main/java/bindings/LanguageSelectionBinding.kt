package bindings

/** The views LanguageSelectionActivity keeps from its layout (0x7f0d0026); it casts them at use. */
class LanguageSelectionBinding {
    var backButton: Any? = null
    var adContainer: Any? = null
    var nativeAdBinding: Any? = null
    var recyclerView: Any? = null
}
