/*
 * Pairs an image file path with whether the user selected it.
 */
package com.quavetia.egaozhengjian;

public class CustomGallery {

	public String sdcardPath;
	public boolean isSeleted = false;
}
