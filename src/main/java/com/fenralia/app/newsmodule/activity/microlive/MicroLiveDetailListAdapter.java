/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.fenralia.app.newsmodule.activity.microlive;

public class MicroLiveDetailListAdapter {}
