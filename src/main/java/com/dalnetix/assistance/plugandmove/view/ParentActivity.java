package com.dalnetix.assistance.plugandmove.view;

import android.app.Activity;

/**
 * Common base of the splash, static pages and coach screens.
 */
public class ParentActivity extends Activity {
}
