package quavoto.common;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontTest {
	private final Resources resources = RuntimeEnvironment.getApplication().getResources();

	/** A font whose glyphs are 9 px wide, with 3 px spaces and no width for '|'. */
	static Font font() {
		Rect[] offsets = new Rect[256];
		for (int i = 0; i < 256; i++) offsets[i] = new Rect(0, 0, i == ' ' ? 3 : i == '|' ? 0 : 9, 21);
		return new Font(RuntimeEnvironment.getApplication().getResources(), R.drawable.font_frankenstein_20, offsets);
	}

	@Test
	public void widthsAndLineBreaks() {
		Font font = font();
		assertEquals(21, font.getVerticalSpacing());
		assertEquals(10 + 10 + 4 + 10, font.getStringWidth("ab c".toCharArray()));
		assertEquals(20, font.getStringWidth("a|b".toCharArray()));
		assertEquals(0, font.calcLineBreaks("   ".toCharArray(), new Rect(0, 0, 100, 100)));
		assertEquals(1, font.calcLineBreaks("  abc de  ".toCharArray(), new Rect(0, 0, 100, 100)));
		// words of 44 px with their space: two fit in 100 px, the third starts a new line
		assertEquals(2, font.calcLineBreaks("abcd abcd abcd".toCharArray(), new Rect(0, 0, 100, 100)));
		// a word wider than the bounds gets a line of its own
		assertEquals(3, font.calcLineBreaks("ab abcdefghijkl cd".toCharArray(), new Rect(0, 0, 40, 100)));
	}

	@Test
	public void spriteCropsToTheScreenAndRequirementsScale() {
		SingleBitmapSprite wide = new SingleBitmapSprite(resources, R.drawable.v_backs_castle, new Rect[] { new Rect(0, 0, 400, 200) });
		assertEquals(800 / 333f, wide.resizeForRequirements(0, new ResourceRequirements(800, 480)), 0.001f);
		assertEquals(333, wide.getWidth(0));
		assertEquals(200, wide.getHeight(0));

		SingleBitmapSprite tall = new SingleBitmapSprite(resources, R.drawable.v_backs_castle, new Rect[] { new Rect(0, 0, 300, 272) });
		assertEquals(320 / 200f, tall.resizeForRequirements(0, new ResourceRequirements(480, 320)), 0.001f);
		assertEquals(300, tall.getWidth(0));
		assertEquals(200, tall.getHeight(0));

		assertEquals(800 / 480f, new ResourceRequirements(800, 480).getScale(), 0.001f);
		assertEquals(320 / 272f, new ResourceRequirements(480, 320).getScale(), 0.001f);
	}

	@Test
	public void findOffsetsTakesABoxOnTheTopRow() {
		// a 5 x 26 frame in the marker colour, its top-left corner on row 0 at column 1
		Bitmap sheet = Bitmap.createBitmap(8, 30, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 5; i++) sheet.setPixel(1 + i, 0, 0xFFFF00FF);
		for (int i = 0; i < 5; i++) sheet.setPixel(1 + i, 25, 0xFFFF00FF);
		for (int i = 0; i < 26; i++) sheet.setPixel(1, i, 0xFFFF00FF);
		for (int i = 0; i < 26; i++) sheet.setPixel(5, i, 0xFFFF00FF);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		sheet.compress(Bitmap.CompressFormat.PNG, 100, png);
		Resources sheetResources = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id, TypedValue value) {
				return new ByteArrayInputStream(png.toByteArray());
			}
		};

		Font font = font();
		font.findOffsets(sheetResources, R.drawable.font_frankenstein_20);
		// the inside of the box, 23 px high, is taller than the 21 px glyphs
		assertEquals(23, font.getVerticalSpacing());
	}
}
