// Stand-in for the contacts module's data classes (com.zc.ccmode): one contact, as the server's
// JSON names its fields; Parcelable so it can travel in an Intent.
package com.zc.ccmode;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

public class ContactItem implements Parcelable {
    public String id, realname, phone, showphone, email, status, message_id;
    public ArrayList<Department> department;
    public Position position;
    public ArrayList<UserTag> usertags;

    public ContactItem() { }

    @SuppressWarnings("unchecked")
    protected ContactItem(Parcel in) {
        id = in.readString(); realname = in.readString(); phone = in.readString(); showphone = in.readString();
        email = in.readString(); status = in.readString(); message_id = in.readString();
        department = (ArrayList<Department>) in.readSerializable();
        position = (Position) in.readSerializable();
        usertags = (ArrayList<UserTag>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id); dest.writeString(realname); dest.writeString(phone); dest.writeString(showphone);
        dest.writeString(email); dest.writeString(status); dest.writeString(message_id);
        dest.writeSerializable(department); dest.writeSerializable(position); dest.writeSerializable(usertags);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<ContactItem> CREATOR = new Creator<ContactItem>() {
        @Override public ContactItem createFromParcel(Parcel in) { return new ContactItem(in); }
        @Override public ContactItem[] newArray(int size) { return new ContactItem[size]; }
    };
}
