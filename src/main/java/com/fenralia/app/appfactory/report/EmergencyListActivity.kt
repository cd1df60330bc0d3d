/*
 * Activity whose onCreate only calls the superclass; it never calls setContentView, so it sets no
 * layout of its own.
 */
package com.fenralia.app.appfactory.report

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class EmergencyListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
