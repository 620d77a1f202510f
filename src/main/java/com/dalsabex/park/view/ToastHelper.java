package com.dalsabex.park.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsabex.park.util.DensityUtil;
import com.dalsabex.uparking.R;

/**
 * Helper used to configure and display Android {@link Toast} message
 */
public class ToastHelper {
    private Context context;
    private Handler handler;
    /**
     * One Toast instance is reused for every message; show() changes only its text and duration.
     */
    private Toast toast;
    private boolean enabled = true;
    private Runnable repeater;

    @SuppressLint("ShowToast")
    public ToastHelper(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.toast = createToast();
    }

    public ToastHelper(Context context) {
        // A Handler created with no arguments uses the calling thread's Looper, so this
        // constructor needs a thread that has one.
        this(context, new Handler());
    }

    /**
     * Just creates Android {@link Toast} instance
     */
    private Toast createToast() {
        Toast toast = new Toast(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast,
                null);

        // The toast is shown 70 dp below the top of the screen, converted to pixels for the device
        // density.
        toast.setGravity(Gravity.TOP, 0, DensityUtil.dipToPx(context, 70.0F));
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    /**
     * Shows the toast message for the given duration; a duration of -1 keeps it showing until {@link #cancel()} is called
     */
    public void show(int text, int duration) {
        TextView toastText = (TextView) this.toast.getView().findViewById(R.id.toast_text);
        toastText.setText(text);

        // Any duration other than -1, such as Toast.LENGTH_SHORT, is passed to the toast
        // unchanged.
        if (duration != -1) {
            toast.setDuration(duration);
            toast.show();
        } else if (enabled) {
            toast.setDuration(Toast.LENGTH_LONG);
            enabled = false;
            showRepeating();
        }
    }

    /**
     * Cancels the toast and stops repeating it
     */
    public void cancel() {
        toast.cancel();
        // The pending repeater is removed, so a repeating toast started again runs alone.
        handler.removeCallbacks(repeater);
        enabled = true;
    }

    /**
     * Shows the toast again every 3 seconds until cancelled
     */
    final void showRepeating() {
        if (!enabled) {
            toast.show();
            // The toast is shown again 3000 ms later, for as long as enabled stays false.
            handler.postDelayed(repeater = new ToastRepeater(this), 3000);
        }
    }
}
