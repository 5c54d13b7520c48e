/*
 * Pairs a World with two BodyList views of its bodies. The no-argument constructor creates a fresh
 * World and leaves both lists null. dispose clears and nulls everything it holds, so calling it
 * again does nothing.
 */
package se.belneza.gdtr.simulation;

import se.belneza.gdtr.physics.BodyList;
import se.belneza.gdtr.physics.World;

public final class WorldState {
	public World world;

	private BodyList[] bodyLists;

	public WorldState() {
		this.bodyLists = new BodyList[2];

		this.world = new World();
	}

	WorldState(World world) {
		this.bodyLists = new BodyList[2];

		this.world = world;
		this.bodyLists[0] = new BodyList(this.world.getBodies());
		this.bodyLists[1] = new BodyList(this.world.getBodies());
	}

	final void dispose() {
		if (this.bodyLists != null) {
			if (this.bodyLists[0] != null) {
				this.bodyLists[0].clear();
			}
			if (this.bodyLists[1] != null) {
				this.bodyLists[1].clear();
			}
			this.bodyLists = null;
		}
		if (this.world != null) {
			this.world.dispose();
			this.world = null;
		}
	}
}
