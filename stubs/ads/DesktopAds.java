package ads;

import core.AdController;

/**
 * Stand-in for the ad service, which does not run on the desktop: it prints what was asked and
 * serves the store page from the system property rate.url.
 */
public class DesktopAds implements AdController {
	@Override
	public void updateBanner(boolean show, boolean top) {
		System.out.println("ads: banner asked for (" + show + ", " + top + ")");
	}

	@Override
	public void showInterstitial() {
		System.out.println("ads: interstitial asked for");
	}

	@Override
	public String getRateUrl() {
		return System.getProperty("rate.url", "https://example.com/store");
	}
}
