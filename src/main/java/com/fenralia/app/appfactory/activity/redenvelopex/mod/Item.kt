package com.fenralia.app.appfactory.activity.redenvelopex.mod

/** A bound third-party account, as the outward list gives it. */
typealias Item = OutwardListData.Item
