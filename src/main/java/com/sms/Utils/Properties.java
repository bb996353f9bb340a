/*
 * One static switch, read wherever the free and premium builds behave differently.
 */
package com.sms.Utils;

public class Properties {

    /**
     * False in the free build: pdf export leads to the store page and interstitials show.
     */
    public static boolean IsPremiumApp = false;
}
