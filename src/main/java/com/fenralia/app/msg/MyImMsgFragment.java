package com.fenralia.app.msg;

/**
 * The message tab (navigate type 50) that ModuleReferenceConfig names by string: the user's message classes with
 * their unread counts, as MyMsgReplyFragment shows them as a home tab.
 */
public class MyImMsgFragment extends MyMsgReplyFragment {
}
