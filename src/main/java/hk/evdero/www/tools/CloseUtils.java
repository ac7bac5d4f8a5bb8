/*
 * Closes any number of resources in turn. A failure on one is printed and the loop moves on, so no
 * IOException reaches the caller.
 */
package hk.evdero.www.tools;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * 关闭流, 跳过 null
     */
    public static void close(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
