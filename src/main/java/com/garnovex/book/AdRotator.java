/*
 * Chooses one banner ad network at random in proportion to its weight, builds that network's
 * provider in the given container and loads it. Weights start from the static AD_NETWORKS/WEIGHTS
 * pairs. They are then replaced by a list cached in the "serial_prefs" preferences while its
 * stamps are fresh, or else by what loadAdConfig reads from ServiceConfig. loadAd refreshes stale
 * config, keeps a shown or recently requested ad, and cuts the weight of a request stalled past 15
 * seconds. The static currentAdType and retryMode are shared with the providers, whose
 * constructors may set currentAdType.
 */
package com.garnovex.book;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class AdRotator {
	private final static Logger LOG = LoggerFactory.getLogger();

	/**
	 * Static, so it is shared by every instance and by the providers: a provider constructor such
	 * as SmartMadBanner's sets it to its network name, and loadAd clears it after each pick.
	 * Matching ignores case.
	 */
	public static String currentAdType = "";
	/**
	 * Only loadAd sets it to 2, on a stalled request. totalWeight and pickAdNetwork treat 1 and 2
	 * alike, and loadAd resets it to 0 after each pick.
	 */
	public static int retryMode = 0;  // 0-default value; 1-retry when no ad got; 2-retry and remove current ad type

	/**
	 * Index i pairs with WEIGHTS[i], and pickAdNetwork lays out weight ranges in this order. Only
	 * these names can be picked, so extra keys such as "showAd" never become a network.
	 */
	public static final String[] AD_NETWORKS = new String[]{
		"admob", "youmi", "smartmad", "adchina", "domob", "adwo", "inmobi",
	};
	
	/**
	 * Defaults used before any stored or remote config. They sum to 110, and a network with no
	 * entry here gets 0.
	 */
	private int[] WEIGHTS = new int[] {
		10, 30, 20, 20, 10, 10, 10,
	};
	/**
	 * Every config source replaces this map whole (clear, then putAll), so a network missing from
	 * the newer list has no entry and is skipped when picking.
	 */
	private HashMap adWeights = new HashMap(10);

	private Activity activity = null;
	private ViewGroup adContainer = null;

	/**
	 * Null before the first load, after removeAd, and when no provider could be created.
	 */
	private AdProvider currentAdView = null;
	private long lastLoadTime = 0L;
	/**
	 * Set only in the constructor, from the "showAd" weight; once it is false, loadAd returns at
	 * once for this instance.
	 */
	private boolean adEnabled = true;

	/**
	 * Seeds adWeights from the static pairs first, so a usable map exists even with a null
	 * activity or when every later source is empty.
	 */
	public AdRotator(Activity activity, ViewGroup adContainer) {
		this.activity = activity;
		this.adContainer = adContainer;
		
		// Apply static weight config
		int size = AD_NETWORKS.length;
		for(int i = 0; i < size; ++i) {
			int weight = 0;
			if(i < WEIGHTS.length) {
				weight = WEIGHTS[i];
			}
			adWeights.put(AD_NETWORKS[i], new Integer(weight));
		}

		// Read stored or remote config
		if(this.activity != null) {
			ServiceConfig serviceConfig = ServiceConfig.getInstance(this.activity);
			SharedPreferences sp = activity.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
			String latestDate = sp.getString("get_store_ad_time", null);
			String latestDay = sp.getString("get_store_ad_date", null);
			try {
				// The cached list counts only when DateUtil.isExpired(240, ...) is false and the
				// stored day of month equals today's; a stamp from the 5th is rejected on the 6th
				// even if the age test passes.
				if(DateUtil.isExpired(240, latestDate) == false && isDateExpired(latestDay) == false) {
	        		String admobAdConfig = sp.getString("get_store_ad_time_str","");
	        		HashMap adConfig = null;
					if(null != admobAdConfig && admobAdConfig.length() > 0){
						// The cached text has the "name:weight,..." form that loadAd writes after
						// cutting a stalled network's weight.
						adConfig = parseWeightList(admobAdConfig);
						if(null != adConfig && adConfig.size() > 0) {
							LOG.trace("set local ad cfg from sharedpreference : " + adConfig);
							adWeights.clear();
							adWeights.putAll(adConfig);
						} else {
							//not get ad config from sp
						loadAdConfig(serviceConfig);
					}
						
					} else {
						// loadAdConfig rewrites only the two stamps, never this cached text, so an
						// empty cache leads to the service config on every construction.
						loadAdConfig(serviceConfig);
	           		}
				} else {
					loadAdConfig(serviceConfig);
				}
			} catch (Exception e) {
				// An exception from the date checks or parsing is only logged; any weights set
				// before it are kept.
				LOG.error(e.toString());
			}
			{
				// A "showAd" entry in the weight list works as a switch: 0 disables all loads, and
				// absent or nonzero enables them. It is read here and again when a load finds no weight.
				Integer isAdIt = (Integer)adWeights.get("showAd");
				if(null != isAdIt) {
					adEnabled = isAdIt.intValue() == 0 ? false : true;
					LOG.trace("HasAd: " + adEnabled);
				} else {
					adEnabled = true;
				}
			}
		}
	}
	
	/**
	 * Compares the stored text with today's day of month as a plain number, so "7" matches the 7th
	 * of any month. Null or empty counts as expired.
	 */
	private static boolean isDateExpired(String date) {
		if(null == date || date.length() <= 0) {
			return true;
		}
		
		if(date.equalsIgnoreCase(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))) == false) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Tries, in order, the ServiceConfig.adConfig weight list, then the "<market>_ads" entry, then
	 * the "defads" entry of adConfigProp. The first source that yields entries replaces adWeights;
	 * if none does, the weights stay as they were. The stamps are rewritten in every case, which
	 * restarts the staleness window, so activity must be non-null here.
	 */
	private void loadAdConfig(ServiceConfig serviceConfig) {
		HashMap adConfig = null;
		String admobAdConfig = serviceConfig.adConfig;
		if(null != admobAdConfig && admobAdConfig.length() > 0){
    		adConfig = parseWeightList(admobAdConfig);
			if(null != adConfig && adConfig.size() > 0) {
				LOG.trace("set Network ad cfg: " + serviceConfig.market + ", " + adConfig);
				adWeights.clear();
				adWeights.putAll(adConfig);
			} else {
				//not get ad config from network,so parse weights from propery file
				adConfig = parsePropertyWeights(serviceConfig.adConfigProp);
				if(adConfig != null && adConfig.size() > 0) {
					String key = serviceConfig.market + "_ads";
					// For market "m" the key is "m_ads". A missing key gives null, which
					// parseWeightList returns as null, so "defads" is tried next.
					HashMap fromProp = parseWeightList((String)adConfig.get(key));
					if(null != fromProp && fromProp.size() > 0) {
						LOG.trace("set Market ad cfg: " + key + ", " + fromProp);
						adWeights.clear();
						adWeights.putAll(fromProp);
					} else {
						fromProp = parseWeightList((String)adConfig.get("defads"));
						if(null != fromProp && fromProp.size() > 0) {
							LOG.trace("set Property default ad cfg: defads, " + fromProp);
							adWeights.clear();
							adWeights.putAll(fromProp);
						}
					}
				}
			}
    	} else {
    		//not get ad config from network,so parse weights from propery file
    		adConfig = parsePropertyWeights(serviceConfig.adConfigProp);
			if(adConfig != null && adConfig.size() > 0) {
				String key = serviceConfig.market + "_ads";
				HashMap fromProp = parseWeightList((String)adConfig.get(key));
				if(null != fromProp && fromProp.size() > 0) {
					LOG.trace("set Market ad cfg: " + key + ", " + fromProp);
					adWeights.clear();
					adWeights.putAll(fromProp);
				} else {
					fromProp = parseWeightList((String)adConfig.get("defads"));
					if(null != fromProp && fromProp.size() > 0) {
						LOG.trace("set Property default ad cfg: defads, " + fromProp);
						adWeights.clear();
						adWeights.putAll(fromProp);
					}
				}
			}
		}
		SharedPreferences.Editor editor = activity.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE).edit();
  		editor.putString("get_store_ad_time", DateUtil.currentTimestamp());
  		// Stored as a plain number string such as "7", the form isDateExpired compares against.
  		editor.putString("get_store_ad_date", Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "");
  		editor.commit();
		
	}
	
	
	
	// name=value;name=value
	private static HashMap parsePropertyWeights(String propCfg) {
		// Splits on ';' and then each piece at its first '='. Name and value are trimmed, and the
		// value stays a string that is itself a weight list; a repeated name keeps its last value.
		// Null or empty input returns null, but input with no valid piece returns an empty map.
		// Example: "m_ads=a:5,b:5;defads=a:1" gives {m_ads=a:5,b:5, defads=a:1}.
		HashMap cfg = null;
		if(null != propCfg && propCfg.length() > 0) {
			cfg = new HashMap(10);
			int len = propCfg.length(), idx = 0;
			while(idx < len) {
				int nidx = propCfg.indexOf(';', idx);
				String key = null;
				if(nidx >= 0) {
					key = propCfg.substring(idx, nidx);
					idx = nidx + 1;
				} else {
					// Last key and the value
					key = propCfg.substring(idx);
					idx = len;
				}
				
				if(null != key && key.length() > 0) {
					int eidx = key.indexOf('=');
					// eidx > 0 drops pieces without '=' and pieces with an empty name.
					if(eidx > 0) {
						String name = key.substring(0, eidx).trim();
						String value = key.substring(eidx + 1).trim();
						cfg.put(name, value);
					}
				}
			}
			LOG.fine("parsePropertyWeightCfg " + propCfg + "->" + cfg);
		}
		return cfg;
	}

	/**
	 * Adds the weights of the AD_NETWORKS names, skipping names with no entry and, when retryMode
	 * is 1 or 2, the currentAdType network. A sum of zero or less returns 0. With the default
	 * weights: 110, or 80 when the second network (30) is excluded.
	 */
	private int totalWeight() {
		if(AD_NETWORKS.length == 0) {
			return 0;
		}
		
		int totalWeight = 0;
		for(int i = 0; i < AD_NETWORKS.length; ++i) {
			if(null != currentAdType && currentAdType.length() > 0 && currentAdType.equalsIgnoreCase(AD_NETWORKS[i])
					&& (1 == retryMode || 2 == retryMode))
				continue;
			Integer weight = (Integer)adWeights.get(AD_NETWORKS[i]);
			if(null == weight) {
				continue;
			}
			totalWeight += weight.intValue();
		}
		
		if(totalWeight <= 0)
			totalWeight = 0;
		
		return totalWeight;
	}

	// admob:30, inmobi:20, youmi:25, domob:10
	private static HashMap parseWeightList(String wCfg) {
		// Splits on ',' and then each piece at its first ':'. Names are trimmed, and weights go
		// through StringUtil.parseIntOrDefault with 0 as the fallback, so "a: 30, b:20" gives
		// {a=30, b=20}. Null and empty input behave as in parsePropertyWeights, and a "showAd:0"
		// piece lands in the same map.
		HashMap cfg = null;
		if(null != wCfg && wCfg.length() > 0) {
			cfg = new HashMap(10);
			int len = wCfg.length(), idx = 0;
			while(idx < len) {
				int nidx = wCfg.indexOf(',', idx);
				String key = null;
				if(nidx >= 0) {
					key = wCfg.substring(idx, nidx);
					idx = nidx + 1;
				} else {
					// Last key and the value
					key = wCfg.substring(idx);
					idx = len;
				}
				
				if(null != key && key.length() > 0) {
					int eidx = key.indexOf(':');
					if(eidx > 0) {
						String name = key.substring(0, eidx).trim();
						String value = key.substring(eidx + 1).trim();
						cfg.put(name, new Integer(StringUtil.parseIntOrDefault(value, 0)));
					}
				}
			}
			LOG.fine("parseWeightList " + wCfg + "->" + cfg);
		}
		return cfg;
	}

	/*
	 * 根据权重百分比随机选择广告 api
	 */
	private String pickAdNetwork() {
		// Draws rn in [0, totalWeight()) and gives each positive-weight network, in order, the
		// range [prg, nprg); the range holding rn wins. With the defaults, rn 5 lands in [0,10)
		// for the first network, 10 in [10,40) for the second and 45 in [40,60) for the third.
		// Random.nextInt rejects 0, so the total must be positive, which loadAd checks first.
		Random random = new Random();
		int rn = random.nextInt(totalWeight());
		int prg = 0;
		int nprg = 0;
		int adType = -1;
		for(int i = 0; i < AD_NETWORKS.length; ++i) {
			if(null != currentAdType && currentAdType.length() > 0 && currentAdType.equalsIgnoreCase(AD_NETWORKS[i])
					&& (1 == retryMode || 2 == retryMode))
				continue;
			LOG.error(AD_NETWORKS[i] + " = " + adWeights.get(AD_NETWORKS[i]));
			Integer weight = (Integer)adWeights.get(AD_NETWORKS[i]);
			if(null == weight)
				continue;
			if(weight.intValue() == 0) {
				continue;
			}
			
			// Remembers the first positive-weight network, so a name is still returned if the walk
			// ends without a match.
			if(adType < 0) {
				adType = i;
			}
			
			int weightValue = weight.intValue();
			nprg += weightValue;
			LOG.fine("prg: " + prg + ", nextprg: " + nprg);
			if(rn >= prg && rn < nprg) {
				adType = i;
				break;
			}

			prg = nprg;
		}
		
		// Stays empty when no network has a positive weight; loadAd's final else then builds
		// AdmobProvider.
		String adName = "";
		if(adType < AD_NETWORKS.length && adType >= 0) {
			adName = AD_NETWORKS[adType];
		}
		LOG.fine("rprg: " + rn + ", idx: " + adType + ", ads: " + adName);
		return adName;
	}

	/*
	 * 按权重选择广告平台，创建并加载广告
	 */
	public final void loadAd() {
		// When the "showAd" switch read at construction is off, every call does nothing.
		if(adEnabled == false) {
			return;
		}

		// With no provider, or any status other than Requesting or Got, a new load goes ahead. Got
		// keeps the shown ad. Requesting waits up to 15 seconds; after that, retryMode 2 marks the
		// current network to be cut and skipped.
		AdStatus state = AdStatus.None;
		if(null != currentAdView) {
			state = currentAdView.getStatus();
			if(AdStatus.Requesting == state) {
				if(System.currentTimeMillis() - lastLoadTime > 15 * 1000) {
					retryMode = 2;
				} else {
					return;
				}
			} else  if(AdStatus.Got == state) {
				return;
			}
		}

		// The old provider is destroyed and the container emptied first, so at most one provider
		// is attached.
		removeAd(); // destroyCurrentAd

		AdProvider tmpadview = null;

		// Stamped before creation, so the stall timer measures the new request.
		lastLoadTime = System.currentTimeMillis();

		// 如果现在已经到了应该更新 ad weights 的时间，则更新一下
		ServiceConfig serviceConfig = ServiceConfig.getInstance(this.activity);
		SharedPreferences sp = activity.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
		String latestDate = sp.getString("get_store_ad_time", null);
		String latestDay = sp.getString("get_store_ad_date", null);
		try {
			// When either stamp is stale, the weights are reloaded from ServiceConfig, which also
			// replaces any weight cut made earlier in memory.
			if(DateUtil.isExpired(240, latestDate) == true || isDateExpired(latestDay) == true) {
				loadAdConfig(serviceConfig);
			}
		} catch (Exception e) {
			LOG.error(e.toString());
		}
		
		if(null != adContainer)	{		
			// This holds only when retryMode is 2 and the current network has an entry. The cut is
			// w - w*20/100 in integer math: 30 becomes 24, then 20, but 4 or less stays as is
			// because w*20/100 is 0.
			if(1 != retryMode && 2 == retryMode && null != adWeights.get(currentAdType)) { // retry: lower the weight of the current ad type and store it
				Integer weight = (Integer)adWeights.get(currentAdType);
				Integer percent = Integer.valueOf(weight.intValue() - weight.intValue() * 20 / 100);
				if(percent.intValue() <= 0) {
					percent = Integer.valueOf(0);
				}
				adWeights.put(currentAdType, percent);
				
				// Every entry, "showAd" included, is written as "name:value" joined by commas, the
				// form parseWeightList reads. The constructor reads it back while the stamps are
				// fresh; the stamps are not rewritten here.
				StringBuffer admobStr = new StringBuffer();
				if(null != adWeights && adWeights.size() > 0) {
					Set<Map.Entry<String, Integer>> sets = adWeights.entrySet();
					for (Map.Entry<String, Integer> entry : sets) {
						if(null == entry)
							continue;
						admobStr.append(entry.getKey());
						admobStr.append(":");
						admobStr.append(entry.getValue());
						admobStr.append(",");
					}
				}
				if(admobStr.length() > 0 && admobStr.toString().endsWith(",")) {
					admobStr.delete(admobStr.length() - 1,admobStr.length());
				}
				LOG.error("admobStr = " + admobStr.toString());
				if(admobStr.length() > 0) {
					SharedPreferences.Editor editor = activity.getSharedPreferences("serial_prefs",
                    		Context.MODE_PRIVATE).edit();
	        		editor.putString("get_store_ad_time_str",admobStr.toString());
	        		editor.commit();
				}
			}
			// If every weight is zero or excluded, the exclusion is dropped and the config
			// reloaded. If "showAd" is then 0 or the sum is still 0, nothing loads and
			// currentAdView stays null; this check does not change adEnabled.
			if(totalWeight() == 0) {
				currentAdType = "";
				retryMode = 0;
				loadAdConfig(ServiceConfig.getInstance(activity));
				Integer isAdIt = (Integer)adWeights.get("showAd");
				if((null != isAdIt && isAdIt.intValue() == 0) || totalWeight() == 0) {
					return;
				}
			}
			
			String adName = pickAdNetwork();
			// Cleared right after the pick, so the exclusion covers one choice only; a provider
			// constructor may set it again, as SmartMadBanner's does.
			currentAdType = "";
			retryMode = 0;
			LOG.trace("Gen ad: " + adName);
			if("admob".equals(adName)) {
				tmpadview = new AdmobProvider(activity,adContainer);
			} else if("smartmad".equals(adName)) {
				tmpadview = new SmartMadBanner(activity,adContainer);
			} else if("youmi".equals(adName)) {
				tmpadview = new YoumiAdProvider(activity,adContainer);
			} else if("adwo".equals(adName)) {
				tmpadview = new AdwoAdProvider(activity,adContainer);
			} else if("adchina".equals(adName)) {
				tmpadview = new AdChinaProvider(activity,adContainer);
			} else if("domob".equals(adName)) {
				tmpadview = new DomobProvider(activity,adContainer);
            } else if("inmobi".equals(adName)) {
            	tmpadview = new InMobiProvider(activity,adContainer);
			} else {
				tmpadview = new AdmobProvider(activity,adContainer);
			}
		}
		
		// Without a container, tmpadview stays null, so currentAdView is cleared and nothing
		// loads.
		currentAdView = tmpadview;
	
		if(null == currentAdView) {
			LOG.fine("Failed to create ad");
			return;
		}

		currentAdView.load();
	}

	/**
	 * Empties the container and then destroys the provider. Each step checks for null, so this can
	 * be called with nothing shown.
	 */
	public final void removeAd() {
		if(null != adContainer) {
			adContainer.removeAllViews();
		}

		if(null != currentAdView) {
			currentAdView.destroy();
		}

		currentAdView = null;
	}
}
