/*
 * Holds three mutable android.graphics.Rect references: calendarLocation, modeChangeLocation and
 * dayLocation.
 */
package com.fenralia.app.model

import android.graphics.Rect

class PaperGuider(var calendarLocation: Rect, var modeChangeLocation: Rect, var dayLocation: Rect)
