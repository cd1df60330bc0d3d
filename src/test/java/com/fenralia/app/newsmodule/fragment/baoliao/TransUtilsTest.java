/*
 * Feeds JSONObjects through TransUtils' RxJava transformers and checks the output.
 * fastJSonTransformByWriteOriginData maps an answer onto a bean and passes that same JSONObject
 * instance to setOriginData. fastJSonTransform turns a value that can't be mapped into an error
 * event. Result and Counted are the target beans.
 */
package com.fenralia.app.newsmodule.fragment.baoliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fenralia.app.model.news.SetOriginData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

/** Answers become beans; the origin-keeping form hands each bean the JSON it came from; bad JSON ends in onError. */
@RunWith(RobolectricTestRunner.class)
public class TransUtilsTest {

    /**
     * Implements SetOriginData, so the origin-keeping transformer can hand over the source object,
     * which origin then holds for the assertion.
     */
    public static class Result implements SetOriginData {
        public String name;
        public JSONObject origin;

        @Override
        public void setOriginData(JSONObject originData) {
            origin = originData;
        }
    }

    /**
     * The int field means a string value such as "many" cannot be mapped onto it.
     */
    public static class Counted {
        public int count;
    }

    @Test
    public void parsesAndKeepsOrigin() throws Exception {
        JSONObject answer = new JSONObject("{\"name\":\"问政\"}");
        // blockingFirst waits for the first item and rethrows if the stream ends in an error.
        Result r = Observable.just(answer)
                .compose(TransUtils.fastJSonTransformByWriteOriginData(Result.class))
                .blockingFirst();
        assertEquals("问政", r.name);
        // assertSame requires the very instance that was emitted, not an equal copy.
        assertSame(answer, r.origin);
    }

    @Test
    public void unparsableAnswerReachesOnError() throws Exception {
        // test() subscribes a TestObserver that records the error event instead of throwing it.
        TestObserver<Counted> t = Observable.just(new JSONObject("{\"count\":\"many\"}"))
                .compose(TransUtils.fastJSonTransform(Counted.class)).test();
        t.assertError(Exception.class);
    }
}
