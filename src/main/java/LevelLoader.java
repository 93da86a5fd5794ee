/**
 * Sprite sheet whose getAnimation, when the first animation lists exactly three frames, builds the
 * named animation as a four-cell SpriteAnimation ordered by columnIndices; otherwise it uses the
 * parent lookup.
 */
public final class LevelLoader extends SpriteSheet {
	/**
	 * Positions in a three-frame list: cells play stored frames 0, 1, 0, 2.
	 */
	public final static int[] columnIndices = { 0, 1, 0, 2 };

	public LevelLoader(String name) {
		this(name, 0, 0);
	}

	public LevelLoader(String name, int fromColor, int toColor) {
		super(name, fromColor, toColor);
	}

	public final Animation getAnimation(String name) {
		if (animationFrames[0].size() != 3) {
			return super.getAnimation(name);
		}
		for (int i = 0; i < animationCount; i++) {
			if (animationNames[i].equals(name)) {
				// Create a new animation object
				SpriteAnimation anim = new SpriteAnimation(this);
				if (animationCount > 0) {
					anim.clear();
					for (int j = 0; j < columnIndices.length; j++) {
						anim.addCell(((Integer) animationFrames[i]
								.elementAt(columnIndices[j])).intValue());
					}
					anim.image = images[i];
					anim.frameTicks = animationTicks[i];
					return anim;
				}
				return anim;
			}
		}
		// Reached only when no name matches.
		throw new RuntimeException(name + "-");
	}
}
