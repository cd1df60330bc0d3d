/*
 * Empty class that stores nothing, so creating one needs no arguments.
 */
package com.fenralia.app.model

class OnVideoResume
