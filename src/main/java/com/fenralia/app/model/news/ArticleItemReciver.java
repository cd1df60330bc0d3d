package com.fenralia.app.model.news;

import com.fenralia.app.model.component.ComponentItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 文章详情 {"state":true,"data":{文章...,"components":[...],"chatRoom":{...}}}：data 解析为 articleItem，
 * 其中的组件列表为 components；广告位 id 与聊天室设置随 data 一起给出。
 */
public class ArticleItemReciver extends BaseMessageReciver {

    public ArticleItem articleItem;
    public ArrayList<ComponentItem> components = new ArrayList<>();
    /** 详情页广告位 */
    /** The answer's code: "3002"/"3003" when the article was taken down or hidden. */
    public String code;
    public int adPositionId;
    /** 视频片头 / 暂停 / 片尾广告位 */
    public int startPositionId;
    public int pausePositionId;
    public int endPositionId;
    /** 文章的聊天室，没有时为 null；未开启时 isOpen 为 false */
    public ChatRoom chatRoom;
    /** The id of the article's chat room (its group), for the live danmaku; null when it has none or it is closed. */
    public String chatRoomId;

    public static class ChatRoom {
        public boolean isOpen;
        public String groupId;
    }

    @Override
    public void readFromJson(JSONObject jsonObject) throws JSONException {
        super.readFromJson(jsonObject);
        code = jsonObject.optString("code");
        if (!state) return;
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) return;
        articleItem = ArticleItem.parse(data);
        adPositionId = data.optInt("adPositionId");
        startPositionId = data.optInt("startPositionId");
        pausePositionId = data.optInt("pausePositionId");
        endPositionId = data.optInt("endPositionId");
        JSONArray componentArr = data.optJSONArray("components");
        for (int i = 0; componentArr != null && i < componentArr.length(); i++) {
            JSONObject item = componentArr.optJSONObject(i);
            if (item != null) {
                ComponentItem componentItem = new ComponentItem();
                componentItem.componentIndex = i;
                componentItem.mShowSwitch = articleItem.mShowSwitch;
                componentItem.parse(item);
                components.add(componentItem);
            }
        }
        JSONObject room = data.optJSONObject("chatRoom");
        if (room != null) {
            chatRoom = new ChatRoom();
            chatRoom.isOpen = room.optInt("isOpen") == 1;
            chatRoom.groupId = room.optString("groupId");
            // A closed room keeps chatRoom with isOpen false, but gives no chatRoomId.
            if (chatRoom.isOpen) {
                chatRoomId = chatRoom.groupId;
            }
        }
    }
}
