/*
 * Startup screen that gets the remote config, parses it and moves on. onCreate cancels two
 * notifications and calls fetchConfig. When the network is up, fetchConfig queues a ConfigRequest;
 * otherwise it parses the config.xml already in app storage. saveConfigLocally writes a downloaded
 * body to that file and then parses it. loadLocalConfig hands the file to SplashConfigXmlHandler
 * and ends in openNextScreen, which opens the intro on first launch or the app list otherwise,
 * then finishes this activity.
 */
package com.soltador.friendsapp;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.soltador.common.Prefs;
import com.soltador.logging.Logger;
import com.soltador.common.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SplashScreenActivity extends FragmentActivity {

    private void fetchConfig() {
        if (!AppUtils.isNetworkAvailable(this)) {
            Logger.debug("Network is down load from loacal XML file!");
            loadLocalConfig();
        } else {
            AppManager.getRequestManager().addToRequestQueue(new ConfigRequest(this));
        }

    }

    final void saveConfigLocally(String body) {
        // save the incoming XML FILE locally
        try {

            String filePath = getFilesDir().getAbsolutePath();
            // This is the same path loadLocalConfig reads, so a saved body is what gets parsed
            // next.
            File saveFile = new File(filePath + File.separator + "config.xml");
            Logger.info(saveFile.getAbsolutePath());
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            // getBytes uses the platform default charset.
            byte[] bytes = body.getBytes();
            // FileOutputStream truncates the file, so a shorter body leaves no old tail behind.
            FileOutputStream fos = new FileOutputStream(saveFile);
            try {
                fos.write(bytes, 0, bytes.length);
            } finally {
                fos.close();
            }
            Logger.debug("XML file saved to local");
        } catch (Exception e) {
            Logger.logException(e);
            Logger.debug("Save file to local failed");
        }
        // Runs even when saving failed, parsing whatever config.xml already exists, or none.
        loadLocalConfig();
    }

    /**
     * Parse the locally saved config xml file, then open the next screen
     */
    final void loadLocalConfig() {
        try {

            String filePath = getFilesDir().getAbsolutePath();
            File configFile = new File(filePath + File.separator + "config.xml");
            // With no saved file, as on a first start while offline, the next screen opens without
            // any config.
            if (!configFile.exists()) {
                openNextScreen();
                return;
            }

            Logger.debug("Load XML from loacal");

            SplashConfigXmlHandler handler = new SplashConfigXmlHandler(this);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // keep external entities of the downloaded file unresolved
            try {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // If the parser rejects these features, that is logged and parsing goes on without
                // them.
                Logger.logException(e);
            }
            reader.setContentHandler(handler);
            FileInputStream fis = new FileInputStream(configFile);
            try {
                reader.parse(new InputSource(fis));
            } finally {
                fis.close();
            }

            Logger.debug("XML parsing finished!");

        } catch (FileNotFoundException e) {
            Logger.logException(e);

        } catch (IOException e) {
            Logger.logException(e);
        } catch (SAXException e) {
            Logger.logException(e);
        } catch (ParserConfigurationException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Reached after success or any caught exception, so a bad or missing config doesn't stall
        // startup.
        openNextScreen();
    }

    /**
     * Open the appList activity or IntroActivity based on the first launch
     */
    private void openNextScreen() {
        Logger.debug("Load activities");
        Intent intent;
        // The flag defaults to true when unset, so a fresh install goes to IntroActivity; the flag
        // is not written here.
        if (Prefs.getFlag(this, "isfirstlaunch", true)) {
            intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
        } else {
            intent = new Intent(this, AppListActivity.class);
            startActivity(intent);
        }

        // Finishing removes the splash from the back stack, so Back doesn't return to it.
        finish();

    }

    /*
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        try {
            // Failures here are ignored, so startup still continues to fetchConfig.
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(257);
            notificationManager.cancel(256);
        } catch (Exception e) {
        }
        fetchConfig();
    }

}
