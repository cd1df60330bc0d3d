/*
 * Carries the tip form's fields so they can be stored and restored together; it only stores values
 * and checks nothing.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model;

import com.fenralia.app.newsmodule.fragment.baoliao.model.add.Catalog;

import java.util.List;

/**
 * An unfinished tip, kept as JSON under "baoliao_draft" until it is submitted.
 */
public class DraftModel {
    /**
     * The whole chosen Catalog is kept, not only its id, so a restored draft can show and reselect
     * the column.
     */
    private Catalog catalog;
    private String content;
    /**
     * Each entry keeps its upload progress and state too, not only the picked file.
     */
    private List<LocalMediaWithState> imgs;
    private String phoneNum;
    private String address;
    /**
     * userName and realName are separate fields, so one can be filled and the other left empty.
     */
    private String userName;
    private String realName;
    private String email;

    public Catalog getCatalog() { return catalog; }
    public void setCatalog(Catalog catalog) { this.catalog = catalog; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public List<LocalMediaWithState> getImgs() { return imgs; }
    public void setImgs(List<LocalMediaWithState> imgs) { this.imgs = imgs; }
    public String getPhoneNum() { return phoneNum; }
    public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
