/*
 * Binds BaseResult's payload type to a list of UserGradeLevelData entries.
 */
package com.fenralia.app.appfactory.model;

import java.util.List;

public class UserGradeLevelResultData extends BaseResult<List<UserGradeLevelData>> {
}
