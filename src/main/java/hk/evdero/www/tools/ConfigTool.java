/*
 * Reads bundled asset files: the login server address and port from config.properties, and the
 * risk notice text from RiskBook.txt.
 */
package hk.evdero.www.tools;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取APP配置信息工具类
 */
public class ConfigTool {

    public static String[] getLoginServer(Context context) {
        // Slot 0 holds the URL and slot 1 the port; a missing key leaves null in its slot, and an
        // IOException leaves both null.
        String[] loginServer = new String[2];
        Properties p = new Properties();
        try {
            InputStream in = context.getAssets().open("config.properties");
            try {
                p.load(in);
            } finally {
                in.close();
            }

            loginServer[0] = p.getProperty("LoginServerUrl");
            loginServer[1] = p.getProperty("LoginServerPort");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return loginServer;
    }

    public static String readRiskBookText(Context context) {
        int size;
        byte[] buffer;
        String text = null;
        try {
            InputStream is = context.getAssets().open("RiskBook.txt");
            // The buffer is sized from available() on the asset stream and filled by one read,
            // then decoded as UTF-8; on IOException the method returns null.
            size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }
}
