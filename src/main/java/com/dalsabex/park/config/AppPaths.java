/*
 * Builds fixed directory paths once, when the class loads: an app root on the SD card, with
 * Upgrade and Resources folders inside it.
 */
package com.dalsabex.park.config;

import com.dalsabex.park.util.AppUtil;

public class AppPaths {

	public static final String rootDir = AppUtil.getSdCardPath() + "/HikCityPark/";
	public static final String upgradeDir = rootDir + "Upgrade/";
	public static final String resourcesDir = rootDir + "Resources/";

}
