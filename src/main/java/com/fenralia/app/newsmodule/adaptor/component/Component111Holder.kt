/*
 * Binds a card from the item's raw JSON "other_field": the "effect_img_1" URL goes into a Fresco
 * controller with autoplay off, and "effect_img_2" is loaded into the cover. The controller is
 * kept in a field so that a later startAnimation call, made through ScrollExposure, can start the
 * animation. Tapping the cover opens the first object of the "element" array.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.views.CCTV7ImageView
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils

class Component111Holder(view: View):ComponentHolder(view),ScrollExposure{

    private val cover:CCTV7ImageView
    private val aiPeople:SimpleDraweeView
    /**
     * Holds the controller from the last setData that found other_field; it stays null until then.
     */
    var micLongController: DraweeController? = null

    init {
        cover=view.findViewById(R.id.cover)
        aiPeople=view.findViewById(R.id.ai_people)
    }

    override fun setData(component: ComponentItem?) {
        val orginObj=component?.orginDataObject
        val otherFiledObj=orginObj?.optJSONObject("other_field")
        if (otherFiledObj!=null){
            val gifUrl=otherFiledObj.optString("effect_img_1")
            val imgUrl=otherFiledObj.optString("effect_img_2")
            val controller = Fresco.newDraweeControllerBuilder().apply {
                setUri(gifUrl)
                // Autoplay is off, so the image only animates when startAnimation starts it.
                setAutoPlayAnimations(false)
            }.build()
            micLongController=controller
            aiPeople.controller=controller

            cover.loadX(imgUrl, 3, 1, true, null)
        }

        // The listener is set even when other_field is missing, and "element" is read at click
        // time; an empty or absent array makes the tap do nothing.
        cover.setOnClickListener {
            val element=component?.orginDataObject?.optJSONArray("element")
            if (element!=  null&&element.length()>0){
                val obj=element.optJSONObject(0)
                ComponentClickUtils.OpenItemComponent(context,component,obj)
            }
        }
    }

    override fun startAnimation() {
        micLongController?.run {
            // Fresco gives no animatable until the image has loaded and is animated, so an early
            // call is silently skipped.
            if (this.animatable!=null){
                this.animatable.start()
            }
        }

    }
}
