/*
 * Reads device identifiers from telephony, secure settings, Wi-Fi and Bluetooth, and derives one
 * fixed-length hex ID from some of them. getUniqueID joins the build-field digit string with the
 * Wi-Fi and Bluetooth MAC text and returns their MD5 digest as 32 upper-case hex characters.
 */
package hk.evdero.www.tools;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 获取机器识别码
 */
public class DeviceUtil {

    private Context mContext;

    public DeviceUtil(Context context) {
        this.mContext = context;
    }


    public String getIMEI() {
        TelephonyManager TelephonyMgr = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE granted, an empty string is returned and getDeviceId is not
        // called.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return TelephonyMgr.getDeviceId();
    }

    public String getPesudoUniqueID() {
        // Each Build field adds the last digit of its length after the fixed "35" prefix, one
        // digit for each of the thirteen fields; a BRAND of length 7 adds "7", and one of length
        // 12 adds "2".
        String dev_number = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);
        return dev_number;
        //15 位
    }


    public String getAndroidID() {
        //若恢复出厂设置会改变
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        //16 位
    }

    public String getWLANMACAddress() {
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //wifi 关闭后，将获取不到Mac 地址
        return wm.getConnectionInfo().getMacAddress();
    }

    public String getBTMACAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns null when the device has no Bluetooth adapter.
        return adapter == null ? null : adapter.getAddress();
    }

    public String getUniqueID() {
        // A null MAC from either lookup is joined as the text "null", so the digest input is
        // always a non-null string.
        String m_szLongID = getPesudoUniqueID() + getWLANMACAddress()
                + getBTMACAddress();

        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The byte count passed is the string's char count, which equals the encoded length for
        // ASCII text such as MAC addresses.
        m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
        byte p_md5Data[] = m.digest();
        StringBuilder m_szUniqueID = new StringBuilder();
        int b;
        for (int i = 0; i < p_md5Data.length; i++) {
            b = (0xFF & p_md5Data[i]);
            // Values up to 0xF get a leading zero so every byte yields two hex digits: 0x0A
            // becomes "0a", then "0A" after upper-casing.
            if (b <= 0xF) {
                m_szUniqueID.append("0");
            }
            m_szUniqueID.append(Integer.toHexString(b));
        }
        return m_szUniqueID.toString().toUpperCase();
    }

}
