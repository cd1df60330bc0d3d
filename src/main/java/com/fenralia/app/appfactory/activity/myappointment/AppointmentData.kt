package com.fenralia.app.appfactory.activity.myappointment

/** The reply of the appointment list: state, the page reached and the last page, data.meta the rows. */
data class AppointmentData(val state: Boolean, val paging: Paging, val data: Data) {
    data class Paging(val page: Int, val lastPage: Int)
    data class Data(val meta: List<ListData>)
}
