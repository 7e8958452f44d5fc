/*
 * The id has no setter, so it keeps identifying a tag across renames, new colours and reorderings,
 * while name, colour and index change through setters. isModified always starts false and only
 * setModified changes it. isEmptyTag is fixed at construction.
 */
package com.dalnetix.assistance.plugandmove.model.business;

/**
 * A tag a saved score can be filed under: name, colour, fixed id and display index. Gson stores
 * the list in the preferences, so it keeps plain fields. An "empty" tag is a free slot until the
 * user modifies it.
 */
public class ScoreTag {
	String name = "";
	/**
	 * An Android colour int, which MyTagsActivity uses as is for a view's background.
	 */
	int color = 0;
	int id = 0;
	int index = 0;
	boolean isEmptyTag = false;
	boolean isModified = false;

	public ScoreTag(String name, int color, int id, int index, boolean isEmptyTag) {
		this.name = name;
		this.color = color;
		this.id = id;
		this.index = index;
		this.isEmptyTag = isEmptyTag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isEmptyTag() {
		return isEmptyTag;
	}

	public boolean isModified() {
		return isModified;
	}

	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}
}
