package core;

/**
 * The ad service as the screens use it: the banner, the interstitial and the store page that Rate
 * opens. The desktop start hands in the stand-in from stubs/.
 */
public interface AdController {
	/** Shows or hides the banner; the second flag asks for it at the top. */
	void updateBanner(boolean show, boolean top);

	void showInterstitial();

	/** The store page that the Rate buttons open. */
	String getRateUrl();
}
