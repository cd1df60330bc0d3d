/*
 * Describes one H5 link entry: title, icon, url, share fields and a navigate target, with a string
 * type that is matched against the key constants. writeToParcel and CREATOR must handle the fields
 * in the same order. navigate, local_icon, turn_navigate_id and show_second are not parcelled, so
 * they return to their defaults after a round trip. UserCenterH5linkData splits a list of items
 * into pages of six and adds custom items at the end.
 */
package com.fenralia.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class H5LinkItem implements Parcelable {

    /**
     * Key strings compared with an item's type; within this class only broadcastControl is read,
     * by buildH5linkData when it filters items.
     */
    public static final String logout = "logout";
    public static final String RESET_PASSWORD = "retrievePassword";
    public static final String VIP_MEMBER = "vip";
    public static final String TIP_OFF = "tipOff";
    public static final String MyDynamic = "myDynamic";//我的动态
    public static final String QUESTION_ANSWER = "myQuestionAnswer";
    public static final String collection = "collection";
    public static final String MY_RED_ENVELOPE = "myRedEnvelope";//我的红包
    public static final String MyWallet = "myWallet";
    public static final String MY_HISTORY = "myHistories";//历史记录
    public static final String AISETTING = "aisetting";//AI配音设置
    public static final String AIPic = "AIPic";//AI自动配图
    public static final String DmQhShareCount = "DmQhShareCount";//分享统计
    public static final String MYGOLD = "balance";//我的金币
    public static final String DOWNLOAD = "download";//离线下载
    public static final String joinSpider = "joinSpider";
    public static final String spiderAuth = "spiderAuth";
    public static final String HqyLiveUserCeneter = "nrl";//直播间用户主页
    public static final String qrCode = "qrCode";
    public static final String CIRCLE = "circle";
    public static final String helpFeedback = "helpFeedback";
    public static final String setUp = "setUp";
    public static final String broadcastControl = "broadcastControl";
    public static final String EMERGENCYCALL = "emergencyCall";
    public static final String uploadVideo = "uploadVideo";
    public static final String number = "number";
    public static final String thirdLogin = "thirdLogin";
    public static final String paid = "paid";
    public static final String shareApp = "shareApp";
    public static final String theme = "theme";
    public static final String playHistory = "playHistory";
    public static final String numberGuide = "numberGuide";
    public static final String myNumber = "myNumber";
    public static final String offlineH5 = "offlineH5";
    public static final String myEditCenter = "myEditCenter";
    public static final String myCreatCenter = "myCreatCenter";
    public static final String myLettersVisits = "myLettersVisits";
    public static final String myLettersCommissioner = "myLettersCommissioner";
    public static final String myLettersSecretary = "myLettersSecretary";
    public static final String myEquipment = "myEquipment";
    public static final String myToolBox = "myToolBox";
    public static final String myStudyIntegral = "myStudyIntegral";
    public static final String myPolitics = "myPolitics";
    public static final String myAppointment = "myAppointment";
    public static final String myAppeal = "myAppeal";
    public static final String myOrgStructure = "myOrgStructure";
    public static final String myIntegral = "myIntegral";
    public static final String myShortVideo = "mySmallVideo";
    public static final String liveRoom = "liveRoom";
    public static final String EMERGENCYKNOWLEGDE = "emergencyKnowledge";
    public static final String BING_NAVIGATION = "turnNavigate";
    public static final String integral = "integral";
    public static final String integralByTelefen = "integralByTelefen";
    public static final String liveLicense = "liveLicense";

    /**
     * Raw flag kept as a string and exposed only as a boolean through getShow_second.
     */
    private String show_second;

    public int getLocal_icon() {
        return local_icon;
    }

    public void setLocal_icon(int local_icon) {
        this.local_icon = local_icon;
    }

    protected int local_icon;

    public String getNavigate() {
        return navigate;
    }

    public void setNavigate(String navigate) {
        this.navigate = navigate;
    }

    public String navigate;

    public String getTurn_navigate_id() {
        return turn_navigate_id;
    }

    public void setTurn_navigate_id(String turn_navigate_id) {
        this.turn_navigate_id = turn_navigate_id;
    }

    /**
     * Starts as an empty string rather than null, so a new or unparcelled item returns "" from its
     * getter.
     */
    protected String turn_navigate_id = "";


    /**
     * Only the exact string "0" gives false; null or any other value gives true, so an item whose
     * flag was never set counts as shown.
     */
    public boolean getShow_second() {
        return !"0".equals(show_second);
    }

    public void setShow_second(String show_second) {
        this.show_second = show_second;
    }

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    protected int is_share;

    public String getShare_abstract() {
        return share_abstract;
    }

    public void setShare_abstract(String share_abstract) {
        this.share_abstract = share_abstract;
    }

    protected String share_abstract;

    protected String title;

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    protected String share_title;
    protected String icon;

    public ArrayList<String> getToken_url() {
        return token_url;
    }

    public void setToken_url(ArrayList<String> token_url) {
        this.token_url = token_url;
    }

    /**
     * Public and written with writeList; createFromParcel reads it back with readArrayList and
     * assigns the field directly instead of using the setter.
     */
    public ArrayList<String> token_url;

    public String getShare_qrcode() {
        return share_qrcode;
    }

    public void setShare_qrcode(String share_qrcode) {
        this.share_qrcode = share_qrcode;
    }

    protected String share_qrcode;

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    protected String share_url;
    protected int tag;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    protected String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected String url;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match createFromParcel exactly: an int, six strings, the list, an int, then
        // two strings. Moving one write shifts every later read onto the wrong field.
        dest.writeInt(tag);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(share_qrcode);
        dest.writeString(share_url);
        dest.writeList(token_url);
        dest.writeInt(is_share);
        dest.writeString(share_abstract);
        dest.writeString(share_title);
    }

    public static final Parcelable.Creator<H5LinkItem> CREATOR = new Parcelable.Creator<H5LinkItem>() {
        @Override
        public H5LinkItem[] newArray(int size) {
            return new H5LinkItem[size];
        }

        @Override
        public H5LinkItem createFromParcel(Parcel source) {
            // Built with the no-arg constructor, so the fields that are not in the parcel keep
            // their defaults, and turn_navigate_id is "" again.
            H5LinkItem out = new H5LinkItem();
            out.setTag(source.readInt());
            out.setTitle(source.readString());
            out.setType(source.readString());
            out.setUrl(source.readString());
            out.setIcon(source.readString());
            out.setShare_qrcode(source.readString());
            out.setShare_url(source.readString());
            out.token_url = source.readArrayList(H5LinkItem.class.getClassLoader());
            out.setIs_share(source.readInt());
            out.setShare_abstract(source.readString());
            out.setShare_title(source.readString());
            return out;
        }
    };

    /**
     * One page of link items: up to six source items, possibly with custom items added to the last
     * page or placed on a page of their own.
     */
    public static class UserCenterH5linkData {

        private List<H5LinkItem> h5LinkItems = new ArrayList<>();

        public List<H5LinkItem> getH5LinkItems() {
            return h5LinkItems;
        }

        public void setH5LinkItems(List<H5LinkItem> h5LinkItems) {
            this.h5LinkItems = h5LinkItems;
        }

        /**
         * Changes the caller's sourceDataSet in place by removing broadcastControl items when
         * showBroadcastComtrol is false. It then splits the remaining items, in order, into pages
         * of six. Custom items go onto the last page if it holds three or fewer items, otherwise
         * onto a new page. Example: 9 items give pages of 6 and 3, and the custom items join the
         * second page. 10 items give pages of 6 and 4, plus a third page for the custom items. If
         * no source items remain, no page is created, the custom items are not added and an empty
         * list is returned.
         */
        public static List<UserCenterH5linkData> buildH5linkData(boolean showBroadcastComtrol, List<H5LinkItem> sourceDataSet, List<H5LinkItem> customItemList){
            UserCenterH5linkData current = null;
            if (!showBroadcastComtrol){
                // Iterator.remove keeps the loop valid while deleting; sourceDataSet must be a
                // list that supports removal.
                Iterator<H5LinkItem> iterator = sourceDataSet.iterator();
                while (iterator.hasNext()){
                    H5LinkItem item = iterator.next();
                    if (broadcastControl.equals(item.type)){
                        iterator.remove();
                    }
                }
            }

            // 每页最多 6 项
            List<UserCenterH5linkData> userCenterH5linkDataList = new ArrayList<>();
            for (int i = 0; i < sourceDataSet.size(); i++) {
                // Indexes 0, 6, 12 and so on start a new page. current is set when i is 0, so the
                // null check inside the loop always passes.
                boolean isAdd = i % 6 == 0;
                if (isAdd) {
                    current = new UserCenterH5linkData();
                    userCenterH5linkDataList.add(current);
                }
                if (current != null) {
                    current.h5LinkItems.add(sourceDataSet.get(i));
                }
            }

            if (current != null){
                // The threshold is three, not six: a last page with four or five source items
                // still sends the custom items to a new page.
                if (current.h5LinkItems.size() > 3){
                    current = new UserCenterH5linkData();
                    userCenterH5linkDataList.add(current);
                }
                // Page size is not checked here, so a page with three source items and five custom
                // items holds eight.
                current.h5LinkItems.addAll(customItemList);
            }

            return userCenterH5linkDataList;
        }

    }
}
