package smf.upgrade

import android.content.Context
import com.ixnevex.smf.platform.utils.getSimOperator

object NetworkUtils {
    /** The SIM operator code a strategy's isp list names: 0 mobile, 1 unicom, 2 telecom, -2 none. */
    @JvmStatic
    fun getOperator(context: Context): String = getSimOperator(context).toString()
}
