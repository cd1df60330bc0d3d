/*
 * Declares an empty class with no members or behavior.
 */
package com.fenralia.app.nav2

class AppHome22Style {
}
