package com.lanmelor.details.been.menu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A menu (tab) of a self-media author: its id (menu_id of api/.../menu), its name, and type, which
 * says what its list holds (1 articles).
 */
public class AuthorMenuItem implements Parcelable {
    private String id;
    private String name;
    private int type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    protected AuthorMenuItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthorMenuItem> CREATOR = new Creator<AuthorMenuItem>() {
        @Override
        public AuthorMenuItem createFromParcel(Parcel in) {
            return new AuthorMenuItem(in);
        }

        @Override
        public AuthorMenuItem[] newArray(int size) {
            return new AuthorMenuItem[size];
        }
    };
}
