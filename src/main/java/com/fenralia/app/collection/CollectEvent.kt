/*
 * Event holding one flag; CollectionManager posts it with false after each successful fetch.
 */
package com.fenralia.app.collection

class CollectEvent(val isCollect: Boolean) {
}
