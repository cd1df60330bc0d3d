/*
 * Wraps a state flag and an optional list of emoji packages parsed by Gson.
 */
package com.utils

data class EmojisBean (var state: Boolean, var  data: List<EmojisPackage>?)
