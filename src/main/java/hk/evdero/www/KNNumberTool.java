/*
 * Converts input-box text to an int, with 0 for anything that does not parse.
 */
package hk.evdero.www;

public class KNNumberTool {

    /**
     * 输入框文本转整数, 空或非整数返回 0
     */
    public static int parseInt(String s) {
        try {
            // Null text or out-of-range text such as "2147483648" also ends in the catch and
            // returns 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
