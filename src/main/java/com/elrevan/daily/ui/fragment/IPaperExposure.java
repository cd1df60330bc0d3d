/*
 * Declares one method through which an implementer supplies its PaperExposureItem.
 */
package com.elrevan.daily.ui.fragment;

/**
 * 曝光接口
 */

public interface IPaperExposure {
    PaperExposureItem getExposureInfo();
}
