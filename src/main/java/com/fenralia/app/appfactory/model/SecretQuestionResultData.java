package com.fenralia.app.appfactory.model;

import java.util.List;

/**
 * 密保问题
 */

public class SecretQuestionResultData extends BaseResult<List<SecretQuestionData>> {
}
