package com.fenralia.app.newsmodule.fragment.recommend;

/**
 * Answer of the live show programme list (getProgramList). No caller reads its fields yet.
 */
public class ProgramNew {
}
