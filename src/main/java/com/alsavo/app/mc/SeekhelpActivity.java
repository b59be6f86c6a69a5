/*
 * Launch screen that adds SeekhelpFragment as its whole content on first creation.
 */
package com.alsavo.app.mc;

import android.app.Activity;
import android.os.Bundle;

/**
 * The start: hosts SeekhelpFragment.
 */
public class SeekhelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new SeekhelpFragment()).commit();
        }
    }
}
