/*
 * Feeds hand-built JSON frames straight into LiveWSS.optMessage and checks what reaches its
 * message listener, with no connection opened. The listener made by socket() records every
 * onSocketMessage call as a pair of type and object in the received list, which all assertions
 * read in arrival order. The first test expects each listed type number to arrive with its own
 * bean, and the second expects four malformed or unlisted frames to produce no callback at all.
 */
package com.gardavia.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardavia.bean.PageList;
import com.gardavia.socket.mod.MSG_Comment;
import com.gardavia.socket.mod.MSG_Live_Forbid;
import com.gardavia.socket.mod.MSG_Seat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveWSSMessageTest {

    /**
     * JUnit builds a new test instance per test method, so this list starts empty in each test.
     */
    private final List<Object[]> received = new ArrayList<>();

    private LiveWSS socket() {
        LiveWSS wss = new LiveWSS();
        wss.setMessageListener(new LiveWSS.OnSocketMessageListener() {
            @Override
            public void onSocketMessage(int type, Object any) {
                // The int type is boxed to an Integer here, so assertEquals(5, received.get(0)[0])
                // compares two Integers and passes.
                received.add(new Object[]{type, any});
            }

            @Override
            public void updateTime(String time) {
            }
        });
        return wss;
    }

    @Test
    public void eachTypeIsParsedIntoItsBean() throws Exception {
        LiveWSS wss = socket();
        // Type 5 and type 12 both arrive as MSG_Comment, per the casts below; type 14's msg
        // carries its own inner "type" field, separate from the frame's.
        wss.optMessage(new JSONObject("{\"type\":5,\"msg\":{\"content\":\"hello\",\"nickName\":\"n\",\"prop2\":\"Y\"}}"));
        wss.optMessage(new JSONObject("{\"type\":12,\"msg\":{\"content\":\"pinned\",\"top\":1}}"));
        wss.optMessage(new JSONObject("{\"type\":9,\"msg\":{\"liveSeatId\":\"s1\",\"status\":2}}"));
        wss.optMessage(new JSONObject("{\"type\":13,\"msg\":{\"event\":1,\"liveSeat\":{\"id\":\"7\"}}}"));
        wss.optMessage(new JSONObject("{\"type\":14,\"msg\":{\"content\":\"top text\",\"type\":1}}"));

        assertEquals(5, received.size());
        MSG_Comment comment = (MSG_Comment) received.get(0)[1];
        assertEquals(5, received.get(0)[0]);
        assertEquals("hello", comment.getContent());
        assertEquals("Y", comment.getProp2());
        assertEquals(12, received.get(1)[0]);
        assertEquals(1, ((MSG_Comment) received.get(1)[1]).getTop());
        assertEquals("s1", ((MSG_Live_Forbid) received.get(2)[1]).getLiveSeatId());
        assertEquals(1, ((MSG_Seat) received.get(3)[1]).getEvent());
        assertEquals("top text", ((PageList) received.get(4)[1]).getContent());
    }

    @Test
    public void unknownTypesMissingMsgAndUnparsableMsgAreDropped() throws Exception {
        LiveWSS wss = socket();
        wss.optMessage(new JSONObject("{\"type\":11,\"msg\":{\"content\":\"x\"}}"));
        // Dropped cases, in order: type 11, which no bean is expected for; type 5 without msg; msg
        // without type; and type 1 whose commentFlag is not a number.
        wss.optMessage(new JSONObject("{\"type\":5}"));
        wss.optMessage(new JSONObject("{\"msg\":{\"content\":\"no type\"}}"));
        wss.optMessage(new JSONObject("{\"type\":1,\"msg\":{\"commentFlag\":\"not a number\"}}"));
        assertTrue(received.isEmpty());
    }
}
