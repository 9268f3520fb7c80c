/*
 * Draws the home screen backdrop as four layers stretched to the view width: a base image,
 * animated dust particles, a light beam and a dust mask. Construction loads three bitmaps of one
 * size for the best-fitting screen width and seeds every particle. onResume starts a Handler
 * message that, every 50 ms, moves particles, respawns those that left the alive zone, invalidates
 * that zone and reposts itself. onPause removes the message. The constructor, the loop and onDraw
 * share the particle array, the Random and lastUpdateTime.
 */
package com.miletec.checkers.gui.main.background;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.miletec.checkers.R;
import com.miletec.framework.tools.ImageWithWorkingArea;
import com.miletec.framework.tools.Utils;

import java.util.Random;

/**
 * Custom view for the home screen of application. 
 * 
 * Home screen looks like this:
 * 
 * 
 *  +-----------+    +--------+
 *  | Base      |    |        |
 *  |           |    | Light  |     +-----------------------+
 *  |           |    | Beam   |     |                       |
 *  |           |    |        |     |      Layout           |
 *  |           | +  |        |  +  |                       |
 *  |           |    |        |     |                       |
 *  |           |    |        |     |                       |
 *  |           |    +--------+     |                       |
 *  +-----------+                   |                       |
 *                                  +-----------------------+
 *  
 *  | ..        |
 *  | DustParti |
 *  | cles      |
 *  +-----------+
 * 
 *  +------------+
 *  | ..         |
 *  | ..         |
 *  |   Mask     |
 *  |   for      |
 *  |   Dust     |
 *  | Particles  |
 *  +------------+
 *  
 *  ==
 *  
 *  +-----------+
 *  | ..   .    |
 *  |   Root    |
 *  |   View    |
 *  |   ___     | 
 *  |   ___     |
 *  |           |
 *  +-----------+
 */
public final class HomeScreenBackground extends View
{		
	/**
	 * One value is picked at random on each respawn and passed to setScale, so a particle is drawn
	 * at 5% to 30% of the dust bitmap size.
	 */
	private static final float DUST_PARTICLES_SCALES[] = { 0.05f, 0.10f, 0.15f, 0.20f, 0.30f };
	/**
	 * Harmonic has only final fields, so these four instances are shared by many particles, and
	 * each particle's own time sets where it is in the swing. The amplitude is the lateral swing
	 * in pixels; 45 means up to 45 either side of the spawn line.
	 */
	private static final Harmonic DUST_PARTICLES_OSCILLATIONS[] = {
		new Harmonic(0.00f, 45.00f, 4.00f), 
		new Harmonic(150.00f, 55.00f, 3.30f), 
		new Harmonic(300.00f, 40.00f, 3.00f), 
		new Harmonic(450.00f, 50.00f, 3.60f)
	};
	
	private Bitmap base;
	private Bitmap lightBeam;
	private Bitmap maskForDust;
	private Bitmap dustParticleBitmap;	
	
	private final Rect sceneRect = new Rect();
	private final Rect dustParticlesAliveZone = new Rect();
	/**
	 * A fixed pool of 50 particles that are never reallocated, only respawned in place by
	 * rebornDeadParticles.
	 */
	private final DustParticle[] dustParticles = new DustParticle[50];
	/**
	 * One Rect reused for every particle in drawDust.
	 */
	private final Rect particlePlace;
	private final Random random = new Random(System.nanoTime());
	/**
	 * Uptime of the previous movement step. It is reset in onResume so that time spent paused is
	 * not turned into movement.
	 */
	private long lastUpdateTime = 0;
	
	public HomeScreenBackground(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		// Every constructor fills the pool before construct, because construct reads and respawns
		// each particle.
		for(int index = 0, size = dustParticles.length; index < size; index += 1)
			dustParticles[index] = new DustParticle();
		
		particlePlace = new Rect();
		
		construct(context);
	}
	
	public HomeScreenBackground(Context context, AttributeSet attrs)
	{
		super(context, attrs);		
		
		for(int index = 0, size = dustParticles.length; index < size; index += 1)
			dustParticles[index] = new DustParticle();

		particlePlace = new Rect();
		
		construct(context);
	}

	public HomeScreenBackground(Context context)
	{
		super(context);
		
		for(int index = 0, size = dustParticles.length; index < size; index += 1)
			dustParticles[index] = new DustParticle();
		
		particlePlace = new Rect();
		
		construct(context);
	}
	
	/**
	 * Loads the base, light beam and mask bitmaps, whose resource names embed the chosen width. It
	 * requires all three to share one size, because onDraw stretches each to the same sceneRect.
	 * It throws on a null context or a size mismatch.
	 */
	private void construct(Context context)
	{
		if(null == context)
			throw new IllegalArgumentException("'context' must be non-null reference");
		
		Resources resources = context.getResources();
		
		final ImageWithWorkingArea.WidthVariant widthVariant = ImageWithWorkingArea.bestFitScreenWidth(
				context, "main", "background");
		
		base = Utils.loadBitmap(
				context, 
				widthVariant.getBitmapResourceId(context));
		
		lightBeam = Utils.loadBitmap(
				context, 
				resources.getIdentifier("x_" + widthVariant.getWidth() + "_main_menu_light_beam" , "drawable", context.getPackageName()));
		
		maskForDust = Utils.loadBitmap(
				context, 
				resources.getIdentifier("x_" + widthVariant.getWidth() + "_main_menu_dust_particles_mask" , "drawable", context.getPackageName()));
		
		// assertions
		
		if(base.getWidth() != lightBeam.getWidth())
			throw new RuntimeException("x_N_main_background, x_N_main_menu_light_beam and x_N_main_menu_dust_particles_mask must have the same width");
		if(lightBeam.getWidth() != maskForDust.getWidth())
			throw new RuntimeException("x_N_main_background, x_N_main_menu_light_beam and x_N_main_menu_dust_particles_mask must have the same width");
		
		if(base.getHeight() != lightBeam.getHeight())
			throw new RuntimeException("x_N_main_background, x_N_main_menu_light_beam and x_N_main_menu_dust_particles_mask must have the same height");
		if(lightBeam.getHeight() != maskForDust.getHeight())
			throw new RuntimeException("x_N_main_background, x_N_main_menu_light_beam and x_N_main_menu_dust_particles_mask must have the same height");
		
		// preparing dust particles
		
		dustParticleBitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.main_menu_dust_particle)).getBitmap();
		// Particles live inside the working area of the chosen width variant, and leaving it
		// counts as death.
		dustParticlesAliveZone.set(widthVariant.getWorkingArea());
		
		// Every position starts at Float.MAX_VALUE, outside the zone. This call therefore gives
		// each particle a scale, oscillation, direction and spawn point before any move step calls
		// getOscillation.
		rebornDeadParticles();
		
		int alivePlaceLeft = dustParticlesAliveZone.left + dustParticleBitmap.getWidth();
		int alivePlaceTop = dustParticlesAliveZone.top + dustParticleBitmap.getHeight();
		
		// Only the current position is randomised, while bornPosition keeps the edge point from
		// the respawn, so the first move step recomputes the lateral coordinate from that edge
		// point. Random.nextInt needs a positive bound, so the zone must be more than two particle
		// bitmaps wide and tall.
		for(int index = 0, size = dustParticles.length; index < size; index += 1)
		{
			DustParticle particle = dustParticles[index];
			PointF position = particle.getPosition();
			
			/*
			 * Keeps initial positions at least one particle size away from the edges of the alive zone.
			 */
			position.x = alivePlaceLeft + random.nextInt(dustParticlesAliveZone.width() - dustParticleBitmap.getWidth() * 2);
			position.y = alivePlaceTop + random.nextInt(dustParticlesAliveZone.height() - dustParticleBitmap.getHeight() * 2);
		}
	}
	
	/**
	 * Message 0 drives the animation: each time it is handled, the particles move, respawn and
	 * repaint, and the message is posted again 50 ms later. The loop runs until onPause removes
	 * the pending message. Other message codes are reported as unhandled.
	 */
	private final Handler animation = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			boolean handled = true;
			
			switch(msg.what)
			{
			case 0:
				moveParticles();
				rebornDeadParticles(); 
				
				invalidate(dustParticlesAliveZone);
				
				animation.sendEmptyMessageDelayed(0, 50);
				break;
				
			default:
				handled = false;
				break;
			}
			
			return handled;
		}
		
		// Advances each particle along its direction by elapsed uptime at 0.008 px per ms, so a 50
		// ms step moves it 0.4 px. It then sets the other coordinate absolutely to the spawn
		// coordinate plus the oscillation at the particle's accumulated time.
		private void moveParticles()
		{
			long now = SystemClock.uptimeMillis();
			// Because of the clamp below, even a long gap moves a particle at most 0.8 px in one
			// step.
			long delay = now - lastUpdateTime;
			
			/*
			 * Elapsed time is limited to 100 ms per step.
			 */
			delay = Math.min(delay, 100);
			
			lastUpdateTime = now;
			
			// Skips the step on a negative gap; lastUpdateTime has already been moved to now.
			if(0 > delay)
				return;
			
			for(int index = 0, size = dustParticles.length; index < size; index += 1)
			{
				DustParticle particle = dustParticles[index];
				PointF position = particle.getPosition();
				Point movingDirection = particle.getMovingDirection();
				
				float SPEED_PER_MS = 0.0080f;
				
				position.x += delay * movingDirection.x * SPEED_PER_MS;
				position.y += delay * movingDirection.y * SPEED_PER_MS;
				
				particle.setTime(particle.getTime() + delay);
				
				// Down-moving particles sway in x and sideways ones sway in y. The direction is 0
				// on that axis, so the sway replaces rather than adds to the drift, keeping it
				// centred on the spawn line.
				if(0 == movingDirection.x) // moving down
					position.x = particle.getBornPosition().x + particle.getOscillation().calculate(particle.getTime());
				else
					position.y = particle.getBornPosition().y + particle.getOscillation().calculate(particle.getTime());
			}
		}
		
	});
	
	/**
	 * Pair each call with onPause, because a second call queues a second message and doubles the
	 * step rate. sendEmptyMessage only enqueues, so lastUpdateTime is already current when the
	 * first step is handled.
	 */
	public void onResume()
	{		
		animation.sendEmptyMessage(0);
		lastUpdateTime = SystemClock.uptimeMillis();
	}
	
	public void onPause()
	{
		animation.removeMessages(0);
	}
	
	/**
	 * For example, a 480x800 base in a view 720 px wide gives sceneRect (0,0,720,1200); the view's
	 * own height is not used.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		/*
		 * The scene is stretched to the layout width, keeping the aspect ratio of the base image.
		 */
		
		int srcWidth = base.getWidth();
		int srcHeight = base.getHeight();
		
		int destWidth = (right - left);		
		int destHeight = Math.round((float)(destWidth * srcHeight) / srcWidth);		

		sceneRect.set(0, 0, destWidth, destHeight);		
	}

	/**
	 * Order matters: dust is drawn after the base but before the light beam and mask, so those two
	 * images cover the particles wherever they are opaque.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawBitmap(base, null, sceneRect, null);				
		
		drawDust(canvas);
		
		canvas.drawBitmap(lightBeam, null, sceneRect, null);
		canvas.drawBitmap(maskForDust, null, sceneRect, null);
	}	
	
	/**
	 * setupRect moves and shrinks particlePlace in place, so it is reset to the full bitmap size
	 * before each particle.
	 */
	private void drawDust(Canvas canvas)
	{
		for(int index = 0, size = dustParticles.length; index < size; index += 1)
		{	
			DustParticle particle = dustParticles[index];
			
			particlePlace.set(0, 0, dustParticleBitmap.getWidth(), dustParticleBitmap.getHeight());
			particle.setupRect(particlePlace);
			
			canvas.drawBitmap(dustParticleBitmap, null, particlePlace, null);
		}
	}
	
	/**
	 * Respawns each particle whose truncated position lies outside the alive zone. It picks a
	 * random scale and oscillation, then a random side, and places the particle one pixel inside
	 * that edge, heading inward. Rect.contains excludes the right edge, hence width - 1. Side
	 * spawns take y from the upper half only, and a height below 2 makes nextInt throw. Time is
	 * not reset, so the sway carries on from its previous phase.
	 */
	private void rebornDeadParticles()
	{
		for(int index = 0, size = dustParticles.length; index < size; index += 1)
		{
			DustParticle particle = dustParticles[index];
			PointF position = particle.getPosition();
			
			if(dustParticlesAliveZone.contains((int)position.x, (int)position.y)) // particle is alive
				continue;
			
			particle.setScale(DUST_PARTICLES_SCALES[random.nextInt(DUST_PARTICLES_SCALES.length)]);
			particle.setOscillation(DUST_PARTICLES_OSCILLATIONS[random.nextInt(DUST_PARTICLES_OSCILLATIONS.length)]);
			
			int side = random.nextInt(Sides.values().length);
			Point movingDirection = particle.getMovingDirection();
			
			float x = dustParticlesAliveZone.left;
			float y = dustParticlesAliveZone.top;
			
			if(Sides.LEFT.ordinal() == side)
			{
				x += 1.00f;
				y += random.nextInt(dustParticlesAliveZone.height() / 2); // 2 stands for half of the height
				
				movingDirection.x = 1;
				movingDirection.y = 0;
			}
			else if(Sides.TOP.ordinal() == side)
			{
				x += random.nextInt(dustParticlesAliveZone.width());
				y += 1.00f;
				
				movingDirection.x = 0;
				movingDirection.y = 1;
			}
			else if(Sides.RIGHT.ordinal() == side)
			{
				x += (dustParticlesAliveZone.width() - 1.00f);
				y += random.nextInt(dustParticlesAliveZone.height() / 2); // 2 stands for half of the height
				
				movingDirection.x = -1;
				movingDirection.y = 0;
			}
			
			particle.born(x, y);
		}
	}	
	
	/**
	 * The random side index is compared with these ordinals, so each constant is one spawn edge. A
	 * constant with no matching branch would spawn at the zone's top-left corner, keeping its
	 * previous direction.
	 */
	private static enum Sides
	{
		LEFT,
		TOP,
		RIGHT
	}
}
