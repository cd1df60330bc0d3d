/*
 * Keeps a single MKOfflineMap, created lazily by init with this object as its listener. Its state
 * callbacks are forwarded to at most one registered listener, and registering replaces the
 * previous one.
 */
package com.fenralia.app.appfactory.utils

import com.baidu.mapapi.map.offline.MKOfflineMap
import com.baidu.mapapi.map.offline.MKOfflineMapListener

object OfflineMapHelper : MKOfflineMapListener {
	var mkOfflineMap: MKOfflineMap? = null
	private var listener: MKOfflineMapListener? = null
	fun init() {
		if (mkOfflineMap == null) {
			mkOfflineMap = MKOfflineMap()
			mkOfflineMap?.init(this)
		}
	}

	fun registerListener(listener: MKOfflineMapListener) {
		this.listener = listener
	}

	fun removeListener() {
		listener = null
	}

	fun destroy() {
		mkOfflineMap?.destroy()
		mkOfflineMap = null
	}

	override fun onGetOfflineMapState(type: Int, state: Int) {
		listener?.onGetOfflineMapState(type, state)
	}
}
