/*
 * Builds RxJava transformers that turn a stream of org.json JSONObject values into typed objects
 * with fastjson. Each transformer maps every upstream item by rendering it to JSON text and
 * parsing that text into the requested class. The second variant also hands the source JSONObject
 * to the parsed result through setOriginData, which is why it needs a SetOriginData subtype.
 * Exceptions thrown while parsing leave the map function and reach subscribers as stream errors.
 */
package com.fenralia.app.newsmodule.fragment.baoliao;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.model.news.SetOriginData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class TransUtils {


    public static <T> ObservableTransformer<JSONObject,T> fastJSonTransform(Class<T> clz){

        return   new ObservableTransformer<JSONObject, T>() {
            @Override
            public ObservableSource<T> apply(Observable<JSONObject> upstream) {
                return   upstream.map(new Function<JSONObject, T>() {
                    @Override
                    public T apply(JSONObject jsonObject) throws Exception {



                        // fastjson parses text, not org.json objects, so string concatenation
                        // renders the JSONObject to its JSON string before it is parsed into clz.
                        return JSON.parseObject(""+jsonObject,clz);

                    }
                });


            }
        };


    }
    public static <T extends SetOriginData> ObservableTransformer<JSONObject,T> fastJSonTransformByWriteOriginData(Class<T> clz){

        return   new ObservableTransformer<JSONObject, T>() {
            @Override
            public ObservableSource<T> apply(Observable<JSONObject> upstream) {
                return   upstream.map(new Function<JSONObject, T>() {
                    @Override
                    public T apply(JSONObject jsonObject) throws Exception {

                        T t = JSON.parseObject(""+jsonObject, clz);
                        // Runs after parsing, so the result carries both the typed fields and the
                        // untouched source object passed in from upstream.
                        t.setOriginData(jsonObject);
                        return t;
                    }
                });


            }
        };


    }

}
