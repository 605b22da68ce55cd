package cn.ralvitor.epai.common;

import android.app.Activity;

/**
 * The base of every screen.
 */
public class EActivity extends Activity {
}
