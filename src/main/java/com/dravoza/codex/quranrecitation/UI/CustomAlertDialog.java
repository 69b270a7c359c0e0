/*
 * Builds and shows alert dialogs with different button layouts from one AlertDialog.Builder per
 * instance, and keeps the last shown dialog so destroyMe can cancel it. Because the builder is
 * reused, any title, message, button or cancelability set by one call stays for the next call
 * unless that call overwrites it. Dialogs start out non-cancelable, so the user has to close them
 * with a button.
 */
package com.dravoza.codex.quranrecitation.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomAlertDialog {
    /**
     * Shared by every create method, so its settings build up from one call to the next.
     */
    AlertDialog.Builder builder;
    /**
     * Last dialog created; it is null until a create or notification method runs.
     */
    Dialog dialog;


    public CustomAlertDialog(Context context) {
        builder = new AlertDialog.Builder(context);
        // Back presses and outside touches will not dismiss dialogs unless createNeutralCancelable
        // turns this on.
        builder.setCancelable(false);
    }

    public void createQuestion(String title, String message, String positiveTxt, String negativeText,
                               DialogInterface.OnClickListener positiveListener,DialogInterface.OnClickListener negativeListener) {
        // Set Dialog Title
        builder.setTitle(title);
        builder.setMessage(message);

        // Set Positive Button
        builder.setPositiveButton(positiveTxt,positiveListener);
        // Set Negative Button
        builder.setNegativeButton(negativeText,negativeListener);

        // Each call creates a new Dialog and replaces this field, so destroyMe only reaches the
        // most recent one.
        dialog = builder.create();
        dialog.show();
    }

    public void setNotification(String message,String positiveTxt,DialogInterface.OnClickListener positiveListener){
        // Set Dialog Title
        builder.setTitle("");
        builder.setMessage(message);

        builder.setPositiveButton(positiveTxt,positiveListener);
        builder.setNegativeButton(null,null);

        dialog = builder.create();
        dialog.show();
    }

    public void createQuestionMultipleBtn(String title, String message, String positiveTxt, String negativeText,String neutralTxt,
                                          DialogInterface.OnClickListener positiveListener,
                                          DialogInterface.OnClickListener negativeListener,
                                          DialogInterface.OnClickListener neutralListener) {
        // Set Dialog Title
        builder.setTitle(title);
        builder.setMessage(message);

        // Set Positive Button
        builder.setPositiveButton(positiveTxt,positiveListener);
        // Set Negative Button
        builder.setNegativeButton(negativeText,negativeListener);

        builder.setNeutralButton(neutralTxt,neutralListener);

        dialog = builder.create();
        dialog.show();
    }

    public void createNeutral(String title, String message, String neutralBtnTxt,
                              DialogInterface.OnClickListener neutralListener) {

        // Set Dialog Title
        builder.setTitle(title);
        builder.setMessage(message);
        // Set Positive Button
        builder.setPositiveButton(neutralBtnTxt,neutralListener);

        dialog = builder.create();
        dialog.show();
    }

    public void createNeutralCancelable(String title, String message, String neutralBtnTxt,
                                        DialogInterface.OnClickListener neutralListener, boolean isCancelable) {

        if(isCancelable){
            // Nothing sets this back to false, so later dialogs from this instance stay cancelable
            // as well.
            builder.setCancelable(true);

        }

        // Set Dialog Title
        builder.setTitle(title);
        builder.setMessage(message);
        // Set Positive Button
        builder.setPositiveButton(neutralBtnTxt,neutralListener);

        dialog = builder.create();
        dialog.show();
    }

    public void createNeutral(String title, String message) {

        // Set Dialog Title
        builder.setTitle(title);
        builder.setMessage(message);
        // Set Positive Button
        builder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog; this button takes no other action.
                dialog.cancel();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    public void createTryAgain(String title, String message,
                               DialogInterface.OnClickListener positiveListener) {
        // Set Dialog Title
        builder.setTitle(title);
        builder.setMessage(message);
        // Set Positive Button
        builder.setPositiveButton("Try Again!",positiveListener);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog = builder.create();
        dialog.show();
    }


    public void destroyMe() {
        // A create or notification method must have run first, because before that the dialog
        // field is null.
        dialog.cancel();
    }

}
