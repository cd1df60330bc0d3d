/*
 * Holds one message note: identifiers, read flag, creation time, sender, title, content, extra
 * data and attachments, plus a toggle flag that the list screen flips on each tap. The Jackson
 * annotation makes deserialization skip any JSON property that has no matching field, so extra
 * keys in a response do not break parsing. MsgReplyActivity changes toggle and is_read on a tap
 * and reads message_content to find a link. It then passes the title and message_content_str on to
 * the detail screen.
 */
package com.fenralia.app.msg;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MsgNoteItem {
    private String class_key;
    private String user_id;
    private String msg_id;
    /**
     * Read state. The list screen treats 1 as read and sets it to 1 on the first tap, so any other
     * value counts as unread.
     */
    private int is_read;
    private long create_time;
    private String sender;
    private String message_title;
    /**
     * May contain HTML. The list screen scans it for <a> tags and sends only the last link's
     * target to the detail screen.
     */
    private String message_content;
    private String message_extra;
    private String appid;
    private String template_key;

    public String getTemplate_key() {
        return template_key;
    }

    public void setTemplate_key(String template_key) {
        this.template_key = template_key;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }

    private List<String> attach_file;
    private String create_time_format;
    /**
     * Public as well as reachable through accessors. The list screen reads the field directly and
     * inverts it on each tap through setToggle.
     */
    public boolean toggle;

    public String getMessage_content_str() {
        return message_content_str;
    }

    public void setMessage_content_str(String message_content_str) {
        this.message_content_str = message_content_str;
    }

    /**
     * Passed unchanged to the detail screen as its message_content_str extra, alongside the
     * extracted link.
     */
    private String message_content_str;


    public boolean isToggle() {
        return toggle;
    }

    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }

    public void setClass_key(String class_key) {
        this.class_key = class_key;
    }

    public String getClass_key() {
        return this.class_key;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_id() {
        return this.msg_id;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getIs_read() {
        return this.is_read;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getCreate_time() {
        return this.create_time;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSender() {
        return this.sender;
    }

    public void setMessage_title(String message_title) {
        this.message_title = message_title;
    }

    public String getMessage_title() {
        return this.message_title;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public String getMessage_content() {
        return this.message_content;
    }

    public void setMessage_extra(String message_extra) {
        this.message_extra = message_extra;
    }

    public String getMessage_extra() {
        return this.message_extra;
    }

    public void setAttach_file(List<String> attach_file) {
        this.attach_file = attach_file;
    }

    public List<String> getAttach_file() {
        return this.attach_file;
    }

    public void setCreate_time_format(String create_time_format) {
        this.create_time_format = create_time_format;
    }

    public String getCreate_time_format() {
        return this.create_time_format;
    }

}
