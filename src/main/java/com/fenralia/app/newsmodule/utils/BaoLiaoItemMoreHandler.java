/*
 * Shows the overflow menus for list items and the report dialog. The two menu variants use
 * different UI components and put their entries in different orders, so each listener must map
 * indexes to its own variant. Reporting keeps one report controller for the whole process, and
 * builds or reuses a dialog fragment before binding the author id to it.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.baoyz.actionsheet.ActionSheet;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.SimpleBottomSheetDialog;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoListItem;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.lanmelor.controler.LanmeLorJuBaoController;
import com.lanmelor.details.ReportDialogFragment;

public class BaoLiaoItemMoreHandler {
    /**
     * Both fields are static; the controller is created once, and the dialog is reused unless
     * the previous one is still attached to a fragment manager.
     */
    private static ReportDialogFragment mReportDialogFragment;
    private static LanmeLorJuBaoController juBaoController;

    /**
     * The listener gets button indexes in array order: 0 is the block entry and 1 is the report
     * entry.
     */
    public static void showMoreAction(Context context, ActionSheet.ActionSheetListener actionSheetListener) {
        String[] others=new String[]{
                context.getResources().getString(R.string.block_baoliao_item),
                context.getResources().getString(R.string.jubaolable),
        };

        // The host activity is looked up twice from the same context: once as the sheet's owner
        // and once for its support fragment manager.
        ActionSheet.Builder actionSheet = ActionSheet.createBuilder(ViewUtils.searchTintContextHostActivity(context), ViewUtils.searchTintContextHostActivity(context).getSupportFragmentManager())
                .setCancelButtonTitle(context.getResources().getString(R.string.cancel))
                .setOtherButtonTitles(others)
                .setCancelableOnTouchOutside(true)
                .setListener(actionSheetListener);
        actionSheet.show();
    }

    /**
     * Here index 0 is the shield entry and 1 is the block entry, the reverse of the other
     * overload. tagData travels with the sheet so the click handler knows which list item was
     * chosen.
     */
    public static void showMoreAction(Context context, SimpleBottomSheetDialog.ItemClickListener actionSheetListener, BaoNiaoListItem tagData) {
        String[] others=new String[]{
                context.getResources().getString(R.string.baoliao_shield),
                context.getResources().getString(R.string.block_baoliao_item),
        };

        SimpleBottomSheetDialog actionSheet = new SimpleBottomSheetDialog(context, actionSheetListener);
        actionSheet.setTagData(tagData);
        actionSheet.show(others);
    }

    /**
     * The author id is set on every call, including when the dialog is reused, so a reused dialog
     * never keeps a previous author.
     */
    public static void showReportDialog(Context context, String authorId, FragmentManager manager) {
        if (juBaoController == null) {
            juBaoController = new LanmeLorJuBaoController();
        }
        if (mReportDialogFragment == null || mReportDialogFragment.isAdded() || mReportDialogFragment.getFragmentManager() != null) {
            // A new dialog takes the configured main color and the shared controller. The true
            // flag passed with the controller is set only at creation time.
            mReportDialogFragment = ReportDialogFragment.newInstance(AppFactoryGlobalConfig.getAppServerConfigInfo(context).getMainColor());
            mReportDialogFragment.setJuBaoController(juBaoController, true);
        }
        mReportDialogFragment.setAuthorId(authorId);
        mReportDialogFragment.show(manager, ReportDialogFragment.class.getName());
    }
}
