/*
 * Carries the valid and invalid milliseconds computed for one run of same-package events; the
 * constructor does not keep the package name or event list passed to it.
 */
package com.app.meta.sdk.core.meta.duration;

import android.app.usage.UsageEvents;

import java.util.ArrayList;

/**
 * 使用时间 在一小段
 */
public class UsageSegment {

	public long validTime; 				// 有效的使用时间，单位ms
	public long invalidTime; 			// 无效的使用时间，单位ms

	public UsageSegment(String packageName, long validTime, long invalidTime, ArrayList<UsageEvents.Event> eventList) {
		this.validTime = validTime;
		this.invalidTime = invalidTime;
	}

	public long getInvalidTime() {
		return invalidTime;
	}

    public long getValidTime() {
        return validTime;
    }
}
