/*
 * Intent action strings for image picking; the main screen starts ACTION_PICK.
 */
package com.quavetia.egaozhengjian;

public class Action {

    public final static String ACTION_PICK = "luminous.ACTION_PICK";
    public final static String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK";
}
