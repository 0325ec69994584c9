package in.elvalin.app.utilities;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font from assets once and hands out the same Typeface afterwards.
 */
public class FontCache
{
    private static HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

    /**
     * fontName is a path under assets, for example "fonts/Roboto-Regular.ttf".
     */
    public static synchronized Typeface getFont(Context context, String fontName)
    {
        Typeface typeface = fontCache.get(fontName);
        if (typeface == null)
        {
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            fontCache.put(fontName, typeface);
        }
        return typeface;
    }
}
