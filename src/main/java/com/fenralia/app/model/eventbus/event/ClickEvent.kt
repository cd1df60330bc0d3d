package com.fenralia.app.model.eventbus.event

/** Posted when the user starts changing the avatar; show tells whether its overlay stays shown. */
class ClickEvent(val show: Boolean)
