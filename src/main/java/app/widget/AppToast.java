package app.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The one toast ToastUtils keeps, so a new message can replace the showing one.
 */
public class AppToast {
    public final Toast toast;

    public AppToast(Toast toast) {
        this.toast = toast;
    }

    public static AppToast make(Context context, CharSequence message, int duration) {
        return new AppToast(Toast.makeText(context, message, duration));
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }
}
