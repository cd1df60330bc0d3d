package com.fenralia.app.appfactory.model;

import com.lanmelor.details.been.BaseMode;

/**
 * 实用工具列表结果
 */

public class ToolBoxResultData extends BaseMode<ToolBoxListData> {
}
