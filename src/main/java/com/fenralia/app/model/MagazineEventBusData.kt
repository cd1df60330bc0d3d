/*
 * Holds a mutable reference to an org.json JSONObject, so changes to that object show through it.
 */
package com.fenralia.app.model

import org.json.JSONObject

class MagazineEventBusData(var json: JSONObject)
