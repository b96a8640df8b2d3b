// Stand-in for the EaseUI kit of the Hyphenate chat SDK (not served in the form the app calls): the base of its screens.
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
