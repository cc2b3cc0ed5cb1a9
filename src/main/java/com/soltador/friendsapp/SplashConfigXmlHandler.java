/*
 * Fills the static scraping patterns and Play link on AppDetailsApi from a config XML, one element
 * per field. The read flag is raised in endElement, and handleText runs right after it on the text
 * gathered since the last start tag. The assignment and the flag reset therefore happen within the
 * same end tag. Every end tag logs its text through handleText, even for elements that match no
 * field.
 */
package com.soltador.friendsapp;

import com.soltador.logging.Logger;
import com.soltador.friendsapp.api.AppDetailsApi;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the splash config XML into the static pattern fields and Play link on AppDetailsApi. The
 * values last for the process, and a later parse overwrites them.
 */
class SplashConfigXmlHandler extends DefaultHandler {
    /**
     * Each read flag is true only between being set in endElement and the handleText call that
     * follows, so at most one is true whenever handleText runs.
     */
    boolean readAppTitle;
    boolean readAppCategory;
    
    boolean readPublisher;
    boolean readRating;
    boolean readReviewCount;
    boolean readFileSize;
    boolean readLastUpdated;
    boolean readDownloadCount;
    boolean readVersion;
    boolean readContentRating;
    boolean readOperatingSystems;
    boolean readCommon;
    boolean readSubFileSize;//Subcontent
    boolean readSubLastUpdated;
    boolean readSubDownloadCount;
    boolean readSubVersion;
    boolean readSubContentRating;
    boolean readSubOperatingSystems;
    boolean readAppIcon;
    boolean readSubAppIcon;
    boolean readPlayLink;

    /**
     * A new builder replaces this one at every start tag, so at an end tag it holds only
     * characters read after the most recent start tag, which for a leaf element is exactly its
     * text.
     */
    StringBuilder text;// Collect characters from different wrappings.
    final SplashScreenActivity activity;
    
    SplashConfigXmlHandler(SplashScreenActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Walks the flags in a fixed order, copies txt into the one AppDetailsApi field that matches,
     * then clears that flag; with no flag set it only logs the text.
     */
    void handleText(String txt) {
        Logger.info(txt);
        if (readAppTitle) {
            // Text is stored as received, without trimming, so whitespace inside the element
            // becomes part of the pattern.
            AppDetailsApi.patternAppTitle = txt;
            readAppTitle = false;
        } else if (readAppCategory) {
            AppDetailsApi.patternAppCategory = txt;
            readAppCategory = false;
        } else if (readPublisher) {
            AppDetailsApi.patternPublisher = txt;
            readPublisher = false;
        } else if (readRating) {
            AppDetailsApi.patternRating = txt;
            readRating = false;
        } else if (readReviewCount) {
            AppDetailsApi.patternReviewCount = txt;
            readReviewCount = false;
        } else if (readFileSize) {
            AppDetailsApi.patternFileSize = txt;
            readFileSize = false;
        } else if (readLastUpdated) {
            AppDetailsApi.patternLastUpdated = txt;
            readLastUpdated = false;
        } else if (readDownloadCount) {
            AppDetailsApi.patternNoOfDownload = txt;
            readDownloadCount = false;
        } else if (readVersion) {
            AppDetailsApi.patternVersion = txt;
            readVersion = false;
        } else if (readContentRating) {
            AppDetailsApi.patternContentRating = txt;
            readContentRating = false;
        } else if (readOperatingSystems) {
            AppDetailsApi.patternOperatingSystems = txt;
            readOperatingSystems = false;
        } else if (readCommon) {
            AppDetailsApi.patternCommon = txt;
            readCommon = false;
        } else if (readSubFileSize) {
            AppDetailsApi.subPatternFileSize = txt;
            readSubFileSize = false;
        } else if (readSubLastUpdated) {
            AppDetailsApi.subPatternLastUpdated = txt;
            readSubLastUpdated = false;
        } else if (readSubDownloadCount) {
            AppDetailsApi.subPatternNoOfDownload = txt;
            readSubDownloadCount = false;
        } else if (readSubVersion) {
            AppDetailsApi.subPatternVersion = txt;
            readSubVersion = false;
        } else if (readSubContentRating) {
            AppDetailsApi.subPatternContentRating = txt;
            readSubContentRating = false;
        } else if (readSubOperatingSystems) {
            AppDetailsApi.subPatternOperatingSystems = txt;
            readSubOperatingSystems = false;
        } else if (readAppIcon) {
            AppDetailsApi.patternAppIcon = txt;
            readAppIcon = false;
        } else if (readSubAppIcon) {
            AppDetailsApi.subPatternAppIcon = txt;
            readSubAppIcon = false;
        } else if (readPlayLink){
            AppDetailsApi.googlePlayLink = txt;
            readPlayLink = false;
        }
        
    }
    
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }
    
    
    /**
     * Tag names match case-insensitively, so PATTERN_RATING and pattern_rating both set the rating
     * pattern. An element matching no name raises no flag, and handleText then only logs its text.
     */
    public void endElement(String uri, String elementName, String qname) {
        if(qname.equalsIgnoreCase("pattern_app_title")){
            readAppTitle = true;
        }else if (qname.equalsIgnoreCase("pattern_app_category")){
            readAppCategory =true;
        }else if (qname.equalsIgnoreCase("pattern_publisher")){
            readPublisher = true;
        }else if (qname.equalsIgnoreCase("pattern_rating")){
            readRating = true;
        }else if (qname.equalsIgnoreCase("pattern_review_count")){
            readReviewCount = true;
        }else if (qname.equalsIgnoreCase("pattern_file_size")){
            readFileSize = true;
        }else if (qname.equalsIgnoreCase("pattern_last_updated")){
            readLastUpdated = true;
        }else if (qname.equalsIgnoreCase("pattern_no_of_download")){
            readDownloadCount = true;
        }else if (qname.equalsIgnoreCase("pattern_version")){
            readVersion = true;
        }else if (qname.equalsIgnoreCase("pattern_content_rating")){
            readContentRating = true;
        }else if (qname.equalsIgnoreCase("pattern_operatingsystems")){
            readOperatingSystems = true;
        }else if (qname.equalsIgnoreCase("pattern_common")){
            readCommon = true;
        }else if (qname.equalsIgnoreCase("sub_pattern_file_size")){
            readSubFileSize = true;
        }else if (qname.equalsIgnoreCase("sub_pattern_last_updated")){
            readSubLastUpdated = true;
        }else if (qname.equalsIgnoreCase("sub_pattern_no_of_download")){
            readSubDownloadCount = true;
        }else if (qname.equalsIgnoreCase("sub_pattern_version")){
            readSubVersion = true;
        }else if (qname.equalsIgnoreCase("sub_pattern_content_rating")){
            readSubContentRating = true;
        }else if (qname.equalsIgnoreCase("sub_pattern_operatingsystems")){
            readSubOperatingSystems = true;
        }else if (qname.equalsIgnoreCase("pattern_app_icon")){
            readAppIcon = true;
        }else if (qname.equalsIgnoreCase("sub_pattern_app_icon")){
            readSubAppIcon = true;
        }else if (qname.equalsIgnoreCase("google_play_link")){
            readPlayLink = true;
        } 
        // This call must follow the flag checks, because it both stores the text of the element
        // just closed and clears that element's flag. Placed above them, it would write each
        // element's text into the field of the previously matched element.
        handleText(text.toString());
    }
    
    public void startElement(String uri, String elementName, String qname, Attributes atts) {
        // A fresh builder at each start keeps text from earlier elements, including whitespace
        // between tags, out of the next value.
        text = new StringBuilder();
    }
}
