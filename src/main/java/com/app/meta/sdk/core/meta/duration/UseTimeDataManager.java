/*
 * Measures how long a package's activities stayed in the foreground between two times, using
 * ACTIVITY_RESUMED and ACTIVITY_PAUSED events from UsageStatsManager. getAppUsedTime queries the
 * events and calculateTime loads cached invalid and app-live intervals as TimeCheatConfig allows.
 * refreshOneTimeDetailList splits the events into same-package runs, trims each run to
 * resume/pause pairs, and keeps each pair's time outside invalid intervals and, when live data
 * exists, inside app-live intervals. The totals per run become UsageSegments, which are summed
 * into a UsageTime of valid and leftover static time. Other helpers return the latest resumed
 * activity.
 */
package com.app.meta.sdk.core.meta.duration;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UseTimeDataManager {

	public static final String TAG = "UseTimeDataManager";
	/**
	 * Created lazily in getInstance without locking.
	 */
	private static UseTimeDataManager mUseTimeDataManager;

	/**
	 * Measures up to the current time.
	 */
	public UsageTime getAppUsedTime(Context context, String packageName, long startTime) {
		return getAppUsedTime(context, packageName, startTime, System.currentTimeMillis());
	}

	public ArrayList<UsageEvents.Event> queryEvents(Context context,
			long startTime, long endTime) {
		// A null package keeps resume and pause events from every package.
		return queryEvents(context, null, startTime, endTime);
	}
	public UsageTime getAppUsedTime(Context context, String packageName,
			long startTime, long endTime) {
		// An empty or reversed range returns zero without querying.
		if (endTime <= startTime) {
			return new UsageTime(0, 0);
		}

		if (TextUtils.isEmpty(packageName)) {
			// 包名为空，直接返回0
			return new UsageTime(0, 0);
		}

		ArrayList<UsageEvents.Event> eventList = queryEvents(context, packageName, startTime,
				endTime);
		return calculateTime(context, eventList);
	}

	public ArrayList<UsageEvents.Event> queryEvents(Context context, String packageName,
			long startTime, long endTime) {
		// 存放事件的容器
		ArrayList<UsageEvents.Event> list = new ArrayList<UsageEvents.Event>();
		try {
			// "usagestats" is the usage-stats system service; any failure is printed and whatever
			// was collected so far is returned, possibly empty.
			UsageStatsManager mUsageStatsManager = (UsageStatsManager) context
					.getApplicationContext().getSystemService("usagestats");
			// 获取特定时间的事件
			UsageEvents events = mUsageStatsManager.queryEvents(startTime, endTime);

			if (events != null) {
				while (events.hasNextEvent()) {
					// A fresh Event each time, because getNextEvent fills the object passed in;
					// reusing one would leave the list full of the same object.
					UsageEvents.Event event = new UsageEvents.Event();
					events.getNextEvent(event);
					if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED
							|| event.getEventType() == UsageEvents.Event.ACTIVITY_PAUSED) {
						if (TextUtils.isEmpty(packageName)) {
							list.add(event);
						} else if (packageName.equals(event.getPackageName())) {
							list.add(event);
						}
					}
				}
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
		log("EventList size: " + list.size());
		return list;
	}

	/**
	 * Trims the list toward consecutive (RESUMED, PAUSED) pairs with the same class name, checked
	 * at indices 0, 2, 4 and so on. At the first bad pair it removes the pair's first event and
	 * restarts through recursion; e.g. [R(A), R(A), P(A)] drops index 0 to give [R(A), P(A)]. A
	 * trailing odd event is never inspected.
	 */
	private void checkEventList(ArrayList<UsageEvents.Event> list) {
		boolean hasRemoved = false;

		try {
			for (int i = 0; i < list.size() - 1; i++) {
				String classNameNext = list.get(i).getClassName();
				if (!classNameNext.equals(list.get(i + 1).getClassName())) {
					list.remove(i);
					hasRemoved = true;
					break;
				}

				//same class name, check ACTIVITY_RESUME and ACTIVITY_PAUSED
				if (list.get(i).getEventType() != UsageEvents.Event.ACTIVITY_RESUMED) {
					list.remove(i);
					hasRemoved = true;
					break;
				}

				if (list.get(i + 1).getEventType() != UsageEvents.Event.ACTIVITY_PAUSED) {
					list.remove(i);
					hasRemoved = true;
					break;
				}

				// Together with the loop's own i++, this moves ahead by two to the next pair.
				i++;
			}
			if (hasRemoved) {
				checkEventList(list);
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Timestamp of the first resumed event in list order, or 0 when there is none.
	 */
	public static long getFirstOpenTime(List<UsageEvents.Event> events) {
		if (events != null && !events.isEmpty()) {
			for (UsageEvents.Event event : events) {
				if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
					return event.getTimeStamp();
				}
			}
		}
		return 0;
	}

	public static UseTimeDataManager getInstance() {
		if (mUseTimeDataManager == null) {
			mUseTimeDataManager = new UseTimeDataManager();
		}
		return mUseTimeDataManager;
	}

	/**
	 * Carves the invalid intervals out of [startTime, endTime], then measures what remains within
	 * app-live time.
	 */
	public static long getValidTime(long startTime, long endTime, List<InvalidTime> invalidTimeList, List<InvalidTime> appLiveTimeList) {
		List<InvalidTime> validTimeList = getValidTimeOutInvalidTime(startTime, endTime, invalidTimeList);

		LogUtil.d(TAG, "getValidTime, " +
				"invalidTimeList size: " + invalidTimeList.size() +
				", appLiveTimeList size: " + appLiveTimeList.size() +
				", validTimeList size: " + validTimeList.size());

		return getValidTimeInAppLive(validTimeList, appLiveTimeList);
	}

	/**
	 * 在app 存活阶段 计算 有效时间
	 * @param validTimeList originStartTime - originEndTime 全阶段的有效时间List，
	 *                      里面的每个元素可能有交集{8:00 ~ 9:00，9:00 ~ 12:00}
	 * @param appLiveTimeList	 app 存活List
	 * @return	在appLive List 范围内的有效时间总和
	 */
	private static long getValidTimeInAppLive(List<InvalidTime> validTimeList, List<InvalidTime> appLiveTimeList) {
		// originTime below is only logged; the result is resultTime.
		boolean hasAppLiveTime = appLiveTimeList != null && !appLiveTimeList.isEmpty();
		long originTime = 0;
		long resultTime = 0;

		for (InvalidTime validTime : validTimeList) {
			long startTime = validTime.getStartTime();
			long endTime = validTime.getEndTime();

			originTime += endTime - startTime;
		}

		long firstAppLiveTime = 0;
		if (hasAppLiveTime) {
			for (InvalidTime appLiveTime : appLiveTimeList) {
				// Finds the earliest live start; a start of 0 is treated as unset.
				if (firstAppLiveTime == 0) {
					firstAppLiveTime = appLiveTime.getStartTime();
				} else if (firstAppLiveTime > appLiveTime.getStartTime()) {
					firstAppLiveTime = appLiveTime.getStartTime();
				}
			}
		}
		LogUtil.d(TAG, "hasAppLiveTime: " + hasAppLiveTime + ", firstAppLiveTime: " + firstAppLiveTime);

		for (InvalidTime validTime : validTimeList) {
			long validStartTime = validTime.getStartTime();
			long validEndTime = validTime.getEndTime();

			if (hasAppLiveTime) {
				// Valid time that ends before the earliest recorded live interval is counted in
				// full rather than dropped.
				if (firstAppLiveTime > validEndTime) {
					// 1, 无交集，整个valid 都小于 app live
					LogUtil.d(TAG, "1, firstAppLiveTime > validEnd");
					resultTime += validEndTime - validStartTime;
					continue;
				}

				// Overlap with each live interval is added separately; e.g. valid 10–20 with live
				// 15–30 falls to case 5 and adds 20 − 15 = 5.
				for (InvalidTime appLiveTime : appLiveTimeList) {
					long appLiveStartTime = appLiveTime.getStartTime();
					long appLiveEndTime = appLiveTime.getEndTime();

					if (validEndTime <= appLiveStartTime
							|| validStartTime >= appLiveEndTime) {
						// 2, 无交集
						continue;
					}

					if (validStartTime >= appLiveStartTime
							&& validEndTime <= appLiveEndTime) {
						// 3, appLive 完全包括 valid
						LogUtil.d(TAG, "3, appLive 完全包括 valid");
						resultTime += validEndTime - validStartTime;

					} else if (validStartTime <= appLiveStartTime
							&& validEndTime >= appLiveEndTime) {
						// 4, 完全包括
						LogUtil.d(TAG, "4, valid 完全包括 appLive");
						resultTime += appLiveEndTime - appLiveStartTime;

					} else if (validEndTime > appLiveEndTime) {
						// 6, 可能有右交集
						LogUtil.d(TAG, "6, 右边交集");
						resultTime += appLiveEndTime - validStartTime;

					} else {
						// 5, 可能有左交集
						LogUtil.d(TAG, "5, 左边交集");
						resultTime += validEndTime - appLiveStartTime;
					}
				}
			} else {
				// 没有 app 存活时间数据
				resultTime += validEndTime - validStartTime;
			}
		}

		LogUtil.d(TAG, "getValidTimeInAppLive, " +
				"hasAppLiveTime:" + hasAppLiveTime +
				", originTime: " + originTime +
				", resultTime: " + resultTime);

		return resultTime;
	}
	/**
	 * getValidTimeOutInvalidTime 获取 non-Invalid Time
	 * 1. origin time 组合的一堆原始有效时间List {8:00 ~ 9:00，9:00 ~ 12:00}
	 * 2. 循环 invalid time，剔除{2:00 ~ 4:00}
	 * 3. 返回 {8:00 ~ 9:00，9:00 ~ 12:00}
	 * 需要考虑 CopyOnWriteArrayList，not array index out of bounds exception
	 * @param originStartTime origin start Time
	 * @param originEndTime origin end Time
	 * @param invalidTimeList 要移除的 invalid List {2:00 ~ 4:00}
	 * @return origin time - invalid time，剔除invalid 后的有效List
	 */
	public static List<InvalidTime> getValidTimeOutInvalidTime(long originStartTime, long originEndTime, List<InvalidTime> invalidTimeList) {
		// The CopyOnWriteArrayList iterator walks a snapshot, so removing and adding inside the
		// inner loop does not throw; new pieces are seen only by later invalid intervals. Example:
		// origin 0–100, invalid 20–30 splits it into 0–20 and 30–100, then invalid 90–120 cuts
		// 30–100 to 30–90.
		CopyOnWriteArrayList<InvalidTime> originVariableTimeList = new CopyOnWriteArrayList<>();
		originVariableTimeList.add(new InvalidTime(originStartTime, originEndTime));

		for (InvalidTime invalidTime : invalidTimeList) {
			long invalidStartTime = invalidTime.getStartTime();
			long invalidEndTime = invalidTime.getEndTime();

			for (InvalidTime originTime : originVariableTimeList) {
				long originStartTimeUdt = originTime.getStartTime();
				long originEndTimeUdt = originTime.getEndTime();

				if (originEndTimeUdt <= invalidStartTime
						|| originStartTimeUdt >= invalidEndTime) {
					// 既无左交集，也无右交集
					continue;
				}

				if (originStartTimeUdt >= invalidStartTime
						&& originEndTimeUdt <= invalidEndTime) {
					// invalid 完全包括 origin，因此 无有效时间
					originVariableTimeList.remove(originTime);

				} else if (originStartTimeUdt <= invalidStartTime
						&& originEndTimeUdt >= invalidEndTime) {
					// 除开Invalid， 将有效时间拆为两部分
					originVariableTimeList.remove(originTime);
					originVariableTimeList.add(new InvalidTime(originStartTimeUdt, invalidStartTime));
					originVariableTimeList.add(new InvalidTime(invalidEndTime, originEndTimeUdt));

				} else if (originEndTimeUdt > invalidEndTime) {
					// 裁掉左边交集
					originVariableTimeList.remove(originTime);
					originVariableTimeList.add(new InvalidTime(invalidEndTime, originEndTimeUdt));

				} else {
					// 裁掉右边交集
					originVariableTimeList.remove(originTime);
					originVariableTimeList.add(new InvalidTime(originStartTimeUdt, invalidStartTime));
				}
			}
		}
		LogUtil.d(TAG, "==== getValidTimeOutInvalidTime, origin size: 1, result size: " + originVariableTimeList.size());
		return originVariableTimeList;
	}

	private void log(String msg) {
	}

	/**
	 * Starting at index, collects the run of consecutive events with that event's package, moves
	 * index to the first event of the next package, adds one segment for the run and recurses.
	 * Calling it with index 0 clears segmentList first.
	 */
	private void refreshOneTimeDetailList(Context context, int index, List<UsageEvents.Event> eventList,
			List<InvalidTime> invalidTimeList, List<InvalidTime> appLiveTimeList, List<UsageSegment> segmentList) {

		log("refreshOneTimeDetailList startIndex: " + index);
		if (index == 0) {
			segmentList.clear();
		}

		String packageName = null;
		ArrayList<UsageEvents.Event> eventListChecked = new ArrayList<>();
		for (int i = 0; i < eventList.size(); i++) {
			if (i == index) {
				packageName = eventList.get(i).getPackageName();
				eventListChecked.add(eventList.get(i));
				continue ;
			}

			if (packageName != null) {
				if (packageName.equals(eventList.get(i).getPackageName())) {
					eventListChecked.add(eventList.get(i));

					// When the run reaches the last event, index moves there so the recursion
					// below stops.
					if (i == eventList.size() - 1) {
						index = i;
					}
				} else {
					// 新序列开始
					index = i;
					break;
				}
			}
		}

		log("mEventListChecked: before check: list.size() = " + eventListChecked.size());
		checkEventList(eventListChecked);
		log("mEventListChecked: after check: list.size() = " + eventListChecked.size());

		long validTime = 0;
		long invalidTime = 0;

		//ACTIVITY_RESUMED AND ACTIVITY_PAUSED 成对出现，隔一个计算 偶数点
		for (int i = 1; i < eventListChecked.size(); i = i + 2) {
			if (eventListChecked.get(i).getEventType() == UsageEvents.Event.ACTIVITY_PAUSED
					&& eventListChecked.get(i - 1).getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {

				long resumedTime = eventListChecked.get(i - 1).getTimeStamp();
				long pausedTime = eventListChecked.get(i).getTimeStamp();
				long reduceValidTime = UseTimeDataManager.getValidTime(resumedTime, pausedTime, invalidTimeList, appLiveTimeList);
				long originTime = pausedTime - resumedTime;

				LogUtil.d(TAG, "originTime: " + originTime + ", validTime: " + reduceValidTime);

				validTime += reduceValidTime;
				invalidTime += originTime - reduceValidTime;
			}
		}

		segmentList.add(new UsageSegment(packageName, validTime, invalidTime, eventListChecked));
		if (index < eventList.size() - 1) {
			refreshOneTimeDetailList(context, index, eventList, invalidTimeList,
					appLiveTimeList, segmentList);
		} else {
			log("refreshOneTimeDetailList 已经将 mEventListChecked 分类完毕");
		}
	}

	/**
	 * @param context            环境
	 * @return 结果 单位:ms
	 */
	public UsageTime calculateTime(Context context, List<UsageEvents.Event> eventList) {
		if (eventList != null && !eventList.isEmpty()) {
			LogUtil.d(TAG, "==== calculateTime: " + eventList.get(0).getPackageName());
			long useTime = 0;
			long staticTime = 0;

			List<UsageSegment> segmentList = new ArrayList<>();
			// Without a config both lists stay empty, so all paired time counts as valid.
			TimeCheatConfig timeCheatConfig = MetaSDK.getInstance().getInitConfig().getTimeCheatConfig();

			List<InvalidTime> invalidTimeList = new ArrayList<>();
			List<InvalidTime> appLiveTimeList = new ArrayList<>();

			if (timeCheatConfig != null) {
				// isEnable 为 true 时需要查库
				if (timeCheatConfig.isEnable()) {
					invalidTimeList = CacheManager.INSTANCE.getInvalidAdvTimeList(context);
				}
				if (timeCheatConfig.isCalculateTimeInAppLive()) {
					appLiveTimeList = CacheManager.INSTANCE.getAppLiveTimeList(context);
				}
			}

			// Index 0 starts a fresh segment list.
			refreshOneTimeDetailList(context, 0, eventList, invalidTimeList, appLiveTimeList, segmentList);

			for (int j = 0; j < segmentList.size(); j++) {
				UsageSegment usageTime = segmentList.get(j);
				if (usageTime != null) {
					useTime += usageTime.getValidTime();
					staticTime += usageTime.getInvalidTime();
				}
			}
			log("calculateUseTime: " + useTime);
			return new UsageTime(useTime, staticTime);
		}

		return new UsageTime(0, 0);
	}

	/**
	 * Returns the last event of any package after time only when it is a resume; it returns null
	 * if that event is a pause or nothing was found.
	 */
	public UsageEvents.Event getLeastActivityResumeEvent(
			Context context, long time) {
		ArrayList<UsageEvents.Event> events = queryEvents(context, time,
				System.currentTimeMillis());
		if (events != null && !events.isEmpty()) {
			UsageEvents.Event lastEvent = events.get(events.size() - 1);
			if (lastEvent.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
				return lastEvent;
			}
		}
		return null;
	}

	/**
	 * 从最后一个 resume 事件往前，找到同一包名连续序列中最早的 resume 事件
	 */
	public UsageEvents.Event getLeastFirstActivityResumeEvent(
			Context context, long time) {
		ArrayList<UsageEvents.Event> events = queryEvents(context, time,
				System.currentTimeMillis());
		if (events != null && !events.isEmpty()) {
			UsageEvents.Event lastEvent = events.get(events.size() - 1);
			if (lastEvent.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
				// Pause events of the same package are stepped over, so a run that was resumed and
				// paused repeatedly yields its earliest resume; a one-event list returns that
				// event.
				for (int i = events.size() - 2; i >= 0; i--) {
					UsageEvents.Event event = events.get(i);
					if (!event.getPackageName().equals(lastEvent.getPackageName())) {
						return lastEvent;
					}

					if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
						lastEvent = event;
					}
				}
				return lastEvent;
			}
		}
		return null;
	}

	/**
	 * Package of the latest resume event, or null.
	 */
	public String getLeastTopPackage(Context context, long time) {
		UsageEvents.Event lastEvent = getLeastActivityResumeEvent(context, time);
		if (lastEvent != null) {
			return lastEvent.getPackageName();
		}
		return null;
	}

	/**
	 * mUseTime is the valid foreground time in ms; mStaticTime is the paired foreground time that
	 * was excluded.
	 */
	public static class UsageTime {
		private long mUseTime;
		private long mStaticTime;

		public UsageTime(long useTime, long staticTime) {
			this.mUseTime = useTime;
			this.mStaticTime = staticTime;
		}

		public long getStaticTime() {
			return mStaticTime;
		}

		public long getUseTime() {
			return mUseTime;
		}

		@Override
		public String toString() {
			return "UsageTime{" +
					"mUseTime=" + mUseTime +
					", mStaticTime=" + mStaticTime +
					'}';
		}
	}
}
