package com.fenralia.app.newsmodule.model;

/**
 * Progress of the offline cache queue. id is the running entry's id, or "-1" when the head has
 * left the queue (done or dropped) and "-2" when the transfer failed.
 */
public interface OnDownloadProcessListener {

	void onProcess(String id, long total, long current, DownLoad downLoad);
}
