/*
 * An empty class with no fields; only its type carries meaning.
 */
package com.fenralia.app.newsmodule.activity

class StopReadNewsEvent
