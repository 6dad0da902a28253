/*
 * Declares the three ad calls the screens make. MainGame receives an implementation when it is
 * built and keeps it in its public ads field, which a caller may later set to null.
 */
package core;

/**
 * The ad service as the screens use it: the banner, the interstitial and the store page that Rate
 * opens. The desktop start hands in the stand-in from stubs/.
 */
public interface AdController {
	/** The banner, with the two flags each screen passes when it shows. */
	void updateBanner(boolean show, boolean top);

	void showInterstitial();

	/** The store page that the Rate buttons open. */
	String getRateUrl();
}
