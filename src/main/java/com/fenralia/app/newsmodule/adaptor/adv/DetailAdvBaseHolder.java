package com.fenralia.app.newsmodule.adaptor.adv;

/**
 * The holder of an ad slot above or below a detail page's text. The detail pages keep a field for
 * each slot; no ad is laid into them in this build.
 */
public class DetailAdvBaseHolder {
}
