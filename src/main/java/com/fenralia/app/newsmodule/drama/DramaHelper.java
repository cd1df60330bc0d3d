package com.fenralia.app.newsmodule.drama;

/**
 * Drama detail pieces shared by the drama screens.
 */
public class DramaHelper {

	/**
	 * A related video of a drama (tidbit / positive feature) as the selection lists show it.
	 */
	public static class DramaRelatedInfos {
		public String title;
		public String logo;
		public String duration;
		/** the entry now playing */
		public boolean isChoce;
	}
}
