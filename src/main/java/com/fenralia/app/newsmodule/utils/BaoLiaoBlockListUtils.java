/*
 * Keeps two string sets in a private SharedPreferences file: blocked item ids and blocked uids.
 * Each add reads a copy of the set, adds the value and writes the whole set back with apply. A
 * duplicate id therefore leaves the set unchanged.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 爆料列表里用户屏蔽的内容（按爆料 id）和屏蔽的人（按 uid），存在本机，列表刷新时据此过滤。
 */
public class BaoLiaoBlockListUtils {

    private static final String PREFS = "baoliao_block_list";
    private static final String KEY_ITEMS = "blocked_items";
    private static final String KEY_PEOPLE = "blocked_people";

    private static SharedPreferences prefs(Context context) {
        // The application context makes the prefs independent of the caller's lifetime.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A copy: the set that SharedPreferences hands out must not be changed. */
    private static Set<String> read(Context context, String key) {
        return new HashSet<>(prefs(context).getStringSet(key, new HashSet<>()));
    }

    private static void add(Context context, String key, String value) {
        Set<String> set = read(context, key);
        set.add(value);
        // apply updates the in-memory prefs at once, so the next read already sees the value while
        // the disk write finishes later.
        prefs(context).edit().putStringSet(key, set).apply();
    }

    public static Set<String> getUserBlockedList(Context context) {
        // Callers get a fresh copy they may change without touching the stored set.
        return read(context, KEY_ITEMS);
    }

    public static Set<String> getUserBlockedPeopleList(Context context) {
        return read(context, KEY_PEOPLE);
    }

    public static void addUserBlockItem(Context context, String id) {
        add(context, KEY_ITEMS, id);
    }

    public static void addBlockPeople(Context context, String uid) {
        add(context, KEY_PEOPLE, uid);
    }
}
