package com.fenralia.app.model.activity;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * Base of the pages with a back title bar that are not news details (settings, profile, lists):
 * the detail pages' custom navigate colour does not apply, title bar and status bar keep the
 * app's main colour.
 */
public abstract class BaseBackActivity4NoDetail extends BaseBackActivity {

	@Override
	protected boolean needSetTopBgColor() {
		return false;
	}

	@Override
	public int getStatusBarColor() {
		return AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor();
	}
}
