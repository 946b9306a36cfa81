/*
 * Stand-in for Google+'s PlusOneButton (play-services-plus is not served): a View that keeps the
 * url it is given; a click hands an ACTION_VIEW intent of the url to the listener, or starts it
 * for a result with the request code.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

public class PlusOneButton extends View implements View.OnClickListener {

    public interface OnPlusOneClickListener {
        void onPlusOneClick(Intent intent);
    }

    private String url;
    private int requestCode;
    private OnPlusOneClickListener listener;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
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
