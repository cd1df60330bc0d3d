/*
 * Polls for a hotfix strategy, then either removes a loaded patch or downloads, checks and
 * installs a new one through Tinker, and reports the result. checkHotfix drives the whole path in
 * order: the strategy check delegated to StrategyUseCaseImpl, the installed-id lookup,
 * downloadPatch, installPatch and finally reportStrategy. The "installed_id" entry in the "sp_fix"
 * preferences is the state shared between runs. It is written only from a successful install
 * callback, cleared on rollback, and compared with each new updateId so that a patch already in
 * place is not fetched again.
 */
package com.ixnevex.smf.hotfix.internal

import android.content.Context
import com.ixnevex.smf.hotfix.internal.core.HotfixCallbackManager
import com.ixnevex.smf.platform.log.SMFLog
import com.ixnevex.smf.platform.utils.Hex
import com.ixnevex.smf.upgrade.internal.StrategyUseCase
import com.ixnevex.smf.upgrade.internal.StrategyUseCaseImpl
import com.ixnevex.smf.upgrade.internal.pojo.BaseData
import com.ixnevex.smf.upgrade.internal.pojo.Report
import com.ixnevex.smf.upgrade.internal.pojo.Strategy
import com.tencent.tinker.lib.service.PatchResult
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.lib.tinker.TinkerInstaller
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.security.DigestInputStream
import java.security.MessageDigest
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okio.buffer
import okio.sink
import okio.source
import patch.hotfix.HotfixInfo
import patch.hotfix.PatchResultListener

/**
 * <p/> <pre>
 *
 * 补丁的检测下载安装流程
 *
 * :push interval      : 1 minute
 * :download filepath : ${FILES_DIR}/patch
 * :save filename      : patch_${UPDATE_ID}
 * : on kill self     : report
 */
internal class HotfixUseCase : StrategyUseCase {

    companion object {
        private const val HF_TAG = "Hotfix.HotfixUseCase"
        /**
         * 1 * 60 * 1000 = 60000 ms, passed to checkStrategy as the minimum interval between
         * strategy checks.
         */
        private const val minCheckInterval = 1 * 60 * 1000L
    }

    /**
     * Every StrategyUseCase override at the end of the class forwards to this instance.
     */
    private val strategyUseCaseImpl = StrategyUseCaseImpl()
    private val repository= HotfixRepository()

    suspend fun checkHotfix(context: Context) {
        val strategy = checkStrategy(context, minCheckInterval) { repository.getStrategy() } as? HotfixInfo
        SMFLog.i(HF_TAG, "当前策略" + strategy?.toString())
        // action 1: restore the base package
        if (strategy != null && strategy.action == 1) {
            // Rollback acts only when a patch is actually loaded. Clearing the stored id lets the
            // same updateId be installed again later, and the report is sent before the process
            // may be killed. If no patch is loaded, the method returns without reporting.
            if (cleanPatchIfLoaded(context)) {
                clearInstalledId(context)
                reportStrategy(context, strategy)
                SMFLog.d(HF_TAG, "HotfixUseCase will kill self")
                HotfixCallbackManager.getInstance().killProcessIfNeeded()
            }
            return
        }

        // A null strategy, or one missing any of md5, url or updateId, ends the check silently.
        val md5 = strategy?.md5 ?: return
        val url = strategy.url ?: return
        val updateId = strategy.updateId ?: return

        if (isInstalled(context, updateId)) {
            SMFLog.d(HF_TAG, "已安装updateId:$updateId")
            return
        }

        // downloadPatch returns null on any download, write or checksum failure, which stops the
        // check before anything is installed.
        val patch = downloadPatch(context, url, updateId, md5) ?: return
        val ret = installPatch(context.applicationContext, patch)

        if (!ret) {
            SMFLog.e(HF_TAG, "补丁安装失败")
            return
        }

        SMFLog.d(HF_TAG, "补丁安装成功")
        // Reached only when the install callback resumed with success, so a failed install is
        // never reported.
        reportStrategy(context, strategy)
    }

    private suspend fun reportStrategy(
            context: Context,
            strategy: Strategy,
    ) {
        val report = Report.build(
                context,
                strategy.pushObject?.all,
                strategy.updateId,
                strategy.taskId,
                strategy.regularPush
        )
        // The report is wrapped with code 200 before it is handed to the repository.
        val reportData = BaseData<Report>().also {
            it.code = 200
            it.data = report
        }
        repository.sendReport(context, reportData)
    }

    private fun clearInstalledId(context: Context) {
        context.getSharedPreferences("sp_fix", Context.MODE_PRIVATE)
                .edit()
                .remove("installed_id")
                .apply()
    }

    private fun saveInstalledId(context: Context, rawPatchFile: String) {
        // Drops the first six characters, the length of "patch_". For example,
        // ".../patch/patch_42" stores "42", the same updateId that downloadPatch put into the file
        // name, so isInstalled("42") later returns true.
        val id = File(rawPatchFile).name.substring("patch_".length)
        context.getSharedPreferences("sp_fix", Context.MODE_PRIVATE)
                .edit()
                .putString("installed_id", id)
                .apply()
    }

    /**
     * Returns true only when a patch was loaded and cleanPatch was called on it.
     */
    private fun cleanPatchIfLoaded(context: Context): Boolean {
        val tinker = Tinker.with(context.applicationContext)
        if (tinker.isTinkerLoaded) {
            SMFLog.d(HF_TAG,
                    "卸载已经安装补丁hotfixBaseCode:" +
                            tinker.tinkerLoadResultIfPresent.getPackageConfigByName(
                                    "TINKER_ID"
                            )
            )
            tinker.cleanPatch()
            return true
        }
        return false
    }

    private fun isInstalled(
            context: Context,
            updateId: String?,
    ): Boolean {
        val sp = context.getSharedPreferences("sp_fix", Context.MODE_PRIVATE)
        val id = sp.getString("installed_id", null)
        // With no stored id this compares against null, so the non-null updateId from checkHotfix
        // does not match and installation goes ahead.
        return updateId == id
    }

    private fun downloadPatch(
            context: Context,
            url: String,
            updateId: String,
            md5: String,
    ): File? {
        val filesDir = context.filesDir
        val patchDir = File(filesDir, "patch")
        // An existing directory is reused, and only a failed mkdirs aborts.
        if (!patchDir.exists() && !patchDir.mkdirs()) {
            SMFLog.e(HF_TAG, " 创建补丁文件夹失败：" + patchDir.absolutePath)
            return null
        }

        SMFLog.d(HF_TAG, "开始下载补丁文件")
        val inputStream: InputStream = repository.downloadStream(url) ?: run {
            SMFLog.e(HF_TAG, "下载补丁失败")
            return null
        }

        val patchFile = File(patchDir, "patch_$updateId")

        // A leftover file for the same updateId is removed so that the copy below starts from an
        // empty file.
        if (patchFile.exists() && !patchFile.delete()) {
            SMFLog.e(HF_TAG, "删除已存在的文件失败:" + patchFile.absolutePath)
            return null
        }

        if (!patchFile.createNewFile()) {
            SMFLog.e(HF_TAG, "创建补丁文件失败:" + patchFile.absolutePath)
            return null
        }

        try {
            // Okio's writeAll copies the whole stream, and both use blocks close their ends even
            // when the copy throws.
            inputStream.source().buffer().use { source ->
                patchFile.sink().buffer().use { sink ->
                    sink.writeAll(source)
                }
            }
        } catch (e: Exception) {
            SMFLog.e(HF_TAG, "保存补丁文件失败:" + patchFile.absolutePath)
            e.printStackTrace()
            return null
        }

        // Rereads the saved file through a digest stream to get its MD5 as a hex string. The
        // comparison ignores case, so an upper-case md5 in the strategy still matches. On a
        // mismatch the file is deleted and null is returned.
        val newMd5 = DigestInputStream(
                FileInputStream(patchFile),
                MessageDigest.getInstance("MD5")
        ).use { digestInputStream ->
            val buffer = ByteArray(2048)
            while (digestInputStream.read(buffer) > 0);
            digestInputStream.messageDigest?.digest()?.let { Hex.encode(it) }
        }
        if (md5.equals(newMd5, ignoreCase = true)) {
            return patchFile
        } else {
            SMFLog.e(HF_TAG, "被篡改的文件，$newMd5")
            if (!patchFile.delete()) {
                SMFLog.e(HF_TAG, "删除旧被篡改文件" + patchFile.absolutePath + "失败！")
            }
            return null
        }
    }

    private suspend fun installPatch(
            context: Context,
            patchFile: File,
    ): Boolean {
        // Suspends until Tinker's result callback resumes the coroutine with isSuccess. The
        // callback is registered before onReceiveUpgradePatch starts the install, so the result
        // reaches this coroutine.
        return suspendCancellableCoroutine { cont ->
            cleanPatchIfLoaded(context)
            HotfixCallbackManager.getInstance()
                    .setHotfixCallback(PatchResultListener { patchResult: PatchResult ->
                        val ret = patchResult.isSuccess
                        if (ret) {
                            // The id is saved only on success and only when Tinker supplies the
                            // raw patch path.
                            val rawPatchFilePath = patchResult.rawPatchFilePath ?: return@PatchResultListener
                            saveInstalledId(context.applicationContext, rawPatchFilePath)
                        }
                        // If the caller's coroutine was cancelled, the result is dropped instead
                        // of being resumed.
                        if (!cont.isCancelled) {
                            cont.resume(ret)
                        }
                    })
            SMFLog.d(HF_TAG, "开始安装补丁")
            TinkerInstaller.onReceiveUpgradePatch(context, patchFile.absolutePath)
        }
    }

    /**
     * Strategy checking, network matching and target matching are all delegated unchanged to
     * strategyUseCaseImpl.
     */
    override suspend fun checkStrategy(context: Context, minInterval: Long, getStrategy: suspend () -> Strategy?): Strategy? =
            strategyUseCaseImpl.checkStrategy(context, minInterval, getStrategy)

    override fun matchNetEnv(context: Context, strategy: Strategy): Boolean =
            strategyUseCaseImpl.matchNetEnv(context, strategy)

    override fun matchObject(context: Context, strategy: Strategy): Boolean =
            strategyUseCaseImpl.matchObject(context, strategy)

}
