/*
 * Holds a mutable list of GameRole entries that callers add to, and remove from by role id.
 */
package com.fenlerio.sunflower.searchMatch.entity;

import java.util.ArrayList;
import java.util.List;

public class BindedGameRoles {
	private ArrayList<GameRole> gameRoles;
	
	public BindedGameRoles() {
		super();
		this.gameRoles = new ArrayList<GameRole>();
	}

	public BindedGameRoles(ArrayList<GameRole> gameRoles) {
		super();
		this.gameRoles = gameRoles;
	}

	public List<GameRole> getGameRoles() {
		return gameRoles;
	}

	public void setGameRoles(ArrayList<GameRole> gameRoles) {
		this.gameRoles = gameRoles;
	}
	
	public void addGameRoles(GameRole gameRole) {
		gameRoles.add(gameRole);
	}
	
	/**
	 * Removes only the first entry whose role id equals the argument's. The break right after
	 * remove stops the for-each before its iterator advances again, which would otherwise throw
	 * ConcurrentModificationException.
	 */
	public void delGameRoles(GameRole gameRole) {
		for (GameRole gr : getGameRoles()) {
			if (gr.getRoleId().equals(gameRole.getRoleId())) {
				getGameRoles().remove(gr);
				break;
			}
		}
	}
}
