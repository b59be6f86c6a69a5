/*
 * Builds a titled message dialog with a row of equal-width buttons, or a progress dialog with the
 * same message. Set the title and message, add buttons, then call show. The built dialog is kept
 * so that dismiss can close it, and every button press calls dismiss. showProgressDialog replaces
 * the kept dialog with the progress dialog.
 */
package com.alsavo.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class DDAlert {

    private final Context context;
    private final LinearLayout buttons;
    private String title, message;
    private Dialog dialog;

    public DDAlert(Context context) {
        this.context = context;
        buttons = new LinearLayout(context);
    }

    public DDAlert setTitle(String title) {
        this.title = title;
        return this;
    }

    public DDAlert setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * A press closes the dialog, then calls the listener.
     */
    public void addButton(String text, final View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs. A null listener makes the press
                // throw after the dialog has closed.
                dismiss();
                listener.onClick(v);
            }
        });
        // A width of 0 with weight 1 shares the row equally, so three buttons get a third each. -2
        // is WRAP_CONTENT for the height.
        buttons.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
    }

    public void show() {
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(buttons).show();
    }

    public void dismiss() {
        // Does nothing until show or showProgressDialog has created a dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public DDAlert showProgressDialog(boolean cancelable, DialogInterface.OnCancelListener listener) {
        ProgressDialog progress = new ProgressDialog(context);
        // Uses the text given to setMessage beforehand. The title and buttons are not used here.
        progress.setMessage(message);
        progress.setCancelable(cancelable);
        progress.setOnCancelListener(listener);
        progress.show();
        dialog = progress;
        return this;
    }
}
