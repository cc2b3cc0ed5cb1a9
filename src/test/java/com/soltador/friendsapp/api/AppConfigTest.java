package com.soltador.friendsapp.api;

import static org.junit.Assert.assertEquals;

import com.soltador.friendsapp.data.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
	static final String PAGE = "<h1>Outside</h1><div id=\"info\"><h1>Chess</h1><p>Size <b>12M</b></p></div>";

	@Before
	@After
	public void clearPatterns() {
		AppConfig.patternCommon = null;
		AppConfig.patternAppTitle = null;
		AppConfig.patternFileSize = null;
		AppConfig.subPatternFileSize = null;
		AppConfig.patternPublisher = null;
	}

	@Test
	public void commonBlockBoundsThePatternsAndSubPatternsRefine() {
		AppConfig.patternAppTitle = "<h1>(.*?)</h1>";
		assertEquals("Outside", AppConfig.readDetails(PAGE).title);

		AppConfig.patternCommon = "<div id=\"info\">(.*)</div>";
		AppConfig.patternFileSize = "Size(.*?)</p>";
		AppConfig.subPatternFileSize = "<b>(.*?)</b>";
		AppInfo app = AppConfig.readDetails(PAGE);
		assertEquals("Chess", app.title);
		assertEquals("12M", app.fileSize);
		assertEquals(null, app.publisher);
	}
}
