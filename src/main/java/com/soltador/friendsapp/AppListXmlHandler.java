/*
 * SAX handler that turns an AppList XML document into AppInfo objects. startElement starts a fresh
 * text buffer and raises one flag per known child tag. endElement hands the collected text to
 * handleText, which fills the matching field of currentApp and lowers the flag. Each closing App
 * appends currentApp, and the closing AppList sorts the apps by category and ends parsing with a
 * SAXException. The getters are read once parsing is over.
 */
package com.soltador.friendsapp;

import android.text.TextUtils;

import com.soltador.common.AppUtils;
import com.soltador.logging.Logger;
import com.soltador.friendsapp.data.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AppListXmlHandler extends DefaultHandler {
	/**
	 * Set when an App element opens and never reset here, so after parsing it shows whether any
	 * App was seen.
	 */
	public boolean inApp;
	final FriendAppListActivity activity;

	AppListXmlHandler(FriendAppListActivity activity) {
		this.activity = activity;
	}

	ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
	ArrayList<Long> appIds = new ArrayList<Long>();
	ArrayList<Long> commonAppIds = new ArrayList<Long>();

	AppInfo currentApp;
	StringBuilder textBuffer;

	boolean inId, inAppId, inAppName, inCategory, inIsCommon, inIconUrl;

	public String getAppIds() {
		// Ids are joined in document order with commas; for example, ids 12 and 40 give "12,40".
		return TextUtils.join(",", appIds);
	}

	public String getCommonAppIds() {
		return TextUtils.join(",", commonAppIds);
	}

	public ArrayList<AppInfo> getApps() {
		// Returns a new list, so later changes to the handler's list don't reach the caller.
		return new ArrayList<AppInfo>(apps);
	}

	/*
	 * @see
	 * org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		textBuffer.append(ch, start, length);

	}

	/**
	 * Nulls all three lists, so neither the getters nor further parsing may be used on this
	 * handler afterwards.
	 */
	public void clearData() {

		appIds.clear();
		appIds = null;
		commonAppIds.clear();
		commonAppIds = null;
		apps.clear();
		apps = null;
		currentApp = null;

	}

	/*
	 * @see
	 * org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String result = textBuffer.toString();
		handleText(result);
		if (qName.equalsIgnoreCase("App")) {
			apps.add(currentApp);
		} else if (qName.equalsIgnoreCase("AppList")) {
			textBuffer = null;
			Collections.sort(apps, new Comparator<AppInfo>() {

				public int compareByCategory(AppInfo a, AppInfo b) {
					int res = 0;
					try {
						res = a.category
								.compareToIgnoreCase(b.category);
					} catch (Exception e) {
						// A null category on either side throws here; the exception is logged and
						// the pair counts as equal.
						Logger.logException(e);
					}
					return res;
				}

				/*
				 * @see java.util.Comparator#compare(java.lang.Object,
				 * java.lang.Object)
				 */
				@Override
				public int compare(AppInfo lhs, AppInfo rhs) {
					return compareByCategory(lhs, rhs);
				}
			});
			// Parsing stops by exception even when the document is complete, so callers see a
			// SAXException after a full parse while the gathered data stays in the lists.
			throw new SAXException("\nLimit reached");
		}

	}

	void handleText(String result) {
		if (inId) {
			currentApp.id = Long.parseLong(result);
			appIds.add(currentApp.id);
			inId = false;
		} else if (inAppId) {
			currentApp.packageName = result;
			inAppId = false;
		} else if (inAppName) {
			currentApp.name = result;
			inAppName = false;
		} else if (inCategory) {
			currentApp.category = result.trim();
			inCategory = false;
		} else if (inIsCommon) {
			// Exactly "1", after trimming, marks the app common and records its id.
			currentApp.isCommon = result.trim().equals("1");
			// This reads currentApp.id, so ID must come before isCommon inside an App for the
			// right id to be recorded.
			if (currentApp.isCommon)
				commonAppIds.add(currentApp.id);
			inIsCommon = false;
		} else if (inIconUrl) {
			currentApp.iconUrl = AppUtils.toSizedUrl(result);
			inIconUrl = false;
		}
	}

	/*
	 * @see
	 * org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		textBuffer = new StringBuilder();
		if (qName.equalsIgnoreCase("App")) {
			inApp = true;
			currentApp = new AppInfo();
		} else if (qName.equalsIgnoreCase("ID")) {
			inId = true;
		} else if (qName.equalsIgnoreCase("AppId")) {
			inAppId = true;
		} else if (qName.equalsIgnoreCase("AppName")) {
			inAppName = true;
		} else if (qName.equalsIgnoreCase("Category")) {
			inCategory = true;
		} else if (qName.equalsIgnoreCase("isCommon")) {
			inIsCommon = true;
		} else if (qName.equalsIgnoreCase("IconURL")) {
			inIconUrl = true;
		}
	}

}
