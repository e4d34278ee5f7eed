package app.resources;

/** View id constants. */
public final class IdResources {
    /**
     * Constant values are inlined into callers; recompile them after changing.
     */
    public static final int primaryId = 2131361795;
    public static final int secondaryId = 2131361808;
}
