/*
 * Builds a static lookup table from CSS-style color names to RGBA components, converted from
 * 0..255 integers to fractions of one. A Kotlin map of name-to-Integer-array pairs is created
 * first, then copied entry by entry into a LinkedHashMap whose values are four-element ArrayLists
 * of Float. All of this runs once, in the class's static initializer, before any code can read the
 * public field. The class holds no per-instance state.
 */
package css.color;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import common.BaseKeyHandler;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Only static data lives here. Because the class is abstract, the public constructor can run only
 * through a subclass, and it adds nothing per instance.
 */
public abstract class NamedColors {

	/**
	 * Keys are the lowercase color names as Strings. Values are ArrayLists of four Floats in red,
	 * green, blue, alpha order. The map and its lists are shared by every reader, so a change made
	 * through this field is seen by all later lookups. Lookups are exact and case-sensitive: "Red"
	 * finds nothing, and a miss returns null from get.
	 */
	public static final LinkedHashMap namedColors;

	static {
		// Kotlin's mapOf keeps the order in which the pairs are given, and a repeated key would
		// keep only its last value. Every name here is distinct, and alias spellings such as
		// "gray" and "grey" are separate keys with equal values. Each array has four components,
		// and alpha is 255 everywhere except "transparent", which is all zeros.
		Map colors = MapsKt.mapOf(
		new Pair<>("aliceblue", new Integer[]{240,248,255,255}),
		new Pair<>("antiquewhite", new Integer[]{250,235,215,255}),
		new Pair<>("aqua", new Integer[]{0,255,255,255}),
		new Pair<>("aquamarine", new Integer[]{127,255,212,255}),
		new Pair<>("azure", new Integer[]{240,255,255,255}),
		new Pair<>("beige", new Integer[]{245,245,220,255}),
		new Pair<>("bisque", new Integer[]{255,228,196,255}),
		new Pair<>("black", new Integer[]{0,0,0,255}),
		new Pair<>("blanchedalmond", new Integer[]{255,235,205,255}),
		new Pair<>("blue", new Integer[]{0,0,255,255}),
		new Pair<>("blueviolet", new Integer[]{138,43,226,255}),
		new Pair<>("brown", new Integer[]{165,42,42,255}),
		new Pair<>("burlywood", new Integer[]{222,184,135,255}),
		new Pair<>("cadetblue", new Integer[]{95,158,160,255}),
		new Pair<>("chartreuse", new Integer[]{127,255,0,255}),
		new Pair<>("chocolate", new Integer[]{210,105,30,255}),
		new Pair<>("coral", new Integer[]{255,127,80,255}),
		new Pair<>("cornflowerblue", new Integer[]{100,149,237,255}),
		new Pair<>("cornsilk", new Integer[]{255,248,220,255}),
		new Pair<>("crimson", new Integer[]{220,20,60,255}),
		new Pair<>("cyan", new Integer[]{0,255,255,255}),
		new Pair<>("darkblue", new Integer[]{0,0,139,255}),
		new Pair<>("darkcyan", new Integer[]{0,139,139,255}),
		new Pair<>("darkgoldenrod", new Integer[]{184,134,11,255}),
		new Pair<>("darkgray", new Integer[]{169,169,169,255}),
		new Pair<>("darkgreen", new Integer[]{0,100,0,255}),
		new Pair<>("darkgrey", new Integer[]{169,169,169,255}),
		new Pair<>("darkkhaki", new Integer[]{189,183,107,255}),
		new Pair<>("darkmagenta", new Integer[]{139,0,139,255}),
		new Pair<>("darkolivegreen", new Integer[]{85,107,47,255}),
		new Pair<>("darkorange", new Integer[]{255,140,0,255}),
		new Pair<>("darkorchid", new Integer[]{153,50,204,255}),
		new Pair<>("darkred", new Integer[]{139,0,0,255}),
		new Pair<>("darksalmon", new Integer[]{233,150,122,255}),
		new Pair<>("darkseagreen", new Integer[]{143,188,143,255}),
		new Pair<>("darkslateblue", new Integer[]{72,61,139,255}),
		new Pair<>("darkslategray", new Integer[]{47,79,79,255}),
		new Pair<>("darkslategrey", new Integer[]{47,79,79,255}),
		new Pair<>("darkturquoise", new Integer[]{0,206,209,255}),
		new Pair<>("darkviolet", new Integer[]{148,0,211,255}),
		new Pair<>("deeppink", new Integer[]{255,20,147,255}),
		new Pair<>("deepskyblue", new Integer[]{0,191,255,255}),
		new Pair<>("dimgray", new Integer[]{105,105,105,255}),
		new Pair<>("dimgrey", new Integer[]{105,105,105,255}),
		new Pair<>("dodgerblue", new Integer[]{30,144,255,255}),
		new Pair<>("firebrick", new Integer[]{178,34,34,255}),
		new Pair<>("floralwhite", new Integer[]{255,250,240,255}),
		new Pair<>("forestgreen", new Integer[]{34,139,34,255}),
		new Pair<>("fuchsia", new Integer[]{255,0,255,255}),
		new Pair<>("gainsboro", new Integer[]{220,220,220,255}),
		new Pair<>("ghostwhite", new Integer[]{248,248,255,255}),
		new Pair<>("gold", new Integer[]{255,215,0,255}),
		new Pair<>("goldenrod", new Integer[]{218,165,32,255}),
		new Pair<>("gray", new Integer[]{128,128,128,255}),
		new Pair<>("green", new Integer[]{0,128,0,255}),
		new Pair<>("greenyellow", new Integer[]{173,255,47,255}),
		new Pair<>("grey", new Integer[]{128,128,128,255}),
		new Pair<>("honeydew", new Integer[]{240,255,240,255}),
		new Pair<>("hotpink", new Integer[]{255,105,180,255}),
		new Pair<>("indianred", new Integer[]{205,92,92,255}),
		new Pair<>("indigo", new Integer[]{75,0,130,255}),
		new Pair<>("ivory", new Integer[]{255,255,240,255}),
		new Pair<>("khaki", new Integer[]{240,230,140,255}),
		new Pair<>("lavender", new Integer[]{230,230,250,255}),
		new Pair<>("lavenderblush", new Integer[]{255,240,245,255}),
		new Pair<>("lawngreen", new Integer[]{124,252,0,255}),
		new Pair<>("lemonchiffon", new Integer[]{255,250,205,255}),
		new Pair<>("lightblue", new Integer[]{173,216,230,255}),
		new Pair<>("lightcoral", new Integer[]{240,128,128,255}),
		new Pair<>("lightcyan", new Integer[]{224,255,255,255}),
		new Pair<>("lightgoldenrodyellow", new Integer[]{250,250,210,255}),
		new Pair<>("lightgray", new Integer[]{211,211,211,255}),
		new Pair<>("lightgreen", new Integer[]{144,238,144,255}),
		new Pair<>("lightgrey", new Integer[]{211,211,211,255}),
		new Pair<>("lightpink", new Integer[]{255,182,193,255}),
		new Pair<>("lightsalmon", new Integer[]{255,160,122,255}),
		new Pair<>("lightseagreen", new Integer[]{32,178,170,255}),
		new Pair<>("lightskyblue", new Integer[]{135,206,250,255}),
		new Pair<>("lightslategray", new Integer[]{119,136,153,255}),
		new Pair<>("lightslategrey", new Integer[]{119,136,153,255}),
		new Pair<>("lightsteelblue", new Integer[]{176,196,222,255}),
		new Pair<>("lightyellow", new Integer[]{255,255,224,255}),
		new Pair<>("lime", new Integer[]{0,255,0,255}),
		new Pair<>("limegreen", new Integer[]{50,205,50,255}),
		new Pair<>("linen", new Integer[]{250,240,230,255}),
		new Pair<>("magenta", new Integer[]{255,0,255,255}),
		new Pair<>("maroon", new Integer[]{128,0,0,255}),
		new Pair<>("mediumaquamarine", new Integer[]{102,205,170,255}),
		new Pair<>("mediumblue", new Integer[]{0,0,205,255}),
		new Pair<>("mediumorchid", new Integer[]{186,85,211,255}),
		new Pair<>("mediumpurple", new Integer[]{147,112,219,255}),
		new Pair<>("mediumseagreen", new Integer[]{60,179,113,255}),
		new Pair<>("mediumslateblue", new Integer[]{123,104,238,255}),
		new Pair<>("mediumspringgreen", new Integer[]{0,250,154,255}),
		new Pair<>("mediumturquoise", new Integer[]{72,209,204,255}),
		new Pair<>("mediumvioletred", new Integer[]{199,21,133,255}),
		new Pair<>("midnightblue", new Integer[]{25,25,112,255}),
		new Pair<>("mintcream", new Integer[]{245,255,250,255}),
		new Pair<>("mistyrose", new Integer[]{255,228,225,255}),
		new Pair<>("moccasin", new Integer[]{255,228,181,255}),
		new Pair<>("navajowhite", new Integer[]{255,222,173,255}),
		new Pair<>("navy", new Integer[]{0,0,128,255}),
		new Pair<>("oldlace", new Integer[]{253,245,230,255}),
		new Pair<>("olive", new Integer[]{128,128,0,255}),
		new Pair<>("olivedrab", new Integer[]{107,142,35,255}),
		new Pair<>("orange", new Integer[]{255,165,0,255}),
		new Pair<>("orangered", new Integer[]{255,69,0,255}),
		new Pair<>("orchid", new Integer[]{218,112,214,255}),
		new Pair<>("palegoldenrod", new Integer[]{238,232,170,255}),
		new Pair<>("palegreen", new Integer[]{152,251,152,255}),
		new Pair<>("paleturquoise", new Integer[]{175,238,238,255}),
		new Pair<>("palevioletred", new Integer[]{219,112,147,255}),
		new Pair<>("papayawhip", new Integer[]{255,239,213,255}),
		new Pair<>("peachpuff", new Integer[]{255,218,185,255}),
		new Pair<>("peru", new Integer[]{205,133,63,255}),
		new Pair<>("pink", new Integer[]{255,192,203,255}),
		new Pair<>("plum", new Integer[]{221,160,221,255}),
		new Pair<>("powderblue", new Integer[]{176,224,230,255}),
		new Pair<>("purple", new Integer[]{128,0,128,255}),
		new Pair<>("rebeccapurple", new Integer[]{102,51,153,255}),
		new Pair<>("red", new Integer[]{255,0,0,255}),
		new Pair<>("rosybrown", new Integer[]{188,143,143,255}),
		new Pair<>("royalblue", new Integer[]{65,105,225,255}),
		new Pair<>("saddlebrown", new Integer[]{139,69,19,255}),
		new Pair<>("salmon", new Integer[]{250,128,114,255}),
		new Pair<>("sandybrown", new Integer[]{244,164,96,255}),
		new Pair<>("seagreen", new Integer[]{46,139,87,255}),
		new Pair<>("seashell", new Integer[]{255,245,238,255}),
		new Pair<>("sienna", new Integer[]{160,82,45,255}),
		new Pair<>("silver", new Integer[]{192,192,192,255}),
		new Pair<>("skyblue", new Integer[]{135,206,235,255}),
		new Pair<>("slateblue", new Integer[]{106,90,205,255}),
		new Pair<>("slategray", new Integer[]{112,128,144,255}),
		new Pair<>("slategrey", new Integer[]{112,128,144,255}),
		new Pair<>("snow", new Integer[]{255,250,250,255}),
		new Pair<>("springgreen", new Integer[]{0,255,127,255}),
		BaseKeyHandler.pairOf("steelblue", new Integer[]{70,130,180,255}),
		BaseKeyHandler.pairOf("tan", new Integer[]{210,180,140,255}),
		BaseKeyHandler.pairOf("teal", new Integer[]{0,128,128,255}),
		BaseKeyHandler.pairOf("thistle", new Integer[]{216,191,216,255}),
		BaseKeyHandler.pairOf("tomato", new Integer[]{255,99,71,255}),
		BaseKeyHandler.pairOf("transparent", new Integer[]{0,0,0,0}),
		BaseKeyHandler.pairOf("turquoise", new Integer[]{64,224,208,255}),
		BaseKeyHandler.pairOf("violet", new Integer[]{238,130,238,255}),
		BaseKeyHandler.pairOf("wheat", new Integer[]{245,222,179,255}),
		BaseKeyHandler.pairOf("white", new Integer[]{255,255,255,255}),
		BaseKeyHandler.pairOf("whitesmoke", new Integer[]{245,245,245,255}),
		BaseKeyHandler.pairOf("yellow", new Integer[]{255,255,0,255}),
		BaseKeyHandler.pairOf("yellowgreen", new Integer[]{154,205,50,255}));
		// RGBA components are scaled from 0..255 to 0..1 floats
		LinkedHashMap map = new LinkedHashMap<>(MapsKt.mapCapacity(colors.size()));
		// The cast is needed because colors is a raw Map. Iterating the entry set visits the pairs
		// in declaration order, so namedColors keeps that same order.
		for (Map.Entry entry : (Set<Map.Entry>) colors.entrySet()) {
			// The key is copied as is. It is not trimmed or case-folded, so callers must pass
			// names in the exact form used above.
			Object key = entry.getKey();
			// The value is cast back to Integer[]. This holds because every pair above is built
			// with an Integer[] literal, so a value of any other type would fail with a
			// ClassCastException during class initialization.
			Integer[] value = (Integer[]) entry.getValue();
			// The list is sized to the array length, which is four for every color, so adding the
			// components never grows it.
			ArrayList list = new ArrayList<>(value.length);
			// Components are visited in array order, so the list keeps the same red, green, blue,
			// alpha positions as the source array.
			for (Integer component : value) {
				// Dividing by the float 255.0F keeps the fraction. Integer division would turn
				// every value below 255 into 0. For example, "coral" {255,127,80,255} becomes
				// about [1.0, 0.498, 0.314, 1.0], "gray" 128 becomes about 0.502, and
				// "transparent" becomes four 0.0 values. The intValue call unboxes the component
				// and would throw a NullPointerException on a null element.
				list.add(Float.valueOf(component.intValue() / 255.0F));
			}
			// Keys come from a map, so they are already distinct and no earlier entry is
			// overwritten here. The entry count of namedColors equals colors.size().
			map.put(key, list);
		}
		// The field is assigned only after every entry has been converted. The JVM completes
		// static initialization before any other class can read the field, so readers never see a
		// partly filled map.
		namedColors = map;
	}

	/**
	 * Nothing is set here. All color data sits in the static field and is ready before any
	 * instance can exist.
	 */
	public NamedColors() {
	}

}
