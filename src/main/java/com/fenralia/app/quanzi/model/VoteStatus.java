package com.fenralia.app.quanzi.model;

import java.util.List;

/**
 * The user's vote on one circle post (getVoteStatus): the ids of the options the user chose.
 */
public class VoteStatus {
    private List<Long> voteOptionId;

    public List<Long> getVoteOptionId() {
        return voteOptionId;
    }
}
