package com.fenralia.app.model

/**
 * 点击全选、取消全选
 * @property isSelected Boolean
 * @constructor
 */
class AllChooseCatalog(var isSelected :Boolean)
