/*
 * Small string helpers: decoding bytes as GBK text and formatting a double to a fixed number of
 * decimals.
 */
package hk.evdero.www.tools;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;

public class StringTool {

    /**
     * Returns null when bt is null or GBK is unsupported.
     */
    public static String getGBK_Str(byte[] bt) {
        String str = null;
        if (bt != null) {
            try {
                str = new String(bt, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return  str;
    }

    /**
     * @param LaterCount 保留几位
     */

    public static String formatNumber(double d, int LaterCount) {

        // Uses the default locale, so the decimal separator can vary. Grouping is off and the
        // minimum and maximum fraction digits are equal, so formatNumber(1234.5, 2) gives
        // "1234.50" where the separator is a dot, rounding half-even.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(LaterCount);
        nf.setMaximumFractionDigits(LaterCount);
        nf.setGroupingUsed(false);
        return nf.format(d);
    }


}
