package com.fenralia.app.newsmodule.activity.microlive

/**
 * Marks a page that can stand in a micro live room's tabs.
 */
interface IMicroLiveX
