package com.dorravik.foundation.base.arch;

/**
 * A page that names itself; the title shows in the toolbar and in logs.
 */
public interface IPageTitleHandler {
    /**
     * Used both as the toolbar text and as the page's name in logs.
     */
    String getPageTitle();
}
