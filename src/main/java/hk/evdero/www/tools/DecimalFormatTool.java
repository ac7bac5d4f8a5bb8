/*
 * Builds a DecimalFormat that rounds half up, with no grouping, and keeps as many fraction digits
 * as the value shows when printed without grouping.
 */
package hk.evdero.www.tools;

import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 按数值的小数位数生成格式化对象
 */
public class DecimalFormatTool {

    public static DecimalFormat getDecimalFormat(double value) {
        DecimalFormat decimalFormat;
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(100);
        String sValue = nf.format(value);
        // Only values greater than their int truncation take the fractional path; whole numbers
        // get pattern "#", so 3.0 formats as "3".
        if ((int) value < value) {
            StringBuilder decimalS = new StringBuilder("0");
            if (sValue.contains(".")) {
                BigInteger fractional = new BigInteger(sValue.split("\\.")[1]);
                if (fractional.signum() > 0) {
                    decimalS.append(".");
                    // One zero per printed fraction digit: 2.5 gives pattern "0.0" and 1.25 gives
                    // "0.00"; an all-zero fraction adds no decimal point.
                    int count = sValue.split("\\.")[1].length();
                    for (int i = 1; i <= count; i++) {
                        decimalS.append("0");
                    }
                }
            }
            decimalFormat = new DecimalFormat(decimalS.toString());
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            decimalFormat.setGroupingUsed(false);
        } else {
            decimalFormat = new DecimalFormat("#");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            decimalFormat.setGroupingUsed(false);
        }
        return decimalFormat;
    }
}
