/*
 * Class without fields or body, so any two instances hold identical nothing.
 */
package com.fenralia.app.model

class PaperFinishActivity
