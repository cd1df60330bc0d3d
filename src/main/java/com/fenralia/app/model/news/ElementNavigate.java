package com.fenralia.app.model.news;

/*
"navigate":
	{
		"show_switch":
		{
			"show_switch":1,					[需要展示]/[不需要展示]
			"show_hit_count":1,				[点击量 0/1]
			"show_interaction_count":1,		[互动数 0/1]
			"show_publish_date":1,			[发布时间 0/1]
			"show_source":1,				[来源 0/1]
			"show_comment": 1				[评论 0/1]
		}
	}
*/
public class ElementNavigate {

    private ElementShowSwitch show_switch;

    public ElementShowSwitch getShow_switch() {
        return show_switch;
    }

    public void setShow_switch(ElementShowSwitch show_switch) {
        this.show_switch = show_switch;
    }
}
