/*
 * Event carrying one appointment flag, posted through EventBus by AppointmentManager.
 */
package com.fenralia.app.appointment

class AppointmentEvent (val isAppointment:Boolean)
