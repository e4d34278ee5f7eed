package callbacks;

/**
 * Marks the screen that hosts the batch results list.
 */
public interface BatchResultsCallback {
}
