/*
 * Empty class with no state, so its type is its only content.
 */
package com.fenralia.app.model

class PrivacySettings
