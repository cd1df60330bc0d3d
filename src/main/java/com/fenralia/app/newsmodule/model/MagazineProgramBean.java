/*
 * Holds a top-level record, a list of article records and a two-level tree of named values as
 * plain mutable fields, with a getter and setter pair for each field and no other logic. A caller
 * creates instances through the implicit no-argument constructors and fills them through the
 * setters. articlePageRecords and introFieldDto hang off the top-level object; they are stored and
 * returned as the same references that were passed in, so the caller and the bean share one list
 * and one tree. Nothing validates, converts, sorts or defaults a value beyond Java's own field
 * defaults. Only IntroFieldDtoData and its ChildFieldsBean implement Serializable.
 */
package com.fenralia.app.newsmodule.model;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one. A new instance starts
 * with every int and long field at 0 and every String, Object and List field at null. The class
 * does not implement Serializable, unlike its IntroFieldDtoData member type, so writing it with
 * ObjectOutputStream throws NotSerializableException. It also declares no equals or hashCode, so
 * two instances with identical field values compare unequal and hash differently.
 */
public class MagazineProgramBean {

    /**
     * An unset int field reads back as 0, so a 0 here cannot tell an explicit zero from a value
     * that was never set. The same holds for every primitive field in this class and its nested
     * classes.
     */
    private int activeCount;
    /**
     * Kept as raw text. Nothing in this class parses it, so any structure inside must be decoded
     * by whoever reads it, and malformed text is accepted without complaint.
     */
    private String activityJson;
    /**
     * Typed as String while modifyTime is Object, so the two timestamps cannot be compared or
     * ordered directly until at least one is converted to the other's form.
     */
    private String addTime;
    private String addUser;
    private String alias;
    /**
     * The flag fields allowContribute, commentFlag, keywordFlag, publishFlag and singleFlag are
     * Strings, while hideFlag, forwardFlag and titleShowFlag are ints. A String flag that was
     * never set reads as null, not as an off value, so tests on it need a null check first.
     */
    private String allowContribute;
    private String appParam;
    private String appStyle;
    /**
     * An int here but a String in ArticlePageRecordsBean, so matching this appid against a
     * record's appid needs an explicit conversion. String.valueOf works on this side;
     * Integer.parseInt on the record side throws NumberFormatException for non-numeric text.
     */
    private int appid;
    private String applicationName;
    private String articleBrowse;
    private int articleResourceId;
    private String attachBrowse;
    private String audioPlayer;
    /**
     * authorId and authorIdStr are stored independently. Setting one never updates the other, so a
     * caller that needs both to agree must set both.
     */
    private int authorId;
    private String authorIdStr;
    private int autoEnd;
    private int autoStart;
    private String branchInnerCode;
    private String channelName;
    private int channelType;
    /**
     * A stored number, not derived from anything held here. In particular it is not the size of
     * articlePageRecords, which is set separately and may disagree with it.
     */
    private int childCount;
    private String clusterSourceId;
    private String commentFlag;
    private String detailNameRule;
    private String detailTemplate;
    private int forwardFlag;
    private String goodsId;
    private String h5Preview;
    private int hideFlag;
    private int hitCount;
    private int id;
    private String imageBrowse;
    private String imagePath;
    private String indexTemplate;
    private String innerCode;
    private int integral;
    private String integralExplain;
    private String isActivityCatalog;
    /**
     * Though they read like booleans, isDirty, isLeaf and isTem are ints. Their accessors
     * therefore use the get and set prefixes, and callers test them against numbers, not true or
     * false.
     */
    private int isDirty;
    private int isLeaf;
    private int isTem;
    private String keywordFlag;
    private String keywordSetting;
    private String listNameRule;
    /**
     * No relation between listPage, listPageSize and the entries in articlePageRecords is
     * enforced. A page size of 20 with 7 records stored is accepted as is, and so is a page size
     * of 0.
     */
    private int listPage;
    private int listPageSize;
    private String listTemplate;
    private String livePlayer;
    private String logo;
    private String metaDescription;
    private String metaKeywords;
    private String metaTitle;
    /**
     * Declared as Object, so it holds whatever value it is given. A reader must check the runtime
     * type with instanceof before casting, because a wrong cast throws ClassCastException.
     */
    private Object modifyTime;
    private String modifyUser;
    private String name;
    private String orderColumn;
    /**
     * A long, unlike most numeric fields here, so it keeps values above Integer.MAX_VALUE
     * (2147483647). For example 3000000000 fits, but narrowing it with an (int) cast wraps it to
     * -1294967296.
     */
    private long orderFlag;
    /**
     * Nothing here checks that parentId matches some other bean's id, or that it differs from this
     * bean's own id.
     */
    private int parentId;
    private String pcPreview;
    /**
     * prop1 to prop4 are four independent Strings. No code here gives them a fixed meaning or
     * relates them to one another.
     */
    private String prop1;
    private String prop2;
    private String prop3;
    private String prop4;
    private String publishFlag;
    private String revelationBrowse;
    private String rssNameRule;
    private String rssTemplate;
    private String singleFlag;
    private int siteId;
    private int specialOrderFlag;
    private int specialStatus;
    private int status;
    private String subTitle;
    private String templateExtend;
    private String title;
    private int titleShowFlag;
    /**
     * Starts as null, not as an empty list, so code that iterates it must check for null first.
     * The setter keeps the reference it receives and the getter returns that same list, so adding
     * to or clearing the returned list changes what this bean holds.
     */
    private List<ArticlePageRecordsBean> articlePageRecords;
    /**
     * Root of a two-level tree: the IntroFieldDtoData can hold ChildFieldsBean entries, and those
     * hold no further children. It is null until setIntroFieldDto is called.
     */
    private IntroFieldDtoData introFieldDto;

    /**
     * Returns the stored root itself, not a copy, so edits made through it are seen by every other
     * holder of this bean. The qualified return type names the same nested class as the field's
     * unqualified type.
     */
    public MagazineProgramBean.IntroFieldDtoData getIntroFieldDto() {
        return introFieldDto;
    }

    /**
     * Accepts null, which detaches the whole intro tree. No check is made on the argument, and the
     * bean does not clone it.
     */
    public void setIntroFieldDto(MagazineProgramBean.IntroFieldDtoData introFieldDto) {
        this.introFieldDto = introFieldDto;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only this field changes; subTitle keeps whatever it held before, including null.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }


    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public String getActivityJson() {
        return activityJson;
    }

    /**
     * Stores the text unchanged. An invalid or empty string is accepted here and only shows up as
     * a problem when something parses it.
     */
    public void setActivityJson(String activityJson) {
        this.activityJson = activityJson;
    }

    public String getAddTime() {
        return addTime;
    }

    /**
     * Accepts any string without checking a date or time format.
     */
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

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAllowContribute() {
        return allowContribute;
    }

    public void setAllowContribute(String allowContribute) {
        this.allowContribute = allowContribute;
    }

    public String getAppParam() {
        return appParam;
    }

    public void setAppParam(String appParam) {
        this.appParam = appParam;
    }

    public String getAppStyle() {
        return appStyle;
    }

    public void setAppStyle(String appStyle) {
        this.appStyle = appStyle;
    }

    public int getAppid() {
        return appid;
    }

    /**
     * Any int, including 0 and negatives, is stored as given.
     */
    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getArticleBrowse() {
        return articleBrowse;
    }

    public void setArticleBrowse(String articleBrowse) {
        this.articleBrowse = articleBrowse;
    }

    public int getArticleResourceId() {
        return articleResourceId;
    }

    public void setArticleResourceId(int articleResourceId) {
        this.articleResourceId = articleResourceId;
    }

    public String getAttachBrowse() {
        return attachBrowse;
    }

    public void setAttachBrowse(String attachBrowse) {
        this.attachBrowse = attachBrowse;
    }

    public String getAudioPlayer() {
        return audioPlayer;
    }

    public void setAudioPlayer(String audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public String getAuthorIdStr() {
        return authorIdStr;
    }

    /**
     * Does not touch authorId; see the note on the fields.
     */
    public void setAuthorIdStr(String authorIdStr) {
        this.authorIdStr = authorIdStr;
    }

    public int getAutoEnd() {
        return autoEnd;
    }

    public void setAutoEnd(int autoEnd) {
        this.autoEnd = autoEnd;
    }

    public int getAutoStart() {
        return autoStart;
    }

    public void setAutoStart(int autoStart) {
        this.autoStart = autoStart;
    }

    public String getBranchInnerCode() {
        return branchInnerCode;
    }

    public void setBranchInnerCode(String branchInnerCode) {
        this.branchInnerCode = branchInnerCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getChildCount() {
        return childCount;
    }

    /**
     * Any int is accepted, negatives included, and nothing later recomputes it from the data held.
     */
    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public String getClusterSourceId() {
        return clusterSourceId;
    }

    public void setClusterSourceId(String clusterSourceId) {
        this.clusterSourceId = clusterSourceId;
    }

    public String getCommentFlag() {
        return commentFlag;
    }

    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }

    public String getDetailNameRule() {
        return detailNameRule;
    }

    public void setDetailNameRule(String detailNameRule) {
        this.detailNameRule = detailNameRule;
    }

    public String getDetailTemplate() {
        return detailTemplate;
    }

    public void setDetailTemplate(String detailTemplate) {
        this.detailTemplate = detailTemplate;
    }

    public int getForwardFlag() {
        return forwardFlag;
    }

    public void setForwardFlag(int forwardFlag) {
        this.forwardFlag = forwardFlag;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getH5Preview() {
        return h5Preview;
    }

    public void setH5Preview(String h5Preview) {
        this.h5Preview = h5Preview;
    }

    public int getHideFlag() {
        return hideFlag;
    }

    public void setHideFlag(int hideFlag) {
        this.hideFlag = hideFlag;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageBrowse() {
        return imageBrowse;
    }

    public void setImageBrowse(String imageBrowse) {
        this.imageBrowse = imageBrowse;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getIndexTemplate() {
        return indexTemplate;
    }

    public void setIndexTemplate(String indexTemplate) {
        this.indexTemplate = indexTemplate;
    }

    public String getInnerCode() {
        return innerCode;
    }

    public void setInnerCode(String innerCode) {
        this.innerCode = innerCode;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getIntegralExplain() {
        return integralExplain;
    }

    public void setIntegralExplain(String integralExplain) {
        this.integralExplain = integralExplain;
    }

    public String getIsActivityCatalog() {
        return isActivityCatalog;
    }

    public void setIsActivityCatalog(String isActivityCatalog) {
        this.isActivityCatalog = isActivityCatalog;
    }

    public int getIsDirty() {
        return isDirty;
    }

    /**
     * Takes an int rather than a boolean, so values such as 2 or -1 are stored as given, with no
     * mapping to true or false.
     */
    public void setIsDirty(int isDirty) {
        this.isDirty = isDirty;
    }

    public int getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(int isLeaf) {
        this.isLeaf = isLeaf;
    }

    public int getIsTem() {
        return isTem;
    }

    public void setIsTem(int isTem) {
        this.isTem = isTem;
    }

    public String getKeywordFlag() {
        return keywordFlag;
    }

    public void setKeywordFlag(String keywordFlag) {
        this.keywordFlag = keywordFlag;
    }

    public String getKeywordSetting() {
        return keywordSetting;
    }

    public void setKeywordSetting(String keywordSetting) {
        this.keywordSetting = keywordSetting;
    }

    public String getListNameRule() {
        return listNameRule;
    }

    public void setListNameRule(String listNameRule) {
        this.listNameRule = listNameRule;
    }

    public int getListPage() {
        return listPage;
    }

    public void setListPage(int listPage) {
        this.listPage = listPage;
    }

    public int getListPageSize() {
        return listPageSize;
    }

    /**
     * Zero and negative sizes are stored as given. A reader that divides a count by this value
     * must guard against 0, where int division throws ArithmeticException.
     */
    public void setListPageSize(int listPageSize) {
        this.listPageSize = listPageSize;
    }

    public String getListTemplate() {
        return listTemplate;
    }

    public void setListTemplate(String listTemplate) {
        this.listTemplate = listTemplate;
    }

    public String getLivePlayer() {
        return livePlayer;
    }

    public void setLivePlayer(String livePlayer) {
        this.livePlayer = livePlayer;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMetaDescription() {
        return metaDescription;
    }

    public void setMetaDescription(String metaDescription) {
        this.metaDescription = metaDescription;
    }

    public String getMetaKeywords() {
        return metaKeywords;
    }

    public void setMetaKeywords(String metaKeywords) {
        this.metaKeywords = metaKeywords;
    }

    public String getMetaTitle() {
        return metaTitle;
    }

    public void setMetaTitle(String metaTitle) {
        this.metaTitle = metaTitle;
    }

    /**
     * Hands back the stored Object as it is; no conversion to a date type happens here.
     */
    public Object getModifyTime() {
        return modifyTime;
    }

    /**
     * Any object, or null, is accepted, so the runtime type of modifyTime depends entirely on what
     * the caller passes.
     */
    public void setModifyTime(Object modifyTime) {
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

    public String getOrderColumn() {
        return orderColumn;
    }

    public void setOrderColumn(String orderColumn) {
        this.orderColumn = orderColumn;
    }

    public long getOrderFlag() {
        return orderFlag;
    }

    /**
     * An int argument widens to long automatically, so a call such as setOrderFlag(5) compiles.
     * Reading the value into an int variable needs an explicit cast and can lose high bits.
     */
    public void setOrderFlag(long orderFlag) {
        this.orderFlag = orderFlag;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getPcPreview() {
        return pcPreview;
    }

    public void setPcPreview(String pcPreview) {
        this.pcPreview = pcPreview;
    }

    public String getProp1() {
        return prop1;
    }

    /**
     * Stores the string without trimming or checking length.
     */
    public void setProp1(String prop1) {
        this.prop1 = prop1;
    }

    public String getProp2() {
        return prop2;
    }

    public void setProp2(String prop2) {
        this.prop2 = prop2;
    }

    public String getProp3() {
        return prop3;
    }

    public void setProp3(String prop3) {
        this.prop3 = prop3;
    }

    public String getProp4() {
        return prop4;
    }

    public void setProp4(String prop4) {
        this.prop4 = prop4;
    }

    public String getPublishFlag() {
        return publishFlag;
    }

    public void setPublishFlag(String publishFlag) {
        this.publishFlag = publishFlag;
    }

    public String getRevelationBrowse() {
        return revelationBrowse;
    }

    public void setRevelationBrowse(String revelationBrowse) {
        this.revelationBrowse = revelationBrowse;
    }

    public String getRssNameRule() {
        return rssNameRule;
    }

    public void setRssNameRule(String rssNameRule) {
        this.rssNameRule = rssNameRule;
    }

    public String getRssTemplate() {
        return rssTemplate;
    }

    public void setRssTemplate(String rssTemplate) {
        this.rssTemplate = rssTemplate;
    }

    public String getSingleFlag() {
        return singleFlag;
    }

    public void setSingleFlag(String singleFlag) {
        this.singleFlag = singleFlag;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getSpecialOrderFlag() {
        return specialOrderFlag;
    }

    public void setSpecialOrderFlag(int specialOrderFlag) {
        this.specialOrderFlag = specialOrderFlag;
    }

    public int getSpecialStatus() {
        return specialStatus;
    }

    public void setSpecialStatus(int specialStatus) {
        this.specialStatus = specialStatus;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted. No set of allowed status values is checked here.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getTemplateExtend() {
        return templateExtend;
    }

    public void setTemplateExtend(String templateExtend) {
        this.templateExtend = templateExtend;
    }

    public int getTitleShowFlag() {
        return titleShowFlag;
    }

    /**
     * Stored as an int, so values other than the ones a reader expects pass through unchanged.
     */
    public void setTitleShowFlag(int titleShowFlag) {
        this.titleShowFlag = titleShowFlag;
    }

    /**
     * May return null if no list was ever set. A non-null result is the caller-supplied list
     * itself.
     */
    public List<ArticlePageRecordsBean> getArticlePageRecords() {
        return articlePageRecords;
    }

    /**
     * Because the same reference is returned later, passing an unmodifiable list, such as one from
     * List.of, makes later add or remove calls on the returned list throw
     * UnsupportedOperationException. Passing null clears the records.
     */
    public void setArticlePageRecords(List<ArticlePageRecordsBean> articlePageRecords) {
        this.articlePageRecords = articlePageRecords;
    }

    /**
     * Static, so it can be created with new MagazineProgramBean.ArticlePageRecordsBean() without
     * any MagazineProgramBean instance, and it keeps no link back to the bean whose list holds it.
     * Like its outer class it declares no constructor, does not implement Serializable and has no
     * equals or hashCode. Every field starts at its Java default: 0, false or null.
     */
    public static class ArticlePageRecordsBean {

        private String activityArticle;
        private String addTime;
        private String addUser;
        private String advertisementFlag;
        private String appCustomParams;
        private String appName;
        /**
         * A String here but an int on the outer class; see the note on the outer appid field.
         */
        private String appid;
        /**
         * Declared as Object, as are creatTime, modifyTime, publishDate, topDate, updateTime and
         * voiceTime, while addTime and downlineDate are Strings. A caller comparing dates across
         * these fields must first convert each to a common type and check runtime types before
         * casting.
         */
        private Object archiveDate;
        /**
         * articleId is a String while id is an int. They are set independently and nothing here
         * keeps them equal.
         */
        private String articleId;
        private int articleResourceId;
        private int askedSum;
        private String attribute;
        private int auditId;
        private String author;
        private String authorAvatar;
        private String authorIcon;
        private int authorId;
        private String authorMobile;
        private String authorNickName;
        private int badViewCount;
        private String barrageFlag;
        private String branchInnerCode;
        private int cardinalNumber;
        private int catalogId;
        private String catalogInnerCode;
        private String catalogName;
        private String channelInfo;
        private String channelName;
        private String channels;
        private String city;
        /**
         * cloneArticleId, cloneArticleStatus, cloneWorkflowStatus and the boolean hasCloneArticle
         * are stored separately. Setting hasCloneArticle to true does not require a non-zero
         * cloneArticleId, and nothing clears the others when it is false.
         */
        private int cloneArticleId;
        private int cloneArticleStatus;
        private String cloneWorkflowStatus;
        private String clusterSource;
        private String clusterTarget;
        /**
         * commentCount, favorCount, hitCount and shareCount each have a virtual counterpart
         * further down. No total is computed here, so each pair is read and combined by the
         * caller.
         */
        private int commentCount;
        private String commentFlag;
        private String commentVerifyFlag;
        private String content;
        private String copyImageFlag;
        private String creatBy;
        private Object creatTime;
        private String currentUser;
        private int diggDown;
        private int diggUp;
        /**
         * Object-typed like hkkpprogramDto, lastGetArticleOfPerson and seriesDto, so these fields
         * carry whatever structure was assigned. Code reading them must test the runtime type
         * before any cast.
         */
        private Object docLabelsVo;
        private String downlineDate;
        private String emotion;
        private int favorCount;
        private int goodViewCount;
        private String goodsId;
        private String h5Preview;
        private String h5Url;
        /**
         * Defaults to false. Its getter is isHasCloneArticle, the JavaBeans boolean form, so
         * property-based tools see a property named hasCloneArticle.
         */
        private boolean hasCloneArticle;
        private int hitCount;
        private Object hkkpprogramDto;
        private int id;
        private int imageCount;
        private String instanceUser;
        private String ireporter;
        private int isExistCurrentTvSerial;
        /**
         * A boolean whose field name already starts with is, so the accessors are isIsPrint and
         * setIsPrint. JavaBeans introspection derives the property name isPrint from them.
         */
        private boolean isPrint;
        private int issueId;
        private String keyword;
        private Object lastGetArticleOfPerson;
        private String listTitle;
        private String lockFlag;
        private String lockIcon;
        private String lockUser;
        private String lockUserName;
        private String logo;
        private String logoForTianwei;
        private String mgdUrl;
        private Object modifyTime;
        private String modifyUser;
        private int negativeSentimentValue;
        private String nxRecommend;
        /**
         * A long like the outer orderFlag, with the same range and the same narrowing caveat when
         * read into an int.
         */
        private long orderFlag;
        private String pageTitle;
        private String payType;
        private String pcPreview;
        private int pickCount;
        private int pickLockFlag;
        private String previewUrl;
        private String priority;
        private String prop1;
        private String prop2;
        private String prop3;
        private String prop4;
        private String publishCatalogs;
        private Object publishDate;
        private String publishFlag;
        private String recommendArticle;
        private String redirectUrl;
        private String referName;
        private int referSourceId;
        private String referTarget;
        private int referType;
        private String referUrl;
        private String referencedSerialName;
        private String relativeArticle;
        private String resourceType;
        private String score;
        private String sensitiveWord;
        private Object seriesDto;
        private int shareCount;
        private String shortTitle;
        private String shortTitleStyle;
        private String showReadingCountFlag;
        private int siteId;
        private int specialId;
        private String specialName;
        private int specialOrderFlag;
        private String spiderTag;
        private int status;
        private int stickTime;
        private String subTitle;
        private String summary;
        private String tag;
        private String tagsFlag;
        private String template;
        private String templateFlag;
        private String tenantId;
        private String tenantIdName;
        private String tenantName;
        private String tencentRecommend;
        private String title;
        private String titleStyle;
        private Object topDate;
        private String topFlag;
        /**
         * A String here, while type is an int in IntroFieldDtoData and ChildFieldsBean, so values
         * cannot be compared across these classes without conversion.
         */
        private String type;
        private String updateBy;
        private Object updateTime;
        private String url;
        private String urlForTianwei;
        private String userName;
        private String userNick;
        private String userPic;
        private int uvCount;
        private String videoId;
        private String videoType;
        /**
         * Kept apart from commentCount. For example, commentCount 12 and virtualCommentCount 30
         * read back as 12 and 30; any combined figure such as 42 must be computed by the reader.
         * The same applies to the favor, hit and share pairs.
         */
        private int virtualCommentCount;
        private int virtualFavorCount;
        private int virtualHitCount;
        private int virtualShareCount;
        private Object voiceTime;
        private int workFlowId;
        private String workflowStatus;
        private String workflowUser;
        private int zjyAuditStatus;
        /**
         * The List<?> fields accept a list of any element type. Through this type a caller can
         * read elements only as Object and can add nothing but null, so the concrete element type
         * must be known before casting elements.
         */
        private List<?> accountName;
        private List<?> audioSimpleList;
        private List<?> channelpushStatusList;
        private List<?> codeList;
        private List<?> imgroupRelas;
        private List<?> mediaInfo;
        private List<?> taskDto;
        private List<?> videoSimpleList;

        public String getActivityArticle() {
            return activityArticle;
        }

        /**
         * Stores the string as given; no value set is checked.
         */
        public void setActivityArticle(String activityArticle) {
            this.activityArticle = activityArticle;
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

        public String getAdvertisementFlag() {
            return advertisementFlag;
        }

        public void setAdvertisementFlag(String advertisementFlag) {
            this.advertisementFlag = advertisementFlag;
        }

        public String getAppCustomParams() {
            return appCustomParams;
        }

        public void setAppCustomParams(String appCustomParams) {
            this.appCustomParams = appCustomParams;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppid() {
            return appid;
        }

        /**
         * Accepts any text, including non-numeric values, unlike the int-typed appid on the outer
         * class.
         */
        public void setAppid(String appid) {
            this.appid = appid;
        }

        public Object getArchiveDate() {
            return archiveDate;
        }

        /**
         * Takes any object, so later readers cannot assume a particular date type.
         */
        public void setArchiveDate(Object archiveDate) {
            this.archiveDate = archiveDate;
        }

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public int getArticleResourceId() {
            return articleResourceId;
        }

        public void setArticleResourceId(int articleResourceId) {
            this.articleResourceId = articleResourceId;
        }

        public int getAskedSum() {
            return askedSum;
        }

        public void setAskedSum(int askedSum) {
            this.askedSum = askedSum;
        }

        public String getAttribute() {
            return attribute;
        }

        public void setAttribute(String attribute) {
            this.attribute = attribute;
        }

        public int getAuditId() {
            return auditId;
        }

        public void setAuditId(int auditId) {
            this.auditId = auditId;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAuthorAvatar() {
            return authorAvatar;
        }

        public void setAuthorAvatar(String authorAvatar) {
            this.authorAvatar = authorAvatar;
        }

        public String getAuthorIcon() {
            return authorIcon;
        }

        public void setAuthorIcon(String authorIcon) {
            this.authorIcon = authorIcon;
        }

        public int getAuthorId() {
            return authorId;
        }

        public void setAuthorId(int authorId) {
            this.authorId = authorId;
        }

        public String getAuthorMobile() {
            return authorMobile;
        }

        public void setAuthorMobile(String authorMobile) {
            this.authorMobile = authorMobile;
        }

        public String getAuthorNickName() {
            return authorNickName;
        }

        public void setAuthorNickName(String authorNickName) {
            this.authorNickName = authorNickName;
        }

        public int getBadViewCount() {
            return badViewCount;
        }

        public void setBadViewCount(int badViewCount) {
            this.badViewCount = badViewCount;
        }

        public String getBarrageFlag() {
            return barrageFlag;
        }

        public void setBarrageFlag(String barrageFlag) {
            this.barrageFlag = barrageFlag;
        }

        public String getBranchInnerCode() {
            return branchInnerCode;
        }

        public void setBranchInnerCode(String branchInnerCode) {
            this.branchInnerCode = branchInnerCode;
        }

        public int getCardinalNumber() {
            return cardinalNumber;
        }

        public void setCardinalNumber(int cardinalNumber) {
            this.cardinalNumber = cardinalNumber;
        }

        public int getCatalogId() {
            return catalogId;
        }

        public void setCatalogId(int catalogId) {
            this.catalogId = catalogId;
        }

        public String getCatalogInnerCode() {
            return catalogInnerCode;
        }

        public void setCatalogInnerCode(String catalogInnerCode) {
            this.catalogInnerCode = catalogInnerCode;
        }

        public String getCatalogName() {
            return catalogName;
        }

        public void setCatalogName(String catalogName) {
            this.catalogName = catalogName;
        }

        public String getChannelInfo() {
            return channelInfo;
        }

        public void setChannelInfo(String channelInfo) {
            this.channelInfo = channelInfo;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getChannels() {
            return channels;
        }

        public void setChannels(String channels) {
            this.channels = channels;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getCloneArticleId() {
            return cloneArticleId;
        }

        public void setCloneArticleId(int cloneArticleId) {
            this.cloneArticleId = cloneArticleId;
        }

        public int getCloneArticleStatus() {
            return cloneArticleStatus;
        }

        public void setCloneArticleStatus(int cloneArticleStatus) {
            this.cloneArticleStatus = cloneArticleStatus;
        }

        public String getCloneWorkflowStatus() {
            return cloneWorkflowStatus;
        }

        public void setCloneWorkflowStatus(String cloneWorkflowStatus) {
            this.cloneWorkflowStatus = cloneWorkflowStatus;
        }

        public String getClusterSource() {
            return clusterSource;
        }

        public void setClusterSource(String clusterSource) {
            this.clusterSource = clusterSource;
        }

        public String getClusterTarget() {
            return clusterTarget;
        }

        public void setClusterTarget(String clusterTarget) {
            this.clusterTarget = clusterTarget;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public String getCommentFlag() {
            return commentFlag;
        }

        public void setCommentFlag(String commentFlag) {
            this.commentFlag = commentFlag;
        }

        public String getCommentVerifyFlag() {
            return commentVerifyFlag;
        }

        public void setCommentVerifyFlag(String commentVerifyFlag) {
            this.commentVerifyFlag = commentVerifyFlag;
        }

        public String getContent() {
            return content;
        }

        /**
         * Stores the string as given, with no trimming, escaping or length limit.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public String getCopyImageFlag() {
            return copyImageFlag;
        }

        public void setCopyImageFlag(String copyImageFlag) {
            this.copyImageFlag = copyImageFlag;
        }

        public String getCreatBy() {
            return creatBy;
        }

        public void setCreatBy(String creatBy) {
            this.creatBy = creatBy;
        }

        public Object getCreatTime() {
            return creatTime;
        }

        public void setCreatTime(Object creatTime) {
            this.creatTime = creatTime;
        }

        public String getCurrentUser() {
            return currentUser;
        }

        public void setCurrentUser(String currentUser) {
            this.currentUser = currentUser;
        }

        public int getDiggDown() {
            return diggDown;
        }

        public void setDiggDown(int diggDown) {
            this.diggDown = diggDown;
        }

        public int getDiggUp() {
            return diggUp;
        }

        public void setDiggUp(int diggUp) {
            this.diggUp = diggUp;
        }

        public Object getDocLabelsVo() {
            return docLabelsVo;
        }

        public void setDocLabelsVo(Object docLabelsVo) {
            this.docLabelsVo = docLabelsVo;
        }

        public String getDownlineDate() {
            return downlineDate;
        }

        public void setDownlineDate(String downlineDate) {
            this.downlineDate = downlineDate;
        }

        public String getEmotion() {
            return emotion;
        }

        public void setEmotion(String emotion) {
            this.emotion = emotion;
        }

        public int getFavorCount() {
            return favorCount;
        }

        public void setFavorCount(int favorCount) {
            this.favorCount = favorCount;
        }

        public int getGoodViewCount() {
            return goodViewCount;
        }

        public void setGoodViewCount(int goodViewCount) {
            this.goodViewCount = goodViewCount;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getH5Preview() {
            return h5Preview;
        }

        public void setH5Preview(String h5Preview) {
            this.h5Preview = h5Preview;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        /**
         * Returns false when the setter was never called, since that is the boolean default.
         */
        public boolean isHasCloneArticle() {
            return hasCloneArticle;
        }

        /**
         * Only the flag changes; cloneArticleId and the other clone fields keep their values.
         */
        public void setHasCloneArticle(boolean hasCloneArticle) {
            this.hasCloneArticle = hasCloneArticle;
        }

        public int getHitCount() {
            return hitCount;
        }

        public void setHitCount(int hitCount) {
            this.hitCount = hitCount;
        }

        public Object getHkkpprogramDto() {
            return hkkpprogramDto;
        }

        public void setHkkpprogramDto(Object hkkpprogramDto) {
            this.hkkpprogramDto = hkkpprogramDto;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getImageCount() {
            return imageCount;
        }

        public void setImageCount(int imageCount) {
            this.imageCount = imageCount;
        }

        public String getInstanceUser() {
            return instanceUser;
        }

        public void setInstanceUser(String instanceUser) {
            this.instanceUser = instanceUser;
        }

        public String getIreporter() {
            return ireporter;
        }

        public void setIreporter(String ireporter) {
            this.ireporter = ireporter;
        }

        public int getIsExistCurrentTvSerial() {
            return isExistCurrentTvSerial;
        }

        public void setIsExistCurrentTvSerial(int isExistCurrentTvSerial) {
            this.isExistCurrentTvSerial = isExistCurrentTvSerial;
        }

        /**
         * Returns false until setIsPrint(true) is called.
         */
        public boolean isIsPrint() {
            return isPrint;
        }

        /**
         * Pairs with isIsPrint; both refer to the single isPrint field.
         */
        public void setIsPrint(boolean isPrint) {
            this.isPrint = isPrint;
        }

        public int getIssueId() {
            return issueId;
        }

        public void setIssueId(int issueId) {
            this.issueId = issueId;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public Object getLastGetArticleOfPerson() {
            return lastGetArticleOfPerson;
        }

        public void setLastGetArticleOfPerson(Object lastGetArticleOfPerson) {
            this.lastGetArticleOfPerson = lastGetArticleOfPerson;
        }

        public String getListTitle() {
            return listTitle;
        }

        public void setListTitle(String listTitle) {
            this.listTitle = listTitle;
        }

        public String getLockFlag() {
            return lockFlag;
        }

        public void setLockFlag(String lockFlag) {
            this.lockFlag = lockFlag;
        }

        public String getLockIcon() {
            return lockIcon;
        }

        public void setLockIcon(String lockIcon) {
            this.lockIcon = lockIcon;
        }

        public String getLockUser() {
            return lockUser;
        }

        public void setLockUser(String lockUser) {
            this.lockUser = lockUser;
        }

        public String getLockUserName() {
            return lockUserName;
        }

        public void setLockUserName(String lockUserName) {
            this.lockUserName = lockUserName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getLogoForTianwei() {
            return logoForTianwei;
        }

        public void setLogoForTianwei(String logoForTianwei) {
            this.logoForTianwei = logoForTianwei;
        }

        public String getMgdUrl() {
            return mgdUrl;
        }

        public void setMgdUrl(String mgdUrl) {
            this.mgdUrl = mgdUrl;
        }

        /**
         * Returns the stored Object without conversion; callers check its type before use.
         */
        public Object getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(Object modifyTime) {
            this.modifyTime = modifyTime;
        }

        public String getModifyUser() {
            return modifyUser;
        }

        public void setModifyUser(String modifyUser) {
            this.modifyUser = modifyUser;
        }

        public int getNegativeSentimentValue() {
            return negativeSentimentValue;
        }

        public void setNegativeSentimentValue(int negativeSentimentValue) {
            this.negativeSentimentValue = negativeSentimentValue;
        }

        public String getNxRecommend() {
            return nxRecommend;
        }

        public void setNxRecommend(String nxRecommend) {
            this.nxRecommend = nxRecommend;
        }

        public long getOrderFlag() {
            return orderFlag;
        }

        /**
         * An int argument widens to long, so ordinary int values can be passed directly.
         */
        public void setOrderFlag(long orderFlag) {
            this.orderFlag = orderFlag;
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public void setPageTitle(String pageTitle) {
            this.pageTitle = pageTitle;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getPcPreview() {
            return pcPreview;
        }

        public void setPcPreview(String pcPreview) {
            this.pcPreview = pcPreview;
        }

        public int getPickCount() {
            return pickCount;
        }

        public void setPickCount(int pickCount) {
            this.pickCount = pickCount;
        }

        public int getPickLockFlag() {
            return pickLockFlag;
        }

        public void setPickLockFlag(int pickLockFlag) {
            this.pickLockFlag = pickLockFlag;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }

        public String getPriority() {
            return priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public String getProp1() {
            return prop1;
        }

        public void setProp1(String prop1) {
            this.prop1 = prop1;
        }

        public String getProp2() {
            return prop2;
        }

        public void setProp2(String prop2) {
            this.prop2 = prop2;
        }

        public String getProp3() {
            return prop3;
        }

        public void setProp3(String prop3) {
            this.prop3 = prop3;
        }

        public String getProp4() {
            return prop4;
        }

        public void setProp4(String prop4) {
            this.prop4 = prop4;
        }

        public String getPublishCatalogs() {
            return publishCatalogs;
        }

        public void setPublishCatalogs(String publishCatalogs) {
            this.publishCatalogs = publishCatalogs;
        }

        public Object getPublishDate() {
            return publishDate;
        }

        /**
         * Any object, or null, is accepted; the type of publishDate depends entirely on the
         * caller.
         */
        public void setPublishDate(Object publishDate) {
            this.publishDate = publishDate;
        }

        public String getPublishFlag() {
            return publishFlag;
        }

        public void setPublishFlag(String publishFlag) {
            this.publishFlag = publishFlag;
        }

        public String getRecommendArticle() {
            return recommendArticle;
        }

        public void setRecommendArticle(String recommendArticle) {
            this.recommendArticle = recommendArticle;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public String getReferName() {
            return referName;
        }

        public void setReferName(String referName) {
            this.referName = referName;
        }

        public int getReferSourceId() {
            return referSourceId;
        }

        public void setReferSourceId(int referSourceId) {
            this.referSourceId = referSourceId;
        }

        public String getReferTarget() {
            return referTarget;
        }

        public void setReferTarget(String referTarget) {
            this.referTarget = referTarget;
        }

        public int getReferType() {
            return referType;
        }

        public void setReferType(int referType) {
            this.referType = referType;
        }

        public String getReferUrl() {
            return referUrl;
        }

        public void setReferUrl(String referUrl) {
            this.referUrl = referUrl;
        }

        public String getReferencedSerialName() {
            return referencedSerialName;
        }

        public void setReferencedSerialName(String referencedSerialName) {
            this.referencedSerialName = referencedSerialName;
        }

        public String getRelativeArticle() {
            return relativeArticle;
        }

        public void setRelativeArticle(String relativeArticle) {
            this.relativeArticle = relativeArticle;
        }

        public String getResourceType() {
            return resourceType;
        }

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getSensitiveWord() {
            return sensitiveWord;
        }

        public void setSensitiveWord(String sensitiveWord) {
            this.sensitiveWord = sensitiveWord;
        }

        public Object getSeriesDto() {
            return seriesDto;
        }

        public void setSeriesDto(Object seriesDto) {
            this.seriesDto = seriesDto;
        }

        public int getShareCount() {
            return shareCount;
        }

        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        public String getShortTitle() {
            return shortTitle;
        }

        public void setShortTitle(String shortTitle) {
            this.shortTitle = shortTitle;
        }

        public String getShortTitleStyle() {
            return shortTitleStyle;
        }

        public void setShortTitleStyle(String shortTitleStyle) {
            this.shortTitleStyle = shortTitleStyle;
        }

        public String getShowReadingCountFlag() {
            return showReadingCountFlag;
        }

        public void setShowReadingCountFlag(String showReadingCountFlag) {
            this.showReadingCountFlag = showReadingCountFlag;
        }

        public int getSiteId() {
            return siteId;
        }

        public void setSiteId(int siteId) {
            this.siteId = siteId;
        }

        public int getSpecialId() {
            return specialId;
        }

        public void setSpecialId(int specialId) {
            this.specialId = specialId;
        }

        public String getSpecialName() {
            return specialName;
        }

        public void setSpecialName(String specialName) {
            this.specialName = specialName;
        }

        public int getSpecialOrderFlag() {
            return specialOrderFlag;
        }

        public void setSpecialOrderFlag(int specialOrderFlag) {
            this.specialOrderFlag = specialOrderFlag;
        }

        public String getSpiderTag() {
            return spiderTag;
        }

        public void setSpiderTag(String spiderTag) {
            this.spiderTag = spiderTag;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStickTime() {
            return stickTime;
        }

        public void setStickTime(int stickTime) {
            this.stickTime = stickTime;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTagsFlag() {
            return tagsFlag;
        }

        public void setTagsFlag(String tagsFlag) {
            this.tagsFlag = tagsFlag;
        }

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public String getTemplateFlag() {
            return templateFlag;
        }

        public void setTemplateFlag(String templateFlag) {
            this.templateFlag = templateFlag;
        }

        public String getTenantId() {
            return tenantId;
        }

        /**
         * Stored as a String. It is separate from tenantIdName and tenantName, and nothing keeps
         * the three consistent.
         */
        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public String getTenantIdName() {
            return tenantIdName;
        }

        public void setTenantIdName(String tenantIdName) {
            this.tenantIdName = tenantIdName;
        }

        public String getTenantName() {
            return tenantName;
        }

        public void setTenantName(String tenantName) {
            this.tenantName = tenantName;
        }

        public String getTencentRecommend() {
            return tencentRecommend;
        }

        public void setTencentRecommend(String tencentRecommend) {
            this.tencentRecommend = tencentRecommend;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleStyle() {
            return titleStyle;
        }

        public void setTitleStyle(String titleStyle) {
            this.titleStyle = titleStyle;
        }

        public Object getTopDate() {
            return topDate;
        }

        public void setTopDate(Object topDate) {
            this.topDate = topDate;
        }

        public String getTopFlag() {
            return topFlag;
        }

        public void setTopFlag(String topFlag) {
            this.topFlag = topFlag;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrlForTianwei() {
            return urlForTianwei;
        }

        public void setUrlForTianwei(String urlForTianwei) {
            this.urlForTianwei = urlForTianwei;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public String getUserPic() {
            return userPic;
        }

        public void setUserPic(String userPic) {
            this.userPic = userPic;
        }

        public int getUvCount() {
            return uvCount;
        }

        public void setUvCount(int uvCount) {
            this.uvCount = uvCount;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoType() {
            return videoType;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }

        public int getVirtualCommentCount() {
            return virtualCommentCount;
        }

        /**
         * Stores only the virtual figure; commentCount is not touched.
         */
        public void setVirtualCommentCount(int virtualCommentCount) {
            this.virtualCommentCount = virtualCommentCount;
        }

        public int getVirtualFavorCount() {
            return virtualFavorCount;
        }

        public void setVirtualFavorCount(int virtualFavorCount) {
            this.virtualFavorCount = virtualFavorCount;
        }

        public int getVirtualHitCount() {
            return virtualHitCount;
        }

        /**
         * Stores only the virtual figure; hitCount is unchanged, so a total must be derived by the
         * reader.
         */
        public void setVirtualHitCount(int virtualHitCount) {
            this.virtualHitCount = virtualHitCount;
        }

        public int getVirtualShareCount() {
            return virtualShareCount;
        }

        public void setVirtualShareCount(int virtualShareCount) {
            this.virtualShareCount = virtualShareCount;
        }

        public Object getVoiceTime() {
            return voiceTime;
        }

        public void setVoiceTime(Object voiceTime) {
            this.voiceTime = voiceTime;
        }

        public int getWorkFlowId() {
            return workFlowId;
        }

        public void setWorkFlowId(int workFlowId) {
            this.workFlowId = workFlowId;
        }

        public String getWorkflowStatus() {
            return workflowStatus;
        }

        public void setWorkflowStatus(String workflowStatus) {
            this.workflowStatus = workflowStatus;
        }

        public String getWorkflowUser() {
            return workflowUser;
        }

        public void setWorkflowUser(String workflowUser) {
            this.workflowUser = workflowUser;
        }

        public int getZjyAuditStatus() {
            return zjyAuditStatus;
        }

        public void setZjyAuditStatus(int zjyAuditStatus) {
            this.zjyAuditStatus = zjyAuditStatus;
        }

        /**
         * Returns the stored list reference, or null if none was set. Its elements are read only
         * as Object.
         */
        public List<?> getAccountName() {
            return accountName;
        }

        /**
         * Keeps the caller's list itself, so later changes to that list are visible through this
         * bean.
         */
        public void setAccountName(List<?> accountName) {
            this.accountName = accountName;
        }

        public List<?> getAudioSimpleList() {
            return audioSimpleList;
        }

        public void setAudioSimpleList(List<?> audioSimpleList) {
            this.audioSimpleList = audioSimpleList;
        }

        public List<?> getChannelpushStatusList() {
            return channelpushStatusList;
        }

        public void setChannelpushStatusList(List<?> channelpushStatusList) {
            this.channelpushStatusList = channelpushStatusList;
        }

        public List<?> getCodeList() {
            return codeList;
        }

        public void setCodeList(List<?> codeList) {
            this.codeList = codeList;
        }

        public List<?> getImgroupRelas() {
            return imgroupRelas;
        }

        public void setImgroupRelas(List<?> imgroupRelas) {
            this.imgroupRelas = imgroupRelas;
        }

        public List<?> getMediaInfo() {
            return mediaInfo;
        }

        public void setMediaInfo(List<?> mediaInfo) {
            this.mediaInfo = mediaInfo;
        }

        public List<?> getTaskDto() {
            return taskDto;
        }

        public void setTaskDto(List<?> taskDto) {
            this.taskDto = taskDto;
        }

        public List<?> getVideoSimpleList() {
            return videoSimpleList;
        }

        /**
         * Like the other List<?> setters, it accepts a list of any element type and stores the
         * reference without copying it.
         */
        public void setVideoSimpleList(List<?> videoSimpleList) {
            this.videoSimpleList = videoSimpleList;
        }

    }

    /**
     * Implements Serializable and, being a static nested class, carries no hidden reference to a
     * MagazineProgramBean, so it can be written with ObjectOutputStream on its own even though the
     * outer class cannot. No serialVersionUID is declared, so the JVM computes one from the class
     * structure. Adding, removing or retyping a field then makes previously written streams fail
     * to read with InvalidClassException.
     */
    public static class IntroFieldDtoData implements Serializable {
        /**
         * id and parentId are separate ints. Nothing here ties parentId to any other node's id or
         * stops it from equalling id.
         */
        private int id;
        private int parentId;
        private String name;
        /**
         * An int here, unlike the String type field of ArticlePageRecordsBean.
         */
        private int type;
        /**
         * Nothing here sorts childFields by orderFlag; the list keeps the order the caller gave
         * it. A list whose children carry orderFlag 3, 1, 2 reads back in that order.
         */
        private long orderFlag;
        /**
         * A plain String; no parsing or type conversion is tied to the type field.
         */
        private String fieldValue;
        /**
         * The list object itself is written during serialization, so a childFields list whose
         * implementation is not Serializable makes writeObject throw NotSerializableException;
         * ArrayList is Serializable. It starts as null, and the getter returns the stored
         * reference.
         */
        private List<ChildFieldsBean> childFields;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getOrderFlag() {
            return orderFlag;
        }

        public void setOrderFlag(long orderFlag) {
            this.orderFlag = orderFlag;
        }

        /**
         * Returns the value as stored, or null if none was set.
         */
        public String getFieldValue() {
            return fieldValue;
        }

        public void setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
        }

        /**
         * May return null. A non-null result is the same list the setter received, so edits
         * through it change this node's children.
         */
        public List<ChildFieldsBean> getChildFields() {
            return childFields;
        }

        /**
         * Stores the reference without copying. Null is accepted and leaves the node with no child
         * list.
         */
        public void setChildFields(List<ChildFieldsBean> childFields) {
            this.childFields = childFields;
        }

        /**
         * Carries the same six scalar fields as IntroFieldDtoData but no childFields list, so the
         * tree ends at this level and a ChildFieldsBean cannot hold children of its own. It is
         * static and Serializable with no serialVersionUID declared, so the same
         * computed-identifier rule applies when its fields change.
         */
        public static class ChildFieldsBean implements Serializable {
            private int id;
            /**
             * Not tied by any code here to the id of the IntroFieldDtoData whose list holds this
             * child. A caller must set it to match if readers rely on that link.
             */
            private int parentId;
            private String name;
            private int type;
            /**
             * A long like the parent's orderFlag. It does not affect the child's position in its
             * list.
             */
            private long orderFlag;
            private String fieldValue;

            public int getId() {
                return id;
            }

            /**
             * Any int is accepted, and duplicates among siblings are not detected.
             */
            public void setId(int id) {
                this.id = id;
            }

            public int getParentId() {
                return parentId;
            }

            public void setParentId(int parentId) {
                this.parentId = parentId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public long getOrderFlag() {
                return orderFlag;
            }

            /**
             * Changing this value does not reorder the list that holds the child.
             */
            public void setOrderFlag(long orderFlag) {
                this.orderFlag = orderFlag;
            }

            public String getFieldValue() {
                return fieldValue;
            }

            /**
             * Stores the string as given; null is accepted.
             */
            public void setFieldValue(String fieldValue) {
                this.fieldValue = fieldValue;
            }
        }
    }
}
