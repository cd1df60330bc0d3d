// Stand-in for the contacts module's data helper (com.zc.ZCCTDataHelper): the module and its
// directory server are absent, so the directory is the contacts this device has called or texted
// (addOffenCallContact) and the device's own contacts (Android's contacts provider), kept with each
// member's own choice of showing their phone.
package com.zc

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zc.ccmode.ContactDetailResult
import com.zc.ccmode.ContactItem
import com.zc.ccmode.ContactMobileShowResult

class ZCCTDataHelper {
    companion object {
        private const val PREFS = "zc_contacts"
        private const val KEY_OFFEN = "offen_contacts"
        private const val MAX_OFFEN = 50
        private val main = Handler(Looper.getMainLooper())

        interface SearchUserDetailCallBack {
            fun resultData(detail: ContactDetailResult)

            fun faultResult()
        }

        interface ShowMobileCallBack {
            fun resultData(detail: ContactMobileShowResult)

            fun faultResult()
        }

        /** The contact whose phone is phone, answered on the main thread; unknown: faultResult. */
        fun getUserDetail(phone: String?, callBack: SearchUserDetailCallBack) {
            val contact = offenContacts(Utils.getApp()).firstOrNull { !phone.isNullOrEmpty() && it.phone == phone }
                ?: deviceContact(phone)
            main.post {
                if (contact == null) {
                    callBack.faultResult()
                } else {
                    contact.showphone = prefs(Utils.getApp()).getString("showphone_$phone", contact.showphone)
                    callBack.resultData(ContactDetailResult().apply { data = ContactDetailResult.Data().apply { meta = contact } })
                }
            }
        }

        /** Records whether the member with this mobile shows it to others ("1") or not. */
        fun showMobileAction(mobile: String?, showphone: String?, callBack: ShowMobileCallBack) {
            if (mobile.isNullOrEmpty()) {
                main.post { callBack.faultResult() }
                return
            }
            prefs(Utils.getApp()).edit().putString("showphone_$mobile", showphone).apply()
            val result = ContactMobileShowResult().apply {
                data = ContactMobileShowResult.Data().apply { meta = ContactMobileShowResult.Meta().apply { this.showphone = showphone } }
            }
            main.post { callBack.resultData(result) }
        }

        /** Puts contact first among the frequently called contacts (one entry per phone). */
        fun addOffenCallContact(contact: ContactItem, context: Context) {
            val list = offenContacts(context).filterNot { it.phone == contact.phone }.toMutableList()
            list.add(0, contact)
            prefs(context).edit().putString(KEY_OFFEN, Gson().toJson(list.take(MAX_OFFEN))).apply()
        }

        /** The device's contact whose number is phone (shown to others), or null. */
        private fun deviceContact(phone: String?): ContactItem? {
            if (phone.isNullOrEmpty()) return null
            return try {
                Utils.getApp().contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null
                )?.use {
                    var found: ContactItem? = null
                    while (found == null && it.moveToNext()) if (it.getString(2)?.replace(" ", "") == phone)
                        found = ContactItem().apply { id = it.getString(0); realname = it.getString(1); this.phone = phone; showphone = "1" }
                    found
                }
            } catch (e: SecurityException) {
                null
            }
        }

        /** The frequently called contacts, the latest first. */
        fun offenContacts(context: Context): List<ContactItem> {
            val json = prefs(context).getString(KEY_OFFEN, null) ?: return emptyList()
            return Gson().fromJson<List<ContactItem>>(json, object : TypeToken<List<ContactItem>>() {}.type) ?: emptyList()
        }

        private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }
}
