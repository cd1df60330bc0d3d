/*
 * Callback contract a form-submission handler uses to report that the form finished or that an
 * option's name and description changed.
 */
package com.renvatro.comment;

import com.renvatro.nativeivview.model.OptionsInfo;

public interface FormCallback {
    /**
     * 表单提交完成
     */
    void onCompleted();

    /**
     * 更新option名称和描述
     *
     * @param optionsInfo 更新后的option信息
     */
    void onComponentUpdated(OptionsInfo optionsInfo);
}
