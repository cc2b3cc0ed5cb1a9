/*
 * Checks how AppDetailsApi.readDetails applies its static regex fields to a page. clearPatterns
 * resets those fields before and after each test because they are shared.
 */
package com.soltador.friendsapp.api;

import static org.junit.Assert.assertEquals;

import com.soltador.friendsapp.data.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDetailsApiTest {
	static final String PAGE = "<h1>Outside</h1><div id=\"info\"><h1>Chess</h1><p>Size <b>12M</b></p></div>";

	@Before
	@After
	public void clearPatterns() {
		AppDetailsApi.patternCommon = null;
		AppDetailsApi.patternAppTitle = null;
		AppDetailsApi.patternFileSize = null;
		AppDetailsApi.subPatternFileSize = null;
		AppDetailsApi.patternPublisher = null;
	}

	@Test
	public void commonBlockBoundsThePatternsAndSubPatternsRefine() {
		AppDetailsApi.patternAppTitle = "<h1>(.*?)</h1>";
		// With no common pattern, the title pattern scans the whole page and takes the first h1.
		assertEquals("Outside", AppDetailsApi.readDetails(PAGE).title);

		AppDetailsApi.patternCommon = "<div id=\"info\">(.*)</div>";
		AppDetailsApi.patternFileSize = "Size(.*?)</p>";
		// The greedy common block narrows matching to the div. There, "Size(.*?)</p>" yields "
		// <b>12M</b>", and the sub-pattern reduces it to 12M, while the null publisher pattern
		// leaves publisher null.
		AppDetailsApi.subPatternFileSize = "<b>(.*?)</b>";
		AppInfo app = AppDetailsApi.readDetails(PAGE);
		assertEquals("Chess", app.title);
		assertEquals("12M", app.fileSize);
		assertEquals(null, app.publisher);
	}
}
