package com.fenralia.app.appfactory.model;

import com.lanmelor.details.been.BaseMode;

/**
 * 功能介绍
 */

public class FuncIntroResult extends BaseMode<FuncIntroDetailData> {
    
}
