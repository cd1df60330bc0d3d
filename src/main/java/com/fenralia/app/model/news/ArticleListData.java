/*
 * Turns a list-page JSON response into separate lists: components, articles, audio items and
 * related catalogs. readFromJson lets the base class parse first and stops if state is false. It
 * then clears the article and component lists and builds one ShowSwitch that every parsed item
 * shares. Top items from "topMeta" go into articleList ahead of the paged "meta" items, whose
 * "paging" block sets more and total. "audio" fills audioList and openedGroup, while
 * "relativecatalogs" fills two catalog lists in step. If isBaoLiaoDetailComp is set before
 * parsing, "data" is read as an array of articles instead, and parsing then ends because "data" is
 * not an object.
 */
package com.fenralia.app.model.news;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.reslib.enums.GlobalSwitch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//新闻列表数据格式

public class ArticleListData extends BaseMessageReciver {
    /**
     * Must be set before readFromJson runs, because it changes how "data" is read.
     */
    public boolean isBaoLiaoDetailComp = false;// 是否是爆料图文详情组件
    /**
     * True whenever the response has an "audio" key, even an empty one.
     */
    protected boolean openedGroup = false;//是否有分组策略的内容
    /**
     * Top items come first, then paged items, in response order.
     */
    public List<ArticleItem> articleList = new ArrayList<>();
    /**
     * Raw component wrappers with type 100860; each one has a matching entry in componentItems at
     * the same index.
     */
    public List<ArticleItem> componentList = new ArrayList<>();//组件列表
    public List<ArticleItem> audioList = new ArrayList<>();
    /**
     * Stays null until a response has "relativecatalogs"; it is then filled in step with
     * mCatalogItem, so index i in both lists is the same catalog.
     */
    public ArrayList<ArticleItem> mRelativecatalogs;
    public ArrayList<ComponentItem> componentItems = new ArrayList<>();
    /** how many items the whole list has over all its pages (paging.total) */
    public long total;
    public ArrayList<CatalogItem> mCatalogItem;
    /**
     * readFromJson never touches this list.
     */
    public List<ArticleItem> pageRecords = new ArrayList<>();
    /**
     * Set only through the setter; readFromJson does not read it.
     */
    public String request_id;
    public String model_id;

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getModel_id() {
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    @Override
    public void readFromJson(JSONObject json) throws JSONException {
        super.readFromJson(json);
        // When state is false, the lists keep whatever an earlier parse left in them.
        if (!state) return;

        // Clears only these three lists; audioList is not cleared, so each parse adds to it, and
        // the catalog lists are replaced only when their key is present.
        articleList.clear();
        componentList.clear();
        componentItems.clear();

        if (isBaoLiaoDetailComp) {
            JSONArray array = json.optJSONArray("data");
            if (null != array) {
                try {
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is parsed with fastjson from its string form and keeps its
                        // source object; an exception ends the loop but keeps the items already
                        // added.
                        ArticleItem ai = JSON.parseObject("" + array.optJSONObject(i), ArticleItem.class);
                        ai.orginDataObject = array.optJSONObject(i);
                        ai.orginData = "" + array.optJSONObject(i);
                        articleList.add(ai);
                    }

                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }

        JSONObject data = json.optJSONObject("data");
        // In the array mode, "data" is not an object, so parsing returns here.
        if (null == data) return;

        //!显示开关
        ShowSwitch showSwitch = new ShowSwitch();
        JSONObject show_switch = data.optJSONObject("show_switch");
        if (show_switch != null) {
            // Only the value 1 turns a switch on; a missing value, 0 or 2 all give false.
            showSwitch.allowShowHitCount = show_switch.optInt("show_hit_count", 0) == 1;
            showSwitch.allowShowInteractionCount = show_switch.optInt("show_interaction_count", 0) == 1;
            showSwitch.allowShowPublishDate = show_switch.optInt("show_publish_date", 0) == 1;
            showSwitch.allowShowSource = show_switch.optInt("show_source", 0) == 1;
            showSwitch.allowShowComment = show_switch.optInt("show_comment", 0) == 1;
        } else {
            // Without a show_switch block, the global defaults apply to every item.
            showSwitch.allowShowHitCount = GlobalSwitch.allowShowHitCount;
            showSwitch.allowShowInteractionCount = GlobalSwitch.allowShowInteractionCount;
            showSwitch.allowShowPublishDate = GlobalSwitch.allowShowPublishDate;
            showSwitch.allowShowSource = GlobalSwitch.allowShowSource;
            showSwitch.allowShowComment = GlobalSwitch.allowShowComment;
        }

        //!组件列表 begin
        JSONArray componentArr = data.optJSONArray("components");
        if (componentArr != null && componentArr.length() > 0) {
            ComponentItem componentItem;
            for (int i = 0; i < componentArr.length(); i++) {
                componentItem = null;
                JSONObject jsonObject = componentArr.optJSONObject(i);
                if (jsonObject != null) {
                    ArticleItem componentArticleItem = new ArticleItem();
                    componentArticleItem.setType(100860);//组件
                    componentArticleItem.orginData = jsonObject.toString() + "";
                    componentArticleItem.orginDataObject = jsonObject;
                    if (!TextUtils.isEmpty(componentArticleItem.orginData)) {
                        this.componentList.add(componentArticleItem);
                        componentItem = new ComponentItem();
                        // This index is the position in the raw array, so skipped non-object
                        // entries leave gaps: for [obj, null, obj] the indices are 0 and 2.
                        componentItem.componentIndex = i;
                        componentItem.mShowSwitch = showSwitch;
                        componentItem.parse(componentArticleItem.orginDataObject);
                    }
                }
                if (componentItem != null) {
                    this.componentItems.add(componentItem);
                }
            }
        }
        //!组件列表 end

        //置顶列表 begin
        JSONArray top_data_json_array = data.optJSONArray("topMeta");
        if (top_data_json_array != null && top_data_json_array.length() > 0) {
            JSONObject top_json_array_index_json_object;
            for (int i = 0; top_data_json_array != null && i < top_data_json_array.length(); i++) {
                top_json_array_index_json_object = top_data_json_array.optJSONObject(i);

                // An entry that wraps its item in "drama" is unwrapped; if "drama" is not an
                // object, the entry becomes null and is skipped.
                if (top_json_array_index_json_object != null && top_json_array_index_json_object.has("drama")) {
                    top_json_array_index_json_object = top_json_array_index_json_object.optJSONObject("drama");
                }
                if (top_json_array_index_json_object != null) {
                    try {
                        ArticleItem ai = ArticleItem.parse(top_json_array_index_json_object);
                        ai.mShowSwitch = showSwitch;
                        // Marked as a top item and added before any paged item.
                        ai.isFromTop = true;
                        this.articleList.add(ai);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }
        }
        //置顶列表 end

        //分页列表 begin
        JSONArray data_json_array = data.optJSONArray("meta");
        if (data_json_array != null && data_json_array.length() > 0) {
            JSONObject paging = data.optJSONObject("paging");
            if (paging != null) {
                // more is true while lastPage differs from currentPage, and both default to 1: 5
                // and 2 give true, 5 and 5 give false, and missing fields give false.
                int lastPage = paging.optInt("lastPage", 1);
                int currentPage = paging.optInt("currentPage", 1);
                this.more = lastPage != currentPage;
                // total keeps its earlier value when "total" is absent; this runs only when "meta"
                // is non-empty.
                this.total = paging.optLong("total", total);
            }
            JSONObject json_array_index_json_object;
            for (int i = 0; i < data_json_array.length(); i++) {
                json_array_index_json_object = data_json_array.optJSONObject(i);

                if (json_array_index_json_object != null && json_array_index_json_object.has("drama")) {
                    json_array_index_json_object = json_array_index_json_object.optJSONObject("drama");
                }
                if (json_array_index_json_object != null) {
                    try {
                        ArticleItem ai = ArticleItem.parse(json_array_index_json_object);
                        ai.mShowSwitch = showSwitch;
                        this.articleList.add(ai);
                    } catch (Exception err) {
                        // If parsing throws, a minimal item with title, logo, list picture and
                        // URLs is added instead, so the entry still appears.
                        ArticleItem ai = new ArticleItem();
                        ai.setTitle(json_array_index_json_object.optString("title"));
                        ai.setLogo(json_array_index_json_object.optString("logo"));
                        ai.setListPic(json_array_index_json_object.optString("listPic"));
                        ai.setHtmlUrl(json_array_index_json_object.optString("htmlUrl"));
                        ai.setWechatUrl(json_array_index_json_object.optString("wechatUrl"));
                        ai.orginDataObject = json_array_index_json_object;

                        this.articleList.add(ai);
                        err.printStackTrace();
                    }
                }
            }
        }
        //分页列表 end

        // 首页分组策略 新版语音 begin
        JSONArray audio_data_json_array = data.optJSONArray("audio");
        // Set from key presence alone, before checking whether the array has entries.
        this.openedGroup = audio_data_json_array != null;

        if (audio_data_json_array != null && audio_data_json_array.length() > 0) {
            JSONObject audio_json_array_index_json_object;
            for (int i = 0; audio_data_json_array != null && i < audio_data_json_array.length(); i++) {
                audio_json_array_index_json_object = audio_data_json_array.optJSONObject(i);
                if (audio_json_array_index_json_object != null) {
                    // Unlike the top and paged loops, no catch wraps this parse.
                    ArticleItem ai = ArticleItem.parse(audio_json_array_index_json_object);
                    ai.mShowSwitch = showSwitch;
                    this.audioList.add(ai);
                }
            }
        }
        // 首页分组组件策略 新版语音 end


        // 分类目录 begin
        if (data.has("relativecatalogs")) {
            // Fresh lists replace earlier ones each time the key is present.
            this.mRelativecatalogs = new ArrayList<>();
            this.mCatalogItem = new ArrayList<>();

            JSONArray cats = data.optJSONArray("relativecatalogs");
            if (cats != null) {
                for (int i = 0; i < cats.length(); i++) {
                    ArticleItem ai = new ArticleItem();
                    CatalogItem ci = new CatalogItem();

                    // getJSONObject throws JSONException for a non-object element, and
                    // readFromJson passes it on.
                    ai.setTitle(cats.getJSONObject(i).optString("name"));
                    int optInt = cats.getJSONObject(i).optInt("type");
                    // Type 11 maps to style 100002 and 10 to 100001; any other type is copied as
                    // it is, so 5 stays 5.
                    if (optInt == 11) {
                        ci.setCatalogStyle(100002);//专题adapter = 11
                    } else if (optInt == 10) {
                        ci.setCatalogStyle(100001);//直播adapter = 10
                    } else {
                        ci.setCatalogStyle(cats.getJSONObject(i).optInt("type"));//普通列表：0阅读文章，5普通视频
                    }
                    // The catalog item stores the id as a string, while the article item stores it
                    // as a long.
                    ci.setCatid(cats.getJSONObject(i).optInt("id") + "");
                    ci.setLogo(cats.getJSONObject(i).optString("logo"));
                    ci.setCatname(cats.getJSONObject(i).optString("name"));

                    ai.setId(cats.getJSONObject(i).optLong("id"));
                    ai.setLogo(cats.getJSONObject(i).optString("logo"));
                    ai.setType(cats.getJSONObject(i).optInt("type"));
                    ai.setUrl(cats.getJSONObject(i).optString("url"));
                    this.mRelativecatalogs.add(ai);
                    ai.mShowSwitch = showSwitch;
                    this.mCatalogItem.add(ci);
                }
            }
        }
        // 分类目录 end

        try {
            // The paging block is parsed again with fastjson into the paging field; if that
            // throws, the exception is ignored and paging keeps its earlier value.
            paging = JSON.parseObject("" + data.optJSONObject("paging"), com.fenralia.app.model.Paging.class);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Tells whether the last parse found an "audio" key.
     */
    public boolean isOpenedGroup() {
        return openedGroup;
    }

}
