/*
 * Groups a list of topic beans under one ground key and display name. equals and hashCode use the
 * ground string when it is non-empty, and otherwise fall back to object identity.
 */
package com.fenralia.app.quanzi.model;

import android.text.TextUtils;

import java.util.List;

public class PlaygroundGatherBean {
    private String ground;
    private String groundName;
    private List<HuaTiBean> topics;


    /**
     * A bean whose ground is "a" equals any other with ground "a". A null or empty ground on the
     * argument falls back to Object.equals, so such beans are equal only to themselves.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof PlaygroundGatherBean) {
            PlaygroundGatherBean bean = (PlaygroundGatherBean) obj;

            if (!TextUtils.isEmpty(bean.getGround()) && bean.getGround().equals(this.ground)) {

                return true;
            }


        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes on ground only when it is non-empty, in step with equals, so equal beans always
        // share a hash.
        if (!TextUtils.isEmpty(ground)) {
            return ground.hashCode();
        }
        return super.hashCode();
    }

    public String getGround() {
        return ground;
    }

    public void setGround(String ground) {
        this.ground = ground;
    }

    public String getGroundName() {
        return groundName;
    }

    public void setGroundName(String groundName) {
        this.groundName = groundName;
    }

    public List<HuaTiBean> getTopics() {
        return topics;
    }

    public void setTopics(List<HuaTiBean> topics) {
        this.topics = topics;
    }
}
