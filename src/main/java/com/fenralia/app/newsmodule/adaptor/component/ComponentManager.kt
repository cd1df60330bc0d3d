/*
 * Maps an integer component type code either to a layout resource or to a ComponentHolder built on
 * a given view, using two parallel `when` tables. The two functions share no state and are pure
 * lookups. Both blocks cover the same codes, so `getLayout(code)` and `getComponentHolder(code)`
 * give a matching layout and holder pair. A code that matches no branch gets
 * `aappfactory_itemliststyle_component_none` from one and `BlankViewHolder` from the other.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import com.torvarex.project.shanshipin.listadpter.Component29HolderX
import com.fenralia.app.newsmodule.R

/**
 * A stateless singleton. When a code is added to one `when`, it must also go into the other.
 * Otherwise a real layout would be paired with `BlankViewHolder`, or a real holder would be given
 * the fallback layout.
 */
object ComponentManager {
    /**
     * Resolves a layout id by exact match on the code. For example, 999942 returns
     * `component_type26x`, the same layout as 999926, while 0 or any unlisted code falls through
     * to the none layout.
     */
    fun getLayout(componentType:Int) : Int{
        return when(componentType){

            9999101-> R.layout.component_type101
            9999102-> R.layout.component_type102
            // `v2_list_component_content` is returned for 9999103, 99992 and 99993. In
            // `getComponentHolder` the first two get `Component2Holder` and 99993 gets
            // `Component3HolderX`, so the holder alone tells these codes apart.
            9999103-> R.layout.v2_list_component_content
            9999105-> R.layout.component_type105
            9999111-> R.layout.component_type111
            9999122-> R.layout.component_type122
            9999124-> R.layout.component_type124
            9999125-> R.layout.component_type125
            9999126-> R.layout.component_type126
            9999132-> R.layout.component_type132
            9999133-> R.layout.component_type133
            9999134-> R.layout.component_type134


            // `list_component_content` is shared by 99991, 99996, 999964, 999939 and 9999127. Each
            // of these codes gets a different holder class below.
            99991 ->  R.layout.list_component_content

            99992 ->  R.layout.v2_list_component_content
            999934->  R.layout.component_type34

            99999 ->  R.layout.component_type9x
            99993 ->  R.layout.v2_list_component_content
            99996 ->  R.layout.list_component_content
            999964->  R.layout.list_component_content
            999939->  R.layout.list_component_content
            99994 ->  R.layout.x_component_tile
            999997->  R.layout.component_type97
            999998 ->  R.layout.component_type98
            99995 ->  R.layout.component_type5
            99997 ->  R.layout.component_type7
            99998 ->  R.layout.component_type8


            999950-> R.layout.component_type50
            999949-> R.layout.component_type49

            999880 -> R.layout.component_type880
            999925 -> R.layout.component_type25
            999923 -> R.layout.component_type23
            // 999933 and 999929 both resolve to `component_type29` here and to
            // `Component29HolderX` in `getComponentHolder`, so the two codes render the same way.
            999933 -> R.layout.component_type29
            999928 -> R.layout.component_type28
            999919 -> R.layout.component_type19

            9999123 -> R.layout.component_type123


            999927 -> R.layout.component_type27
            999926 -> R.layout.component_type26x

            999980-> R.layout.component_type80
            999917-> R.layout.component_type17
            999935->R.layout.component_type35
            999916->R.layout.component_type16
            999936->R.layout.component_type36
            999991 -> R.layout.component_type91
            999929 -> R.layout.component_type29
            // Layout names do not follow one pattern (`component_type_128`,
            // `component_type_new_90`, `component_type32_new`), so the resource for a code must be
            // read from this table rather than built from the number.
            9999128 ->  R.layout.component_type_128
            999921 -> R.layout.component_type21
            999932 ->  R.layout.component_type32_new
            999942 ->  R.layout.component_type26x
            999975->  R.layout.component_type_75xx
            999969 -> R.layout.component_type69
            999930 -> R.layout.component_type30
            999970 -> R.layout.component_type70
            999984-> R.layout.component_type84
            999976-> R.layout.component_type_76
            999982 -> R.layout.component_type82
            999967-> R.layout.component_type67
            999990-> R.layout.component_type_new_90
            999931 -> R.layout.component_type31
            999922 -> R.layout.component_type22
            9999127 ->  R.layout.list_component_content
            9999141 ->  R.layout.component_type141
            9999150 ->  R.layout.component_type150
            999979-> R.layout.component_type_79
            999966->R.layout.component_type66
            999972->R.layout.component_type72
            999974->R.layout.component_type74
            999985-> R.layout.component_type85
            999920->R.layout.component_type20
            999981->R.layout.component_type81

            9999138 ->  R.layout.component_type138

            999924->R.layout.component_type24
            999986->R.layout.component_type86
            999977->R.layout.component_type77
            999978->R.layout.component_type78


            999910->R.layout.component_type10
            999973->R.layout.component_type73
            999987-> R.layout.component_type87
            999911->R.layout.component_type11


            //default
            else -> R.layout.aappfactory_itemliststyle_component_none
        }
    }

    /**
     * Creates a new holder around the passed view on every call, with no caching. For example,
     * 99992 yields `Component2Holder(view)` and an unlisted code yields `BlankViewHolder(view)`.
     * Every branch must produce a `ComponentHolder` subtype to satisfy the return type.
     */
    fun getComponentHolder(componentType:Int, view: View) : ComponentHolder{
        return when(componentType){
            // Branches are ordered differently from `getLayout`. A constant-code `when` takes the
            // first matching branch, so order only matters if a code is listed twice.
            9999101-> Component101Holder(view)
            9999102-> Component102Holder(view)
            9999103-> Component2Holder(view)
            9999132-> Component132Holder(view)
            9999105-> Component105Holder(view)
            9999111-> Component111Holder(view)
            9999122-> Component122Holder(view)
            9999124-> Component124Holder(view)
            9999125-> Component125Holder(view)
            9999126-> Component126Holder(view)
            9999133-> Component133Holder(view)
            9999134-> Component134Holder(view)

            99991 ->Component1HolderX(view)
            99992 ->Component2Holder(view)
            999934-> Component34Holder(view)

            99993 ->Component3HolderX(view)
            99994 ->Component4Holder(view)

            999964-> Component64Holder(view)
            99996 ->Component6HolderX(view)
            999939-> Component39Holder(view)
            999997 ->  Component97Holder(view)
            999998->Component98Holder(view)
            99995 ->Component5Holder(view)
            99997 ->Component7Holder(view)
            99998 ->Component8Holder(view)
            999950->Component50Holder(view)
            999949->Component49Holder(view)


            999880 -> Component880Holder(view)
            999925 -> Component25Holder(view)
            999923 -> Component23Holder(view)
            // `Component29HolderX` is the only holder imported from another package. All the other
            // holder names resolve from this package.
            999933 ->  Component29HolderX(view)
            999929 ->  Component29HolderX(view)
            999928 ->  Component28Holder(view)
            999919 ->  Component19Holder(view)
            999920 ->  Component20Holder(view)
            999921 ->  Component21Holder(view)
            999930 ->  Component30Holder(view)
            9999123 ->Component123Holder(view)
            999927 ->  Component27Holder(view)
            999926 ->  Component26HolderX(view)
            999987 ->  Component87Holder(view)
            99999 ->Component9HolderX(view)
            999916-> Component16Holder(view)
            999917-> Component17Holder(view)
            999935->Component35Holder(view)
            999936->Component36Holder(view)

            9999138 -> Component138Holder(view)

            999910->Component10Holder(view)
            999911->Component11Holder(view)

            999980->Component80Holder(view)

            9999128 -> Component128Holder(view)

            999969->Component69Holder(view)

            999970-> Component70Holder(view)

            9999141 -> Component141Holder(view)
            999932->Component32HolderNew(view)

            999931->Component31Holder(view)
            9999150->Component150Holder(view)
            9999127 ->  Component127Holder(view)

            999922->Component22Holder(view)
            // 999942 shares `Component26HolderX` with 999926, matching their shared
            // `component_type26x` layout.
            999942 ->  Component26HolderX(view)

            999975->Component75HolderXX(view)
            999976-> Component76Holder(view)
            999984->Component84Holder(view)
            999979-> Component79Holder(view)
            999982-> Component82Holder(view)
            999966-> Component66Holder(view)
            999991 ->Component91Holder(view)
            999967 -> Component67Holder(view)

            999972-> Component72Holder(view)
            999973-> Component73Holder(view)

            999974-> Component74Holder(view)
            999990-> Component90Holder(view)
            999981-> Component81Holder(view)
            999977-> Component77Holder(view)
            999978-> Component78Holder(view)
            999985-> Component85Holder(view)
            999986-> Component86Holder(view)
            999924->Component24Holder(view)
            else -> BlankViewHolder(view)
        }
    }
}
