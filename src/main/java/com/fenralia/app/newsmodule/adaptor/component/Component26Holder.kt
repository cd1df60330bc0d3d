/*
 * Declares Component26Holder, an empty class that takes an itemView.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View

class Component26Holder(itemView: View) {

}
