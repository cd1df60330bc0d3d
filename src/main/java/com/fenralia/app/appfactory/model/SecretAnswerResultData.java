package com.fenralia.app.appfactory.model;

import java.util.List;

/**
 * 密保问题
 */

public class SecretAnswerResultData extends BaseResult<List<SecretAnswerData>> {
}
