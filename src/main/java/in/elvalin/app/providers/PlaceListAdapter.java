package in.elvalin.app.providers;

/**
 * Held by LocationFragment for place suggestions; nothing builds or uses it yet.
 */
public class PlaceListAdapter
{
}
