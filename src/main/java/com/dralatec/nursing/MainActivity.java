/*
 * Empty activity that takes all its behavior from the Android Activity base class.
 */
package com.dralatec.nursing;

import android.app.Activity;

public class MainActivity extends Activity {

}
