/*
 * Plain data holder: a titled list of menu items, each with a name, a URL and a start/end index
 * pair, with no validation or behaviour.
 */
package com.dorravik.foundation.coreui.widget;

import java.util.List;

public class MenuGroup {

    public String title;
    public List<MenuItem> items;


    public static class MenuItem {
        public String name;
        public String url;
        public int startIndex;
        public int endIndex;

        public MenuItem(String name, String url, int startIndex, int endIndex) {
            this.name = name;
            this.url = url;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }
    }

}
