/*
 * Holds ten renderers built around one shared anti-aliased fill Paint and the given config, and
 * offers one draw method per effect that passes the canvas along. Those methods also pass the
 * stored origin and rotation, or some of them. Placement comes from setOrigin. Until it is called,
 * originX, originY and rotation are all 0. Every draw call reads the current values, so a new
 * setOrigin affects only later draws.
 */
package brush;

import android.graphics.Canvas;
import android.graphics.Paint;

import config.BrushConfig;
import render.RenderState;
import renderers.BevelRenderer;
import renderers.BlurRenderer;
import renderers.DotsRenderer;
import renderers.EmbossRenderer;
import renderers.FillRenderer;
import renderers.GlowRenderer;
import renderers.GradientRenderer;
import renderers.NoiseRenderer;
import renderers.StrokeRenderer;
import renderers.TextureRenderer;

public class Brush {

	private GradientRenderer gradientRenderer;
	private TextureRenderer textureRenderer;
	private EmbossRenderer embossRenderer;
	private FillRenderer fillRenderer;
	private NoiseRenderer noiseRenderer;
	private GlowRenderer glowRenderer;
	private StrokeRenderer strokeRenderer;
	private BlurRenderer blurRenderer;
	private BevelRenderer bevelRenderer;
	private DotsRenderer dotsRenderer;
	
	private int originX;
	private int originY;
	private int rotation;
	
	public Brush(BrushConfig config) {
		// A single Paint object is handed to all ten renderers, so they share one instance rather
		// than each holding its own.
		Paint strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.FILL);
		strokePaint.setAntiAlias(true);
		
		blurRenderer = new BlurRenderer(strokePaint, config);
		strokeRenderer = new StrokeRenderer(strokePaint, config);
		fillRenderer = new FillRenderer(strokePaint, config);
		gradientRenderer = new GradientRenderer(strokePaint, config);
		textureRenderer = new TextureRenderer(strokePaint, config);
		glowRenderer = new GlowRenderer(strokePaint, config);
		noiseRenderer = new NoiseRenderer(strokePaint, config);
		embossRenderer = new EmbossRenderer(strokePaint, config);
		bevelRenderer = new BevelRenderer(strokePaint, config);
		dotsRenderer = new DotsRenderer(strokePaint, config);
		
	}
	
	public void draw(Canvas canvas,boolean isBlur){
		// The constructor assigns every renderer and nothing shown resets one to null, so these
		// guards never skip a call here; the blur renderer takes the isBlur flag between originX
		// and originY.
		if(strokeRenderer != null)
		 blurRenderer.draw(canvas,originX,isBlur,originY,rotation);
	}

	public void drawStroke(Canvas canvas,RenderState state) {
		if(strokeRenderer != null)
			 strokeRenderer.draw(canvas,state,originX,originY,rotation);
	}
	public void drawFill(Canvas canvas,RenderState state) {
		if(embossRenderer != null)
			embossRenderer.draw(canvas,state,originY, rotation);
	}
	
	public void drawGlow(Canvas canvas,RenderState state) {
		if(glowRenderer != null)
			glowRenderer.draw(canvas,state,originX,originY,rotation);
	}

	public void drawFill2(Canvas canvas,RenderState state) {
		if(fillRenderer != null)
			fillRenderer.draw(canvas,state,originX,originY,rotation);
	}
	
	public void drawDots(Canvas canvas,RenderState state) {
		if(dotsRenderer != null)
			dotsRenderer.draw(canvas,state,originX,originY,rotation);
	}

	public void drawTexture(Canvas canvas,RenderState state) {
		// The texture, noise and gradient renderers receive only originY and rotation, with no
		// originX argument.
		if(textureRenderer != null)
			textureRenderer.draw(canvas,state,originY,rotation);
	}
	
	public void drawEmboss(Canvas canvas,RenderState state) {
		if(bevelRenderer != null)
			bevelRenderer.draw(canvas,state,originX,originY,rotation);
	}
	
	public void drawNoise(Canvas canvas,RenderState state) {
		if(noiseRenderer != null)
			noiseRenderer.draw(canvas,state,originY,rotation);
	}

	public void drawGradient(Canvas canvas,RenderState state) {
		if(gradientRenderer != null)
			gradientRenderer.draw(canvas,state,originY,rotation);
	}

	/**
	 * Values are stored without checks, so any int, including negative coordinates or rotation,
	 * reaches the renderers unchanged.
	 */
	public void setOrigin(int originX,int originY, int rotation) {
		this.originX = originX;
		this.originY = originY;
		this.rotation = rotation;
	}
}
