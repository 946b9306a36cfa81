/*
 * Shows a title-less feedback dialog with a yes button, a no button and, optionally, a +1 button.
 * The constructor inflates the layout, sets the button labels and the title, and wires each
 * button. Yes and no dismiss the dialog before calling the caller's listener. The +1 button logs
 * an analytics event, starts the +1 intent for a result, then dismisses.
 */
package com.jalsario.planets.application.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;
import com.jalsario.planets.application.FishApplication;
import com.windmill.wallpaper.library.R;

public class RateDialog extends Dialog {

  /**
   * Request code sent with the +1 intent, so the host activity can tell this result apart from
   * others when it comes back.
   */
  private static final int PLUS_CLICKED_FROM_DIALOG = 1001;

  TextView title;
  Button buttonNo;
  Button buttonYes;
  PlusOneButton mPlusOneButton;

  public RateDialog(final Context context, int strTitle, int strButtonYes, int strButtonNo,
      boolean isPlusInside, android.view.View.OnClickListener listenerYes, android.view.View.OnClickListener listenerNo) {

    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.dialog_feedback);

    title = (TextView) findViewById(R.id.dialog_text);
    buttonNo = (Button) findViewById(R.id.dialog_button_no);
    buttonYes = (Button) findViewById(R.id.dialog_button_yes);
    mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

    // With a title string of "Rate" this reads "Rate <app name>?". It is used only when the +1
    // button is shown; otherwise the bare title string appears.
    final String message = context.getString(strTitle) + " " + context.getString(R.string.app_name) + "?";

    buttonNo.setText(strButtonNo);
    buttonYes.setText(strButtonYes);

    if (isPlusInside) {
      mPlusOneButton.setVisibility(View.VISIBLE);
      title.setText(message);
    } else {
      mPlusOneButton.setVisibility(View.GONE);
      title.setText(strTitle);
    }

    buttonNo.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Dismissing first means the listener runs after the dialog is gone; listenerNo and
        // listenerYes must be non-null or the click throws.
        dismiss();
        listenerNo.onClick(v);
      }
    });

    buttonYes.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dismiss();
        listenerYes.onClick(v);
      }
    });

    mPlusOneButton.initialize(context.getString(R.string.plus_one_url),
        new PlusOneButton.OnPlusOneClickListener() {

          @Override
          public void onPlusOneClick(Intent intent) {

            // The cast below requires the context given to the constructor to be an Activity,
            // since the +1 result is delivered to it.
            Tracker t = FishApplication.getTracker();
            t.send(new HitBuilders.EventBuilder()
                .setCategory("Cross-promotion")
                .setAction("G+ button pressed")
                .build());

            ((Activity) context).startActivityForResult(intent, PLUS_CLICKED_FROM_DIALOG);

            dismiss();
          }
        });
  }
}
