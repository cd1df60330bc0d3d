/*
 * Decides whether to offer an app upgrade and uploads reports about it. getUpgradeInfo gets a
 * Strategy through checkStrategy, passing an interval of 1000 ms for user requests or 60000 ms
 * otherwise. It drops the strategy unless its target build is above the installed version code.
 * For automatic checks it then applies force and the regularPush rule, using the last offered
 * update id and time kept in SharedPreferences. When an UpgradeInfo is returned, saveUpdateRecord
 * stores that id and the current time for the next automatic check. The StrategyUseCase methods
 * are passed on to StrategyUseCaseImpl unchanged.
 */
package com.ixnevex.smf.upgrade.internal

import android.content.Context
import android.content.SharedPreferences
import com.ixnevex.smf.platform.utils.getVersionCode
import com.ixnevex.smf.upgrade.internal.pojo.BaseData
import com.ixnevex.smf.upgrade.internal.pojo.Report
import com.ixnevex.smf.upgrade.internal.pojo.Strategy
import com.ixnevex.smf.upgrade.pojo.UpgradeInfo
import java.util.Calendar

internal class UpgradeUseCase : StrategyUseCase {

  private val strategyUseCase = StrategyUseCaseImpl()
  private val repository = UpgradeRepository()

  /**
   * Moves the stored time to the start of its day, adds seven days and checks whether now has
   * reached that point. For example, a time of Monday 23:00 gives true from the next Monday 00:00,
   * which is six days and one hour later.
   */
  private fun isOneWeekPassed(time: Long): Boolean {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = time
    val year = calendar[Calendar.YEAR]
    val month = calendar[Calendar.MONTH]
    val day = calendar[Calendar.DAY_OF_MONTH]
    // clear() resets the time-of-day fields so the target is midnight. day + 7 may pass the end of
    // the month, and a lenient Calendar rolls it into the next month.
    calendar.clear()
    calendar[Calendar.YEAR] = year
    calendar[Calendar.MONTH] = month
    calendar[Calendar.DAY_OF_MONTH] = day + 7
    return System.currentTimeMillis() >= calendar.time.time
  }

  suspend fun uploadReport(
    context: Context,
    info: UpgradeInfo
  ): Boolean {
    val report = Report.build(
      context,
      info.all,
      info.updateId, info.taskId,
      info.regularPush
    )
    // Wraps the report in a BaseData envelope with code 200; the Boolean result is whatever
    // repository.report returns.
    val data =
      BaseData<Report>()
    data.code = 200
    data.data = report
    return repository.report(
      context,
      data
    )
  }

  suspend fun getUpgradeInfo(
    context: Context,
    forUser: Boolean = false
  ): UpgradeInfo? {
    val vCode = getVersionCode(context) ?: return null
    val timeInterval = if (forUser) SEC else MIN
    val strategy = checkStrategy(context, timeInterval) {
      repository.getStrategy()
    } ?: return null
    // targetBuild is a String, so toLong throws on non-numeric text, and that case also means no
    // upgrade. With vCode 42, a targetBuild of "42" returns null and "43" continues.
    try {
      val targetBuild = strategy.targetBuild ?: return null
      if (vCode >= targetBuild.toLong()) return null
    } catch (e: Exception) {
      return null
    }
    val url = strategy.url ?: return null
    val updateId = strategy.updateId ?: return null
    val sp = context.getSharedPreferences(
      SP_UPGRADE,
      Context.MODE_PRIVATE
    )
    // User-requested checks skip both filters. Automatic checks always accept a forced strategy,
    // otherwise they ask shouldShowUpgrade, and a missing regularPush returns null.
    var match = true
    if (!forUser) {
      match = strategy.force == 1
      if (!match) {
        match = shouldShowUpgrade(
          sp, strategy.regularPush ?: return null,
          updateId
        )
      }
    }
    if (!match) return null
    val info = UpgradeInfo(
      url, strategy.force == 1, strategy.targetVersion,
      strategy.targetBuild, strategy.title, strategy.content, strategy.pushObject?.all,
      strategy.regularPush, strategy.updateId, strategy.taskId
    )
    // Written only when an offer is returned, so the stored id and time describe the last offer
    // made.
    saveUpdateRecord(sp, updateId)
    return info
  }

  /**
   * A missing, empty or different stored id always shows the upgrade. For the same id, regularPush
   * 1 never shows it again, 2 shows it on a new calendar day, 3 shows it after isOneWeekPassed,
   * and any other value returns false.
   */
  private fun shouldShowUpgrade(
    sp: SharedPreferences,
    regularPush: Int,
    updateId: String
  ): Boolean {
    val lastUpdateId = sp.getString(
      KEY_UPDATE_ID, null
    )
    if (lastUpdateId == null || lastUpdateId.isEmpty() || lastUpdateId != updateId) return true
    // [1,2,3] -> [每次更新 已更新（每天第一次） 一周内不在提醒]
    when (regularPush) {
      1 -> return false
      2 -> {
        // With no stored time the default 0 (the epoch) counts as a different day.
        val lastShowTime = sp.getLong(
          KEY_SHOW_TIME, 0
        )
        return isDifferentDay(lastShowTime)
      }
      3 -> {
        val lastShowTime =
          sp.getLong(KEY_SHOW_TIME, 0)
        return isOneWeekPassed(lastShowTime)
      }
    }
    return false
  }

  private fun saveUpdateRecord(
    sp: SharedPreferences,
    updateId: String
  ) {
    val editor = sp.edit()
    editor.putString(
      KEY_UPDATE_ID,
      updateId
    )
    editor.putLong(
      KEY_SHOW_TIME,
      System.currentTimeMillis()
    )
    editor.apply()
  }

  /**
   * Compares year, month and day of month in the default time zone; any difference, even a stored
   * time in the future, returns true.
   */
  private fun isDifferentDay(time: Long): Boolean {
    val lastCalendar = Calendar.getInstance()
    lastCalendar.timeInMillis = time
    val currentCalendar = Calendar.getInstance()
    currentCalendar.timeInMillis = System.currentTimeMillis()
    return !(currentCalendar[Calendar.YEAR] == lastCalendar[Calendar.YEAR] && currentCalendar[Calendar.MONTH] == lastCalendar[Calendar.MONTH] && currentCalendar[Calendar.DAY_OF_MONTH] == lastCalendar[Calendar.DAY_OF_MONTH])
  }

  override suspend fun checkStrategy(
    context: Context,
    interval: Long,
    block: suspend () -> Strategy?
  ): Strategy? = strategyUseCase.checkStrategy(
    context,
    interval, block
  )

  override fun matchNetEnv(
    context: Context,
    strategy: Strategy
  ): Boolean = strategyUseCase.matchNetEnv(
    context, strategy
  )

  override fun matchObject(
    context: Context,
    strategy: Strategy
  ): Boolean = strategyUseCase.matchObject(
    context, strategy
  )

  /**
   * The preference file and both keys are shared by shouldShowUpgrade, which reads them, and
   * saveUpdateRecord, which writes them.
   */
  companion object {
    // Strategy check interval in milliseconds when requested by the user
    private const val SEC = 1000L
    // Strategy check interval in milliseconds for automatic checks
    private const val MIN = 60000L
    private const val SP_UPGRADE = "sp_upgrade"
    private const val KEY_UPDATE_ID = "update_id"
    private const val KEY_SHOW_TIME = "show_time"
  }
}
