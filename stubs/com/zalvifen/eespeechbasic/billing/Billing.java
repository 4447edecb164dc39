// Stand-in for the app store's billing service, which cannot be had here: nobody is subscribed and
// no purchase goes through.
package com.zalvifen.eespeechbasic.billing;

public class Billing {
    public static boolean isSubscribed() {
        return false;
    }

    /** Asks the store to buy the subscription; answers whether the purchase went through. */
    public static boolean subscribe() {
        return false;
    }
}
