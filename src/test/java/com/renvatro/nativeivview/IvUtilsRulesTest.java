/*
 * Plain JUnit checks, without Robolectric, of the static IvUtils rules on hand-built data: how
 * show rules compare a numval with a number, how an influence changes a numval, and how event
 * stretches of the video are merged.
 */
package com.renvatro.nativeivview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvatro.comment.model.Numval;
import com.renvatro.comment.model.VideoFragment;
import com.renvatro.nativeivview.model.NumvalChange;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.IvUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules the interactive events rest on: which options show for the numvals, how an option changes
 * a numval, and which stretches of the video are events.
 */
public class IvUtilsRulesTest {

    /**
     * A show rule on the numval "score" that compares it with num using the given judge.
     */
    private static VideoProtocolInfo.EventOptionNumvalShow show(String judge, float num) {
        VideoProtocolInfo.EventOptionNumvalShow rule = new VideoProtocolInfo.EventOptionNumvalShow();
        rule.id = "score";
        rule.judge = judge;
        rule.num = num;
        return rule;
    }

    @Test
    public void optionShowsOnlyWhenEveryRulePasses() {
        // The influence test below reads 6 back as the old value of Numval("score", 0, 6, ...), so
        // the third argument is the current value: here score is 3.
        List<Numval> numvals = Arrays.asList(new Numval("score", 0, 3, "score"));
        // With score 3, ">= 3" and "!== 5" both hold, so the option shows; adding "< 3" fails one
        // rule, so it doesn't.
        assertTrue(IvUtils.checkAllShows(Arrays.asList(show(">=", 3), show("!==", 5)), numvals));
        assertFalse(IvUtils.checkAllShows(Arrays.asList(show(">=", 3), show("<", 3)), numvals));
        // An unknown judge such as "~" makes the rule fail rather than pass.
        assertFalse(IvUtils.checkShow(show("~", 3), numvals));
    }

    @Test
    public void influenceChangesTheFirstMatchingNumvalAndSkipsDivisionByZero() {
        List<Numval> numvals = Arrays.asList(new Numval("score", 0, 6, "score"));
        VideoProtocolInfo.EventOptionNumvalInfluence influence = new VideoProtocolInfo.EventOptionNumvalInfluence();
        influence.id = "score";
        influence.action = "/";
        influence.num = 0;
        // Dividing by zero leaves score at 6 and reports no change, as the old value of 6 asserted
        // below confirms.
        assertFalse(IvUtils.applyInfluence(influence, numvals).changed);
        influence.action = "*";
        influence.num = 2;
        // "*" 2 turns 6 into 12, and the change carries the previous value of 6.
        NumvalChange change = IvUtils.applyInfluence(influence, numvals);
        assertTrue(change.changed);
        assertEquals(12f, numvals.get(0).now, 0f);
        assertEquals(6f, change.oldValue, 0f);
    }

    @Test
    public void overlappingEventStretchesAreMerged() {
        // The second and third arguments are start and end; the stretches are given out of order
        // as 9–10, 0–5 and 5–7.
        List<VideoFragment> fragments = new ArrayList<>(Arrays.asList(
                new VideoFragment(1, 9, 10), new VideoFragment(1, 0, 5), new VideoFragment(1, 5, 7)));
        // 0–5 and 5–7 touch at 5 and merge into 0–7, while 9–10 stays apart, which gives two
        // stretches ordered by start.
        List<VideoFragment> merged = IvUtils.mergeFragments(fragments);
        assertEquals(2, merged.size());
        assertEquals(7, merged.get(0).end);
        assertEquals(9, merged.get(1).start);
    }
}
