/*
 * Parses a popular-apps XML feed with SAX into AppInfo objects, and also collects the id of every
 * app and of every app marked common. startElement resets the text buffer and raises one read flag
 * for a known tag, and characters fills the buffer. endElement feeds that text to handleText,
 * which fills the matching field and clears the flag. A closing App adds the current app to the
 * list. A closing AppList sorts the list and throws to end parsing, so the caller must catch that
 * SAXException and then read apps.
 */
package com.soltador.friendsapp;

import com.soltador.common.AppUtils;
import com.soltador.friendsapp.data.AppInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class PopularAppXmlHandler extends DefaultHandler {
    ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
    
    boolean readId;
    boolean readAppId;
    boolean readAppName;
    boolean readCategory;
    boolean readIsCommon;
    boolean readIconUrl;
    public boolean inApp;
    
    AppInfo currentApp;
    
    StringBuilder text;
    
    ArrayList<Long> appIds = new ArrayList<Long>();
    ArrayList<Long> commonAppIds = new ArrayList<Long>();
    final PopularAppListActivity activity;
    
    PopularAppXmlHandler(PopularAppListActivity activity) {
        this.activity = activity;
    }
    
    void handleText(String txt) {
        if (readId) {
            // Long.parseLong throws NumberFormatException if the ID text is not a plain number,
            // and surrounding whitespace also counts as not plain.
            currentApp.id = Long.parseLong(txt);
            appIds.add(currentApp.id);
            readId = false;
        } else if (readAppId) {
            currentApp.packageName = txt;
            readAppId = false;
        } else if (readAppName) {
            currentApp.name = txt;
            readAppName = false;
        } else if (readCategory) {
            currentApp.category = AppUtils.removeDuplicatedHalves(txt.trim());
            readCategory = false;
        } else if (readIsCommon) {
            // Only a trimmed value of exactly 1 counts as common, so " 1 " is common and "true" is
            // not. The id recorded is whatever ID set earlier, so ID must come before isCommon
            // inside each App.
            currentApp.isCommon = txt.trim().equals("1");
            if (currentApp.isCommon) {
                commonAppIds.add(currentApp.id);
            }
            readIsCommon = false;
        } else if (readIconUrl) {
            currentApp.iconUrl = AppUtils.toSizedUrl(txt);
            readIconUrl = false;
        }
        
    }
    
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }
    
    public void endElement(String uri, String elementName, String qname) throws SAXException {
        handleText(text.toString());
        if (qname.equalsIgnoreCase("App")) {
            apps.add(currentApp);
        } else if (qname.equalsIgnoreCase("AppList")) {
            text = null;
            Collections.sort(apps, new AppCategoryComparator(this));
            throw new SAXException("\nLimit reached"); // stops the parsing
        }
    }
    
    public void startElement(String uri, String elementName, String qname, Attributes atts) {
        text = new StringBuilder();
        if (qname.equalsIgnoreCase("App")) {
            inApp = true;
            currentApp = new AppInfo();
        } else if (qname.equalsIgnoreCase("ID")) {
            readId = true;
        } else if (qname.equalsIgnoreCase("AppId")) {
            readAppId = true;
        } else if (qname.equalsIgnoreCase("AppName")) {
            readAppName = true;
        } else if (qname.equalsIgnoreCase("Category")) {
            readCategory = true;
        } else if (qname.equalsIgnoreCase("isCommon")) {
            readIsCommon = true;
        } else if (qname.equalsIgnoreCase("IconURL")) {
            readIconUrl = true;
        }
    }
}
