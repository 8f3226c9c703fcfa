/*
 * An empty activity whose onCreate only calls the base class and sets no layout or views.
 */
package com.Evrerio.decodeadservice;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity  {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
