/*
 * Orders AppInfo items by their category text, ignoring case, for sorting app lists. compare hands
 * every pair to compareApps, which absorbs any exception, so one bad item never aborts a sort.
 */
package com.soltador.friendsapp;

import com.soltador.logging.Logger;
import com.soltador.friendsapp.data.AppInfo;

import java.util.Comparator;

class AppCategoryComparator implements Comparator<AppInfo> {
    final PopularAppXmlHandler handler;
    
    AppCategoryComparator(PopularAppXmlHandler handler) {
        this.handler = handler;
    }
    
    /**
     * Orders by category, ignoring case. If comparing throws, as on a null category, the exception
     * is logged and the pair counts as equal.
     */
    public int compareApps(AppInfo a, AppInfo b) {
        int result = 0;
        try {
            // For example, "Games" against "games" gives 0, and "Books" against "Games" gives a
            // negative number.
            result = a.category.compareToIgnoreCase(b.category);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        return compareApps(a, b);
    }

}
