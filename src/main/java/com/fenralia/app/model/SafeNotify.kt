/*
 * Stateless, field-less class whose instances are built with no arguments.
 */
package com.fenralia.app.model

class SafeNotify
