package com.fenralia.app.newsmodule.fragment.cebian;

/**
 * The api/navigate/children answer as ApiInvoker.getSecondNav hands it on; no caller reads its
 * fields yet.
 */
public class NavigateBean {
}
