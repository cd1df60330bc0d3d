/*
 * Holds one topic's data and carries it between Android components as a Parcelable. That data
 * covers counts, names, times, links, flags, permission lists, managers, a ranking and the latest
 * post. writeToParcel writes every field in one fixed order, and both the Parcel constructor and
 * readFromParcel read them back in that same order. Adding, removing or reordering a field
 * therefore means changing all three together, or later fields are read from the wrong bytes.
 * equals and hashCode treat two beans with the same nonzero id as one topic, and fall back to
 * object identity when the id is zero. followFlag starts at 2, and isFllowed reports true only
 * when it is 1.
 */
package com.fenralia.app.quanzi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HuaTiBean implements Parcelable {

    /**
     * Times are kept as plain strings; nothing in this class parses or compares them.
     */
    private String addTime;
    private String addUser;
    private String alias;

    private int appId;
    private int catalogId;

    /** 评论数量 */
    private long commentCount;
    /** 话题数量 */
    private long dynamicCount;

    /** 图片数量 */
    private long imageCount;

    /**
     * Key for equals and hashCode: a nonzero id makes beans interchangeable, while zero means no
     * id, and such a bean equals only itself.
     */
    private long id;
    /** 话题图片 */
    private String img;
    /** 成员数量 */
    private long memberCount;
    /** 话题更新时间 */
    private String modifyTime;
    /** 话题更新人 */
    private String modifyUser;
    /** 话题名称 */
    private String name;
    private int orderflag;
    /** 圈主名称 */
    private String ower;
    private int siteId;
    private int status;
    /** 话题简介 */
    private String summary;
    private int topFlag;
    private String type;
    /** 话题浏览量数量 */
    private long viewCount;

    /**
     * 2： 操当地话题列表
     * 1： 选择当地话题
     * 3:  选择当地话题分类
     */
    private int loacalChooseType = 2;

    /**
     * 当地话题类型名称
     */
    private String localGroupTypeName;
    /**
     * 当前用户对于该群组的关注情况
     * 1为已关注  2为未关注
     */
    public int followFlag = 2;

    /**
     * 话题分享地址
     */
    private String shareUrl;
    /**
     * 最新帖子发布时间
     */
    private String latestDynamicPublishDate;

    private int hotFlag;

    private int activeFlag;


    /**
     * Plain state flag with no logic here; it is parcelled as a single byte.
     */
    private boolean localChecked;
    //限制性话题权限--表示话题管理对于没有数据的话题权限提醒
    private List<TopicAuthority> lackingTopicAuthorities;


    /**
     * Kept and parcelled separately from lackingTopicAuthorities, but both lists are rebuilt
     * through TopicAuthority.CREATOR. A null list is written as a marker and comes back as null
     * rather than as an empty list.
     */
    private List<TopicAuthority> topicAuthorities;

    /**
     * 是否是群组信息
     */
    private boolean isLocalGroup = false;

    /**
     * 群组名字
     */
    private String groupName;
    /**
     * 群组图标资源Id
     */
    private int groupIconResId;


    /**
     * Rebuilt with TopicManagersBean.CREATOR on read, so its elements must be Parcelable for
     * writeTypedList to accept the list.
     */
    private List<TopicManagersBean> topicManagers;

    public ActivationRankingBean getActivationRanking() {
        return activationRanking;
    }

    public void setActivationRanking(ActivationRankingBean activationRanking) {
        this.activationRanking = activationRanking;
    }

    /**
     * Parcelled with writeParcelable, which records the concrete class name ahead of the contents,
     * so reading has to resolve it through ActivationRankingBean's class loader.
     */
    private ActivationRankingBean activationRanking;


    private String rulesUrl;
    private String rankingRulesUrl;
    /**
     * Parcelled last, by the same writeParcelable and class-loader scheme as activationRanking; a
     * null value survives the round trip as null.
     */
    private DongTaiBean latestPublishDynamic;

    public DongTaiBean getLatestPublishDynamic() {
        return latestPublishDynamic;
    }

    public void setLatestPublishDynamic(DongTaiBean latestPublishDynamic) {
        this.latestPublishDynamic = latestPublishDynamic;
    }

    public String getRankingRulesUrl() {
        return rankingRulesUrl;
    }

    public void setRankingRulesUrl(String rankingRulesUrl) {
        this.rankingRulesUrl = rankingRulesUrl;
    }

    public String getRulesUrl() {
        return rulesUrl;
    }

    public void setRulesUrl(String rulesUrl) {
        this.rulesUrl = rulesUrl;
    }

    public List<TopicManagersBean> getTopicManagers() {
        return topicManagers;
    }

    public void setTopicManagers(List<TopicManagersBean> topicManagers) {
        this.topicManagers = topicManagers;
    }

    public boolean isLocalGroup() {
        return isLocalGroup;
    }

    public void setLocalGroup(boolean localGroup) {
        isLocalGroup = localGroup;
    }

    public int getGroupIconResId() {
        return groupIconResId;
    }

    public void setGroupIconResId(int groupIconResId) {
        this.groupIconResId = groupIconResId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    public List<TopicAuthority> getLackingTopicAuthorities() {
        return lackingTopicAuthorities;
    }

    public void setLackingTopicAuthorities(List<TopicAuthority> lackingTopicAuthorities) {
        this.lackingTopicAuthorities = lackingTopicAuthorities;
    }

    public List<TopicAuthority> getTopicAuthorities() {
        return topicAuthorities;
    }

    public void setTopicAuthorities(List<TopicAuthority> topicAuthorities) {
        this.topicAuthorities = topicAuthorities;
    }

    public boolean isLocalChecked() {
        return localChecked;
    }

    public void setLocalChecked(boolean localChecked) {
        this.localChecked = localChecked;
    }

    public int getHotFlag() {
        return hotFlag;
    }

    public void setHotFlag(int hotFlag) {
        this.hotFlag = hotFlag;
    }

    public int getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(int activeFlag) {
        this.activeFlag = activeFlag;
    }

    public String getLatestDynamicPublishDate() {
        return latestDynamicPublishDate;
    }

    public void setLatestDynamicPublishDate(String latestDynamicPublishDate) {
        this.latestDynamicPublishDate = latestDynamicPublishDate;
    }


    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAddUser() {
        return addUser;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public String getAlias() {
        return alias;
    }

    public long getImageCount() {
        return imageCount;
    }

    public void setImageCount(long imageCount) {
        this.imageCount = imageCount;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }


    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getDynamicCount() {
        return dynamicCount;
    }

    public void setDynamicCount(long dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(long memberCount) {
        this.memberCount = memberCount;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getModifyUser() {
        return modifyUser;
    }

    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderflag() {
        return orderflag;
    }

    public void setOrderflag(int orderflag) {
        this.orderflag = orderflag;
    }

    public String getOwer() {
        return ower;
    }

    public void setOwer(String ower) {
        this.ower = ower;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public int getLoacalChooseType() {
        return loacalChooseType;
    }

    public void setLoacalChooseType(int loacalChooseType) {
        this.loacalChooseType = loacalChooseType;
    }

    public String getLocalGroupTypeName() {
        return localGroupTypeName;
    }

    public void setLocalGroupTypeName(String localGroupTypeName) {
        this.localGroupTypeName = localGroupTypeName;
    }

    /**
     * Leaves loacalChooseType and followFlag at 2 and isLocalGroup false. Numbers default to zero,
     * which includes id, so a fresh bean equals only itself until setId is called.
     */
    public HuaTiBean() {
    }

    /**
     * True only for followFlag 1. The default 2, and any other value such as 0 read from a parcel,
     * count as not followed.
     */
    public boolean isFllowed() {
        return followFlag == 1;
    }


    public int getFollowFlag() {
        return followFlag;
    }

    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
    }

    /**
     * Beans with ids 42 and 42 are equal even if their names differ. Two beans with id 0 fall
     * through to Object.equals, so they are equal only when they are the same instance. The
     * nonzero check on the argument's id also rules out this.id being zero, since both ids must
     * match.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof HuaTiBean) {
            HuaTiBean bean = (HuaTiBean) obj;

            if (bean.getId() != 0 && (bean.getId() == this.id)) {
                return true;
            }

        }


        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves. For example, id 5
        // hashes to 5, and id 4294967297 (high half 1, low half 1) hashes to 0. A zero id uses the
        // identity hash, which matches equals falling back to identity.
        return id != 0 ? (int) (id ^ (id >>> 32)) : System.identityHashCode(this);
    }


    @Override
    public int describeContents() {
        // Zero declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
     * The order of these writes is the parcel layout that both readers below depend on. Strings,
     * ints and longs go first, then the boolean flags as bytes, the typed lists, and finally the
     * nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addTime);
        dest.writeString(this.addUser);
        dest.writeString(this.alias);
        dest.writeInt(this.appId);
        dest.writeInt(this.catalogId);
        dest.writeLong(this.commentCount);
        dest.writeLong(this.dynamicCount);
        dest.writeLong(this.imageCount);
        dest.writeLong(this.id);
        dest.writeString(this.img);
        dest.writeLong(this.memberCount);
        dest.writeString(this.modifyTime);
        dest.writeString(this.modifyUser);
        dest.writeString(this.name);
        dest.writeInt(this.orderflag);
        dest.writeString(this.ower);
        dest.writeInt(this.siteId);
        dest.writeInt(this.status);
        dest.writeString(this.summary);
        dest.writeInt(this.topFlag);
        dest.writeString(this.type);
        dest.writeLong(this.viewCount);
        dest.writeInt(this.loacalChooseType);
        dest.writeString(this.localGroupTypeName);
        dest.writeInt(this.followFlag);
        dest.writeString(this.shareUrl);
        dest.writeString(this.latestDynamicPublishDate);
        dest.writeInt(this.hotFlag);
        dest.writeInt(this.activeFlag);
        // Booleans go out as one byte, 1 or 0; readers treat any nonzero byte as true.
        dest.writeByte(this.localChecked ? (byte) 1 : (byte) 0);
        // writeTypedList records the list size (or a null marker) followed by each element's own
        // writeToParcel output.
        dest.writeTypedList(this.lackingTopicAuthorities);
        dest.writeTypedList(this.topicAuthorities);
        dest.writeByte(this.isLocalGroup ? (byte) 1 : (byte) 0);
        dest.writeInt(this.groupIconResId);
        dest.writeString(this.groupName);
        dest.writeTypedList(this.topicManagers);
        // Passes the caller's flags through so the nested object sees the same write context.
        dest.writeParcelable(this.activationRanking, flags);
        dest.writeString(this.rulesUrl);
        dest.writeString(this.rankingRulesUrl);
        dest.writeParcelable(this.latestPublishDynamic, flags);
    }

    /**
     * Refills an existing instance in place, in exactly the order used by writeToParcel. It
     * duplicates the Parcel constructor field for field, so the two must be kept in step.
     */
    public void readFromParcel(Parcel source) {
        this.addTime = source.readString();
        this.addUser = source.readString();
        this.alias = source.readString();
        this.appId = source.readInt();
        this.catalogId = source.readInt();
        this.commentCount = source.readLong();
        this.dynamicCount = source.readLong();
        this.imageCount = source.readLong();
        this.id = source.readLong();
        this.img = source.readString();
        this.memberCount = source.readLong();
        this.modifyTime = source.readString();
        this.modifyUser = source.readString();
        this.name = source.readString();
        this.orderflag = source.readInt();
        this.ower = source.readString();
        this.siteId = source.readInt();
        this.status = source.readInt();
        this.summary = source.readString();
        this.topFlag = source.readInt();
        this.type = source.readString();
        this.viewCount = source.readLong();
        this.loacalChooseType = source.readInt();
        this.localGroupTypeName = source.readString();
        this.followFlag = source.readInt();
        this.shareUrl = source.readString();
        this.latestDynamicPublishDate = source.readString();
        this.hotFlag = source.readInt();
        this.activeFlag = source.readInt();
        // Any nonzero byte reads as true, mirroring the 1 or 0 written for localChecked.
        this.localChecked = source.readByte() != 0;
        this.lackingTopicAuthorities = source.createTypedArrayList(TopicAuthority.CREATOR);
        this.topicAuthorities = source.createTypedArrayList(TopicAuthority.CREATOR);
        this.isLocalGroup = source.readByte() != 0;
        this.groupIconResId = source.readInt();
        this.groupName = source.readString();
        this.topicManagers = source.createTypedArrayList(TopicManagersBean.CREATOR);
        // The class loader resolves the class name stored by writeParcelable; a null written value
        // reads back as null.
        this.activationRanking = source.readParcelable(ActivationRankingBean.class.getClassLoader());
        this.rulesUrl = source.readString();
        this.rankingRulesUrl = source.readString();
        this.latestPublishDynamic = source.readParcelable(DongTaiBean.class.getClassLoader());
    }

    /**
     * Only entry point for CREATOR; it reads every field in the writeToParcel order.
     */
    protected HuaTiBean(Parcel in) {
        this.addTime = in.readString();
        this.addUser = in.readString();
        this.alias = in.readString();
        this.appId = in.readInt();
        this.catalogId = in.readInt();
        this.commentCount = in.readLong();
        this.dynamicCount = in.readLong();
        this.imageCount = in.readLong();
        this.id = in.readLong();
        this.img = in.readString();
        this.memberCount = in.readLong();
        this.modifyTime = in.readString();
        this.modifyUser = in.readString();
        this.name = in.readString();
        this.orderflag = in.readInt();
        this.ower = in.readString();
        this.siteId = in.readInt();
        this.status = in.readInt();
        this.summary = in.readString();
        this.topFlag = in.readInt();
        this.type = in.readString();
        this.viewCount = in.readLong();
        this.loacalChooseType = in.readInt();
        this.localGroupTypeName = in.readString();
        this.followFlag = in.readInt();
        this.shareUrl = in.readString();
        this.latestDynamicPublishDate = in.readString();
        this.hotFlag = in.readInt();
        this.activeFlag = in.readInt();
        this.localChecked = in.readByte() != 0;
        this.lackingTopicAuthorities = in.createTypedArrayList(TopicAuthority.CREATOR);
        this.topicAuthorities = in.createTypedArrayList(TopicAuthority.CREATOR);
        this.isLocalGroup = in.readByte() != 0;
        this.groupIconResId = in.readInt();
        this.groupName = in.readString();
        this.topicManagers = in.createTypedArrayList(TopicManagersBean.CREATOR);
        this.activationRanking = in.readParcelable(ActivationRankingBean.class.getClassLoader());
        this.rulesUrl = in.readString();
        this.rankingRulesUrl = in.readString();
        this.latestPublishDynamic = in.readParcelable(DongTaiBean.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild beans from a Parcel; newArray returns
     * an array of nulls of the requested size.
     */
    public static final Creator<HuaTiBean> CREATOR = new Creator<HuaTiBean>() {
        @Override
        public HuaTiBean createFromParcel(Parcel source) {
            return new HuaTiBean(source);
        }

        @Override
        public HuaTiBean[] newArray(int size) {
            return new HuaTiBean[size];
        }
    };
}
