/*
 * Reports whether the current locale country, trimmed, is CN or TW; any other country, including
 * an empty one, gives false.
 */
package cn.dalnotor.android.axwifi.common.utils;

import cn.dalnotor.android.axwifi.app.App;

public final class LocaleUtils {
	
	/**
	 * 判断当前是否是中文字符集
	 */
	public static boolean isChineseLocale() {
		String country = App.getInstance().getResources().getConfiguration().locale.getCountry();
		if (null != country && ((country.trim()).equals("CN") ||(country.trim()).equals("TW")))
			return true;
		return false;
	}
	

}
