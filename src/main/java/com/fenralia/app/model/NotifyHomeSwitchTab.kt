/*
 * Empty class with no state, so any meaning comes from its type alone.
 */
package com.fenralia.app.model

class NotifyHomeSwitchTab
