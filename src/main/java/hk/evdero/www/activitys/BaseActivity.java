/*
 * Base screen with one optional destroy listener, registered by other code; onDestroy notifies the
 * listener, clears it, then runs the superclass destroy.
 */
package hk.evdero.www.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import hk.evdero.www.interfaces.OnActivityDestroyListener;

public class BaseActivity extends AppCompatActivity {
    private OnActivityDestroyListener onActivityDestroyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Registering replaces any earlier listener; only one is kept at a time.
     */
    public void registerOnActivityDestroyListener(OnActivityDestroyListener onActivityDestroyListener) {
        this.onActivityDestroyListener = onActivityDestroyListener;
    }

    public void unregisterOnActivityDestroyListener() {
        this.onActivityDestroyListener = null;
    }

    @Override
    protected void onDestroy() {
        if (onActivityDestroyListener != null)
            onActivityDestroyListener.onActivityDestroy();

        unregisterOnActivityDestroyListener();
        super.onDestroy();
    }
}
