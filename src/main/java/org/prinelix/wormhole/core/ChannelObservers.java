/*
 * An ordered list of observers; doChange calls them in the order they were added. An observer
 * added twice is called twice, and removeObserver takes out only its first entry.
 */
package org.prinelix.wormhole.core;

import java.util.ArrayList;
import java.util.List;

public class ChannelObservers {

	private final List<ChannelObserver> observers = new ArrayList<ChannelObserver>();

	public void addObserver(ChannelObserver observer) {
		observers.add(observer);
	}

	public void removeObserver(ChannelObserver observer) {
		observers.remove(observer);
	}

	public void removeObservers() {
		observers.clear();
	}

	public void doChange(int received, int total, int tag) {
		for (ChannelObserver observer : observers) {
			observer.onChange(received, total, tag);
		}
	}
}
