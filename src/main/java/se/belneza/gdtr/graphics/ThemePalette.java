/*
 * Holds the current theme paints as static fields that drawing code reads directly. The static
 * initializer first points every field at the matching Paints default, then builds six named
 * themes, each mapping the keys sky, surface, ground, mountain and flag to a paint. applyTheme
 * resets to the defaults and then swaps in a theme's five paints, so accentPaint always stays the
 * Paints default. The fields hold references to the map's Paint objects rather than copies, so
 * changing a field's paint also changes that theme's stored paint.
 */
package se.belneza.gdtr.graphics;

import android.graphics.Paint;
import android.graphics.Paint.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import se.belneza.gdtr.Paints;

/**
 * Theme paints.
 */
public final class ThemePalette {
	public static Paint							skyPaint;
	static Paint								mountainPaint;
	static Paint								surfacePaint;
	static Paint								groundPaint;
	static Paint								accentPaint;
	static Paint								flagPaint;
	private static Random						random	= new Random();
	/**
	 * Raw HashMap values each hold a String to Paint map built in the static block.
	 */
	private static HashMap<String, HashMap>		themes;

	static {
		// Runs first so every field is non-null even if no theme is ever applied.
		loadDefaults();

		// Make all the themes
		themes = new HashMap<String, HashMap>();
		HashMap<String, Paint> compound;

		compound = new HashMap<String, Paint>();
		compound.put("mountain", createPaint(190, 165, 160, true, 2f));
		compound.put("ground", createPaint(171, 69, 64, true, 1f));
		compound.put("flag", createPaint(255, 175, 94, false, 1f));
		compound.put("sky", createPaint(252, 193, 155, true, 1f));
		compound.put("surface", createPaint(251, 125, 77, false, 3f));
		themes.put("Dustbowl", compound);

		compound = new HashMap<String, Paint>();
		compound.put("mountain", createPaint(190, 165, 160, true, 2f));
		compound.put("ground", createPaint(221, 143, 52, true, 1f));
		compound.put("flag", createPaint(117, 210, 71, false, 2f));
		compound.put("sky", createPaint(161, 203, 230, true, 1f));
		compound.put("surface", createPaint(244, 240, 136, false, 3f));
		themes.put("Beach", compound);

		compound = new HashMap<String, Paint>();
		compound.put("mountain", createPaint(159, 224, 182, true, 2f));
		compound.put("ground", createPaint(54, 27, 6, true, 1f));
		compound.put("flag", createPaint(130, 158, 99, false, 2f));
		compound.put("sky", createPaint(219, 237, 197, true, 1f));
		compound.put("surface", createPaint(58, 133, 113, false, 3f));
		themes.put("Green", compound);

		compound = new HashMap<String, Paint>();
		compound.put("mountain", createPaint(119, 182, 167, true, 2f));
		compound.put("ground", createPaint(42, 39, 61, true, 1f));
		compound.put("flag", createPaint(234, 130, 145, false, 2f));
		compound.put("sky", createPaint(218, 255, 203, true, 1f));
		compound.put("surface", createPaint(209, 98, 98, false, 3f));
		themes.put("french", compound);

		compound = new HashMap<String, Paint>();
		compound.put("mountain", createPaint(0, 107, 83, true, 2f));
		compound.put("ground", createPaint(166, 111, 0, true, 1f));
		compound.put("flag", createPaint(0, 164, 128, false, 2f));
		compound.put("sky", createPaint(108, 140, 213, true, 1f));
		compound.put("surface", createPaint(95, 143, 48, false, 3f));
		themes.put("Crisp", compound);

		compound = new HashMap<String, Paint>();
		compound.put("mountain", createPaint(95, 61, 48, true, 2f));
		compound.put("ground", createPaint(166, 97, 0, true, 1f));
		compound.put("flag", createPaint(255, 195, 0, false, 2f));
		compound.put("sky", createPaint(255, 222, 115, true, 1f));
		compound.put("surface", createPaint(166, 127, 0, false, 3f));
		themes.put("Sunny", compound);

	}

	/**
	 * Fill selects Style.FILL and anything else selects Style.STROKE; the stroke width is set in
	 * both cases, and alpha is always 255.
	 */
	private static Paint createPaint(int red, int green, int blue, boolean fill, float strokeWidth) {
		Paint p = new Paint();
		p.setARGB(255, red, green, blue);
		if (fill)
			p.setStyle(Style.FILL);
		else
			p.setStyle(Style.STROKE);
		p.setStrokeWidth(strokeWidth);
		p.setAntiAlias(true);
		return p;
	}

	/**
	 * Randomly use one of the themes.
	 */
	public static void applyRandomTheme() {
		// The index is drawn from the key set's iteration order, which HashMap leaves unspecified,
		// but every theme has the same chance.
		int theme = random.nextInt(themes.size());
		String key = new ArrayList<String>(themes.keySet()).get(theme);
		applyTheme(key);
	}

	/**
	 * Swap out the paints, falling back to the "Dustbowl" theme.
	 */
	public static void applyTheme(String name) {
		// Resetting first means a theme only needs to supply its five keys, and accentPaint always
		// comes from Paints.
		loadDefaults();
		HashMap<String, Paint> compound = themes.get(name);
		// An unknown or null name falls back to Dustbowl, which the static block always registers.
		if (compound == null)
			compound = themes.get("Dustbowl");

		skyPaint = compound.get("sky");
		surfacePaint = compound.get("surface");
		groundPaint = compound.get("ground");
		mountainPaint = compound.get("mountain");
		flagPaint = compound.get("flag");
	}

	/**
	 * Reset the paints to the defaults.
	 */
	private static void loadDefaults() {
		skyPaint = Paints.skyPaint;
		mountainPaint = Paints.mountainPaint;
		surfacePaint = Paints.surfacePaint;
		groundPaint = Paints.groundPaint;
		accentPaint = Paints.accentPaint;
		flagPaint = Paints.flagPaint;
	}
}
