/*
 * Drives MessageBox and Button directly under Robolectric, with no game running. MessageBox keeps
 * its state in statics: Create builds the buttons and makes the box active, touches change the
 * selection, and reset clears it. For that reason each test that creates a box ends with reset.
 * Touches are built as MotionEvents and passed with a null view.
 */
package quavoto.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quavoto.vempire.R;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
	/**
	 * Builds an event with zero down and event times and zero meta state, and passes it with no
	 * view; the tests treat the result as whether the button took the touch.
	 */
	private static boolean touch(Button button, int action, float x, float y) {
		return button.onTouch(null, MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void buttonsCountFromTheIdsAndReportTheSelection() {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		// The first id is the message and each later id becomes one button, so one, two and three
		// ids after it give 1, 2 and 3 buttons.
		MessageBox.Create(null, null, resources, R.string.PAUSE, R.string.CONTINUE);
		assertEquals(1, MessageBox.buttons.length);
		MessageBox.Create(null, null, resources, R.string.DELETE_CONFIRM, R.string.NO, R.string.YES);
		assertEquals(2, MessageBox.buttons.length);
		MessageBox.Create(null, null, resources, R.string.PAUSE, R.string.CONTINUE, R.string.EXIT, R.string.HELP);
		assertEquals(3, MessageBox.buttons.length);
		// Buttons keep the order of their ids, so index 1 holds the second id, EXIT.
		assertEquals("Exit", new String(MessageBox.buttons[1].getText()));
		assertTrue(MessageBox.active);
		assertEquals(MessageBox.ButtonSelected.NONE, MessageBox.getButtonSelected());

		// The rect spans 100 to 200 across and 100 to 140 down, so (150, 120) is inside it;
		// pressing and releasing there selects BUTTON3 and closes the box.
		MessageBox.buttons[2].setRect(100, 100, 200, 140);
		assertTrue(MessageBox.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 120, 0)));
		assertTrue(MessageBox.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 120, 0)));
		assertEquals(MessageBox.ButtonSelected.BUTTON3, MessageBox.getButtonSelected());
		assertFalse(MessageBox.active);
		MessageBox.reset();
		assertEquals(MessageBox.ButtonSelected.NONE, MessageBox.getButtonSelected());
	}

	@Test
	public void clickNeedsPressAndReleaseInside() {
		List<Button> clicks = new ArrayList<>();
		Button button = new Button(new RectF(10, 10, 60, 40));
		button.setOnClickListener(b -> clicks.add(b));

		// A press at (5, 5) is outside the 10 to 60 by 10 to 40 rect and is refused, and so is a
		// release inside with no press before it.
		assertFalse(touch(button, MotionEvent.ACTION_DOWN, 5, 5));
		assertFalse(touch(button, MotionEvent.ACTION_UP, 20, 20));
		assertTrue(touch(button, MotionEvent.ACTION_DOWN, 20, 20));
		// Dragging out of the rect is still handled but lifts the button, so the release outside
		// gives no click.
		assertTrue(touch(button, MotionEvent.ACTION_MOVE, 100, 100));
		assertFalse(button.isButtonDown());
		assertTrue(touch(button, MotionEvent.ACTION_UP, 100, 100));
		assertTrue(clicks.isEmpty());

		assertTrue(touch(button, MotionEvent.ACTION_DOWN, 20, 20));
		assertTrue(touch(button, MotionEvent.ACTION_UP, 55, 35));
		assertEquals(1, clicks.size());

		// With the boost, (0, 0) and (70, 48) count as inside, although they lie 10 px past the
		// left and right edges.
		button.setTouchRectBoost(2);
		assertTrue(touch(button, MotionEvent.ACTION_DOWN, 0, 0));
		assertTrue(touch(button, MotionEvent.ACTION_UP, 70, 48));
		assertEquals(2, clicks.size());

		// A hidden button refuses both press and release, and no click is added.
		button.setVisible(false);
		assertFalse(touch(button, MotionEvent.ACTION_DOWN, 20, 20));
		assertFalse(touch(button, MotionEvent.ACTION_UP, 20, 20));
		assertEquals(2, clicks.size());
	}

	@Test
	public void threeButtonsAreLaidOutInARow() {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		MessageBox.Create(FontTest.font(),
				(NinePatchDrawable) resources.getDrawable(R.drawable.messagebox), resources,
				R.string.PAUSE, R.string.CONTINUE, R.string.EXIT, R.string.HELP);
		// The rects are read only after one frame has been drawn on a 480 x 320 canvas, because
		// the layout happens while rendering.
		MessageBox.Render(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
		// The second id's button ends up rightmost and the third's in the middle, all on one row
		// below the canvas's vertical centre at 160.
		RectF left = MessageBox.buttons[0].getRect(), right = MessageBox.buttons[1].getRect(), middle = MessageBox.buttons[2].getRect();
		assertTrue(left.width() > 0 && left.right < middle.left && middle.right < right.left);
		assertTrue(left.top > 160 && middle.top == left.top && right.top == left.top);
		MessageBox.reset();
	}
}
