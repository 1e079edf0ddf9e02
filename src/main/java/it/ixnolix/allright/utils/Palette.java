/*
 * Holds the game's fixed colors as static constants, each parsed once from a hex string when the
 * class initializes. The numbers in the names only follow declaration order, and nothing here
 * groups or indexes the colors. Adding a color means adding one more field.
 */
package it.ixnolix.allright.utils;

import com.badlogic.gdx.graphics.Color;

/**
 * The constants are shared, mutable Color objects. Calling set, mul or a similar method on one
 * changes it for every user, so copy a color before modifying it.
 */
public class Palette {
	/**
	 * Color.valueOf reads each string as RRGGBBAA hex in either letter case. Every entry here ends
	 * in FF, which gives full alpha.
	 */
	public final static Color PALETTE_01 = Color.valueOf("000000FF"); // Black
	public final static Color PALETTE_02 = Color.valueOf("C4F3EEFF"); // Light Blue
	public final static Color PALETTE_03 = Color.valueOf("B4E3DDFF");
	public final static Color PALETTE_04 = Color.valueOf("3FB3B3FF"); // Green
	public final static Color PALETTE_05 = Color.valueOf("008ECEFF"); // Blue
	public final static Color PALETTE_06 = Color.valueOf("3994d6FF"); // Blue 2
	public final static Color PALETTE_07 = Color.valueOf("5EBD95FF");
	public final static Color PALETTE_08 = Color.valueOf("68E0ADFF");
	public final static Color PALETTE_09 = Color.valueOf("65e892FF");
	public final static Color PALETTE_10 = Color.valueOf("5EDB89FF"); // Green
	public final static Color PALETTE_11 = Color.valueOf("BDE27BFF"); // Green2
	public final static Color PALETTE_12 = Color.valueOf("E95B5BFF");
	public final static Color PALETTE_13 = Color.valueOf("429183FF");
	public final static Color PALETTE_14 = Color.valueOf("266B73FF");
	public final static Color PALETTE_15 = Color.valueOf("FBD277FF"); // Yellow
	public final static Color PALETTE_16 = Color.valueOf("FFFF00FF");
	public final static Color PALETTE_17 = Color.valueOf("FFFFFFFF");
	public final static Color PALETTE_18 = Color.valueOf("FAFAFAFF")	;
	public final static Color PALETTE_19 = Color.valueOf("f0f5f9FF")	;
	public final static Color PALETTE_20 = Color.valueOf("E1E6EBFF");
	public final static Color PALETTE_21 = Color.valueOf("F7F7E6FF");
	public final static Color PALETTE_22 = Color.valueOf("F9EDDDFF");
	public final static Color PALETTE_23 = Color.valueOf("FBF8EFFF");
	public final static Color PALETTE_24 = Color.valueOf("212029FF");
	public final static Color PALETTE_25 = Color.valueOf("3C4C53FF");
	public final static Color PALETTE_26 = Color.valueOf("000033FF");
	public final static Color PALETTE_27 = Color.valueOf("717B85FF");
	public final static Color PALETTE_28 = Color.valueOf("999999FF");
	public final static Color PALETTE_29 = Color.valueOf("B3B2B2FF");
	public final static Color PALETTE_30 = Color.valueOf("858585FF");
	public final static Color PALETTE_31 = Color.valueOf("FC8855FF"); // Orange
	public final static Color PALETTE_32 = Color.valueOf("DEAE29FF");
	public final static Color PALETTE_33 = Color.valueOf("FF9600FF");
	public final static Color PALETTE_34 = Color.valueOf("fec24aFF"); // Orange 2
	public final static Color PALETTE_35 = Color.valueOf("FE804AFF"); // Orange 3
	public final static Color PALETTE_36 = Color.valueOf("F7921EFF");
	public final static Color PALETTE_37 = Color.valueOf("C51852FF");
	public final static Color PALETTE_38 = Color.valueOf("e7272dFF"); //Red 2
	public final static Color PALETTE_39 = Color.valueOf("EF184AFF"); //Red
	public final static Color PALETTE_40 = Color.valueOf("080808FF");
	public final static Color PALETTE_41 = Color.valueOf("D50101FF");
	public final static Color PALETTE_42 = Color.valueOf("EC4946FF");
	public final static Color PALETTE_43 = Color.valueOf("A50101FF");
	public final static Color PALETTE_44 = Color.valueOf("7F2108FF");
	public final static Color PALETTE_45 = Color.valueOf("DE2989FF"); //Violet

}
