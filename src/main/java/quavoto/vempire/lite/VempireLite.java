/*
 * Configures the shared core activity as an ad-supported build that is neither beta nor test mode,
 * supplying its name, analytics key and feed address as fixed values.
 */
package quavoto.vempire.lite;

import quavoto.vempire.VempireCoreActivity;

public class VempireLite extends VempireCoreActivity {
	@Override
	public String getAppName() {
		return "VempireLite";
	}

	@Override
	public boolean isAdvertisingEnabled() {
		return true;
	}

	@Override
	public boolean isBetaVersion() {
		return false;
	}

	@Override
	public boolean isTestModeEnabled() {
		return false;
	}

	@Override
	public String getFlurryAPIKey() {
		return "YOUR_FLURRY_API_KEY";
	}

	/**
	 * When the system property is unset, the built-in default feed address is returned.
	 */
	@Override
	public String getFeedUrl() {
		// The vempire.feedUrl system property points the feed at another server.
		return System.getProperty("vempire.feedUrl", "http://www.game-studio.example/feed.xml");
	}
}
