/*
 * Binds BaseResult to VerifyAnswerData, adding no members of its own.
 */
package com.fenralia.app.appfactory.model;

public class VerifyAnswerResultData extends BaseResult<VerifyAnswerData> {

}
