package com.fenralia.app.newsmodule.utils.bean;

import com.fenralia.app.newsmodule.model.collection.MateOther;

/**
 * The "other" part of a history or favourite entry as the invokers send it (author, types,
 * publish date, e-paper flag "1", logo size): the same fields as MateOther.
 */
public class OtherBean extends MateOther {
}
