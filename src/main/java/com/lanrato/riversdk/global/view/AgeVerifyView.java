/*
 * Builds a non-cancelable two-button dialog. It reads the required age from an integer resource,
 * formats that age into the prompt, and sends the player's answer to the AgeListener.
 */
package com.lanrato.riversdk.global.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.global.age.AgeListener;

/**
 * Asks whether the player is of the game's age level (integer g1_age_level) and tells the
 * listener.
 */
public class AgeVerifyView extends AlertDialog {

    public AgeVerifyView(Activity activity, final AgeListener listener) {
        super(activity);
        // The resource id is found by name at run time; the content string must hold one integer
        // placeholder, e.g. a level of 18 fills it with 18.
        int age = activity.getResources().getInteger(ResourceUtils.getIntegerId(activity, "g1_age_level"));
        setMessage(String.format(ResourceUtils.getString(activity, "g1_age_verify_content"), age));
        // With cancel disabled, back presses can't close it, so the listener hears one of the two
        // answers unless code dismisses the dialog.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, ResourceUtils.getString(activity, "g1_age_over"), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.satifyRequiredAge();
            }
        });
        setButton(BUTTON_NEGATIVE, ResourceUtils.getString(activity, "g1_age_under"), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.underRequiredAge();
            }
        });
    }
}
