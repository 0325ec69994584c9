package in.elvalin.app.utilities;

/**
 * Values stored in a listing's packing, loading and lift fields. In each array index 0 means the
 * origin only, 1 the destination only and 2 both; "none" means neither.
 */
public class Constants
{
    public static final String[] VALUE_PACKING_STATES = {"origin", "destination", "both"};
    public static final String[] VALUE_LOADING_STATES = {"origin", "destination", "both"};
    public static final String[] VALUE_LIFT_STATES = {"origin", "destination", "both"};
}
