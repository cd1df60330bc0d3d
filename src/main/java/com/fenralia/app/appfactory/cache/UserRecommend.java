/*
 * Keeps a per-user set of recommendation keywords in MMKV under USER_RECOMMEND followed by the
 * current user id. Writers add one entry per call and trim the set to a size limit read from a
 * string resource. getUserKeyWord returns a copy of the set, and getUserKeyWords flattens all
 * entries into one comma-separated list without repeats.
 */
package com.fenralia.app.appfactory.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenralia.app.reslib.R;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UserRecommend {

    public static final String USER_RECOMMEND = "USER_RECOMMEND";


    public interface KeyWord{
        public List<String> getKeyword();
    }

    public static void addItemKeyWord(KeyWord keyWord, Context context) {
        if (keyWord!=null&&keyWord.getKeyword()!=null&&keyWord.getKeyword().size()>0){
            String[] arr = new String[keyWord.getKeyword().size()];
            keyWord.getKeyword().toArray(arr);
            // The whole list becomes one stored entry, so ["a","b"] is saved as "[a, b]" and
            // getUserKeyWords later splits it apart again.
            addItemKeyWord(Arrays.toString(arr),context);
        }
    }

    public static void addItemKeyWord(String keyWord, Context context) {
        String key = USER_RECOMMEND+ UserInfo.getUserInfo(context).getUserid();
        Set<String> searchHistorys = getUserKeyWord(context);
        // An entry that is already present is skipped, and nothing is written.
        if(!searchHistorys.contains(keyWord)){
            searchHistorys.add(keyWord);
            // The appfac_max_recommend resource must hold an integer, otherwise valueOf throws.
            int maxcacheNum = Integer.valueOf(context.getResources().getString(R.string.appfac_max_recommend));
            if(searchHistorys.size()>maxcacheNum){
                // Entries are dropped from the front of the set's iteration order until the limit
                // holds; with a limit of 3 and four entries, only keywords[0] is removed.
                String[] keywords = new String[searchHistorys.size()];
                searchHistorys.toArray(keywords);
                int index = 0;
                while(searchHistorys.size()>maxcacheNum){
                    searchHistorys.remove(keywords[index]);
                    index++;
                }
            }
            MMKV.defaultMMKV().putStringSet(key,searchHistorys);
        }
    }

    public static Set<String> getUserKeyWord(Context context) {
        String key = USER_RECOMMEND+ UserInfo.getUserInfo(context).getUserid();
        Set<String> searchHistorys = MMKV.defaultMMKV().getStringSet(key,new LinkedHashSet<>());
        // Callers get a copy they can change freely; addItemKeyWord changes it and then writes it
        // back itself.
        return new LinkedHashSet<>(searchHistorys);
    }

    public static String getUserKeyWords(Context context) {

        Set<String> keywords = getUserKeyWord(context);
        String keyword = "";
        boolean first = true;
        for (String keyword1 : keywords) {
            if (TextUtils.isEmpty(keyword1)){
                continue;
            }
            if (first){
                keyword+=keyword1;
                first = false;
            }else {
                keyword+=","+keyword1;
            }
        }
        // Brackets and all spaces are stripped, so entries "[a, b]" and "[b, c]" become "a,b,b,c";
        // spaces inside a keyword are lost too.
        keyword = keyword.replaceAll("\\[","");
        keyword = keyword.replaceAll("]","");
        keyword = keyword.trim();
        keyword = keyword.replaceAll(" ","");
        Log.w("APPTAG",keyword);
        String[] myArray = keyword.split(",");
        // The LinkedHashSet drops repeats and keeps first-seen order, so "a,b,b,c" is joined again
        // below as "a,b,c".
        Set<String> set = new LinkedHashSet<>();
        set.addAll(Arrays.asList(myArray));
        keyword = "";
        first = true;
        for (String keyword1 : set) {
            if (TextUtils.isEmpty(keyword1)){
                continue;
            }
            if (first){
                keyword+=keyword1;
                first = false;
            }else {
                keyword+=","+keyword1;
            }
        }
        keyword = keyword.replaceAll("\\[","");
        keyword = keyword.replaceAll("]","");
        keyword = keyword.trim();
        keyword = keyword.replaceAll(" ","");
        Log.w("APPTAG",keyword);
        return keyword;
    }

}
