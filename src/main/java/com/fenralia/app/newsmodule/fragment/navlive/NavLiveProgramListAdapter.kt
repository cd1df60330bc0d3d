/*
 * Renders a list of program guide entries in a RecyclerView, one row per ProgramListItem. The
 * adapter inflates each row and hands binding to ProgramListHolder, passing whether the row's
 * position equals chooseIndex. The holder picks the status icon, play animation and text colors
 * from the item's guide state and that selection flag. It then fills in the name and an HH:mm
 * start-end range. Setting chooseIndex triggers no refresh here, so callers must rebind the
 * affected rows themselves.
 */
package com.fenralia.app.newsmodule.fragment.navlive

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.DateParse
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX
import com.utils.read.ReadPlayView4
import java.text.SimpleDateFormat
import java.util.Locale

class NavLiveProgramListAdapter(context: Context) :
    BaseRecyclerAdapterX<ProgramListItem>(context) {
    var livingIndex = -1
    /**
     * Position of the selected row; -1 matches no adapter position, so no row renders as selected
     * until it is set.
     */
    var chooseIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.aappfactory_itemprogram1, parent, false)
        return ProgramListHolder(view)
    }

    /**
     * The selection flag is computed at each bind, so after chooseIndex changes only rows that get
     * rebound show the new selection.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ProgramListHolder) {
            holder.update(getItem(position), chooseIndex == position)
        }
    }

    inner class ProgramListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Colors are resolved once when the holder is created and reused on every bind of that
         * holder.
         */
        val selectedColor: Int = ContextCompat.getColor(itemView.context, R.color.cctv7_red_light)
        val normalTextColor: Int = ContextCompat.getColor(itemView.context, R.color.c_222)
        val timeColor: Int = ContextCompat.getColor(itemView.context, R.color.color999999)
        val time: TextView = itemView.findViewById(R.id.time)
        val programName: TextView = itemView.findViewById(R.id.programName)
        val state: ImageView = itemView.findViewById(R.id.tv_back_booking)
        val readPlay: ReadPlayView4 = itemView.findViewById(R.id.readPlay)
        val playView: View = itemView.findViewById(R.id.playView)

        /**
         * Each holder owns its own formatter, used only while binding; output is 24-hour hours and
         * minutes, e.g. 20:00.
         */
        private val dateFormat: SimpleDateFormat =
            SimpleDateFormat("HH:mm", Locale.CHINA)

        fun update(item: ProgramListItem, isSelected: Boolean) {
            // getItemState must return a state for every bound item; a null result throws here
            // before any view is touched.
            val itemState = ProgramListItem.getItemState(item)!!
            when (itemState) {
                ProgramListItem.GuideItemState.LIVE -> {
                    // A selected live row hides the status icon with INVISIBLE, which keeps its
                    // space so the row layout does not shift, and starts the play animation in its
                    // place.
                    if (isSelected) {
                        state.visibility = View.INVISIBLE
                        readPlay.start()
                        playView.visibility = View.VISIBLE
                        state.setImageResource(R.drawable.tv_pro_list_1)
                        time.setTextColor(selectedColor)
                        programName.setTextColor(selectedColor)
                    } else {
                        state.visibility = View.VISIBLE
                        readPlay.pause()
                        playView.visibility = View.GONE
                        state.setImageResource(R.drawable.tv_pro_list_2)
                        time.setTextColor(timeColor)
                        programName.setTextColor(normalTextColor)
                    }
                }
                // Replay rows get the same selected styling as live rows, so a selected replay and
                // a selected live entry look alike.
                ProgramListItem.GuideItemState.REPLAY -> {
                    if (isSelected) {
                        state.visibility = View.INVISIBLE
                        readPlay.start()
                        playView.visibility = View.VISIBLE
                        state.setImageResource(R.drawable.tv_pro_list_1)
                        time.setTextColor(selectedColor)
                        programName.setTextColor(selectedColor)
                    } else {
                        state.visibility = View.VISIBLE
                        readPlay.pause()
                        playView.visibility = View.GONE
                        state.setImageResource(R.drawable.tv_pro_list_3)
                        time.setTextColor(timeColor)
                        programName.setTextColor(normalTextColor)
                    }
                }
                // Upcoming and booked rows ignore the selection flag and always render
                // unhighlighted, with the animation paused and the icon shown.
                ProgramListItem.GuideItemState.COMING_SOON -> {
                    state.visibility = View.VISIBLE
                    readPlay.pause()
                    playView.visibility = View.GONE
                    state.setImageResource(R.drawable.tv_pro_list_4)
                    time.setTextColor(timeColor)
                    programName.setTextColor(normalTextColor)
                }
                ProgramListItem.GuideItemState.APPOINTMENTED -> {
                    state.visibility = View.VISIBLE
                    readPlay.pause()
                    playView.visibility = View.GONE
                    state.setImageResource(R.drawable.tv_pro_list_5)
                    time.setTextColor(timeColor)
                    programName.setTextColor(normalTextColor)
                }
                else -> {

                }
            }

            // Every state reaches this point; states outside the four handled above leave the
            // icon, animation and colors as this recycled row last had them, while the name is
            // always set.
            programName.text = item.name
            // Shows start-end, e.g. "20:00-21:30". If either time fails to parse, the text is
            // cleared.
            try {
                val s =
                    dateFormat.format(DateParse.mDateFormat.parse(item.starttime)) + "-" + dateFormat.format(
                        DateParse.mDateFormat.parse(item.endtime)
                    )
                time.text = s
            } catch (e: Exception) {
                // Any exception from either parse or format is caught here, so one bad item does
                // not stop the rest of the list from binding.
                e.printStackTrace()
                time.text = ""
            }
        }
    }
}
