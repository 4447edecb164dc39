/*
 * The state text is set once on creation from Billing.isSubscribed and rewritten after each tap
 * from the boolean that Billing.subscribe returns; nothing else refreshes it.
 */
package com.zalvifen.eespeechbasic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvifen.eespeechbasic.billing.Billing;

/**
 * Shows whether the user is subscribed, as billing answers, and asks billing to buy.
 */
public class SubscriptionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions);
        final TextView state = findViewById(R.id.subscription_state);
        state.setText(Billing.isSubscribed() ? R.string.subscribed : R.string.not_subscribed);
        findViewById(R.id.subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false answer shows purchase_failed rather than not_subscribed, so a failed
                // attempt reads differently from never trying.
                state.setText(Billing.subscribe() ? R.string.subscribed : R.string.purchase_failed);
            }
        });
    }
}
