/*
 * Lists the fields of a magazine introduction, each with a name and a comma-separated value. The
 * name decides which of two text views is shown: an item whose name matches the fixed label shows
 * sub_author, and all others show author. sub_author gets a spaced-out layout that wraps after
 * every five names. author gets the value with its commas turned into two spaces.
 */
package com.fenralia.app.newsmodule.adaptor

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.MagazineProgramBean

class MagazineIntroduceAdapter :
    BaseQuickAdapter<MagazineProgramBean.IntroFieldDtoData.ChildFieldsBean, BaseViewHolder>(R.layout.adapter_magasine_intro_layout) {
    override fun convert(helper: BaseViewHolder, item: MagazineProgramBean.IntroFieldDtoData.ChildFieldsBean?) {
        val title = helper.getView<TextView>(R.id.title)
        val author = helper.getView<TextView>(R.id.author)
        val sub_author = helper.getView<TextView>(R.id.sub_author)
        // The equals extension on a nullable String returns false for a null name, so a null name
        // takes the else branch.
        if (item?.name.equals("本刊顾问"))
        {
            author.visibility = View.GONE
            sub_author.visibility = View.VISIBLE
        }
        else{
            author.visibility = View.VISIBLE
            sub_author.visibility = View.GONE
        }

        title.text = item?.name
        // fieldValue must be non-null, because the !! throws otherwise.
        if (item?.fieldValue!!.contains(",")){
            val str = item!!.fieldValue.split(",")
            val authorStrBuilder = StringBuffer("")

            for ((index, s) in str.withIndex()) {
                // Names of one or two characters are padded so they line up with longer names.
                // "AB" becomes "A    B" and then gets the usual four trailing spaces, while "CDE"
                // only gets the trailing spaces.
                if (s.isNotEmpty() && s.length<3)
                {
                    val insertBuilder = StringBuffer(s)
                    insertBuilder.insert(1,"    ")
                    authorStrBuilder.append(insertBuilder.toString()+"    ")
                }
                else
                {
                    authorStrBuilder.append(s+"    ")
                }

                // index is zero-based, so the line breaks after the 5th, 10th and later names.
                if ((index+1)%5 ==0) authorStrBuilder.append("\n")
            }
            sub_author.text = authorStrBuilder.toString()
        }
        else{
            if (item!!.fieldValue.contains(",")) {
                sub_author.text = item!!.fieldValue.replace(",", "  ");
            }else
                sub_author.text = item!!.fieldValue
        }

        // author is always filled in, even while it is hidden. For example, "A,B" becomes "A  B".
        if (item!!.fieldValue.contains(",")) author.text = item!!.fieldValue.replace(",", "  ");
        else{
            author.text = item!!.fieldValue
        }
    }
}
