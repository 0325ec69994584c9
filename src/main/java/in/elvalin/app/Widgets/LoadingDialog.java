package in.elvalin.app.Widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import in.elvalin.app.R;

/**
 * A small dialog with a spinner and a wait message, shown while a request runs.
 */
public class LoadingDialog extends Dialog
{
    public LoadingDialog(Context context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_loading_dialog);
    }
}
