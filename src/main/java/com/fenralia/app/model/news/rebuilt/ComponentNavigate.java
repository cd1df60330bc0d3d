/*
 * Models a navigation component with an id, a name, a category and an ElementShowSwitch, and
 * passes it through a Parcel as three strings followed by the switch in Java serialized form. The
 * nested ShowSwitchData is a separate Parcelable holding five int values named for hit count,
 * interaction count, publish date, source and comments. It writes and reads them as five ints in
 * one fixed order.
 */
package com.fenralia.app.model.news.rebuilt;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.app.model.news.ElementShowSwitch;

public class ComponentNavigate implements Parcelable {
    String id;
    String name;
    String category;
    ElementShowSwitch show_switch;

    /**
     * Package-private no-argument constructor. All fields stay null until the setters run.
     */
    ComponentNavigate(){
    }

    public ElementShowSwitch getShow_switch() {
        return show_switch;
    }

    public void setShow_switch(ElementShowSwitch show_switch) {
        this.show_switch = show_switch;
    }

    /**
     * id, name, category and show_switch are read in the same order writeToParcel writes them. The
     * three strings would not fail on a mismatch; they would put values in the wrong fields. A null
     * string or switch survives as null.
     */
    protected ComponentNavigate(Parcel in) {
        id = in.readString();
        name = in.readString();
        category = in.readString();
        // readSerializable returns a plain Serializable, hence the cast. The cast holds because
        // writeToParcel only ever writes the ElementShowSwitch field.
        show_switch = (ElementShowSwitch) in.readSerializable();
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(category);
        // writeSerializable writes the class name and the object's Java-serialized bytes. If
        // ElementShowSwitch holds any object that is not Serializable, this call throws instead of
        // writing.
        dest.writeSerializable(show_switch);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComponentNavigate> CREATOR = new Creator<ComponentNavigate>() {
        @Override
        public ComponentNavigate createFromParcel(Parcel in) {
            return new ComponentNavigate(in);
        }

        @Override
        public ComponentNavigate[] newArray(int size) {
            return new ComponentNavigate[size];
        }
    };
    /**
     * A nested Parcelable holding five int values. Its only constructor takes a Parcel, so every
     * instance is built from parcelled data.
     */
    public static class ShowSwitchData implements Parcelable {
        //播放量
        private int show_hit_count;
        //互动量
        private int show_interaction_count;
        //发布时间
        private int show_publish_date;
        //来源
        private int show_source;
        //评论数
        private int show_comment;

        protected ShowSwitchData(Parcel in) {
            // Reads the five ints in the order writeToParcel writes them: hit count, interaction
            // count, publish date, source, comment. All are ints, so a mismatch would shift values
            // into the wrong fields without any error.
            show_hit_count = in.readInt();
            show_interaction_count = in.readInt();
            show_publish_date = in.readInt();
            show_source = in.readInt();
            show_comment = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(show_hit_count);
            dest.writeInt(show_interaction_count);
            dest.writeInt(show_publish_date);
            dest.writeInt(show_source);
            dest.writeInt(show_comment);
        }



        @Override
        public int describeContents() {
            return 0;
        }
        public static final Creator<ShowSwitchData> CREATOR = new Creator<ShowSwitchData>() {
            @Override
            public ShowSwitchData createFromParcel(Parcel in) {
                return new ShowSwitchData(in);
            }

            @Override
            public ShowSwitchData[] newArray(int size) {
                return new ShowSwitchData[size];
            }
        };

        /**
         * The getters and setters do no checks, and any int is kept as given, including 0, which
         * is the default.
         */
        public int getShow_hit_count() {
            return show_hit_count;
        }

        public void setShow_hit_count(int show_hit_count) {
            this.show_hit_count = show_hit_count;
        }

        public int getShow_interaction_count() {
            return show_interaction_count;
        }

        public void setShow_interaction_count(int show_interaction_count) {
            this.show_interaction_count = show_interaction_count;
        }

        public int getShow_publish_date() {
            return show_publish_date;
        }

        public void setShow_publish_date(int show_publish_date) {
            this.show_publish_date = show_publish_date;
        }

        public int getShow_source() {
            return show_source;
        }

        public void setShow_source(int show_source) {
            this.show_source = show_source;
        }

        public int getShow_comment() {
            return show_comment;
        }

        public void setShow_comment(int show_comment) {
            this.show_comment = show_comment;
        }
    }
}
