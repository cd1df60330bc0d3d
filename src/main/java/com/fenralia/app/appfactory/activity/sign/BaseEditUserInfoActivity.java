package com.fenralia.app.appfactory.activity.sign;

import com.fenralia.app.model.activity.BaseBackActivity;

/**
 * 修改用户资料页（昵称、密码、账号绑定）的基类：带返回标题栏，标题栏右侧文字按钮（setMoreText）用作“完成/保存”。
 */
public abstract class BaseEditUserInfoActivity extends BaseBackActivity {
}
