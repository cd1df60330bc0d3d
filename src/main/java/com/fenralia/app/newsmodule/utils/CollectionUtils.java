/*
 * Keeps two local stores through xUtils DbUtils. The first is read history: ReadNewsItem rows
 * keyed by the article id as text, each holding the article serialized with fastjson. The second
 * is collections: one CollectionData row per user id, whose articleData is a JSON array of that
 * user's saved articles. Read-history writes refresh the static UserReadNewsItems cache, which
 * getReadItem and hadRead search instead of the database, loading it on first use. Collection
 * methods parse the whole array, compare articles by getId, and write the whole array back.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.exception.DbException;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据操作层
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * In-memory copy of every read-history row. It stays null until first loaded and is replaced
     * as a whole after each add or delete.
     */
    protected static List<ReadNewsItem> UserReadNewsItems;

    /**
     * 删除阅读历史
     */
    public static void deleteReadRecord(Context context, ArticleItem item) {
        // Ids of zero or below are never stored, so there is nothing to delete.
        if (item.getId() <= 0) {
            return;
        }
        DbUtils rm = DbUtils.create(context);
        try {
            List<ReadNewsItem> userReadNewsItems = rm.findAll(ReadNewsItem.class);
            for (ReadNewsItem userReadNewsItem : userReadNewsItems) {
                if (("" + item.getId()).equals(userReadNewsItem.newsId)) {
                    rm.deleteById(ReadNewsItem.class, item.getId());
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finally also runs after the early return above, so the cache is reloaded whether or
            // not a row was deleted or an exception occurred.
            UserReadNewsItems = getReadNewsItems(context);
        }

    }

    /**
     * 添加阅读历史
     */
    public static void addReadRecord(Context context, ArticleItem item) {

        addReadRecord(context, item, false);
    }

    /**
     * 添加阅读历史
     */
    public static void addReadRecord(Context context, ArticleItem item, boolean force2Top) {
        // Same guard as deleteReadRecord: items without a positive id are not recorded.
        if (item.getId() <= 0) {
            return;
        }

        DbUtils rm = DbUtils.create(context);
        boolean needUpdate = false;
        try {
            List<ReadNewsItem> userReadNewsItems = rm.findAll(ReadNewsItem.class);
            for (ReadNewsItem userReadNewsItem : userReadNewsItems) {
                // A match without force2Top returns here, but the finally block still runs with
                // needUpdate true, so the existing row is rewritten through saveOrUpdate with the
                // current article. With force2Top, the old row is deleted and a fresh one saved.
                if (("" + item.getId()).equals(userReadNewsItem.newsId)) {
                    needUpdate = true;
                    if (force2Top) {
                        rm.deleteById(ReadNewsItem.class, item.getId());
                        // the old record is gone, so a plain insert follows
                        needUpdate = false;
                    } else {
                        return;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // After a lookup exception the finally block still saves the record, using save
            // because needUpdate was never set.
            e.printStackTrace();
        } finally {
            ReadNewsItem readNewsItem = new ReadNewsItem();
            readNewsItem.newsId = item.getId() + "";
            readNewsItem.newsContent = JSONObject.toJSONString(item);
            try {
                if (!needUpdate) {
                    rm.save(readNewsItem);
                } else {
                    rm.saveOrUpdate(readNewsItem);
                }
                UserReadNewsItems = getReadNewsItems(context);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取阅读历史
     */
    public static List<ReadNewsItem> getReadNewsItems(Context context) {
        // Never returns null: a null result or any exception yields an empty list.
        DbUtils rm = DbUtils.create(context);
        try {
            List<ReadNewsItem> readNewsItems = rm.findAll(ReadNewsItem.class);
            if (readNewsItems != null) {
                return readNewsItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<ReadNewsItem>();
    }


    /**
     * Id 0 counts as unread without touching the cache. Other ids are looked up in the cached list
     * through getReadItem.
     */
    public static boolean hadRead(Context context, ArticleItem item) {
        if (item.getId() == 0) {
            return false;
        }
        return getReadItem(context, item) != null;
    }


    public static ReadNewsItem getReadItem(Context context, ArticleItem item) {
        if (item.getId() == 0) {
            return null;
        }
        // Loads the cache on first use. Later calls reuse the list until an add or delete replaces
        // it.
        if (UserReadNewsItems == null) {
            UserReadNewsItems = CollectionUtils.getReadNewsItems(context);

        }
        try {
            for (ReadNewsItem readNewsItem : UserReadNewsItems) {
                if (("" + item.getId()).equals(readNewsItem.newsId)) {
                    return readNewsItem;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 用户添加收藏数据
     */
    public static void addCollectionNewsItem(Context context, String uid, ArticleItem newsItem) {
        // Reads the user's row and rejects an article whose id is already in the array, showing a
        // had_collected toast. Otherwise it appends the article and writes the whole row back.
        DbUtils rm = DbUtils.create(context);
        CollectionData collectionData = null;
        List<ArticleItem> datas = null;
        try {
            collectionData = rm.findById(CollectionData.class, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (collectionData != null && !TextUtils.isEmpty(collectionData.articleData)) {
            datas = JSONArray.parseArray(collectionData.articleData, ArticleItem.class);
            if (datas != null) {
                for (ArticleItem item : datas) {
                    if (newsItem.getId() == item.getId()) {
                        com.utils.ToastUtil.showToastCenter(context, R.string.had_collected);
                        return;
                    }
                }
            } else {
                datas = new ArrayList<ArticleItem>();
            }
        } else {
            datas = new ArrayList<ArticleItem>();
        }
        // An existing row, even one with empty articleData, is updated. Only a missing row is
        // inserted, using saveBindingId under the given uid.
        boolean updateMode = collectionData != null;
        if (collectionData == null) {
            collectionData = new CollectionData();
            collectionData.userID = uid;
        }
        try {
            datas.add(newsItem);
            collectionData.articleData = JSONArray.toJSONString(datas);
            if (updateMode) {
                rm.saveOrUpdate(collectionData);

            } else {
                rm.saveBindingId(collectionData);

            }
            ToastUtil.showToast(context, context.getResources().getString(R.string.collection_success), R.drawable.color_chosed);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, context.getResources().getString(R.string.collection_failed), R.drawable.attention_failed);
        }
    }

    /**
     * 用户删除收藏数据
     */
    public static void deleteCollectionNewsItem(Context context, String uid, ArticleItem newsItem) {
        // Removes the first article with a matching id and saves the rest. The method returns
        // right after the removal, so the changed list is not iterated further. A missing row,
        // empty data or a failed parse ends early.
        DbUtils rm = DbUtils.create(context);
        CollectionData collectionData = null;
        List<ArticleItem> datas = null;
        try {
            collectionData = rm.findById(CollectionData.class, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (collectionData == null || TextUtils.isEmpty(collectionData.articleData) || (datas = JSONArray.parseArray(collectionData.articleData, ArticleItem.class)) == null) {
            com.utils.ToastUtil.showToastCenter(context, R.string.collection_cancel, 0);

            return;
        } else {
            for (ArticleItem item : datas) {
                if (newsItem.getId() == item.getId()) {
                    try {
                        datas.remove(item);
                        collectionData.articleData = JSONArray.toJSONString(datas);
                        rm.saveOrUpdate(collectionData);
                        com.utils.ToastUtil.showToastCenter(context, R.string.collection_cancel, 0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
            com.utils.ToastUtil.showToastCenter(context, R.string.collection_cancel, 0);
        }

    }

    /**
     * 获取用户收藏
     */
    public static List<ArticleItem> getCollectionNewsList(Context context, String uid) {
        DbUtils rm = DbUtils.create(context);
        List<ArticleItem> datas = null;
        // One ShowSwitch instance, with comments and publish date enabled, is shared by every
        // returned item. Each item's isComment is also set to "1".
        ShowSwitch showSwitch = new ShowSwitch();
        showSwitch.allowShowComment = true;
        showSwitch.allowShowPublishDate = true;
        try {
            CollectionData collectionData = rm.findById(CollectionData.class, uid);
            if (collectionData != null && !TextUtils.isEmpty(collectionData.articleData)) {
                datas = JSONArray.parseArray(collectionData.articleData, ArticleItem.class);

                if (null != datas) {
                    for (ArticleItem articleItem : datas) {
                        articleItem.setIsComment("1");
                        articleItem.mShowSwitch = showSwitch;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty list rather than null when the row is missing, empty or unreadable.
        return datas == null ? new ArrayList<ArticleItem>() : datas;
    }

    /***
     * 是否已经收藏过
     */
    public static boolean hadCollectionNewsItem(Context context, String uid, ArticleItem newsItem) {
        // Parses the array the same way as deleteCollectionNewsItem and returns true when any
        // stored article has the same id.
        DbUtils rm = DbUtils.create(context);
        CollectionData collectionData = null;
        List<ArticleItem> datas = null;
        try {
            collectionData = rm.findById(CollectionData.class, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (collectionData == null || TextUtils.isEmpty(collectionData.articleData) || (datas = JSONArray.parseArray(collectionData.articleData, ArticleItem.class)) == null) {
            return false;
        } else {
            for (ArticleItem item : datas) {
                if (newsItem.getId() == item.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 用户收藏的表
     */
    public static class CollectionData {
        /**
         * The user id is the primary key, so each user has a single row holding all saved
         * articles.
         */
        @Id
        public String userID;
        public String articleData;
    }

    /**
     * 阅读记录
     */
    public static class ReadNewsItem {
        /**
         * The article id as text is the key that the read-history lookups compare against.
         */
        @Id
        public String newsId;
        public String newsContent;
    }
}
