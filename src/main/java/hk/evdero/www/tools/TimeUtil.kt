/*
 * Formats seconds since the epoch as a 24-hour HH:mm:ss string.
 */
package hk.evdero.www.tools

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class TimeUtil {

    companion object {
        @JvmStatic
        fun SimpleTime(second: Long): String {
            val mhs: DateFormat = SimpleDateFormat("HH:mm:ss")
            // Scaled to milliseconds and formatted in the default time zone, so 3661 gives
            // 01:01:01 under UTC.
            return mhs.format(Date(second * 1000))
        }
    }

}
