/*
 * Holds one user's profile as eight strings (id, description, fan count, image, name, nickname,
 * home page URL and IP address) and passes it between Android components as a Parcel.
 * writeToParcel and CREATOR.createFromParcel walk the fields in one fixed order, so the two must
 * always change together.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

public class Spider implements Parcelable{

    private String userId;
    private String description;
    /**
     * The fan count is kept as text, so nothing here parses it or checks its range.
     */
    private String fansNumber;
    private String userImage;
    private String userName;
    private String userNickName;
    private String personHomePageUrl;
    private String ipAddress;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getPersonHomePageUrl() {
        return personHomePageUrl;
    }

    public void setPersonHomePageUrl(String personHomePageUrl) {
        this.personHomePageUrl = personHomePageUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFansNumber() {
        return fansNumber;
    }

    public void setFansNumber(String fansNumber) {
        this.fansNumber = fansNumber;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    /**
     * Builds the object with the implicit no-argument constructor and fills the private fields
     * directly, reading the strings in exactly the order writeToParcel wrote them. Every field is
     * a String, so a swapped order would not fail; it would put, say, the user name into the
     * description.
     */
    public static final Creator<Spider> CREATOR = new Creator<Spider>() {
        @Override
        public Spider createFromParcel(Parcel in) {

            Spider spider = new Spider();
            spider.userId= in.readString();
            spider.description= in.readString();
            spider.fansNumber= in.readString();
            spider.userImage= in.readString();
            spider.userName= in.readString();
            spider.userNickName= in.readString();
            spider.personHomePageUrl= in.readString();
            spider.ipAddress= in.readString();

            return spider;
        }

        @Override
        public Spider[] newArray(int size) {
            return new Spider[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This order is the parcel layout, from userId first to ipAddress last. A new field must
        // be written here and read at the same position in createFromParcel.
        dest.writeString(userId);
        dest.writeString(description);
        dest.writeString(fansNumber);
        dest.writeString(userImage);
        dest.writeString(userName);
        dest.writeString(userNickName);
        dest.writeString(personHomePageUrl);
        dest.writeString(ipAddress);

    }
}
