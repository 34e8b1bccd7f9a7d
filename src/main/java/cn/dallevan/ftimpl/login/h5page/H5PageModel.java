/*
 * Holds, for the life of the process, the post-login H5 page configs that may still be shown, and
 * counts each page's displays in preferences keyed per account. setConfigs keeps only items with
 * an id, a URL and a stored count below their display limit, sorts them by match level highest
 * first, and stores the result; getConfigs hands out copies. recordDisplay raises the stored
 * count, which changes the list only at the next setConfigs call.
 */
package cn.dallevan.ftimpl.login.h5page;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.pref.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * 登录成功后H5页面展示单例，负责配置和记录页面展示次数
 */
public class H5PageModel {

	private final static String TAG = "h5pageModel";

	private final static String KEY_PREFIX = "op_page_st_";

	/**
	 * The holder class defers creating the instance until getInstance first runs, and class
	 * initialization makes that creation happen once.
	 */
	private static class SingletonHolder {
		private static H5PageModel INSTANCE = new H5PageModel();
	}

	public static H5PageModel getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private List<H5PageConfigItem> configs;

	private H5PageModel() {
	}

	/**
	 * The previous list is cleared and dropped first, so an empty or fully filtered input leaves
	 * configs null.
	 */
	public synchronized void setConfigs(List<H5PageConfigItem> srcConfigs) {
		if (configs != null && configs.size() > 0) {
			configs.clear();
		}
		configs = null;

		if (null == srcConfigs || srcConfigs.size() == 0) {
			return;
		}

		List<H5PageConfigItem> filteredConfigs = filterNeedShow(srcConfigs);
		if (filteredConfigs.size() == 0) {
			return;
		}

		sortByMatchLevel(filteredConfigs);
		configs = filteredConfigs;
	}

	private List<H5PageConfigItem> filterNeedShow(List<H5PageConfigItem> srcConfigs) {
		List<H5PageConfigItem> result = new ArrayList<H5PageConfigItem>();
		for (H5PageConfigItem configItem : srcConfigs) {
			if (!StringUtil.isEmpty(configItem.getConfigId()) && !StringUtil.isEmpty(configItem.getConfigUrl())) {
				String key = buildKey(configItem.getConfigId());
				int hasStat = Prefs.get(key, 0);
				LogHelper.d(TAG, String.format(
						" 获取页面显示次数，key = %s, needST = %d , hasST = %d , id = %s",
						key, configItem.getDisplayTimes() , hasStat , configItem.getConfigId() ));
				// 显示次数小于配置的次数就加入
				if (hasStat < configItem.getDisplayTimes()) {
					result.add(configItem);
				}
			}
		}
		return result;
	}

	private String buildKey(String id) {
		String accountId = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
		// Both parts are hashed, so the same page id gets a separate count for each stored account
		// id.
		return KEY_PREFIX + accountId.hashCode() + "_" + id.hashCode();
	}

	private void sortByMatchLevel(List<H5PageConfigItem> resultList) {
		Collections.sort(resultList, new Comparator<H5PageConfigItem>() {
			@Override
			public int compare(H5PageConfigItem o1, H5PageConfigItem o2) {
				// Sorts descending by match level, so levels 10, 112 and 100 come out as 112, 100,
				// 10. Collections.sort is stable, so equal levels keep their input order.
				return o1.getMatchLevel() > o2.getMatchLevel() ? -1 :
						(o1.getMatchLevel() < o2.getMatchLevel() ? 1 : 0);
			}
		});
	}

	public synchronized List<H5PageConfigItem> getConfigs() {
		LogHelper.d(TAG, String.format(" config = %s :  " , ((null == configs) ? "null" :  configs.toString())));
		// Returns a copy, so callers can iterate while setConfigs clears the stored list.
		return (configs == null) ? null : new ArrayList<H5PageConfigItem>(configs);
	}

	public void recordDisplay(String id) {
		if (!StringUtil.isEmpty(id)) {
			String key = buildKey(id);
			// Example: a stored count of 1 becomes 2; with getDisplayTimes 2, filterNeedShow then
			// drops the item because 2 is not below 2.
			int hasStat = Prefs.get(key, 0);
			int newStat = hasStat + 1;
			Prefs.put(key, newStat);
			LogHelper.d(TAG, String.format(
					" 更新页面显示次数，key = %s, newST = %d , id = %s",
					key, newStat, id));
		}
	}

	// 构建假数据
	public List<H5PageConfigItem> buildMockConfigs() {
		// The three sample items sort to ids 1122, 1123, 1111 by match level. Items 1122 and 1111
		// use close flag 2, which createPageTask makes non-cancellable.
		List<H5PageConfigItem> mockArrays = new  ArrayList<H5PageConfigItem>();
		H5PageConfigItem item = new H5PageConfigItem();
		item.setConfigId("1111");
		item.setConfigUrl("https://pages.example/p/q/jlgfivo5/index.html");
		item.setDisplayTimes(2);
		item.setMatchLevel(10);
		item.setPageCloseFlag(2);
		mockArrays.add(item);
		H5PageConfigItem item1 = new H5PageConfigItem();
		item1.setConfigId("1122");
		item1.setConfigUrl("http://mock.example:8024/client/system.config.check");
		item1.setDisplayTimes(12);
		item1.setMatchLevel(112);
		item1.setPageCloseFlag(2);
		mockArrays.add(item1);

		H5PageConfigItem item2 = new H5PageConfigItem();
		item2.setConfigId("1123");
		item2.setConfigUrl("http://www.baidu.com");
		item2.setDisplayTimes(2);
		item2.setMatchLevel(100);
		item2.setPageCloseFlag(1);
		mockArrays.add(item2);
		return mockArrays;
	}

}
