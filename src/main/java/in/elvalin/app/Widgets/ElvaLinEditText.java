/*
 * EditText that applies one of nine bundled fonts chosen by the integer textStyle attribute: the
 * two-argument constructor reads the attribute, and setTextFontStyle turns the index into an asset
 * path loaded through FontCache. The font is set only when the widget is inflated through that
 * constructor; the other two leave the default font in place.
 */
package in.elvalin.app.Widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import in.elvalin.app.R;
import in.elvalin.app.utilities.FontCache;

/**
 *
 * Customized EditText
 */
public class ElvaLinEditText extends EditText{

    /**
     * These values are the integers read from the textStyle attribute and must match that
     * attribute's declared values. Index 4 maps to Roboto Italic here but to Roboto ThinItalic in
     * ElvaLinButton.
     */
    private static final int ROBOTO_REGULAR=0;
    private static final int ROBOTO_BOLD=1;
    private static final int ROBOTO_MEDIUM=2;
    private static final int ROBOTO_LIGHT=3;
    private static final int ROBOTO_ITALIC=4;
    private static final int ROBOTO_CONDENSED_BOLD=5;
    private static final int OPEN_SANS_LIGHT=6;
    private static final int OPEN_SANS_REGULAR=7;
    private static final int OPEN_SANS_SEMI_BOLD =8;

    public ElvaLinEditText(Context context) {
        super(context);
    }

    public ElvaLinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the attribute set declared for ElvaLinTextView, so the same textStyle values apply
        // here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ElvaLinTextView, 0, 0);

        try {
            // A missing attribute yields ROBOTO_REGULAR, so a plain ElvaLinEditText tag in XML
            // still gets Roboto Regular.
            int textStyleIndex = typedArray.getInt(R.styleable.ElvaLinTextView_textStyle,ROBOTO_REGULAR);
            setTextFontStyle(context,textStyleIndex);
        } finally {
            // Recycled in finally so the styled attributes are released even when setTextFontStyle
            // fails.
            typedArray.recycle();
        }
    }

    /**
     * When called with an explicit default style, this constructor never reads textStyle.
     */
    public ElvaLinEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setTextFontStyle(Context context,int textStyleIndex){
        Typeface typeface=null;
        // Each case loads a different asset path, so no two styles share a font file here.
        switch (textStyleIndex){
            case ROBOTO_REGULAR:
                typeface = FontCache.getFont(context, "fonts/Roboto-Regular.ttf");
                break;
            case ROBOTO_BOLD:
                typeface = FontCache.getFont(context, "fonts/Roboto-Bold.ttf");
                break;
            case ROBOTO_MEDIUM:
                typeface = FontCache.getFont(context, "fonts/Roboto-Medium.ttf");
                break;
            case ROBOTO_LIGHT:
                typeface = FontCache.getFont(context, "fonts/Roboto-Light.ttf");
                break;
            case ROBOTO_ITALIC:
                typeface = FontCache.getFont(context, "fonts/Roboto-Italic.ttf");
                break;
            case ROBOTO_CONDENSED_BOLD:
                typeface = FontCache.getFont(context, "fonts/RobotoCondensed-Bold.ttf");
                break;
            case OPEN_SANS_LIGHT:
                typeface = FontCache.getFont(context, "fonts/OpenSans-Light.ttf");
                break;
            case OPEN_SANS_REGULAR:
                typeface = FontCache.getFont(context, "fonts/OpenSans-Regular.ttf");
                break;
            case OPEN_SANS_SEMI_BOLD:
                typeface = FontCache.getFont(context, "fonts/OpenSans-Semibold.ttf");
                break;
            // Anything else, including the value 9 that only the TextView handles, keeps typeface
            // null.
            default:
                break;

        }
        // Passing null resets the widget to the platform default font.
        setTypeface(typeface);
    }
}
