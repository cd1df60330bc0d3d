/*
 * Models the server's list of author verification types: a state flag and a Data object holding
 * one person type and a list of business types. AuthorType holds the id and name fields and their
 * Parcel order. Person and Bus add only their own CREATOR, so each is rebuilt from a Parcel as its
 * own class. Only the three nested type classes are Parcelable; the outer reply and Data are not.
 */
package com.fenralia.app.reslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The author (media account) verification types the server offers: one for a person, and the
 * business (organisation / self-media) kinds.
 */
public class SpiderAuthTypeData {
    private boolean state;
    private Data data;

    public boolean isState() { return state; }
    public Data getData() { return data; }

    public static class Data {
        private Person person;
        /**
         * No default list is assigned, so this stays null unless deserialisation fills it.
         */
        private List<Bus> business;

        public Person getPerson() { return person; }
        public List<Bus> getBusiness() { return business; }
    }

    /** One verification type: its id (sent back when applying) and its name. */
    public static class AuthorType implements Parcelable {
        private String authorTypeId;
        private String authorTypeName;

        public String getAuthorTypeId() { return authorTypeId; }
        public String getAuthorTypeName() { return authorTypeName; }

        /**
         * This is the only constructor. It reads id and then name, the order writeToParcel writes
         * them, so subclasses must pass the Parcel through unchanged.
         */
        protected AuthorType(Parcel in) {
            authorTypeId = in.readString();
            authorTypeName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(authorTypeId);
            dest.writeString(authorTypeName);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static class Person extends AuthorType {
        protected Person(Parcel in) {
            super(in);
        }

        /**
         * AuthorType declares no CREATOR. Without this one, a Person could be written to a Parcel
         * but not read back as a Person.
         */
        public static final Creator<Person> CREATOR = new Creator<Person>() {
            @Override public Person createFromParcel(Parcel in) { return new Person(in); }
            @Override public Person[] newArray(int size) { return new Person[size]; }
        };
    }

    public static class Bus extends AuthorType {
        protected Bus(Parcel in) {
            super(in);
        }

        /**
         * Plays the same role for Bus as Person's CREATOR does for Person, so business types are
         * rebuilt as Bus instances.
         */
        public static final Creator<Bus> CREATOR = new Creator<Bus>() {
            @Override public Bus createFromParcel(Parcel in) { return new Bus(in); }
            @Override public Bus[] newArray(int size) { return new Bus[size]; }
        };
    }
}
