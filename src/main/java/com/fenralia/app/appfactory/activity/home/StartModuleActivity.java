/*
 * Empty class that declares no fields or methods.
 */
package com.fenralia.app.appfactory.activity.home;

public class StartModuleActivity {

}
