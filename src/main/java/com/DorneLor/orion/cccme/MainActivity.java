/*
 * Starts the Cordova web app: after Cordova's setup in super.onCreate, it loads the configured
 * launchUrl.
 */
package com.DorneLor.orion.cccme;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
