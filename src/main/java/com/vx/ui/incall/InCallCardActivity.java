/*
 * Shows one call: the number from the ContactNum extra, a state line and an End button. An ISCall
 * extra of "outgoing" places a new call on the engine account saved under AccID; any other value
 * takes the id of a running call from the CallID extra. Either way the id kept in callId is what
 * End hands to the engine before the screen closes.
 */
package com.vx.ui.incall;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.haramaintel.app.R;
import com.vx.utils.PreferenceProvider;

import vx.plt.SWIGTYPE_p__VX_ERROR;
import vx.plt.VoxEngine;

/**
 * The call screen. "outgoing" makes the call on the engine's registered account; "notification"
 * shows the call that is already up. End releases the call.
 */
public class InCallCardActivity extends Activity {

    private int callId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incall);
        String number = getIntent().getStringExtra("ContactNum");
        TextView state = findViewById(R.id.incall_state);
        ((TextView) findViewById(R.id.incall_number)).setText(number);
        if ("outgoing".equals(getIntent().getStringExtra("ISCall"))) {
            callId = VoxEngine.JNI_VX_MakeCall(new PreferenceProvider(this).getInt("AccID"), number, new SWIGTYPE_p__VX_ERROR());
            // Any id of zero or more counts as a placed call.
            state.setText(callId >= 0 ? "Calling..." : "Call Failed");
        } else {
            callId = Integer.parseInt(getIntent().getStringExtra("CallID"));
            state.setText("In Call");
        }
        findViewById(R.id.end_button).setOnClickListener(view -> {
            VoxEngine.JNI_VX_ReleaseCall(callId, new SWIGTYPE_p__VX_ERROR());
            finish();
        });
    }
}
