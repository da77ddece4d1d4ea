package com.dorravik.foundation.coreui.widget;

import java.util.List;

/**
 * What a {@link StateProgressView} shows: a title and its nodes in order.
 */
public class ProgressData {
    public String title;
    public List<ProgressNode> nodes;

    public static class ProgressNode {
        public String label;
        public String time;
        /**
         * 1 succeeded, 2 failed, anything else pending.
         */
        public int state;
        /**
         * 0 draws the line leading to this node solid, anything else dashed.
         */
        public int dashed;

        public ProgressNode(String label, String time, int state, int dashed) {
            this.label = label;
            this.time = time;
            this.state = state;
            this.dashed = dashed;
        }
    }
}
