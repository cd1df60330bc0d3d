/*
 * Binds the shared result wrapper to a list of feedback detail beans.
 */
package com.fenralia.app.msg;

import com.fenralia.app.model.DataResultModel;

import java.util.List;

public class MsgFeedBackDetailResult extends DataResultModel<List<MsgFeedBakDetailsBean>> {
}
