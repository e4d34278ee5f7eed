/*
 * Mirrors two view ids from the generated R class as static ints here.
 */
package app.resources;

import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

/** View id constants. */
public final class IdResources {
    public static final int primaryId = R.id.primaryId;
    public static final int secondaryId = R.id.secondaryId;
}
