/*
 * Holds the inline content of an Atom link, which is either a whole feed or a single entry. The
 * two setters keep this exclusive by clearing the other side.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * Representation of inline element in an AtomLink element.
 */
public class Inline extends BaseElement {

	private AtomFeed feed;
	private AtomEntry entry;
	/**
	 * Both flags start false, so a new Inline reports neither a feed nor an entry until a setter
	 * is called.
	 */
	private boolean isFeed = false;
	private boolean isEntry = false;
	
	public Inline() {
		super(new Hashtable<String, Object>());
	}

	public AtomFeed getFeed() {
		return feed;
	}

	/**
	 * This clears any earlier entry and flips the flags. Passing null still marks the content as a
	 * feed.
	 */
	public void setFeed(AtomFeed feed) {
		this.feed = feed;
		this.isFeed = true;
		this.isEntry = false;
		this.entry = null;
	}

	public AtomEntry getEntry() {
		return entry;
	}

	public void setEntry(AtomEntry entry) {
		this.entry = entry;
		this.isEntry = true;
		this.isFeed = false;
		this.feed = null;
	}
	
	public boolean isFeed() {
		return this.isFeed;
	}
	
	public boolean isEntry() {
		return this.isEntry;
	}
	
}
