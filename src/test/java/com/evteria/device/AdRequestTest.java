/*
 * Checks the parameters an AdRequest builds from a Robolectric AppUninstaller activity and an
 * HttpEngine. The first test reads the banner, slide, value and app parameter lists and the query
 * string. The second test removes the pid from the package metadata and restores it afterwards.
 */
package com.evteria.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.evteria.sundry.HttpEngine;
import com.evteria.util.StringCodec;
import com.jaltatix.appremover.AppUninstaller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {
	/**
	 * Pairs later in the list overwrite earlier pairs with the same name.
	 */
	private static Map<String, String> last(List<?> params) {
		Map<String, String> map = new HashMap<String, String>();
		for (Object pair : params)
			map.put(((NameValuePair) pair).getName(), ((NameValuePair) pair).getValue());
		return map;
	}

	@Test
	public void requestsCarryTheDeviceTheAdKindAndTheKeyword() throws Exception {
		AdServer.start();
		Device.setUp();
		AppUninstaller activity = Robolectric.buildActivity(AppUninstaller.class).setup().get();
		HttpEngine engine = new HttpEngine(activity);
		AdRequest request = new AdRequest(activity, engine);
		// The keyword is expected to come from the engine's extra info, so that is set before
		// setKeyword runs.
		engine.setExtraInfo("chess");
		request.setKeyword();
		request.setBannerType();
		Map<String, String> banner = last(request.getFullParams());
		// pid and deviceId are expected in coded form, computed here with StringCodec.decode and
		// AdRequest.appKey.
		assertEquals(StringCodec.decode(AdRequest.appKey, "sample-pid"), banner.get("pid"));
		assertEquals(StringCodec.decode(AdRequest.appKey, "356938035643809"), banner.get("deviceId"));
		assertEquals("Android", banner.get("platform"));
		assertEquals("2.0.1", banner.get("sdkVersion"));
		assertEquals("sample-channel", banner.get("channel"));
		assertEquals("banner", banner.get("showType"));
		assertEquals("chess", banner.get("keyword"));
		// Switching the same request to slide changes only showType.
		request.setSlideType();
		assertEquals("slide", last(request.getFullParams()).get("showType"));
		assertEquals("25", last(request.getValueParams(25)).get("value"));
		Map<String, String> app = last(request.getAppParams("com.example.sampleapp", "2"));
		assertEquals("com.example.sampleapp", app.get("packageName"));
		assertEquals("2", app.get("source"));
		// The query string carries only pid, deviceId, platform, manufacturer and sdkVersion, in
		// that order, with no showType, keyword or channel.
		assertEquals("?pid=" + banner.get("pid") + "&deviceId=" + banner.get("deviceId") + "&platform=Android&manufacturer="
				+ banner.get("manufacturer") + "&sdkVersion=2.0.1", request.buildQueryString());
	}

	@Test
	public void aMissingPidIsSentEmptyAndTheDeviceIdStillGoes() throws Exception {
		Device.setUp();
		AppUninstaller activity = Robolectric.buildActivity(AppUninstaller.class).setup().get();
		// The activity's manifest metadata, reached through Robolectric's package manager shadow
		// so that the pid key can be removed.
		Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		String pid = meta.getString("com.view.AdView.pid");
		meta.remove("com.view.AdView.pid");
		AdConfig config = AdConfig.getInstance(activity);
		// With the pid cleared in both places, the request is expected to send an empty pid and
		// leave the config reporting null.
		config.setPid("");
		try {
			Map<String, String> params = last(new AdRequest(activity, new HttpEngine(activity)).getFullParams());
			assertEquals("", params.get("pid"));
			assertEquals(StringCodec.decode(AdRequest.appKey, "356938035643809"), params.get("deviceId"));
			assertNull(config.getPid());
		} finally {
			meta.putString("com.view.AdView.pid", pid);
			config.setPid("");
		}
	}
}
