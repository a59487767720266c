/*
 * Handles every dialpad key tap, taking the key's meaning from the integer in the view's tag. Tag
 * 15 deletes the character before the cursor. Tag 13 places a call, or on an empty field loads the
 * last called number and looks up its rate. Tag 14 opens the system add-contact screen with the
 * typed number. Any other tag is appended as a digit, with 10 becoming star and 11 hash, and
 * sounds a DTMF tone through the activity's tone player.
 */
package com.vx.ui.dialpad;

import android.content.Intent;
import android.media.ToneGenerator;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

class DialpadKeyClickListener implements View.OnClickListener {
    final DialerActivity activity;

    DialpadKeyClickListener(final DialerActivity dialerActivity) {
        activity = dialerActivity;
    }

    public void onClick(final View v) {
        // Every key view needs a numeric tag; a missing or non-numeric tag throws here.
        final int dialKey = Integer.parseInt(v.getTag().toString());
        if (dialKey == 15) {
            final int cursorPosition = DialerActivity.numberField.getSelectionStart();
            final String editTextString = DialerActivity.numberField.getText().toString();
            // The rate label is cleared only when the field was already empty before this delete.
            if (editTextString.length() == 0) activity.rateLabel.setText("");
            // With the cursor at zero nothing precedes it, so nothing is deleted. For "12345" with
            // the cursor at 3, the range 2 to 3 is removed, leaving "1245" with the cursor at 2.
            if (cursorPosition > 0) {
                final StringBuffer dialbuff = new StringBuffer(editTextString);
                dialbuff.delete(cursorPosition - 1, cursorPosition);
                DialerActivity.numberField.setText(dialbuff.toString());
                DialerActivity.numberField.setSelection(cursorPosition - 1);
            }
        } else if (dialKey == 13) {
            if (DialerActivity.numberField.getText().toString().trim().length() == 0) {
                // Empty field: redial the last called number
                if (activity.prefs.getString("lastcallnumber").trim().length() > 0 && activity.prefs.getString("lastcallnumber").trim().length() < 25) {
                    // A saved number is used only when its trimmed length is between 1 and 24. It
                    // is put in the field with the cursor placed at its trimmed length, and then
                    // its rate is requested.
                    DialerActivity.numberField.setText("" + activity.prefs.getString("lastcallnumber"));
                    DialerActivity.numberField.setSelection(activity.prefs.getString("lastcallnumber").trim().length());
                    // rateNumber must be set before RateLookupTask runs, because the task reads it
                    // from the activity.
                    activity.rateNumber = DialerActivity.numberField.getText().toString().trim();
                    new RateLookupTask(activity).execute(new Void[0]);
                } else {
                    Toast.makeText(activity.getApplicationContext(), "Please enter number", 1000).show();
                }
            } else if (DialerActivity.numberField.getText().toString().trim().length() == 0) {
                Toast.makeText(activity.getApplicationContext(), "Please enter number", 1000).show();
            } else if (DialerActivity.numberField.getText().toString().trim().length() > 0) {
                // Nothing happens while the activity's callInProgress flag is set;
                // StartOutgoingCallRunnable clears that flag once the in-call screen has been
                // started.
                if (!activity.callInProgress) activity.placeCall();
            } else {
                Toast.makeText(activity.getApplicationContext(), "Please enter number", Toast.LENGTH_SHORT).show();
            }
        } else if (dialKey == 14) {
            if (DialerActivity.numberField.getText().toString().trim().length() == 0) {
                Toast.makeText(activity.getApplicationContext(), "Please enter number", 1000).show();
            } else if (DialerActivity.numberField.getText().length() != 0) {
                // The typed number, untrimmed, is passed as the phone extra of an insert intent
                // for a new contact.
                final Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
                addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, DialerActivity.numberField.getText().toString());
                activity.startActivity(addContactIntent);
            } else {
                Toast.makeText(activity.getApplicationContext(), "Please Enter Number", 1000).show();
            }
        } else {
            String digit = null;
            switch (dialKey) {
            case 10:
                digit = "*";
                break;
            case 11:
                digit = "#";
                break;
            default:
                // Tags 0 to 9 become their own digit, and any other unlisted tag is appended as
                // its decimal text, so a tag of 12 would add "12".
                digit = Integer.toString(dialKey);
                break;
            }

            // The digit is appended before any tone is played, so a tone failure still leaves the
            // digit in the field.
            activity.appendDigit(digit);

            // Digits 0 to 9 use the matching tone, hash uses tone A and star falls through to tone
            // B. If playing throws, tone 0 is tried instead.
            try {
                if (digit.equals("0")) {
                    activity.tonePlayer.playTone(ToneGenerator.TONE_DTMF_0);
                } else if (digit.equals("1")) {
                    activity.tonePlayer.playTone(ToneGenerator.TONE_DTMF_1);
                } else if (digit.equals("2")) {
                    activity.tonePlayer.playTone(ToneGenerator.TONE_DTMF_2);
                } else if (digit.equals("3")) {
                    activity.tonePlayer.playTone(ToneGenerator.TONE_DTMF_3);
                } else if (digit.equals("4")) {
                    activity.tonePlayer.playTone(ToneGenerator.TONE_DTMF_4);
                } else if (digit.equals("5")) {
                    activity.tonePlayer.playTone(ToneGenerator.TONE_DTMF_5);
                } else if (digit.equals("6")) {
                    activity.tonePlayer.playTone(ToneGenerator.TONE_DTMF_6);
                } else if (digit.equals("7")) {
                    activity.tonePlayer.playTone(ToneGenerator.TONE_DTMF_7);
                } else if (digit.equals("8")) {
                    activity.tonePlayer.playTone(ToneGenerator.TONE_DTMF_8);
                } else if (digit.equals("9")) {
                    activity.tonePlayer.playTone(ToneGenerator.TONE_DTMF_9);
                } else if (digit.equals("#")) {
                    activity.tonePlayer.playTone(ToneGenerator.TONE_DTMF_A);
                } else {
                    activity.tonePlayer.playTone(ToneGenerator.TONE_DTMF_B);
                }
            } catch (Exception ex) {
                activity.tonePlayer.playTone(ToneGenerator.TONE_DTMF_0);
            }
        }
    }
}
