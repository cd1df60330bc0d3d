/*
 * Declares an empty class with no members or behaviour.
 */
package com.fenralia.app.appfactory.view

class RouteSearchHelper
