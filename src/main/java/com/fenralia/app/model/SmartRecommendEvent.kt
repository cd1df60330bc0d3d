/*
 * Empty class carrying no data, so its type alone is meaningful.
 */
package com.fenralia.app.model

class SmartRecommendEvent
