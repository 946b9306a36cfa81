/*
 * Stand-in for Google+'s PlusOneButton (play-services-plus is not served): a view that shows "+1"
 * on the background its layout gives and keeps the url it is given; a click hands an ACTION_VIEW
 * intent of the url to the listener, or starts it for a result with the request code.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class PlusOneButton extends TextView implements View.OnClickListener {

    public interface OnPlusOneClickListener {
        void onPlusOneClick(Intent intent);
    }

    private String url;
    private int requestCode;
    private OnPlusOneClickListener listener;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setOnClickListener(this);
    }

    public void initialize(String url, int requestCode) {
        this.url = url;
        this.requestCode = requestCode;
        this.listener = null;
    }

    public void initialize(String url, OnPlusOneClickListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (listener != null) {
            listener.onPlusOneClick(intent);
        } else {
            ((Activity) getContext()).startActivityForResult(intent, requestCode);
        }
    }
}
