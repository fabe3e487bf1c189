/*
 * Bundles one GroupDetailEntity with a list of ActivityBean and a list of DynEntity, each behind a
 * get and set pair.
 */
package com.quadetec.movenow.entity;

import com.quadetec.movenow.adapter.DynEntity;
import com.quadetec.movenow.bean.ActivityBean;

import java.util.List;

public class GroupDetailData {

    private GroupDetailEntity row;  //小组详情内的内容
    private List<ActivityBean> activity;  //约练详情类
    /**
     * Both lists stay null until set. Each getter returns the stored list itself, so a caller that
     * edits it changes this object's contents too.
     */
    private List<DynEntity> post;  //动态的详情类(PostList)

    public GroupDetailEntity getRow() {
        return row;
    }

    public void setRow(GroupDetailEntity row) {
        this.row = row;
    }

    public List<ActivityBean> getActivity() {
        return activity;
    }

    public void setActivity(List<ActivityBean> activity) {
        this.activity = activity;
    }

    public List<DynEntity> getPost() {
        return post;
    }

    public void setPost(List<DynEntity> post) {
        this.post = post;
    }
}
