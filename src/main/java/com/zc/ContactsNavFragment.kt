/*
 * Builds the tab in code as a scrolling column, with no layout file. Each resume asks for the
 * contacts permission, then rebuilds the column from the frequent contacts and, only when granted,
 * the provider's phone rows. show clears the column, section adds a grey header and one tappable
 * name-and-number row per contact, and text makes every padded label.
 */
package com.zc

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.provider.ContactsContract
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenralia.app.newsmodule.utils.AppPermissionUtils
import com.zc.ccmode.ContactItem

/**
 * The contacts tab (navigate category 46): the contacts called lately (the module's frequent contacts) and the
 * device's contacts (Android's contacts provider, read once the contacts permission is given); a contact opens its
 * card (ZCContactDetailActivity).
 */
class ContactsNavFragment : Fragment() {
    /**
     * The column inside the scroll view; each rebuild empties it first, so repeated resumes don't
     * pile up rows.
     */
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return ScrollView(requireContext()).apply {
            setBackgroundColor(Color.WHITE)
            addView(list)
        }
    }

    /**
     * The permission answer can come after the fragment has left its activity, which is why the
     * callback checks isAdded before using the context.
     */
    override fun onResume() {
        super.onResume()
        // Read again on each return, so a contact just called shows among the frequent ones.
        AppPermissionUtils.doAuthPermissionCall(requireActivity(), { granted ->
            if (isAdded) show(ZCCTDataHelper.offenContacts(requireContext()), if (granted) deviceContacts() else emptyList())
        }, arrayOf(Manifest.permission.READ_CONTACTS), true)
    }

    /**
     * One item per phone row, so a contact with two numbers appears twice; rows come sorted by
     * display name, and a null cursor gives an empty list.
     */
    private fun deviceContacts(): List<ContactItem> {
        val found = ArrayList<ContactItem>()
        requireContext().contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER),
            null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        )?.use {
            while (it.moveToNext()) found.add(ContactItem().apply {
                id = it.getString(0)
                realname = it.getString(1)
                // Spaces are removed from the number, e.g. "123 456 789" becomes "123456789".
                this.phone = it.getString(2)?.replace(" ", "")
            })
        }
        return found
    }

    private fun show(frequent: List<ContactItem>, device: List<ContactItem>) {
        list.removeAllViews()
        // Frequent contacts go above the device ones; an empty device list adds nothing because
        // section returns early.
        if (frequent.isNotEmpty()) section("常用联系人", frequent)
        section("通讯录", device)
        // The placeholder shows only when both lists are empty.
        if (frequent.isEmpty() && device.isEmpty()) list.addView(text("暂无联系人", 15f, Color.parseColor("#999999")))
    }

    private fun section(title: String, contacts: List<ContactItem>) {
        if (contacts.isEmpty()) return
        list.addView(text(title, 13f, Color.parseColor("#999999")).apply { setBackgroundColor(Color.parseColor("#F5F5F5")) })
        for (contact in contacts) {
            val row = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                addView(text(contact.realname ?: "", 16f, Color.parseColor("#333333")))
                // Zero top padding pulls the number up close under the name.
                addView(text(contact.phone ?: "", 13f, Color.parseColor("#666666")).apply { setPadding(paddingLeft, 0, paddingRight, paddingBottom) })
                setOnClickListener { ZCContactDetailActivity.startActivity(requireContext(), contact) }
            }
            list.addView(row)
        }
    }

    private fun text(value: String, sp: Float, color: Int) = TextView(requireContext()).apply {
        text = value
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
        setTextColor(color)
        val pad = (12 * resources.displayMetrics.density).toInt()
        // The left padding is a third more than the rest: at density 3, pad is 36 pixels and the
        // left side 48.
        setPadding(pad + pad / 3, pad, pad, pad)
    }
}
