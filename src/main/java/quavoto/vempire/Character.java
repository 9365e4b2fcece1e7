/*
 * Places a Sprite at a position and decides on each draw whether it is animating. Render starts an
 * animation when animateFrequency is 1 or more, or with that probability in a roll made at most
 * once a second. It picks the frame from the time elapsed since timeOffset and stops at the last
 * frame; a ONCE sprite then sets its frequency to zero and stays still. The stored position
 * includes the sprite's origin, which setSprite adjusts when the sprite changes.
 */
package quavoto.vempire;

import android.graphics.Canvas;

import java.util.Random;

import quavoto.common.Sprite;

public class Character
{
	private int x;
	private int y;
	private Sprite sprite;
	public boolean animate = false;
	public float animateFrequency = 0.0f;
	long timeOffset;
	public int rotation = 0;
	private boolean visible = true;
	private float scale = 1.0f;
	static Random random = new Random();
	int frame = 0;
	long lastRestartCheck = 0;
	
	public Character(Sprite sprite)
	{
		setSprite(sprite);
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	public int getX()
	{
		return x;
	}
	
	public int getY()
	{
		return y;
	}
	
	public Sprite getSprite()
	{
		return sprite;
	}
	
	public float getScale()
	{
		return scale;
	}
	
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	
	private void setAnimate(boolean animate)
	{
		this.animate = animate;
		if (animate)
			timeOffset = System.currentTimeMillis();
	}
	
	public void setSprite(Sprite sprite)
	{
		if (this.sprite != null)
		{
			x -= this.sprite.getOriginX();
			y -= this.sprite.getOriginY();
		}
		this.sprite = sprite;
		// The position is kept with the origin added, so swapping from a sprite with origin 4 to
		// one with origin 10 moves x by +6.
		x += sprite.getOriginX();
		y += sprite.getOriginY();
	}
	
	public void setPos(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void setPos(float x, float y)
	{
		setPos((int)x, (int)y);
	}
	
	public void centre(Canvas canvas)
	{
		// Shifting the free space right by one halves it to centre the sprite, and the origin is
		// added to match the stored-position convention.
		setPos(((canvas.getWidth() - sprite.getWidth()) >> 1) + sprite.getOriginX(), ((canvas.getHeight() - sprite.getHeight()) >> 1) + sprite.getOriginY());
	}
	
	public void setScale(float scale)
	{
		this.scale = scale;
	}
	
	public void Render(Canvas canvas)
	{
		if (visible)
		{
			if (animateFrequency <= 0.0f)
				setAnimate(false);
			if (!animate)
			{
				if (animateFrequency >= 1.0f)
					setAnimate(true);
				else if (animateFrequency >= 0.0f)
				{
					if (System.currentTimeMillis() - lastRestartCheck > 1000)
					{
						lastRestartCheck = System.currentTimeMillis();
						if (random.nextFloat() <= animateFrequency)
							setAnimate(true);
					}
				}
			}
			
			int frame = 0;
			if (animate)
			{
				// The frame is elapsed milliseconds divided by time per frame, so 250 ms at 100 ms
				// per frame gives frame 2.
				frame = (int)((System.currentTimeMillis() - timeOffset) / sprite.getTimePerFrame());
				if (frame >= sprite.getFrameCount())
				{
					frame = 0;
					animate = false;
					if (sprite.getAnimationType() == Sprite.AnimationType.ONCE)
					{
						// stop animating once the animation has played
						animateFrequency = 0.0f;
					}
				}
			}

			// we alter scale around base character scale here
			float oldScale = sprite.getScale();
			// The sprite's own scale is swapped for this character's and then restored, because
			// the resource singletons share one Sprite between many characters.
			sprite.setScale(scale);
			sprite.Render(canvas, frame, x, y);
			sprite.setScale(oldScale);
		}
	}
}
