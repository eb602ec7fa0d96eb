/*
 * Maps container view ids to the RFragment placed in each; put chains and replaces any fragment
 * already mapped to that id.
 */
package org.prinelix.relativity.app;

import java.util.HashMap;
import java.util.Map;

public class RFragments {
    private Map<Integer, RFragment> fragments;

    public RFragments() {
        this.fragments = new HashMap<>();
    }

    public RFragments put(Integer containerViewId, RFragment fragment) {
        fragments.put(containerViewId, fragment);
        return this;
    }

    public RFragments remove(Integer containerViewId) {
        fragments.remove(containerViewId);
        return this;
    }

    public RFragments clear() {
        fragments.clear();
        return this;
    }

    public Map<Integer, RFragment> getFragments() {
        // Returns the live map, so changes made through it show in this object.
        return fragments;
    }
}
