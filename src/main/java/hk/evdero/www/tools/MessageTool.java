/*
 * Builds android.os.Message objects from Message.obtain, setting what to the action code and
 * attaching a Bundle. The Bundle holds one value under the given key, or is one the caller
 * supplies.
 */
package hk.evdero.www.tools;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import java.util.ArrayList;

public class MessageTool<T> {
    public  Message getMsg(int action, String key, T t) {
        Bundle bundle = new Bundle();
        // The cast requires t to implement Parcelable; any other T fails here with a
        // ClassCastException.
        bundle.putParcelable(key, (Parcelable) t);

        Message msg = Message.obtain();
        msg.what = action;
        msg.setData(bundle);
        return msg;
    }
    public  Message getMsg(int action, String key, int t) {
        Bundle bundle = new Bundle();
        bundle.putInt(key,  t);

        Message msg = Message.obtain();
        msg.what = action;
        msg.setData(bundle);
        return msg;
    }

    public  Message getMsg(int action, String key, ArrayList<T> t) {
        Bundle bundle = new Bundle();
        // The raw cast lets any list through, but its elements still need to be Parcelable for the
        // bundle to be parceled.
        bundle.putParcelableArrayList(key, (ArrayList) t);

        Message msg = Message.obtain();
        msg.what = action;
        msg.setData(bundle);
        return msg;
    }


    public  Message getMsg(int action, Bundle bundle) {
        Message msg = Message.obtain();
        msg.what = action;
        msg.setData(bundle);
        return msg;
    }
}
