/*
 * Loads a ParticleEffect from an effect file and an image folder. act moves the effect to the
 * actor's position and advances it, and draw renders it. A finished effect is disposed and the
 * actor removed.
 */
package gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Plays a particle effect at its position; one that is not continuous frees itself when done. */
public class ParticleActor extends Actor {
	private ParticleEffect effect;

	public ParticleActor(String effectFile, String imagesFolder, float x, float y, float scale, boolean continuous) {
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal(effectFile), Gdx.files.internal(imagesFolder));
		effect.scaleEffect(scale);
		// With continuous false the emitters run out, so isComplete eventually turns true and act
		// frees the actor; with true it never completes.
		for (ParticleEmitter emitter : effect.getEmitters()) emitter.setContinuous(continuous);
		setPosition(x, y);
		effect.start();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// After dispose the effect is null: act and draw skip it, and a second dispose only calls
		// remove again.
		if (effect == null) return;
		// Copied every frame, so moving the actor, or its group, moves the effect with it.
		effect.setPosition(getX(), getY());
		effect.update(delta);
		if (effect.isComplete()) dispose();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (effect != null) effect.draw(batch);
	}

	/** Frees the effect and takes it off its group. */
	public void dispose() {
		if (effect != null) {
			effect.dispose();
			effect = null;
		}
		remove();
	}
}
