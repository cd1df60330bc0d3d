package com.fenralia.app.appfactory.model;

import com.lanmelor.details.been.BaseMode;

/**
 * 功能介绍列表结果
 */

public class FuncIntroListResult extends BaseMode<FuncIntroListData> {
    
}
