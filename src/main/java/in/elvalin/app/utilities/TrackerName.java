package in.elvalin.app.utilities;

/**
 * Identifies which tracker to use.
 */
public enum  TrackerName {
    /**
     * ordinal() follows declaration order, so reordering changes the ordinals.
     */
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}
